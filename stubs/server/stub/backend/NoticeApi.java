package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Class notices (tables class_notice, class_notice_reply), the headmaster's approval queue
 * (notice_prepare: a teacher's notice sent as SMS waits there while the school's headmaster
 * approves messages, scg_msauth "0") and the system notices (system_notice).
 */
class NoticeApi {

	static void register(final Backend b) {
		b.on("com.api.v2.class.notice.create", call -> {
			JSONObject sender = b.caller(call);
			send(b, sender, "0", notice(b, sender, call.str("cne_content"), call.list("cnr_receiver")), call.str("is_msg"));
			return null;
		});
		b.on("com.api.v1.class.notice.headmaster.one.create", call -> {
			JSONObject sender = b.caller(call);
			send(b, sender, "0", notice(b, sender, call.str("cne_content"), call.list("rec_student")), call.str("is_msg"));
			return null;
		});
		// a teacher's class, a parent's notices of the class, the headmaster's class or school
		b.on("com.api.v2.class.notice.find", call -> {
			JSONObject viewer = b.caller(call);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject n : newest(b.store.table("class_notice"))) {
				if (viewer.optString("usr_role").equals("3") ? has(n.getJSONArray("receivers"), viewer.optString("usr_id"))
						: inClass(b, n, call.str("cls_id"))) {
					rows.add(n);
				}
			}
			return list(b, call, rows, viewer);
		});
		b.on("com.api.v2.headmaster.class.notice.find", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject n : newest(b.store.table("class_notice"))) {
				if (inClass(b, n, call.str("cls_id"))) {
					rows.add(n);
				}
			}
			return list(b, call, rows, b.caller(call));
		});
		b.on("com.api.v2.headmaster.class.notice.school.find", call -> list(b, call,
				newest(b.store.find("class_notice", "sch_id", call.str("sch_id"))), b.caller(call)));
		b.on("com.api.v2.headmaster.class.notice.school.self.find", call -> list(b, call,
				newest(b.store.find("class_notice", "sch_id", call.str("sch_id"), "cne_sender", call.userId())), b.caller(call)));
		b.on("com.api.v1.class.notice.detail.reply", call -> {
			JSONObject n = b.store.one("class_notice", "cne_id", call.str("cne_id"));
			if (n == null) {
				throw new ApiError("2", "通知不存在");
			}
			if (!has(n.getJSONArray("readers"), call.userId())) {
				n.getJSONArray("readers").put(call.userId());
			}
			JSONObject sender = b.store.one("user", "usr_id", n.optString("cne_sender"));
			List<JSONObject> replies = new ArrayList<JSONObject>();
			for (JSONObject r : b.store.find("class_notice_reply", "cne_id", n.optString("cne_id"))) {
				replies.add(reply(b, r));
			}
			return Backend.page(call, replies).put("sender_name", sender.optString("usr_name"))
					.put("sender_avatar", sender.optString("usr_avatar")).put("sender_time", n.optString("cne_create_time"))
					.put("cne_content", n.optString("cne_content"));
		});
		b.on("com.api.v1.class.notice.reply.create", call -> {
			if (b.store.one("class_notice", "cne_id", call.str("cne_id")) == null) {
				throw new ApiError("2", "通知不存在");
			}
			b.store.insert("class_notice_reply", new JSONObject().put("cny_id", b.store.newId()).put("cne_id", call.str("cne_id"))
					.put("usr_id", b.caller(call).optString("usr_id")).put("cny_create_time", now())
					.put("cny_content", call.require("cny_content", "请输入回复内容")));
			return null;
		});
		b.on("com.api.v1.class.notice.remove", call -> {
			JSONObject user = b.caller(call);
			for (String id : call.list("cne_id")) {
				JSONObject n = b.store.one("class_notice", "cne_id", id);
				if (n == null) {
					throw new ApiError("2", "通知不存在");
				}
				if (!n.optString("cne_sender").equals(user.optString("usr_id")) && !(user.optString("usr_role").equals("1")
						&& user.optString("sch_id").equals(n.optString("sch_id")))) {
					throw new ApiError("3", "只有园长或发送人可以删除");
				}
				b.store.remove("class_notice", "cne_id", id);
				b.store.remove("class_notice_reply", "cne_id", id);
			}
			return null;
		});
		b.on("com.api.v1.noticePrepare.find", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : b.store.find("notice_prepare", "cnp_school_id", call.str("sch_id"), "cnp_stt", "0")) {
				JSONObject item = new JSONObject(p.toString());
				item.remove("notice");
				rows.add(item);
			}
			return Backend.items(rows);
		});
		b.on("com.api.v1.noticePrepare.send", call -> {
			if (!b.caller(call).optString("usr_role").equals("1")) {
				throw new ApiError("3", "只有园长可以审核");
			}
			JSONObject p = b.store.one("notice_prepare", "cnp_id", call.str("cnp_id"), "type", call.str("type"), "cnp_stt", "0");
			if (p == null) {
				throw new ApiError("2", "该通知已审核");
			}
			String stt = call.str("cnp_stt");
			if (!stt.equals("1") && !stt.equals("2")) {
				throw new ApiError("审核状态有误");
			}
			p.put("cnp_stt", stt);
			if (stt.equals("1")) {
				publish(b, p.optString("type"), p.getJSONObject("notice"), "1");
			}
			return new JSONObject();
		});
		b.on("com.api.v1.notice.find", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject n : newest(b.store.table("system_notice"))) {
				if (("," + n.optString("sne_role") + ",").contains("," + call.str("usr_role") + ",")) {
					rows.add(n);
				}
			}
			return Backend.page(call, rows);
		});
	}

	/** A new notice row of the sender's school to the given receivers. */
	static JSONObject notice(Backend b, JSONObject sender, String content, List<String> receivers) throws Exception {
		if (receivers.isEmpty()) {
			throw new ApiError("收件人不能为空");
		}
		if (content.trim().isEmpty()) {
			throw new ApiError("内容不能为空");
		}
		return new JSONObject().put("cne_id", b.store.newId()).put("cne_sender", sender.optString("usr_id"))
				.put("sch_id", sender.optString("sch_id")).put("cne_content", content).put("cne_create_time", now())
				.put("cne_modify_time", now()).put("receivers", new JSONArray(receivers)).put("readers", new JSONArray());
	}

	/**
	 * Publishes a notice of type "0" (class) or "1" (office); a teacher's notice sent as SMS goes to
	 * the approval queue instead while the school's headmaster approves messages.
	 */
	static void send(Backend b, JSONObject sender, String type, JSONObject row, String isMsg) throws Exception {
		if (isMsg.equals("1") && !sender.optString("usr_role").equals("1")
				&& b.store.one("user", "sch_id", sender.optString("sch_id"), "usr_role", "1", "scg_msauth", "0") != null) {
			b.store.insert("notice_prepare", new JSONObject().put("cnp_id", b.store.newId()).put("type", type)
					.put("cnp_content", row.optString(type.equals("0") ? "cne_content" : "one_content"))
					.put("cnp_create_time", now()).put("cnp_school_id", sender.optString("sch_id"))
					.put("cnp_sender", sender.optString("usr_name")).put("cnp_stt", "0").put("notice", row));
		} else {
			publish(b, type, row, isMsg);
		}
	}

	/** Stores the notice where its receivers find it; sent as SMS, each receiver's phone gets its text. */
	static void publish(Backend b, String type, JSONObject row, String isMsg) throws Exception {
		b.store.insert(type.equals("0") ? "class_notice" : "office_notice", row);
		if (isMsg.equals("1")) {
			for (int i = 0; i < row.getJSONArray("receivers").length(); i++) {
				JSONObject u = b.store.one("user", "usr_id", row.getJSONArray("receivers").optString(i));
				if (u != null) {
					b.sms.add(new JSONObject().put("mobile", u.optString("uac_mobile"))
							.put("text", row.optString(type.equals("0") ? "cne_content" : "one_content")));
				}
			}
		}
	}

	/** One page of notice rows as the lists show them. */
	static JSONObject list(Backend b, Call call, List<JSONObject> rows, JSONObject viewer) throws Exception {
		JSONObject page = Backend.page(call, rows);
		JSONArray items = new JSONArray();
		for (int i = 0; i < page.getJSONArray("items").length(); i++) {
			JSONObject n = page.getJSONArray("items").getJSONObject(i);
			JSONObject sender = b.store.one("user", "usr_id", n.optString("cne_sender"));
			JSONObject first = b.store.one("user", "usr_id", n.getJSONArray("receivers").optString(0));
			JSONObject cls = first == null ? null : b.store.one("class", "cls_id", first.optString("cls_id"));
			JSONObject grade = cls == null ? null : b.store.one("grade", "gra_id", cls.optString("gra_id"));
			List<JSONObject> replies = b.store.find("class_notice_reply", "cne_id", n.optString("cne_id"));
			JSONArray cny = new JSONArray();
			for (int j = 0; j < replies.size() && j < 3; j++) {
				cny.put(reply(b, replies.get(j)));
			}
			items.put(new JSONObject().put("cne_id", n.optString("cne_id")).put("cne_content", n.optString("cne_content"))
					.put("cne_modify_time", n.optString("cne_modify_time")).put("usr_name", sender.optString("usr_name"))
					.put("usr_avatar", sender.optString("usr_avatar")).put("cne_count", replies.size())
					.put("cnr_is_read", has(n.getJSONArray("readers"), viewer.optString("usr_id")) ? "0" : "1")
					.put("cnr_is_self_send", sender.optString("usr_id").equals(viewer.optString("usr_id")) ? "0" : "1")
					.put("gra_year", grade == null ? "" : grade.optString("gra_year")).put("cny_items", cny));
		}
		return page.put("items", items);
	}

	static JSONObject reply(Backend b, JSONObject r) throws Exception {
		return new JSONObject().put("usr_name", b.store.one("user", "usr_id", r.optString("usr_id")).optString("usr_name"))
				.put("cny_content", r.optString("cny_content"));
	}

	/** Whether the notice was sent to a child of the class. */
	static boolean inClass(Backend b, JSONObject n, String clsId) throws Exception {
		for (int i = 0; i < n.getJSONArray("receivers").length(); i++) {
			if (b.store.one("user", "usr_id", n.getJSONArray("receivers").optString(i), "cls_id", clsId) != null) {
				return true;
			}
		}
		return false;
	}

	static boolean has(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** A user's public fields. */
	static JSONObject person(JSONObject u) throws Exception {
		return new JSONObject().put("usr_id", u.optString("usr_id")).put("usr_name", u.optString("usr_name"))
				.put("usr_avatar", u.optString("usr_avatar"));
	}

	/** The rows, newest (last stored) first. */
	static List<JSONObject> newest(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
