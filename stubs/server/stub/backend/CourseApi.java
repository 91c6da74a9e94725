package stub.backend;

import org.json.JSONObject;

import java.util.List;

/**
 * The class's weekly plans ("course") and the school's weekly menus ("recipe": one row for each
 * school it was published to, with each weekday's text and photo: drc_*_content, drc_*_photo and
 * drc_*_id).
 */
class CourseApi {

	static final String[] DAYS = { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };

	static void register(final Backend b) {
		final Store s = b.store;
		b.on("com.api.v2.course.schedule.new", call -> {
			List<JSONObject> rows = SchoolApi.newest(s.find("course", "ccs_class_id", call.str("ccs_class_id")), "ccs_create_time");
			return rows.isEmpty() ? null : rows.get(0);
		});
		b.on("com.api.v1.course.schedule.detail", call -> {
			JSONObject row = SchoolApi.exists(s.one("course", "ccs_id", call.str("ccs_id")), "周计划不存在");
			return row.put("ccs_visit_count", row.optInt("ccs_visit_count") + 1);
		});
		b.on("com.api.v3.course.schedule.find", call -> Backend.page(call,
				SchoolApi.newest(s.find("course", "ccs_class_id", call.str("ccs_class_id")), "ccs_create_time")));
		b.on("com.api.v1.course.schedule.create", call -> {
			JSONObject teacher = b.caller(call);
			JSONObject row = texts(call, new JSONObject(), "ccs_", "ccs_title", "ccs_goal");
			s.insert("course", row.put("ccs_id", s.newId()).put("ccs_class_id", teacher.optString("cls_id"))
					.put("usr_id", teacher.optString("usr_id")).put("ccs_create_time", SchoolApi.now()).put("ccs_visit_count", 0)
					.put("csf_file", ""));
			return new JSONObject().put("ccs_id", row.optString("ccs_id"));
		});
		b.on("com.api.v2.course.schedule.modify", call -> {
			JSONObject row = SchoolApi.exists(s.one("course", "ccs_id", call.str("ccs_id")), "周计划不存在");
			texts(call, row, "ccs_", "ccs_title", "ccs_goal");
			return null;
		});
		b.on("com.api.v2.daily.recipe.find", call -> Backend.page(call,
				SchoolApi.newest(s.find("recipe", "drc_school_id", call.str("drc_school_id")), "drc_create_time")));
		b.on("com.api.v1.daily.recipe.new", call -> {
			List<JSONObject> rows = SchoolApi.newest(s.find("recipe", "drc_school_id", call.str("drc_school_id")), "drc_create_time");
			return rows.isEmpty() ? null : rows.get(0);
		});
		b.on("com.api.v1.daily.recipe.detail", call -> SchoolApi.exists(s.one("recipe", "drc_id", call.str("drc_id")), "餐点不存在"));
		b.on("com.api.v4.daily.recipe.create", call -> {
			List<String> schools = call.list("drc_school_ids");
			if (schools.isEmpty()) {
				throw new ApiError("1", "请选择学校");
			}
			String first = null;
			for (String sch : schools) {
				JSONObject row = texts(call, new JSONObject(), "drc_", "drc_title");
				s.insert("recipe", row.put("drc_id", s.newId()).put("drc_school_id", sch).put("usr_id", call.userId())
						.put("drc_time", call.str("drc_time")).put("drc_create_time", SchoolApi.now()));
				photos(s, call, row);
				first = first == null ? row.optString("drc_id") : first;
			}
			return new JSONObject().put("drc_id", first);
		});
		b.on("com.api.v3.daily.recipe.modify", call -> {
			JSONObject row = SchoolApi.exists(s.one("recipe", "drc_id", call.str("drc_id")), "餐点不存在");
			texts(call, row, "drc_", "drc_title");
			photos(s, call, row);
			return null;
		});
	}

	/** Copies the title (required), the other given keys and each weekday's content. */
	static JSONObject texts(Call call, JSONObject row, String prefix, String title, String... others) throws Exception {
		row.put(title, call.require(title, "请输入标题"));
		for (String key : others) {
			row.put(key, call.str(key));
		}
		for (String day : DAYS) {
			row.put(prefix + day + "_content", call.str(prefix + day + "_content"));
		}
		return row;
	}

	/** The i-th "image" part is the photo of weekday orders[i] (1 = Monday); it replaces that day's. */
	static void photos(Store s, Call call, JSONObject row) throws Exception {
		List<String> orders = call.list("orders");
		int i = 0;
		for (Upload u : call.uploads) {
			if (u.part.equals("image") && i < orders.size()) {
				String day = DAYS[Integer.parseInt(orders.get(i++)) - 1];
				row.put("drc_" + day + "_id", s.newId()).put("drc_" + day + "_photo", u.url);
			}
		}
	}
}
