package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The class forum: posts (table forum_post) with their photos and voice clip, and their replies
 * (table forum_reply).
 */
class ForumApi {

	static void register(final Backend b) {
		b.on("com.api.v2.class.forum.post.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.page(call, posts(b, newestFirst(b.store.find("forum_post", "cls_id", call.str("cls_id")))));
			}
		});
		b.on("com.api.v1.new.forum.post.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.page(call, posts(b, newestFirst(b.store.find("forum_post", "sch_id", call.str("sch_id")))));
			}
		});
		b.on("com.api.v1.class.forum.post.user.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.page(call, posts(b, newestFirst(b.store.find("forum_post", "usr_id", call.userId()))));
			}
		});
		b.on("com.api.v1.class.forum.post.one.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return posts(b, Collections.singletonList(post(b, call.str("fpt_id")))).get(0);
			}
		});
		b.on("com.api.v1.class.forum.post.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject cls = b.store.one("class", "cls_id", call.require("cls_id", "请选择班级"));
				if (cls == null) {
					throw new ApiError("班级不存在");
				}
				Upload voice = Backend.upload(call, "voice");
				if (call.str("fpt_content").trim().isEmpty() && voice == null) {
					throw new ApiError("帖子内容不能为空");
				}
				String id = b.store.newId();
				JSONObject row = new JSONObject().put("fpt_id", id).put("cls_id", cls.optString("cls_id"))
						.put("sch_id", cls.optString("sch_id")).put("usr_id", call.str("fpt_sender"))
						.put("fpt_content", call.str("fpt_content")).put("fpt_modify_time", now())
						.put("fpt_visit_count", 0).put("fpt_voice", voice == null ? "" : voice.url)
						.put("fpt_voice_length", voice == null ? "" : call.str("fpt_voice_length"))
						.put("gra_year", b.store.one("grade", "gra_id", cls.optString("gra_id")).optString("gra_year"))
						.put("pho_items", photos(b, call, "fpp"));
				b.store.insert("forum_post", row);
				return new JSONObject().put("fpt_id", id);
			}
		});
		b.on("com.api.v1.class.forum.post.remove", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				for (String id : call.list("fpt_id")) {
					if (!post(b, id).optString("usr_id").equals(call.userId())) {
						throw new ApiError("只能删除自己的帖子");
					}
					b.store.remove("forum_post", "fpt_id", id);
					b.store.remove("forum_reply", "fry_post_id", id);
				}
				return null;
			}
		});
		b.on("com.api.v1.class.forum.reply.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject post = post(b, call.str("fry_post_id"));
				if (call.num("page", 1) == 1) {
					post.put("fpt_visit_count", post.optInt("fpt_visit_count") + 1);
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject reply : b.store.find("forum_reply", "fry_post_id", post.optString("fpt_id"))) {
					rows.add(withUser(b, reply));
				}
				return Backend.page(call, rows);
			}
		});
		b.on("com.api.v1.class.forum.reply.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject post = post(b, call.str("fry_post_id"));
				Upload voice = Backend.upload(call, "voice");
				if (call.str("fry_content").trim().isEmpty() && voice == null) {
					throw new ApiError("回复内容不能为空");
				}
				String id = b.store.newId();
				b.store.insert("forum_reply", new JSONObject().put("fry_id", id)
						.put("fry_post_id", post.optString("fpt_id")).put("usr_id", call.str("fry_replyer"))
						.put("fry_content", call.str("fry_content")).put("fry_modify_time", now())
						.put("fry_voice", voice == null ? "" : voice.url)
						.put("fry_voice_length", voice == null ? "" : call.str("fry_voice_length"))
						.put("pho_items", photos(b, call, "frp")));
				return new JSONObject().put("fry_id", id);
			}
		});
		b.on("com.api.v1.class.forum.reply.remove", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				for (String id : call.list("fry_id")) {
					JSONObject reply = b.store.one("forum_reply", "fry_id", id);
					if (reply == null || !reply.optString("usr_id").equals(call.userId())) {
						throw new ApiError("只能删除自己的回复");
					}
					b.store.remove("forum_reply", "fry_id", id);
				}
				return null;
			}
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject post(Backend b, String id) throws ApiError {
		JSONObject post = b.store.one("forum_post", "fpt_id", id);
		if (post == null) {
			throw new ApiError("帖子不存在");
		}
		return post;
	}

	/** Newest first (the ids grow with time). */
	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}

	/** The uploaded images as pho_items: {<prefix>_id, <prefix>_url}. */
	private static JSONArray photos(Backend b, Call call, String prefix) throws Exception {
		JSONArray items = new JSONArray();
		for (Upload u : call.uploads) {
			if (u.part.equals("image")) {
				items.put(new JSONObject().put(prefix + "_id", b.store.newId()).put(prefix + "_url", u.url));
			}
		}
		return items;
	}

	/** A copy of the row with its author's name, avatar and role. */
	static JSONObject withUser(Backend b, JSONObject row) throws Exception {
		JSONObject out = new JSONObject(row.toString());
		JSONObject user = b.store.one("user", "usr_id", row.optString("usr_id"));
		if (user != null) {
			out.put("usr_name", user.optString("usr_name")).put("usr_avatar", user.optString("usr_avatar"))
					.put("usr_role", user.optString("usr_role"));
		}
		return out;
	}

	/** Posts as the lists show them: with the author and the number of replies. */
	private static List<JSONObject> posts(Backend b, List<JSONObject> rows) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			out.add(withUser(b, row).put("rep_num", b.store.find("forum_reply", "fry_post_id", row.optString("fpt_id")).size()));
		}
		return out;
	}
}
