package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Punch records (table "punch"): every arrival and leaving of a child or a teacher, with its time
 * "yyyy-MM-dd HH:mm:ss", its kind (prd_remark: 0 到校, 1 离校, 2 手动签到, 3 手动签退, 6 扫码离校,
 * 7 扫码到校), card, photo and flow number; the frames of a punch's "video" are in table
 * "punch_frame". Every list and count here is computed from these rows and the leave records.
 * Others add punches with {@link #punch}.
 */
public class AttendanceApi {

	static final String IN = "027", OUT = "136";

	static void register(final Backend b) {
		b.on("com.api.v3.punch.record.day.cell.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String day = LeaveApi.day(call.str("date_time"));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject user : members(b, "3", call.str("sch_id"), call.str("gra_id"), call.str("cls_id"))) {
					rows.add(dayRow(b, user, day));
				}
				return Backend.page(call, rows);
			}
		});
		b.on("com.api.v2.punch.record.headmaster.teacher.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String day = LeaveApi.day(call.str("date_time"));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject user : members(b, "2", call.str("sch_id"), "", "")) {
					if (user.optString("usr_name").contains(call.str("usr_name"))) {
						rows.add(dayRow(b, user, day));
					}
				}
				return Backend.page(call, rows);
			}
		});
		b.on("com.api.v1.punch.record.detail", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.items(punches(b, call.require("usr_id", "用户不能为空"), LeaveApi.day(call.str("date_time"))));
			}
		});
		b.on("com.api.v3.punch.record.cell.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return month(b, call.require("student", "学生不能为空"), call.str("month"));
			}
		});
		b.on("com.api.v2.punch.record.teacher.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return month(b, call.require("teacher", "教师不能为空"), call.str("month"));
			}
		});
		b.on("com.api.v2.punch.record.create.teacher", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<String> ids = call.list("stu_ids");
				if (ids.isEmpty()) {
					throw new ApiError("未选择学生");
				}
				String type = call.str("prd_remark");
				if (!type.equals("0") && !type.equals("1")) {
					throw new ApiError("考勤类型有误");
				}
				String time;
				try {
					time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new SimpleDateFormat("yyyyMMddHHmmss").parse(call.str("prd_client_time")));
				} catch (Exception e) {
					throw new ApiError("时间有误");
				}
				for (String id : ids) {
					JSONObject student = b.store.one("user", "usr_id", id);
					if (student == null || !student.optString("sch_id").equals(call.str("sch_id"))) {
						throw new ApiError("2", "学生不存在");
					}
				}
				for (String id : ids) {
					// a manual sign-in or sign-out is kept as 2 or 3, as the lists label them
					punch(b, id, time, String.valueOf(Integer.parseInt(type) + 2));
				}
				return null;
			}
		});
		b.on("com.api.v4.punch.record.count", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String day = LeaveApi.day(call.str("datetime"));
				int in = 0, sick = 0, personal = 0, noin = 0, sin = 0, smin = 0, notLeft = 0;
				List<JSONObject> students = members(b, "3", call.str("sch_id"), "", call.str("cls_id"));
				for (JSONObject user : students) {
					List<JSONObject> punches = punches(b, user.optString("usr_id"), day);
					String leave = leave(b, user, day);
					if (!punches.isEmpty() && kind(punches.get(punches.size() - 1)) == 'i') {
						in++;
					}
					if (has(punches, IN)) {
						sin++;
					} else if ("5".equals(leave)) {
						sick++;
					} else if ("4".equals(leave)) {
						personal++;
					} else {
						noin++;
					}
					if (has(punches, "7")) {
						smin++;
					}
					if (has(punches, IN) && !has(punches, OUT)) {
						notLeft++;
					}
				}
				int total = students.size();
				return new JSONObject().put("in", in).put("bing_leave", sick).put("shi_leave", personal).put("noin", noin)
						.put("total", total).put("sin", sin).put("snoin", total - sin).put("smin", smin)
						.put("smnoin", total - smin).put("go_school", sin).put("gono_school", noin)
						.put("leave_school", notLeft);
			}
		});
		b.on("com.api.v2.punch.record.teacher.count", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String day = LeaveApi.day(call.str("datetime"));
				int arrived = 0, left = 0;
				List<JSONObject> teachers = members(b, "2", call.str("sch_id"), "", "");
				for (JSONObject user : teachers) {
					List<JSONObject> punches = punches(b, user.optString("usr_id"), day);
					arrived += has(punches, IN) ? 1 : 0;
					left += has(punches, OUT) ? 1 : 0;
				}
				// in: arrived, smin: left, out: not arrived, smnoin: arrived and not left
				return new JSONObject().put("in", arrived).put("smin", left).put("out", teachers.size() - arrived)
						.put("smnoin", arrived - left).put("total", teachers.size());
			}
		});
		b.on("com.api.v1.punch.record.video.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.items(b.store.find("punch_frame", "prd_client_flow_no",
						call.require("prd_client_flow_no", "考勤记录不能为空")));
			}
		});
	}

	/** Adds a punch of the user at the time ("yyyy-MM-dd HH:mm:ss") of the kind (prd_remark). */
	public static JSONObject punch(Backend b, String usrId, String time, String remark) throws Exception {
		return b.store.insert("punch", new JSONObject().put("prd_id", b.store.newId()).put("prd_user_id", usrId)
				.put("prd_client_time", time).put("prd_remark", remark).put("prd_card_no", "")
				.put("prd_photo", "").put("prd_client_flow_no", b.store.newId()));
	}

	/** The children (role "3") or teachers (role "2") of the school, grade or class, by id. */
	static List<JSONObject> members(Backend b, String role, String schId, String graId, String clsId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject user : b.store.find("user", "usr_role", role, "sch_id", schId)) {
			JSONObject cls = b.store.one("class", "cls_id", user.optString("cls_id"));
			if ((clsId.isEmpty() || user.optString("cls_id").equals(clsId))
					&& (graId.isEmpty() || (cls != null && cls.optString("gra_id").equals(graId)))) {
				rows.add(user);
			}
		}
		return rows;
	}

	/** The user's punches of the day ("yyyy-MM-dd"), in time order. */
	static List<JSONObject> punches(Backend b, String usrId, String day) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : b.store.find("punch", "prd_user_id", usrId)) {
			if (row.optString("prd_client_time").startsWith(day)) {
				rows.add(row);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return x.optString("prd_client_time").compareTo(y.optString("prd_client_time"));
			}
		});
		return rows;
	}

	/** 'i' for an arrival, 'o' for a leaving. */
	static char kind(JSONObject punch) {
		return IN.contains(punch.optString("prd_remark")) ? 'i' : 'o';
	}

	static boolean has(List<JSONObject> punches, String remarks) {
		for (JSONObject p : punches) {
			if (remarks.contains(p.optString("prd_remark"))) {
				return true;
			}
		}
		return false;
	}

	/** "4" when the child is on personal leave that day, "5" on sick leave, else null. */
	static String leave(Backend b, JSONObject user, String day) {
		for (JSONObject row : LeaveApi.onDay(b, user.optString("sch_id"), user.optString("cls_id"), day)) {
			if (row.optString("lrd_leaver").equals(user.optString("usr_id"))) {
				return row.optString("lrd_type").equals("0") ? "4" : "5";
			}
		}
		return null;
	}

	/** A row of a day's list: the user, the last punch (or the leave) and whether arrived and left. */
	static JSONObject dayRow(Backend b, JSONObject user, String day) throws Exception {
		List<JSONObject> punches = punches(b, user.optString("usr_id"), day);
		JSONObject last = punches.isEmpty() ? null : punches.get(punches.size() - 1);
		String leave = leave(b, user, day);
		return new JSONObject().put("usr_id", user.optString("usr_id")).put("usr_name", user.optString("usr_name"))
				.put("usr_avatar", user.optString("usr_avatar"))
				.put("prd_end_card", last == null ? "" : last.optString("prd_card_no"))
				.put("prd_remark", last != null ? last.optString("prd_remark") : leave == null ? "" : leave)
				.put("prd_end_time", last == null ? "" : last.optString("prd_client_time"))
				.put("punch_in", has(punches, IN) ? 0 : 1).put("punch_out", has(punches, OUT) ? 0 : 1);
	}

	/** The user's punches of the month ("yyyy-MM"), one item per day that has any. */
	static JSONObject month(Backend b, String usrId, String month) throws Exception {
		JSONArray items = new JSONArray();
		for (int d = 1; d <= 31; d++) {
			String day = String.format("%s-%02d", month, d);
			List<JSONObject> punches = punches(b, usrId, day);
			if (!punches.isEmpty()) {
				items.put(new JSONObject().put("prd_day", String.format("%02d", d))
						.put("prd_end_time", punches.get(punches.size() - 1).optString("prd_client_time"))
						.put("prd_items", new JSONArray(punches)));
			}
		}
		return new JSONObject().put("items", items).put("total", items.length());
	}
}
