package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Morning check (晨检): the school's tags (table mcktag), one record a child and day (mckrecord:
 * mrd_result "0" normal, "1" abnormal, mrd_tag the tag ids) and the medicines handed over with it
 * (mckmedicine).
 */
class CheckApi {

	static void register(final Backend b) {
		b.on("com.api.v1.school.mckrecord.findmcktag", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.items(b.store.find("mcktag", "mtg_school_id", call.str("sch_id")));
			}
		});
		b.on("com.api.v2.mckrecord.user.date.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject r = b.store.one("mckrecord", "usr_id", call.str("user_id"), "mrd_date", day(call, "date"));
				if (r == null) {
					return new JSONObject().put("items", new JSONArray());
				}
				return new JSONObject(r.toString()).put("mrd_tag_buf", tagNames(b, r)).put("items", medicines(b, r));
			}
		});
		// the parent's one tap: today's check of the own child is normal
		b.on("com.api.v2.mckrecord.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject r = save(b, call, call.require("user_id", "缺少用户"), day(call, "date"));
				r.put("mrd_result", call.str("mrd_result")).put("mrd_tag", String.join(",", call.list("mrd_tag")))
						.put("mrd_remark", call.str("mrd_remark"));
				return new JSONObject();
			}
		});
		b.on("com.api.v1.school.mckrecord.insertmck", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject r = save(b, call, call.require("usr_id", "缺少用户"), day(call, "mck_date"));
				List<String> tags = call.list("mrd_tag");
				r.put("mrd_tag", String.join(",", tags)).put("mrd_remark", call.str("mrd_remark"))
						.put("mrd_result", tags.isEmpty() ? "0" : "1");
				for (String id : call.list("del_rme_id")) {
					b.store.remove("mckmedicine", "rme_id", id);
				}
				List<String> ids = call.list("rme_id");
				List<String> names = call.list("rme_name");
				List<String> contents = call.list("rme_content");
				for (int i = 0; i < names.size(); i++) {
					JSONObject m = i < ids.size() ? b.store.one("mckmedicine", "rme_id", ids.get(i)) : null;
					if (m == null) {
						m = b.store.insert("mckmedicine", new JSONObject().put("rme_id", b.store.newId()));
					}
					m.put("mrd_id", r.optString("mrd_id")).put("rme_name", names.get(i))
							.put("rme_content", i < contents.size() ? contents.get(i) : "");
				}
				return new JSONObject();
			}
		});
		b.on("com.api.v2.mckrecord.mck.statistics", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String date = day(call, "date");
				int checked = 0, normal = 0, abnormal = 0, medicine = 0;
				List<JSONObject> students = students(b, call);
				JSONArray tags = new JSONArray();
				for (JSONObject t : b.store.find("mcktag", "mtg_school_id", call.str("sch_id"))) {
					tags.put(new JSONObject().put("mtg_id", t.optString("mtg_id")).put("mtg_name", t.optString("mtg_name"))
							.put("count", String.valueOf(match(b, students, date, "6", t.optString("mtg_id")).size())));
				}
				for (JSONObject s : students) {
					JSONObject r = b.store.one("mckrecord", "usr_id", s.optString("usr_id"), "mrd_date", date);
					if (r != null) {
						checked++;
						normal += "0".equals(r.optString("mrd_result")) ? 1 : 0;
						abnormal += "1".equals(r.optString("mrd_result")) ? 1 : 0;
						medicine += medicines(b, r).length() > 0 ? 1 : 0;
					}
				}
				// a child on leave who wasn't checked counts under 请假, not 未检: 总人数 = 已检 + 未检 + 请假
				int leave = match(b, students, date, "2", "").size();
				return new JSONObject().put("totalNumber", students.size()).put("checked", checked)
						.put("Unghecded", students.size() - checked - leave).put("leaveRecordCount", leave)
						.put("unknown", match(b, students, date, "3", "").size())
						.put("normal", normal).put("abnormal", abnormal).put("medicine", medicine).put("mtg_items", tags);
			}
		});
		// the students behind one number of the statistics
		b.on("com.api.v2.mckrecord.mck.user.detail", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject s : match(b, students(b, call), day(call, "date"), call.str("result"), call.str("mck_tag_id"))) {
					JSONObject cls = b.store.one("class", "cls_id", s.optString("cls_id"));
					rows.add(new JSONObject().put("usr_id", s.optString("usr_id")).put("usr_name", s.optString("usr_name"))
							.put("usr_class_name", cls.optString("cls_name"))
							.put("usr_grade_name", b.store.one("grade", "gra_id", cls.optString("gra_id")).optString("gra_name")));
				}
				return Backend.items(rows);
			}
		});
		// a class's results for a day; result "0" normal, "1" abnormal, "" all
		b.on("com.api.v2.mckrecord.class.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				int checked = 0, normal = 0, abnormal = 0;
				List<JSONObject> students = students(b, call);
				for (JSONObject s : students) {
					JSONObject r = b.store.one("mckrecord", "usr_id", s.optString("usr_id"), "mrd_date", day(call, "date"));
					List<JSONObject> punches = AttendanceApi.punches(b, s.optString("usr_id"), day(call, "date"));
					String result = r == null ? "" : r.optString("mrd_result");
					checked += r == null ? 0 : 1;
					normal += "0".equals(result) ? 1 : 0;
					abnormal += "1".equals(result) ? 1 : 0;
					if (call.str("result").isEmpty() || call.str("result").equals(result)) {
						JSONObject row = new JSONObject().put("usr_id", s.optString("usr_id"))
								.put("usr_name", s.optString("usr_name")).put("usr_avatar", s.optString("usr_avatar"))
								.put("mrd_result", result).put("goto_school", punches.isEmpty() ? ""
										: punches.get(0).optString("prd_client_time").substring(11));
						if (r != null) {
							row.put("mrd_tag_name", tagNames(b, r)).put("mrd_remark", r.optString("mrd_remark"))
									.put("rme_name", medicineNames(b, r));
						}
						rows.add(row);
					}
				}
				return Backend.items(rows).put("stucount", students.size()).put("yijianCount", checked)
						.put("weijianCount", students.size() - checked).put("zhengchangCount", normal)
						.put("yichangCount", abnormal);
			}
		});
		// one child's records, newest first, with the tag names as text
		b.on("com.api.v2.mckrecord.user.all.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : b.store.find("mckrecord", "usr_id", call.str("user_id"))) {
					JSONArray meds = medicines(b, r);
					rows.add(new JSONObject().put("usr_id", r.optString("usr_id")).put("mtg_id", r.optString("mrd_tag"))
							.put("mrd_date", r.optString("mrd_date")).put("mrd_tag", tagNames(b, r))
							.put("mrd_remark", r.optString("mrd_remark")).put("rmeItems", meds));
				}
				Collections.sort(rows, new Comparator<JSONObject>() {
					public int compare(JSONObject x, JSONObject y) {
						return y.optString("mrd_date").compareTo(x.optString("mrd_date"));
					}
				});
				return Backend.page(call, rows).put("page", call.num("page", 1));
			}
		});
		// how often each tag was given over a range of days: {"<tag name>": "<count>"}
		b.on("com.api.v2.mckrecord.date.tag", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject out = new JSONObject();
				List<JSONObject> students = students(b, call);
				for (JSONObject t : b.store.find("mcktag", "mtg_school_id", call.str("sch_id"))) {
					int count = 0;
					for (JSONObject s : students) {
						for (JSONObject r : b.store.find("mckrecord", "usr_id", s.optString("usr_id"))) {
							String d = r.optString("mrd_date");
							if (d.compareTo(call.str("startdate")) >= 0 && d.compareTo(call.str("enddate")) <= 0
									&& ("," + r.optString("mrd_tag") + ",").contains("," + t.optString("mtg_id") + ",")) {
								count++;
							}
						}
					}
					out.put(t.optString("mtg_name"), String.valueOf(count));
				}
				return out;
			}
		});
	}

	/** The day a call names, today when it names none. */
	static String day(Call call, String key) {
		String d = call.str(key);
		return d.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : d;
	}

	/** The child's record of the day, made when there is none. */
	static JSONObject save(Backend b, Call call, String usrId, String date) throws Exception {
		JSONObject r = b.store.one("mckrecord", "usr_id", usrId, "mrd_date", date);
		if (r == null) {
			r = b.store.insert("mckrecord", new JSONObject().put("mrd_id", b.store.newId()).put("usr_id", usrId)
					.put("sch_id", call.str("sch_id")).put("mrd_date", date));
		}
		return r.put("create_user_id", call.str("create_user_id"));
	}

	/** The children of the school, or of the grade or class the call names. */
	static List<JSONObject> students(Backend b, Call call) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject u : b.store.find("user", "sch_id", call.str("sch_id"), "usr_role", "3")) {
			JSONObject cls = b.store.one("class", "cls_id", u.optString("cls_id"));
			if ((call.str("cls_id").isEmpty() || call.str("cls_id").equals(u.optString("cls_id")))
					&& (call.str("gra_id").isEmpty() || cls != null && call.str("gra_id").equals(cls.optString("gra_id")))) {
				out.add(u);
			}
		}
		return out;
	}

	/**
	 * The children behind a statistics number: 1 unchecked, 2 unchecked and on leave, 3 checked with a
	 * result neither normal nor abnormal, 4 abnormal, 5 medicine, 6 one tag.
	 */
	static List<JSONObject> match(Backend b, List<JSONObject> students, String date, String result, String tagId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : students) {
			JSONObject r = b.store.one("mckrecord", "usr_id", s.optString("usr_id"), "mrd_date", date);
			boolean away = r == null && AttendanceApi.leave(b, s, date) != null;
			if ("1".equals(result) && r == null && !away || "2".equals(result) && away
					|| r != null && ("3".equals(result) && !r.optString("mrd_result").matches("[01]")
					|| "4".equals(result) && "1".equals(r.optString("mrd_result"))
					|| "5".equals(result) && medicines(b, r).length() > 0
					|| "6".equals(result) && ("," + r.optString("mrd_tag") + ",").contains("," + tagId + ","))) {
				out.add(s);
			}
		}
		return out;
	}

	static String tagNames(Backend b, JSONObject r) {
		List<String> names = new ArrayList<String>();
		for (String id : r.optString("mrd_tag").split(",")) {
			JSONObject t = b.store.one("mcktag", "mtg_id", id);
			if (t != null) {
				names.add(t.optString("mtg_name"));
			}
		}
		return String.join(",", names);
	}

	static JSONArray medicines(Backend b, JSONObject r) {
		return new JSONArray(b.store.find("mckmedicine", "mrd_id", r.optString("mrd_id")));
	}

	static String medicineNames(Backend b, JSONObject r) {
		List<String> names = new ArrayList<String>();
		for (JSONObject m : b.store.find("mckmedicine", "mrd_id", r.optString("mrd_id"))) {
			names.add(m.optString("rme_name"));
		}
		return String.join(",", names);
	}
}
