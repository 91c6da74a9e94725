package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The headmaster's attendance statistics, computed from the punch and leave records: a child has
 * arrived on a day with an arrival punch, left with a leaving punch, and is away (未到) with
 * neither an arrival nor a leave; a teacher is late when the first arrival is after 08:30 and
 * leaves early when the last leaving is before 16:30. Rates count the school days (Monday to
 * Friday) up to the day asked for, or to today.
 */
class AttendanceStatApi {

	static final String LATE = "08:30", EARLY = "16:30";

	static void register(final Backend b) {
		b.on("com.api.v1.punchrecord.stat.findall", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String day = LeaveApi.day(call.str("date"));
				List<JSONObject> students = AttendanceApi.members(b, "3", call.str("sch_id"), "", "");
				JSONArray items = new JSONArray();
				for (JSONObject cls : b.store.find("class", "sch_id", call.str("sch_id"))) {
					int[] c = count(b, AttendanceApi.members(b, "3", call.str("sch_id"), "", cls.optString("cls_id")),
							days(day, day));
					items.put(new JSONObject().put("cls_id", cls.optString("cls_id"))
							.put("cls_name", cls.optString("cls_name")).put("go_school", String.valueOf(c[0]))
							.put("nogo_school", String.valueOf(c[3])).put("sick_leave", String.valueOf(c[1]))
							.put("work_leave", String.valueOf(c[2])));
				}
				Calendar monday = calendar(day);
				monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
				return new JSONObject().put("daterate", rate(b, students, days(day, day)))
						.put("weekrate", rate(b, students, days(format(monday), day)))
						.put("monthrate", rate(b, students, days(day.substring(0, 8) + "01", day))).put("items", items);
			}
		});
		b.on("com.api.v1.punchrecord.stat.find.user", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String day = LeaveApi.day(call.str("date"));
				JSONArray items = new JSONArray();
				for (JSONObject user : AttendanceApi.members(b, "3", call.str("sch_id"), "", call.str("cls_id"))) {
					List<JSONObject> punches = AttendanceApi.punches(b, user.optString("usr_id"), day);
					boolean arrived = AttendanceApi.has(punches, AttendanceApi.IN);
					boolean listed = call.str("status").equals("0")
							? !arrived && AttendanceApi.leave(b, user, day) == null
							: arrived && !AttendanceApi.has(punches, AttendanceApi.OUT);
					if (listed) {
						JSONObject cls = b.store.one("class", "cls_id", user.optString("cls_id"));
						items.put(new JSONObject().put("usr_name", user.optString("usr_name")).put("cls_name",
								cls == null ? "" : cls.optString("cls_name")));
					}
				}
				return new JSONObject().put("items", items);
			}
		});
		b.on("com.api.v1.punchrecord.stat.find.class", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<String> days = month(call.str("date"));
				JSONArray items = new JSONArray();
				for (JSONObject cls : b.store.find("class", "sch_id", call.str("sch_id"))) {
					List<JSONObject> students = AttendanceApi.members(b, "3", call.str("sch_id"), "",
							cls.optString("cls_id"));
					int[] c = count(b, students, days);
					items.put(new JSONObject().put("cls_id", cls.optString("cls_id"))
							.put("cls_name", cls.optString("cls_name")).put("go_school", String.valueOf(c[0]))
							.put("go_school_rate", rate(b, students, days)).put("sick_leave", String.valueOf(c[1]))
							.put("work_leave", String.valueOf(c[2])).put("gono_school", String.valueOf(c[3])));
				}
				return new JSONObject().put("items", items);
			}
		});
		b.on("com.api.v1.punchrecord.stat.find.teacher.date", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String day = LeaveApi.day(call.str("date"));
				String[] groups = { "late", "early", "unknown", "normal" };
				JSONObject data = new JSONObject();
				for (String group : groups) {
					data.put(group + "_items", new JSONArray());
				}
				for (JSONObject teacher : AttendanceApi.members(b, "2", call.str("sch_id"), "", "")) {
					List<JSONObject> punches = AttendanceApi.punches(b, teacher.optString("usr_id"), day);
					String am = first(punches, AttendanceApi.IN), pm = last(punches, AttendanceApi.OUT);
					JSONObject row = new JSONObject().put("usr_id", teacher.optString("usr_id"))
							.put("usr_name", teacher.optString("usr_name")).put("am_record", am).put("pm_record", pm);
					if (am.isEmpty()) {
						data.getJSONArray("unknown_items").put(row);
						continue;
					}
					if (am.compareTo(LATE) > 0) {
						data.getJSONArray("late_items").put(row);
					}
					if (!pm.isEmpty() && pm.compareTo(EARLY) < 0) {
						data.getJSONArray("early_items").put(row);
					}
					if (am.compareTo(LATE) <= 0 && (pm.isEmpty() || pm.compareTo(EARLY) >= 0)) {
						data.getJSONArray("normal_items").put(row);
					}
				}
				for (String group : groups) {
					data.put(group + "_count", String.valueOf(data.getJSONArray(group + "_items").length()));
				}
				return data;
			}
		});
		b.on("com.api.v1.punchrecord.stat.find.teache.rmonth", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<String> days = month(call.str("date"));
				JSONArray items = new JSONArray();
				for (JSONObject teacher : AttendanceApi.members(b, "2", call.str("sch_id"), "", "")) {
					int late = 0, early = 0;
					for (String day : days) {
						List<JSONObject> punches = AttendanceApi.punches(b, teacher.optString("usr_id"), day);
						String am = first(punches, AttendanceApi.IN), pm = last(punches, AttendanceApi.OUT);
						late += !am.isEmpty() && am.compareTo(LATE) > 0 ? 1 : 0;
						early += !pm.isEmpty() && pm.compareTo(EARLY) < 0 ? 1 : 0;
					}
					items.put(new JSONObject().put("usr_name", teacher.optString("usr_name"))
							.put("late_record", String.valueOf(late)).put("early_record", String.valueOf(early)));
				}
				return new JSONObject().put("items", items);
			}
		});
	}

	/** Child-days over the days: {arrived, sick leave, personal leave, away}. */
	static int[] count(Backend b, List<JSONObject> students, List<String> days) {
		int[] c = new int[4];
		for (String day : days) {
			for (JSONObject user : students) {
				String leave = AttendanceApi.leave(b, user, day);
				if (AttendanceApi.has(AttendanceApi.punches(b, user.optString("usr_id"), day), AttendanceApi.IN)) {
					c[0]++;
				} else if ("5".equals(leave)) {
					c[1]++;
				} else if ("4".equals(leave)) {
					c[2]++;
				} else {
					c[3]++;
				}
			}
		}
		return c;
	}

	/** The arrived child-days as a whole percentage of all child-days. */
	static String rate(Backend b, List<JSONObject> students, List<String> days) {
		int all = students.size() * days.size();
		return all == 0 ? "0" : String.valueOf(Math.round(100.0 * count(b, students, days)[0] / all));
	}

	/** The school days from "from" to "to" ("yyyy-MM-dd"), none after today. */
	static List<String> days(String from, String to) {
		String today = format(Calendar.getInstance());
		List<String> days = new ArrayList<String>();
		for (Calendar c = calendar(from); format(c).compareTo(to) <= 0 && format(c).compareTo(today) <= 0;
				c.add(Calendar.DAY_OF_MONTH, 1)) {
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				days.add(format(c));
			}
		}
		return days;
	}

	/** The school days of the month ("yyyy-MM"), none after today. */
	static List<String> month(String month) throws ApiError {
		String first = LeaveApi.day(month + "-01");
		Calendar end = calendar(first);
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		return days(first, format(end));
	}

	/** The time "HH:mm" of the first punch of the kinds, or "". */
	static String first(List<JSONObject> punches, String remarks) {
		for (JSONObject p : punches) {
			if (remarks.contains(p.optString("prd_remark"))) {
				return p.optString("prd_client_time").substring(11, 16);
			}
		}
		return "";
	}

	/** The time "HH:mm" of the last punch of the kinds, or "". */
	static String last(List<JSONObject> punches, String remarks) {
		String time = "";
		for (JSONObject p : punches) {
			if (remarks.contains(p.optString("prd_remark"))) {
				time = p.optString("prd_client_time").substring(11, 16);
			}
		}
		return time;
	}

	static Calendar calendar(String day) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		} catch (Exception e) {
			c.setTime(new Date());
		}
		return c;
	}

	static String format(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
