package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages between teachers and parents: the pick-up messages (代接留言, table punch_message) with
 * their picture and the receiver's confirmation, and the private messages (私信, table
 * leave_message) with the contacts of the class.
 */
class MessageApi {

	static void register(final Backend b) {
		b.on("com.api.v1.punch.message.teacher.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.page(call, newestFirst(b.store.find("punch_message", "cls_id", call.str("cls_id"))));
			}
		});
		b.on("com.api.v1.punch.message.parent.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : b.store.table("punch_message")) {
					if (row.optString("pmg_sender_id").equals(call.userId())
							|| row.optString("pmg_receiver_id").equals(call.userId())) {
						rows.add(row);
					}
				}
				return Backend.page(call, newestFirst(rows));
			}
		});
		b.on("com.api.v1.punch.message.teacher.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return pickUpMessage(b, call, call.require("pmg_receiver_id", "请选择收件人"), "1");
			}
		});
		b.on("com.api.v1.punch.message.parent.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return pickUpMessage(b, call, "", "2");
			}
		});
		Backend.Api confirm = new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject row = b.store.one("punch_message", "pmg_id", call.str("pmg_id"));
				if (row == null) {
					throw new ApiError("留言不存在");
				}
				row.put("pmg_is_read", "1");
				return null;
			}
		};
		b.on("com.api.v1.punch.message.teacher.confirm", confirm);
		b.on("com.api.v1.punch.message.parent.confirm", confirm);
		b.on("com.api.v1.leave.message.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (JSONObject user : b.store.find("user", "cls_id", call.require("cls_id", "请选择班级"))) {
					if (!user.optString("usr_id").equals(call.userId())) {
						items.add(new JSONObject().put("usr_id", user.optString("usr_id"))
								.put("usr_name", user.optString("usr_name")).put("usr_avatar", user.optString("usr_avatar"))
								.put("usr_role", user.optString("usr_role")));
					}
				}
				return Backend.items(items);
			}
		});
		b.on("com.api.v1.leave.message.detail", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String me = call.str("lmg_sender_id");
				String other = call.str("lmg_receiver_id");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : b.store.table("leave_message")) {
					String from = row.optString("lmg_sender_id");
					String to = row.optString("lmg_receiver_id");
					if ((from.equals(me) && to.equals(other)) || (from.equals(other) && to.equals(me))) {
						rows.add(ForumApi.withUser(b, new JSONObject(row.toString()).put("usr_id", from)));
					}
				}
				return Backend.items(rows);
			}
		});
		b.on("com.api.v1.leave.message.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				if (b.store.one("user", "usr_id", call.str("lmg_receiver_id")) == null) {
					throw new ApiError("联系人不存在");
				}
				String id = b.store.newId();
				b.store.insert("leave_message", new JSONObject().put("lmg_id", id)
						.put("lmg_sender_id", call.str("lmg_sender_id")).put("lmg_receiver_id", call.str("lmg_receiver_id"))
						.put("lmg_content", call.require("lmg_content", "内容不能为空")).put("lmg_create_time", ForumApi.now()));
				return new JSONObject().put("lmg_id", id);
			}
		});
	}

	private static JSONObject pickUpMessage(Backend b, Call call, String receiver, String type) throws Exception {
		JSONObject sender = b.store.one("user", "usr_id", call.str("pmg_sender_id"));
		if (sender == null) {
			throw new ApiError("用户不存在");
		}
		Upload picture = Backend.upload(call, "image");
		String id = b.store.newId();
		b.store.insert("punch_message", new JSONObject().put("pmg_id", id).put("cls_id", call.str("cls_id"))
				.put("sch_id", call.str("sch_id")).put("gra_id", call.str("gra_id"))
				.put("pmg_sender_id", sender.optString("usr_id")).put("pmg_sender_name", sender.optString("usr_name"))
				.put("pmg_receiver_id", receiver).put("pmg_content", call.require("pmg_content", "内容不能为空"))
				.put("pmg_create_time", ForumApi.now()).put("pmg_is_read", "0")
				.put("pmg_picture", picture == null ? "" : picture.url).put("pmg_type", type));
		return new JSONObject().put("pmg_id", id);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}
}
