package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The school's cameras (table camera): the device (cma_uid, sca_channel), the daily viewing window
 * (start/end date and time) and who may watch: the headmaster always, the teachers and parents
 * allotted (teachers, parents; parents only while sca_type is "0"), each within the window.
 */
class CameraApi {

	static void register(final Backend b) {
		b.on("com.api.v2.monitor.cameraItem", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : b.store.find("camera", "sch_id", call.str("sch_id"))) {
				JSONObject item = new JSONObject();
				for (String key : new String[] { "cma_id", "cma_uid", "sca_desc", "start_date", "end_date", "start_time", "end_time" }) {
					item.put(key, c.optString(key));
				}
				rows.add(item);
			}
			JSONObject page = Backend.page(call, rows);
			return page.put("camera_items", page.remove("items"));
		});
		b.on("com.api.v1.monitor.cameraCheck", call -> {
			JSONObject c = camera(b, call.str("cma_id"));
			JSONObject user = b.caller(call);
			String role = user.optString("usr_role");
			if (role.equals("2") && !NoticeApi.has(c.getJSONArray("teachers"), user.optString("usr_id"))
					|| role.equals("3") && !(c.optString("sca_type").equals("0") && NoticeApi.has(c.getJSONArray("parents"), user.optString("usr_id")))) {
				throw new ApiError("3", "您没有观看该摄像头的权限");
			}
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
			if (!role.equals("1") && (day.compareTo(c.optString("start_date")) < 0 || day.compareTo(c.optString("end_date")) > 0
					|| time.compareTo(c.optString("start_time")) < 0 || time.compareTo(c.optString("end_time")) > 0)) {
				throw new ApiError("4", "不在观看时间内");
			}
			return new JSONObject().put("cma_id", c.optString("cma_id")).put("cma_uid", c.optString("cma_uid"))
					.put("view_url", c.optString("view_url")).put("sca_channel", c.optString("sca_channel"));
		});
		b.on("com.api.v1.monitor.cameraViewTime", call -> {
			JSONObject c = camera(b, call.str("camera_id"));
			return new JSONObject().put("starttime", c.optString("start_time")).put("endtime", c.optString("end_time"))
					.put("startdate", c.optString("start_date")).put("enddate", c.optString("end_date"));
		});
		b.on("com.api.v1.monitor.cameraTimeSet", call -> {
			JSONObject c = camera(b, call.str("camera_id"));
			if (b.caller(call).optString("usr_role").equals("3")) {
				throw new ApiError("3", "无权设置观看时间");
			}
			String startTime = call.str("starttime") + ":00";
			String endTime = call.str("endtime") + ":00";
			if (call.str("startdate").compareTo(call.str("enddate")) > 0 || startTime.compareTo(endTime) > 0) {
				throw new ApiError("开始时间不能晚于结束时间");
			}
			c.put("start_date", call.str("startdate")).put("end_date", call.str("enddate")).put("start_time", startTime)
					.put("end_time", endTime);
			return null;
		});
		b.on("com.api.v1.monitor.cameraAccount", call -> {
			JSONObject c = camera(b, call.str("camera_id"));
			return new JSONObject().put("sca_type", c.optInt("sca_type")).put("teacherItem", c.getJSONArray("teachers"))
					.put("parentItem", c.getJSONArray("parents"));
		});
		b.on("com.api.v2.monitor.cameraAllot", call -> {
			JSONObject c = camera(b, call.str("camera_id"));
			if (!b.caller(call).optString("usr_role").equals("1")) {
				throw new ApiError("3", "只有园长可以分配观看对象");
			}
			c.put("teachers", new JSONArray(call.list("teacherItem"))).put("parents", new JSONArray(call.list("parentItem")));
			return new JSONObject();
		});
	}

	static JSONObject camera(Backend b, String id) throws ApiError {
		JSONObject c = b.store.one("camera", "cma_id", id);
		if (c == null) {
			throw new ApiError("2", "摄像头不存在");
		}
		return c;
	}
}
