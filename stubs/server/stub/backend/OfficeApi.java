/*
 * Registers handlers on the backend for office notices, department staff lists, per-school member
 * trees, address books, teacher lists and user profiles, all read from and written to rows in
 * b.store. New notices go through send, which rejects an empty recipient list or blank content,
 * then builds a row with receivers and an empty readers array and passes it to NoticeApi.send. The
 * detail handler adds the caller to readers, which the find handler reports as onr_is_read "0",
 * along with at most three reply previews per notice. Sending to a department needs the caller's
 * dsr_role "0" row; removal allows the sender or a role-"1" user of the same school and deletes
 * the replies too.
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Office notices between staff (tables office_notice, office_notice_reply), departments
 * (department, department_staff: dsr_role "0" may send to the department), the school's members
 * by grade and class, the address books, the teachers list and other users' profiles (profile:
 * the fields a user filled in about himself).
 */
class OfficeApi {

	static void register(final Backend b) {
		b.on("com.api.v1.teacher.department.find", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject s : b.store.find("department_staff", "usr_id", b.caller(call).optString("usr_id"))) {
				rows.add(new JSONObject().put("dpm_id", s.optString("dpm_id")).put("dsr_role", s.optString("dsr_role"))
						.put("dpm_name", b.store.one("department", "dpm_id", s.optString("dpm_id")).optString("dpm_name")));
			}
			return Backend.items(rows);
		});
		b.on("com.api.v1.department.staff.one.find", call -> {
			JSONObject d = b.store.one("department", "dpm_id", call.str("dpm_id"));
			if (d == null) {
				throw new ApiError("2", "部门不存在");
			}
			return staff(b, d);
		});
		b.on("com.api.v1.department.staff.find", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : b.store.find("department", "sch_id", call.str("sch_id"))) {
				rows.add(staff(b, d));
			}
			return Backend.items(rows);
		});
		b.on("com.api.v2.office.notice.create", call -> {
			JSONObject sender = b.caller(call);
			if (b.store.one("department_staff", "dpm_id", call.str("dpm_id"), "usr_id", sender.optString("usr_id"), "dsr_role", "0") == null) {
				throw new ApiError("3", "无权向该部门发通知");
			}
			send(b, sender, call, call.str("dpm_id"));
			return null;
		});
		b.on("com.api.v3.office.notice.headmaster.create", call -> {
			send(b, b.caller(call), call, "");
			return null;
		});
		// the notices the caller sent or received
		b.on("com.api.v2.office.notice.find", call -> {
			String me = b.caller(call).optString("usr_id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject n : NoticeApi.newest(b.store.table("office_notice"))) {
				if (n.optString("one_sender").equals(me) || NoticeApi.has(n.getJSONArray("receivers"), me)) {
					rows.add(n);
				}
			}
			JSONObject page = Backend.page(call, rows);
			JSONArray items = new JSONArray();
			for (int i = 0; i < page.getJSONArray("items").length(); i++) {
				JSONObject n = page.getJSONArray("items").getJSONObject(i);
				JSONObject sender = b.store.one("user", "usr_id", n.optString("one_sender"));
				JSONObject d = b.store.one("department", "dpm_id", n.optString("dpm_id"));
				List<JSONObject> replies = b.store.find("office_notice_reply", "one_id", n.optString("one_id"));
				JSONArray ony = new JSONArray();
				for (int j = 0; j < replies.size() && j < 3; j++) {
					ony.put(reply(b, replies.get(j)));
				}
				items.put(new JSONObject().put("one_id", n.optString("one_id")).put("one_sender", n.optString("one_sender"))
						.put("one_content", n.optString("one_content")).put("one_modify_time", n.optString("one_modify_time"))
						.put("usr_name", sender.optString("usr_name")).put("usr_avatar", sender.optString("usr_avatar"))
						.put("dpm_name", d == null ? "" : d.optString("dpm_name")).put("one_count", replies.size())
						.put("onr_is_read", NoticeApi.has(n.getJSONArray("readers"), me) ? "0" : "1").put("ony_items", ony));
			}
			return page.put("items", items);
		});
		b.on("com.api.v1.office.notice.detail.reply", call -> {
			JSONObject n = notice(b, call);
			if (!NoticeApi.has(n.getJSONArray("readers"), call.userId())) {
				n.getJSONArray("readers").put(call.userId());
			}
			JSONObject sender = b.store.one("user", "usr_id", n.optString("one_sender"));
			List<JSONObject> replies = new ArrayList<JSONObject>();
			for (JSONObject r : b.store.find("office_notice_reply", "one_id", n.optString("one_id"))) {
				replies.add(reply(b, r));
			}
			return Backend.page(call, replies).put("sender_name", sender.optString("usr_name"))
					.put("sender_avatar", sender.optString("usr_avatar")).put("sender_time", n.optString("one_create_time"))
					.put("one_content", n.optString("one_content"));
		});
		b.on("com.api.v1.office.notice.reply.create", call -> {
			notice(b, call);
			b.store.insert("office_notice_reply", new JSONObject().put("ony_id", b.store.newId()).put("one_id", call.str("one_id"))
					.put("usr_id", b.caller(call).optString("usr_id")).put("ony_create_time", NoticeApi.now())
					.put("ony_content", call.require("ony_content", "请输入回复内容")));
			return null;
		});
		b.on("com.api.v1.office.notice.id.remove", call -> {
			JSONObject n = notice(b, call);
			JSONObject user = b.caller(call);
			if (!n.optString("one_sender").equals(user.optString("usr_id")) && !(user.optString("usr_role").equals("1")
					&& user.optString("sch_id").equals(n.optString("sch_id")))) {
				throw new ApiError("3", "只有园长或发送人可以删除");
			}
			b.store.remove("office_notice", "one_id", n.optString("one_id"));
			b.store.remove("office_notice_reply", "one_id", n.optString("one_id"));
			return null;
		});
		// teachers by grade and class, the teachers of no class, and parents by grade and class
		b.on("com.api.v1.monitor.gradeClassMembers", call -> {
			JSONArray teacherGrade = new JSONArray();
			JSONArray parentGrade = new JSONArray();
			for (JSONObject g : b.store.find("grade", "sch_id", call.str("sch_id"))) {
				JSONArray teacherClasses = new JSONArray();
				JSONArray parentClasses = new JSONArray();
				for (JSONObject c : b.store.find("class", "gra_id", g.optString("gra_id"))) {
					teacherClasses.put(new JSONObject().put("cls_name", c.optString("cls_name"))
							.put("teacherItem", members(b, c.optString("cls_id"), "2")));
					parentClasses.put(new JSONObject().put("cls_name", c.optString("cls_name"))
							.put("parentItem", members(b, c.optString("cls_id"), "3")));
				}
				teacherGrade.put(new JSONObject().put("gra_id", g.optString("gra_id")).put("gra_name", g.optString("gra_name"))
						.put("classItem", teacherClasses));
				parentGrade.put(new JSONObject().put("gra_id", g.optString("gra_id")).put("gra_name", g.optString("gra_name"))
						.put("classItem", parentClasses));
			}
			JSONArray common = new JSONArray();
			for (JSONObject u : b.store.find("user", "sch_id", call.str("sch_id"), "usr_role", "2", "cls_id", "")) {
				common.put(NoticeApi.person(u));
			}
			return new JSONObject().put("teacherGrade", teacherGrade).put("commonTeaItem", common).put("parentGrade", parentGrade);
		});
		b.on("com.api.v1.user.teacher.find", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject g : b.store.find("grade", "sch_id", call.str("sch_id"))) {
				JSONArray classes = new JSONArray();
				for (JSONObject c : b.store.find("class", "gra_id", g.optString("gra_id"))) {
					classes.put(new JSONObject().put("cls_name", c.optString("cls_name"))
							.put("cls_rel_items", members(b, c.optString("cls_id"), "2")));
				}
				rows.add(new JSONObject().put("gra_id", g.optString("gra_id")).put("gra_name", g.optString("gra_name"))
						.put("cls_items", classes));
			}
			return Backend.items(rows);
		});
		// the school's leaders and teachers of the caller's school
		b.on("com.api.v2.address.find", call -> {
			JSONObject me = b.caller(call);
			JSONObject school = b.store.one("school", "sch_id", me.optString("sch_id"));
			return new JSONObject().put("leader_items", phones(b, b.store.find("user", "sch_id", me.optString("sch_id"), "usr_role", "1"), "usr_mobile"))
					.put("sch_teacher_items", new JSONArray().put(new JSONObject().put("sch_name", school.optString("sch_name"))
							.put("teacher_items", phones(b, b.store.find("user", "sch_id", me.optString("sch_id"), "usr_role", "2"), "usr_mobile"))));
		});
		b.on("com.api.v1.parentaddressbook.vistor.find", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : b.store.find("class", "sch_id", call.str("gra_school_id"))) {
				rows.add(new JSONObject().put("ger_cls", c.optString("cls_name"))
						.put("stf_items", phones(b, b.store.find("user", "cls_id", c.optString("cls_id"), "usr_role", "3"), "uac_mobile")));
			}
			return Backend.items(rows);
		});
		b.on("com.api.v1.parentaddressbook.vistor.findclassuser", call -> new JSONObject().put("items",
				phones(b, b.store.find("user", "cls_id", call.require("cls_id", "请选择班级"), "usr_role", "3"), "uac_mobile")));
		b.on("com.api.v1.get.teacher.find", call -> Backend.page(call, teachers(b, call, "")));
		b.on("com.api.v1.get.teacher.name.find", call -> Backend.items(teachers(b, call, call.require("tea_name", "请输入要搜索的老师姓名"))));
		b.on("com.api.v1.user.find", call -> {
			JSONObject u = b.store.one("user", "usr_id", call.str("usr_id"));
			if (u == null) {
				throw new ApiError("2", "用户不存在");
			}
			JSONObject cls = b.store.one("class", "cls_id", u.optString("cls_id"));
			JSONObject data = new JSONObject(profile(b, u).toString());
			data.remove("course");
			return data.put("usr_name", u.optString("usr_name")).put("usr_mobile", u.optString("uac_mobile"))
					.put("usr_avatar", u.optString("usr_avatar")).put("usr_backgroud", u.optString("usr_backgroud"))
					.put("cls_name", cls == null ? "" : cls.optString("cls_name"));
		});
	}

	/** The profile fields the user filled in, or none. */
	static JSONObject profile(Backend b, JSONObject u) throws Exception {
		JSONObject p = b.store.one("profile", "usr_id", u.optString("usr_id"));
		return p == null ? new JSONObject() : p;
	}

	static void send(Backend b, JSONObject sender, Call call, String dpmId) throws Exception {
		List<String> receivers = call.list("onr_receiver");
		if (receivers.isEmpty()) {
			throw new ApiError("收件人不能为空");
		}
		if (call.str("one_content").trim().isEmpty()) {
			throw new ApiError("内容不能为空");
		}
		JSONObject row = new JSONObject().put("one_id", b.store.newId()).put("one_sender", sender.optString("usr_id"))
				.put("sch_id", sender.optString("sch_id")).put("dpm_id", dpmId).put("one_content", call.str("one_content"))
				.put("one_create_time", NoticeApi.now()).put("one_modify_time", NoticeApi.now())
				.put("receivers", new JSONArray(receivers)).put("readers", new JSONArray());
		NoticeApi.send(b, sender, "1", row, call.str("is_msg"));
	}

	static JSONObject notice(Backend b, Call call) throws Exception {
		JSONObject n = b.store.one("office_notice", "one_id", call.str("one_id"));
		if (n == null) {
			throw new ApiError("2", "通知不存在");
		}
		return n;
	}

	static JSONObject reply(Backend b, JSONObject r) throws Exception {
		return new JSONObject().put("usr_name", b.store.one("user", "usr_id", r.optString("usr_id")).optString("usr_name"))
				.put("ony_content", r.optString("ony_content"));
	}

	static JSONObject staff(Backend b, JSONObject d) throws Exception {
		JSONArray items = new JSONArray();
		for (JSONObject s : b.store.find("department_staff", "dpm_id", d.optString("dpm_id"))) {
			items.put(NoticeApi.person(b.store.one("user", "usr_id", s.optString("usr_id")))
					.put("dsr_department_id", d.optString("dpm_id")).put("dsr_role", s.optString("dsr_role")));
		}
		return new JSONObject().put("dpm_id", d.optString("dpm_id")).put("dpm_name", d.optString("dpm_name")).put("stf_items", items);
	}

	/** The class's users of a role (2 teacher, 3 parent) as {usr_id, usr_name}. */
	static JSONArray members(Backend b, String clsId, String role) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject u : b.store.find("user", "cls_id", clsId, "usr_role", role)) {
			out.put(new JSONObject().put("usr_id", u.optString("usr_id")).put("usr_name", u.optString("usr_name")));
		}
		return out;
	}

	/** Address book entries: name, number and the numbers as mobile_items under the given key. */
	static JSONArray phones(Backend b, List<JSONObject> users, String key) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject u : users) {
			out.put(new JSONObject().put("usr_name", u.optString("usr_name")).put("usr_mobile", u.optString("uac_mobile"))
					.put("mobile_items", new JSONArray().put(new JSONObject().put(key, u.optString("uac_mobile")))));
		}
		return out;
	}

	static List<JSONObject> teachers(Backend b, Call call, String name) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject u : b.store.find("user", "sch_id", call.str("sch_id"), "usr_role", "2")) {
			if (u.optString("usr_name").contains(name)) {
				rows.add(NoticeApi.person(u).put("course", profile(b, u).optString("course")));
			}
		}
		return rows;
	}
}
