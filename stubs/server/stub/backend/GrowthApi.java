package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The growth book: a class's terms and teachers, the pages the school turned on, and each page's
 * record of a child (or of the class) for a term, which the teacher's and parents' editors change.
 * Records are keyed as the app sends them: student, term (gtm_term) and term_number.
 */
class GrowthApi {

	/** The keys that pick one record of each page. */
	private static final String[] CHILD = { "student", "term" };
	private static final String[] CHILD_PERIOD = { "student", "term", "term_number" };
	private static final String[] CLASS = { "cls_id", "term" };

	static void register(final Backend b) {
		b.on("com.api.v2.grow.terms.all.find", call -> Backend.items(b.store.find("grow_term", "cls_id", call.str("cls_id"))));
		b.on("com.api.v1.grow.teacher.find", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject u : b.store.find("user", "cls_id", call.str("cls_id"), "usr_role", "2")) {
				rows.add(new JSONObject().put("usr_id", u.optString("usr_id")).put("usr_name", u.optString("usr_name"))
						.put("usr_avatar", u.optString("usr_avatar")).put("usr_sign", OfficeApi.profile(b, u).optString("usr_sign")));
			}
			return Backend.page(call, rows);
		});
		b.on("com.api.v6.grow.item.find", call -> Backend.items(b.store.find("grow_item", "sch_id", call.str("sch_id"))));
		b.on("com.api.v1.grow.record.find", call -> record(b, "grow_record", call, "sch_id", "gra_id", "term"));

		// 这就是我, 我们一家人: the parent's pages, with a photo
		b.on("com.api.v1.grow.me.find", call -> {
			JSONObject me = record(b, "grow_me", call, CHILD);
			JSONObject child = b.store.one("user", "usr_id", call.str("student"));
			JSONObject profile = OfficeApi.profile(b, child);
			return me.put("gme_student", child.optString("usr_name")).put("usr_gender", profile.optString("usr_gender"))
					.put("usr_birthday", profile.optString("usr_birthday"));
		});
		b.on("com.api.v1.grow.me.modify", call -> {
			JSONObject me = save(b, "grow_me", call, CHILD, "gme_nickname", "gme_booldtype", "gme_hobby", "gme_ideal");
			photo(call, me, "gme_photo");
			return null;
		});
		b.on("com.api.v1.grow.family.find", call -> record(b, "grow_family", call, CHILD));
		b.on("com.api.v1.grow.family.modify", call -> {
			JSONObject family = save(b, "grow_family", call, CHILD, "gfy_father_name", "gfy_father_profession",
					"gfy_mother_name", "gfy_mother_profession", "gfy_parents_wish");
			photo(call, family, "gfy_photo");
			return null;
		});

		// 班级活动 / 班级作品: the class's photos of the term, by type
		b.on("com.api.v2.grow.my.class.find", call -> Backend.items(b.store.find("grow_class_photo", "cls_id",
				call.str("cls_id"), "term", call.str("term"), "type", call.str("type"))));
		b.on("com.api.v2.grow.my.class.modify", call -> {
			current(b, call);
			List<String> urls = call.list("gmc_urls");
			for (Upload u : call.uploads) {
				urls.add(u.url);
			}
			if (urls.isEmpty()) {
				throw new ApiError("请选择图片");
			}
			for (String url : urls) {
				int order = b.store.find("grow_class_photo", "cls_id", call.str("cls_id"), "term", call.str("term")).size();
				byte[] bytes = b.file(url);
				BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes == null ? Media.picture(url) : bytes));
				b.store.insert("grow_class_photo", new JSONObject().put("gmc_id", b.store.newId()).put("cls_id", call.str("cls_id"))
						.put("term", call.str("term")).put("type", call.str("type")).put("gmc_url", url).put("gmc_order", order)
						.put("gmc_width", image.getWidth()).put("gmc_height", image.getHeight()));
			}
			return null;
		});
		b.on("com.api.v1.grow.my.class.delete", call -> {
			for (String id : call.list("gmc_id")) {
				b.store.remove("grow_class_photo", "gmc_id", id);
			}
			return null;
		});

		// 生日祝福: the teacher's wish and photos for a child
		b.on("com.api.v2.grow.birth.find", call -> {
			JSONObject birth = record(b, "grow_birth", call, CHILD);
			return birth.put("items", new JSONArray(b.store.find("grow_birth_photo", "student", call.str("student"), "term",
					call.str("term"))));
		});
		b.on("com.api.v2.grow.birth.modify", call -> {
			current(b, call);
			JSONObject birth = save(b, "grow_birth", call, CHILD, "gby_content1");
			for (String order : call.list("gby_orders")) {
				for (JSONObject p : b.store.find("grow_birth_photo", "student", call.str("student"), "term", call.str("term"),
						"gby_order", order)) {
					b.store.table("grow_birth_photo").remove(p);
				}
			}
			for (Upload u : call.uploads) {
				int order = birth.optInt("next_order", 1);
				birth.put("next_order", order + 1);
				b.store.insert("grow_birth_photo", new JSONObject().put("student", call.str("student")).put("term", call.str("term"))
						.put("gby_order", String.valueOf(order)).put("gby_photo", u.url));
			}
			return null;
		});

		// 第N期 我在学校: the theme of the period, the teacher's photos, ratings and record
		b.on("com.api.v1.grow.term.goal.find", call -> {
			JSONObject goal = b.store.one("grow_goal", "cls_id", call.str("cls_id"), "term", call.str("term"), "gtg_number",
					call.str("gtg_number"));
			return Backend.items(goal == null ? new ArrayList<JSONObject>() : List.of(goal));
		});
		b.on("com.api.v1.grow.term.goal.modify", call -> {
			current(b, call);
			JSONObject goal = b.store.one("grow_goal", "gtg_id", call.str("gtg_id"));
			if (goal == null) {
				goal = b.store.insert("grow_goal", new JSONObject().put("gtg_id", b.store.newId()).put("cls_id", call.str("cls_id"))
						.put("term", call.str("term")).put("gtg_number", call.str("number")));
			}
			goal.put("g_title", call.str("g_title")).put("g_content", call.str("g_content"));
			return null;
		});
		b.on("com.api.v1.grow.school.show.photo.find", call -> period(b, "grow_school_show", call));
		b.on("com.api.v1.grow.school.show.photo.modify", call -> {
			showPhotos(b, "grow_school_show", "gss_", call);
			return null;
		});
		b.on("com.api.v1.grow.school.show.record.find", call -> period(b, "grow_school_show", call));
		b.on("com.api.v1.grow.school.show.record.modify", call -> {
			current(b, call);
			save(b, "grow_school_show", call, CHILD_PERIOD, "gss_teacher_record");
			return null;
		});
		b.on("com.api.v1.grow.school.show.item.find", call -> ratings(b, "school", "sss_", call, CHILD_PERIOD, true));
		b.on("com.api.v1.grow.school.show.item.all.find", call -> ratings(b, "school", "sss_", call, CHILD_PERIOD, false));
		b.on("com.api.v1.grow.school.show.item.modify", call -> rate(b, "school", "sss_", call, CHILD_PERIOD));

		// 第N期 我在家里: the parents' photos, ratings and record
		b.on("com.api.v1.grow.family.show.find", call -> period(b, "grow_family_show", call));
		b.on("com.api.v1.grow.family.show.photo.modify", call -> {
			showPhotos(b, "grow_family_show", "gfs_", call);
			return null;
		});
		b.on("com.api.v1.grow.family.show.record.find", call -> period(b, "grow_family_show", call));
		b.on("com.api.v1.grow.family.show.record.modify", call -> {
			current(b, call);
			save(b, "grow_family_show", call, CHILD_PERIOD, "gfs_parents_record");
			return null;
		});
		b.on("com.api.v1.grow.family.show.item.find", call -> ratings(b, "family", "fss_", call, CHILD_PERIOD, true));
		b.on("com.api.v1.grow.family.show.item.all.find", call -> ratings(b, "family", "fss_", call, CHILD_PERIOD, false));
		b.on("com.api.v1.grow.family.show.item.modify", call -> rate(b, "family", "fss_", call, CHILD_PERIOD));

		// 期末总评 with the health record, 健康档案 / 我长大了, 期末评语
		b.on("com.api.v1.grow.summary.item.find", call -> {
			JSONObject data = record(b, "grow_health", call, CHILD);
			JSONArray items = ratings(b, "summary", "gsr_", call, CHILD, false).getJSONArray("items").getJSONObject(0)
					.getJSONArray("show_items");
			return data.put("items", items);
		});
		b.on("com.api.v1.grow.summary.item.modify", call -> {
			rate(b, "summary", "gsr_", call, CHILD);
			if (call.data.has("ghh_height")) {
				JSONObject health = save(b, "grow_health", call, CHILD, "ghh_height", "ghh_weight", "ghh_left_vision",
						"ghh_right_vision", "ghh_hematochrome");
				JSONObject term = b.store.one("grow_term", "cls_id", call.str("cls_id"), "gtm_term", call.str("term"));
				health.put("ghh_term", call.str("term")).put("ghh_year", term == null ? "" : term.optString("year"));
			}
			return null;
		});
		b.on("com.api.v1.grow.health.all.find", call -> Backend.items(b.store.find("grow_health", "student", call.str("student"))));
		b.on("com.api.v1.grow.health.find", call -> record(b, "grow_health", call, CHILD));
		b.on("com.api.v1.grow.health.modify", call -> {
			current(b, call);
			JSONObject health = save(b, "grow_health", call, CHILD, "ghh_height", "ghh_weight", "ghh_left_vision",
					"ghh_right_vision");
			return new JSONObject().put("ghh_id", health.optString("ghh_id"));
		});
		b.on("com.api.v1.grow.summary.comment.find", call -> record(b, "grow_comment", call, CHILD));
		b.on("com.api.v1.grow.summary.comment.modify", call -> {
			current(b, call);
			call.require("gsc_content", "请输入评语");
			save(b, "grow_comment", call, CHILD, "gsc_content");
			return null;
		});

		// 班级荣誉, 毕业留影, 假期嘱咐: the class's pages; 假期安排: the parents'
		b.on("com.api.v1.grow.class.honor.find", call -> Backend.items(b.store.find("grow_honor", "cls_id", call.str("cls_id"),
				"term", call.str("term"))));
		b.on("com.api.v1.grow.class.honor.create", call -> {
			current(b, call);
			Upload image = Backend.upload(call, "image");
			if (image == null) {
				throw new ApiError("请选择图片");
			}
			b.store.insert("grow_honor", new JSONObject().put("gch_id", b.store.newId()).put("cls_id", call.str("cls_id"))
					.put("term", call.str("term")).put("gch_url", image.url).put("gch_desc", call.str("gch_desc")));
			return null;
		});
		b.on("com.api.v1.grow.class.honor.modify", call -> {
			JSONArray show = call.data.optJSONArray("show");
			for (int i = 0; show != null && i < show.length(); i++) {
				JSONObject honor = b.store.one("grow_honor", "gch_id", show.getJSONObject(i).optString("gch_id"));
				if (honor != null) {
					honor.put("gch_desc", show.getJSONObject(i).optString("gch_desc"));
				}
			}
			List<String> removed = call.list("gch_idss");
			removed.addAll(call.list("gch_ids"));
			for (String id : removed) {
				b.store.remove("grow_honor", "gch_id", id);
			}
			return null;
		});
		b.on("com.api.v1.grow.graduation.find", call -> record(b, "grow_graduation", call, CLASS));
		b.on("com.api.v1.grow.graduation.modify", call -> {
			current(b, call);
			JSONObject graduation = save(b, "grow_graduation", call, CLASS, "ggn_desc");
			photo(call, graduation, "ggn_url");
			graduation.put("ggn_term", call.str("term"));
			return null;
		});
		b.on("com.api.v1.grow.holiday.advice.find", call -> record(b, "grow_advice", call, CLASS));
		b.on("com.api.v1.grow.holiday.advice.modify", call -> {
			current(b, call);
			call.require("gha_content", "请输入假期嘱咐");
			save(b, "grow_advice", call, CLASS, "gha_content");
			return null;
		});
		b.on("com.api.v1.grow.holiday.plan.find", call -> record(b, "grow_plan", call, CHILD));
		b.on("com.api.v1.grow.holiday.plan.modify", call -> {
			current(b, call);
			save(b, "grow_plan", call, CHILD, "ghp_wish", "ghp_content");
			return null;
		});
		b.on("com.api.v1.grow.tag.all.find", call -> Backend.items(b.store.table("grow_tag")));
	}

	/** The record of the table that the call's key fields pick, or an empty one (not stored). */
	private static JSONObject record(Backend b, String table, Call call, String... keys) throws Exception {
		JSONObject row = b.store.one(table, pairs(call, keys));
		return row == null ? new JSONObject() : new JSONObject(row.toString());
	}

	/** A page of a period (term_number), as a list of the one record, or an empty list. */
	private static JSONObject period(Backend b, String table, Call call) throws Exception {
		JSONObject row = b.store.one(table, pairs(call, CHILD_PERIOD));
		return Backend.items(row == null ? new ArrayList<JSONObject>() : List.of(row));
	}

	/** Stores the given fields of the call into the record its keys pick, making it if new. */
	private static JSONObject save(Backend b, String table, Call call, String[] keys, String... fields) throws Exception {
		JSONObject row = b.store.one(table, pairs(call, keys));
		if (row == null) {
			row = new JSONObject();
			for (String k : keys) {
				row.put(k, call.str(k));
			}
			b.store.insert(table, row);
		}
		for (String f : fields) {
			if (call.data.has(f)) {
				row.put(f, call.str(f));
			}
		}
		return row;
	}

	private static String[] pairs(Call call, String... keys) {
		String[] kv = new String[keys.length * 2];
		for (int i = 0; i < keys.length; i++) {
			kv[2 * i] = keys[i];
			kv[2 * i + 1] = call.str(keys[i]);
		}
		return kv;
	}

	/** The uploaded image, if any, becomes the record's photo. */
	private static void photo(Call call, JSONObject row, String field) throws Exception {
		Upload image = Backend.upload(call, "image");
		if (image != null) {
			row.put(field, image.url);
		}
	}

	/** Editing is for the class's current term only. */
	private static void current(Backend b, Call call) throws ApiError {
		JSONObject term = b.store.one("grow_term", "cls_id", call.str("cls_id"), "gtm_term", call.str("term"));
		if (term == null || term.optInt("now_term") != 0) {
			throw new ApiError("2", "该学期已结束，不能修改");
		}
	}

	/**
	 * The two photos of a period with their remarks: the images come in the order of "orders" (0 the
	 * first, 1 the second), with their sizes; first_delete/second_delete "0" clears a photo.
	 */
	private static void showPhotos(Backend b, String table, String prefix, Call call) throws Exception {
		current(b, call);
		JSONObject row = save(b, table, call, CHILD_PERIOD, prefix + "photo_first_remark", prefix + "photo_second_remark",
				prefix + "photo_first_width", prefix + "photo_first_height", prefix + "photo_second_width",
				prefix + "photo_second_height");
		if ("0".equals(call.str("first_delete"))) {
			row.put(prefix + "photo_first", "");
		}
		if ("0".equals(call.str("second_delete"))) {
			row.put(prefix + "photo_second", "");
		}
		List<String> orders = call.list("orders");
		List<Upload> images = new ArrayList<Upload>();
		for (Upload u : call.uploads) {
			if (u.part.equals("image")) {
				images.add(u);
			}
		}
		for (int i = 0; i < orders.size() && i < images.size(); i++) {
			row.put(prefix + ("0".equals(orders.get(i)) ? "photo_first" : "photo_second"), images.get(i).url);
		}
	}

	/**
	 * The rating items of a kind (school, family, summary) with the child's stars (prefix + "star",
	 * prefix + "id"), as items[0].show_items; ratedOnly leaves out the items not rated yet.
	 */
	private static JSONObject ratings(Backend b, String kind, String prefix, Call call, String[] keys, boolean ratedOnly)
			throws Exception {
		JSONArray show = new JSONArray();
		for (JSONObject item : b.store.find("grow_show_item", "kind", kind)) {
			String[] kv = pairs(call, keys);
			String[] match = java.util.Arrays.copyOf(kv, kv.length + 4);
			match[kv.length] = "kind";
			match[kv.length + 1] = kind;
			match[kv.length + 2] = "gsi_id";
			match[kv.length + 3] = item.optString("gsi_id");
			JSONObject star = b.store.one("grow_star", match);
			if (ratedOnly && star == null) {
				continue;
			}
			show.put(new JSONObject().put("gsi_id", item.optString("gsi_id")).put("gsi_name", item.optString("gsi_name"))
					.put("gsi_parent_name", item.optString("gsi_parent_name")).put(prefix + "item_type", item.optInt("item_type"))
					.put(prefix + "id", star == null ? "" : star.optString("id")).put(prefix + "star", star == null ? 0 : star.optInt("star")));
		}
		JSONArray items = new JSONArray().put(new JSONObject().put("show_items", show));
		return new JSONObject().put("items", items).put("total", 1);
	}

	/** Stores the stars of "show": [{prefix + "item_id", prefix + "star"}]. */
	private static JSONObject rate(Backend b, String kind, String prefix, Call call, String[] keys) throws Exception {
		current(b, call);
		JSONArray show = call.data.optJSONArray("show");
		for (int i = 0; show != null && i < show.length(); i++) {
			JSONObject s = show.getJSONObject(i);
			String[] kv = pairs(call, keys);
			String[] match = java.util.Arrays.copyOf(kv, kv.length + 4);
			match[kv.length] = "kind";
			match[kv.length + 1] = kind;
			match[kv.length + 2] = "gsi_id";
			match[kv.length + 3] = s.optString(prefix + "item_id");
			JSONObject star = b.store.one("grow_star", match);
			if (star == null) {
				star = new JSONObject().put("id", b.store.newId());
				for (int k = 0; k < match.length; k += 2) {
					star.put(match[k], match[k + 1]);
				}
				b.store.insert("grow_star", star);
			}
			star.put("star", s.optInt(prefix + "star"));
		}
		return null;
	}
}
