package stub.backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Leave requests (table "leave"): a parent asks for leave for the own child, the class teacher
 * reads (marks read) or deletes them, the headmaster lists those of a day. A request may be changed
 * until it has been read.
 */
class LeaveApi {

	static void register(final Backend b) {
		b.on("com.api.v1.leave.record.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject leaver = b.store.one("user", "usr_id", call.require("lrd_leaver", "请假人不能为空"));
				if (leaver == null) {
					throw new ApiError("2", "用户不存在");
				}
				JSONObject row = new JSONObject().put("lrd_id", b.store.newId())
						.put("lrd_leaver", leaver.optString("usr_id")).put("lrd_is_read", "0")
						.put("lrd_create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				fill(call, row);
				b.store.insert("leave", row);
				return new JSONObject().put("lrd_id", row.optString("lrd_id"));
			}
		});
		b.on("com.api.v1.leave.record.update", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject row = record(b, call);
				if (!row.optString("lrd_leaver").equals(call.str("lrd_leaver"))) {
					throw new ApiError("3", "不能修改他人的请假");
				}
				if (row.optString("lrd_is_read").equals("1")) {
					throw new ApiError("4", "老师已查看，不能修改");
				}
				fill(call, row);
				return null;
			}
		});
		b.on("com.api.v1.leave.record.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : b.store.find("leave", "lrd_leaver", call.require("lrd_leaver", "请假人不能为空"))) {
					rows.add(show(b, row));
				}
				Collections.reverse(rows);
				JSONObject page = Backend.page(call, rows);
				return page.put("record_items", page.remove("items"));
			}
		});
		b.on("com.api.v1.leave.record.teacher.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject teacher = b.store.one("user", "usr_id", call.require("lrd_leaver", "用户不能为空"));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : b.store.table("leave")) {
					JSONObject leaver = b.store.one("user", "usr_id", row.optString("lrd_leaver"));
					if (teacher != null && leaver != null && !teacher.optString("cls_id").isEmpty()
							&& leaver.optString("cls_id").equals(teacher.optString("cls_id"))) {
						rows.add(show(b, row));
					}
				}
				Collections.reverse(rows);
				JSONObject page = Backend.page(call, rows);
				return page.put("record_items", page.remove("items"));
			}
		});
		b.on("com.api.v2.leave.record.modify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				record(b, call).put("lrd_is_read", "1");
				return null;
			}
		});
		b.on("com.api.v1.leave.record.delete", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				b.store.remove("leave", "lrd_id", record(b, call).optString("lrd_id"));
				return null;
			}
		});
		b.on("com.api.v1.leave.record.day.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : onDay(b, call.str("sch_id"), call.str("cls_id"), day(call.str("datetime")))) {
					rows.add(show(b, row));
				}
				return Backend.page(call, rows);
			}
		});
	}

	/** The leave records of the school (and class, when given) that cover the day "yyyy-MM-dd". */
	static List<JSONObject> onDay(Backend b, String schId, String clsId, String day) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : b.store.table("leave")) {
			JSONObject leaver = b.store.one("user", "usr_id", row.optString("lrd_leaver"));
			if (leaver != null && leaver.optString("sch_id").equals(schId)
					&& (clsId.isEmpty() || leaver.optString("cls_id").equals(clsId))
					&& row.optString("lrd_start_time").substring(0, 10).compareTo(day) <= 0
					&& row.optString("lrd_end_time").substring(0, 10).compareTo(day) >= 0) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static JSONObject record(Backend b, Call call) throws ApiError {
		JSONObject row = b.store.one("leave", "lrd_id", call.require("lrd_id", "请假记录不能为空"));
		if (row == null) {
			throw new ApiError("2", "请假记录不存在");
		}
		return row;
	}

	/** Type, reason and days of a request, as the app sends them ("yyyy.M.d"). */
	private static void fill(Call call, JSONObject row) throws Exception {
		String type = call.str("lrd_type");
		if (!type.equals("0") && !type.equals("1")) {
			throw new ApiError("请假类型有误");
		}
		String reason = call.require("lrd_reason", "请假原因不能为空");
		String start = day(call.require("lrd_start_time", "起始日期不能为空"));
		String end = day(call.require("lrd_end_time", "结束日期不能为空"));
		if (end.compareTo(start) < 0) {
			throw new ApiError("日期有误");
		}
		row.put("lrd_type", type).put("lrd_reason", reason).put("lrd_start_time", start + " 00:00:00")
				.put("lrd_end_time", end + " 23:59:59");
	}

	/** A day as "yyyy-MM-dd", from "yyyy.M.d" or "yyyy-MM-dd". */
	static String day(String text) throws ApiError {
		String[] parts = text.trim().split("[.\\-]");
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
					Integer.parseInt(parts[2].substring(0, Math.min(2, parts[2].length())).trim()));
		} catch (Exception e) {
			throw new ApiError("日期有误");
		}
	}

	/** A record as the lists send it: with the leaver's name and whether it may be changed or deleted. */
	private static JSONObject show(Backend b, JSONObject row) throws Exception {
		JSONObject leaver = b.store.one("user", "usr_id", row.optString("lrd_leaver"));
		return new JSONObject(row.toString()).put("usr_name", leaver == null ? "" : leaver.optString("usr_name"))
				.put("is_modify", row.optString("lrd_is_read").equals("1") ? "1" : "0").put("is_delete", "0");
	}
}
