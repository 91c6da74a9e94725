package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * School news, notices, albums and the introduction, and the schools a headmaster runs
 * ("headmaster_school" links a headmaster to each of them). A news item is stored once for each
 * school it was published to; a notice once, with one "notice_school" row for each school.
 */
class SchoolApi {

	static void register(final Backend b) {
		final Store s = b.store;
		b.on("com.api.v1.headmaster.school.find", call -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject link : s.find("headmaster_school", "usr_id", call.userId())) {
				JSONObject sch = s.one("school", "sch_id", link.optString("sch_id"));
				items.add(new JSONObject().put("sch_id", sch.optString("sch_id")).put("sch_name", sch.optString("sch_name"))
						.put("sch_logo", sch.optString("sch_logo")));
			}
			return Backend.items(items);
		});
		// news
		b.on("com.api.v2.school.news.find", call -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject row : newest(s.find("news", "sch_id", call.require("sch_id", "缺少学校")), "snw_create_time")) {
				items.add(new JSONObject(row.toString()).put("pho_items", photos(s, "news_photo", "snp_news_id", row.optString("snw_id"))));
			}
			return Backend.page(call, items);
		});
		Backend.Api newsDetail = call -> {
			JSONObject row = exists(s.one("news", "snw_id", call.str("snw_id")), "新闻不存在");
			row.put("visit_count", row.optInt("visit_count") + 1);
			return new JSONObject(row.toString()).put("sch_name", schoolName(s, row.optString("sch_id")))
					.put("photo_items", photos(s, "news_photo", "snp_news_id", row.optString("snw_id")));
		};
		b.on("com.api.v1.school.news.detail", newsDetail);
		b.on("com.api.v2.school.news.detail", newsDetail);
		b.on("com.api.v1.pc.school.news.create", call -> {
			call.require("snw_title", "标题不能为空");
			String first = null;
			for (String sch : schools(call)) {
				String id = s.newId();
				first = first == null ? id : first;
				s.insert("news", new JSONObject().put("snw_id", id).put("sch_id", sch).put("usr_id", call.userId())
						.put("snw_title", call.str("snw_title")).put("snw_content", call.str("snw_content"))
						.put("snw_type", "1").put("visit_count", 0).put("snw_create_time", now()));
				addPhotos(s, call, "news_photo", new JSONObject().put("snp_news_id", id), "snp_id", "snp_url");
			}
			return new JSONObject().put("snw_id", first);
		});
		b.on("com.api.v1.pc.school.news.modify", call -> {
			JSONObject row = exists(s.one("news", "snw_id", call.str("snw_id")), "新闻不存在");
			row.put("snw_title", call.require("snw_title", "标题不能为空")).put("snw_content", call.str("snw_content"));
			return null;
		});
		b.on("com.api.v1.pc.school.news.remove", call -> {
			for (String id : call.list("id")) {
				s.remove("news", "snw_id", id);
				s.remove("news_photo", "snp_news_id", id);
			}
			return null;
		});
		b.on("com.api.v1.pc.school.news.picture.create", call -> {
			exists(s.one("news", "snw_id", call.str("snp_news_id")), "新闻不存在");
			addPhotos(s, call, "news_photo", new JSONObject().put("snp_news_id", call.str("snp_news_id")), "snp_id", "snp_url");
			return null;
		});
		b.on("com.api.v1.pc.school.news.picture.remove", call -> {
			for (String id : call.list("id")) {
				s.remove("news_photo", "snp_id", id);
			}
			return null;
		});
		// notices
		b.on("com.api.v1.school.notice.find", call -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject link : s.find("notice_school", "sch_id", call.require("sch_id", "缺少学校"))) {
				items.add(new JSONObject(s.one("notice", "snc_id", link.optString("snc_id")).toString()).put("id", link.optString("id")));
			}
			return Backend.page(call, newest(items, "snc_create_time"));
		});
		b.on("com.api.v1.school.notice.detail", call -> {
			JSONObject row = exists(s.one("notice", "snc_id", call.str("snc_id")), "公告不存在");
			row.put("snc_visit_count", row.optInt("snc_visit_count") + 1);
			return new JSONObject(row.toString()).put("sch_name", schoolName(s, row.optString("sch_id")));
		});
		b.on("com.api.v1.pc.school.notice.create", call -> {
			call.require("snc_title", "标题不能为空");
			List<String> schools = schools(call);
			String id = s.newId();
			s.insert("notice", new JSONObject().put("snc_id", id).put("sch_id", call.str("sch_id")).put("usr_id", call.userId())
					.put("snc_title", call.str("snc_title")).put("snc_content", call.str("snc_content"))
					.put("snc_visit_count", 0).put("snc_create_time", now()));
			for (String sch : schools) {
				s.insert("notice_school", new JSONObject().put("id", s.newId()).put("snc_id", id).put("sch_id", sch));
			}
			return new JSONObject().put("snc_id", id);
		});
		b.on("com.api.v1.pc.school.notice.remove", call -> {
			for (String id : call.list("id")) {
				s.remove("notice_school", "id", id);
			}
			return null;
		});
		// albums
		b.on("com.api.v1.school.album.find", call -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject row : newest(s.find("school_album", "sch_id", call.require("sch_id", "缺少学校")), "sam_create_time")) {
				JSONArray all = photos(s, "school_photo", "spo_album_id", row.optString("sam_id"));
				JSONArray four = new JSONArray();
				for (int i = 0; i < all.length() && i < 4; i++) {
					four.put(all.get(i));
				}
				JSONObject creator = s.one("user", "usr_id", row.optString("sam_creator"));
				items.add(new JSONObject(row.toString()).put("pho_items", four)
						.put("usr_name", creator == null ? "" : creator.optString("usr_name")));
			}
			return Backend.items(items);
		});
		b.on("com.api.v1.school.album.create", call -> {
			String id = s.newId();
			s.insert("school_album", new JSONObject().put("sam_id", id).put("sch_id", call.require("sam_school_id", "缺少学校"))
					.put("sam_name", call.require("sam_name", "请输入相册主题")).put("sam_creator", call.str("sam_creator"))
					.put("sam_create_time", now()).put("sam_modify_time", now()));
			return new JSONObject().put("sam_id", id);
		});
		b.on("com.api.v1.school.album.modify", call -> {
			exists(s.one("school_album", "sam_id", call.str("sam_id")), "相册不存在")
					.put("sam_name", call.require("sam_name", "请输入相册主题")).put("sam_modify_time", now());
			return null;
		});
		b.on("com.api.v1.school.album.remove", call -> {
			s.remove("school_album", "sam_id", call.str("sam_id"));
			s.remove("school_photo", "spo_album_id", call.str("sam_id"));
			return null;
		});
		b.on("com.api.v1.school.photo.find", call -> Backend.page(call,
				toList(photos(s, "school_photo", "spo_album_id", call.require("sam_id", "缺少相册")))));
		b.on("com.api.v1.school.photo.create", call -> {
			exists(s.one("school_album", "sam_id", call.str("spo_album_id")), "相册不存在").put("sam_modify_time", now());
			addPhotos(s, call, "school_photo", new JSONObject().put("spo_album_id", call.str("spo_album_id")), "spo_id", "spo_photo");
			return null;
		});
		b.on("com.api.v1.school.photo.remove", call -> {
			for (String id : call.list("spo_id")) {
				s.remove("school_photo", "spo_id", id);
			}
			return null;
		});
		b.on("com.api.v1.school.introduction.find", call -> {
			JSONObject intro = s.one("introduction", "sch_id", call.require("sch_id", "缺少学校"));
			JSONArray items = new JSONArray();
			for (JSONObject img : s.find("introduction_image", "sch_id", call.str("sch_id"))) {
				items.put(new JSONObject().put("img_url", img.optString("img_url")));
			}
			return new JSONObject().put("sin_content", intro == null ? "" : intro.optString("sin_content")).put("items", items);
		});
	}

	/** The chosen schools: "id" must be a JSON array of school ids with at least one. */
	static List<String> schools(Call call) throws ApiError {
		JSONArray ids = call.data.optJSONArray("id");
		if (ids == null || ids.length() == 0) {
			throw new ApiError("1", "请选择学校");
		}
		return call.list("id");
	}

	static JSONObject exists(JSONObject row, String message) throws ApiError {
		if (row == null) {
			throw new ApiError("1", message);
		}
		return row;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The rows, newest first (by the time field, then the later added first). */
	static List<JSONObject> newest(List<JSONObject> rows, final String timeKey) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		out.sort((x, y) -> y.optString(timeKey).compareTo(x.optString(timeKey)));
		return out;
	}

	static String schoolName(Store s, String schId) {
		JSONObject sch = s.one("school", "sch_id", schId);
		return sch == null ? "" : sch.optString("sch_name");
	}

	/** The photo rows of one owner, newest first. */
	static JSONArray photos(Store s, String table, String ownerKey, String ownerId) {
		List<JSONObject> rows = s.find(table, ownerKey, ownerId);
		Collections.reverse(rows);
		return new JSONArray(rows);
	}

	/** One photo row for each uploaded "image" part, with the owner's key and the file's url. */
	static void addPhotos(Store s, Call call, String table, JSONObject owner, String idKey, String urlKey) throws Exception {
		for (Upload u : call.uploads) {
			if (u.part.equals("image")) {
				s.insert(table, new JSONObject(owner.toString()).put(idKey, s.newId()).put(urlKey, u.url));
			}
		}
	}

	static List<JSONObject> toList(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}
}
