package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The online classroom (folders cloud_directory, files cloud_file) and the video library (types
 * video_type, videos video; watching is authorised by a video_control row and kept in video_log).
 */
class CloudApi {

	static void register(final Backend b) {
		b.on("com.api.v1.cloud.directory.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.page(call, b.store.find("cloud_directory", "sch_id", call.require("sch_id", "请选择学校")));
			}
		});
		b.on("com.api.v1.cloud.file.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.page(call, b.store.find("cloud_file", "cfe_directory_id", call.require("cdy_id", "请选择文件夹")));
			}
		});
		b.on("com.api.v1.videotype.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (JSONObject type : b.store.find("video_type", "vte_parent_id", "")) {
					JSONArray kids = new JSONArray();
					for (JSONObject kid : b.store.find("video_type", "vte_parent_id", type.optString("vte_id"))) {
						kids.put(new JSONObject().put("child_vte_id", kid.optString("vte_id"))
								.put("child_vte_name", kid.optString("vte_name")));
					}
					items.add(new JSONObject().put("vte_id", type.optString("vte_id"))
							.put("vte_name", type.optString("vte_name")).put("child_items", kids));
				}
				return Backend.items(items);
			}
		});
		b.on("com.api.v1.video.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject video : b.store.table("video")) {
					JSONObject type = b.store.one("video_type", "vte_id", video.optString("vdo_type"));
					if ((call.str("vdo_type").isEmpty() || call.str("vdo_type").equals(video.optString("vdo_type")))
							&& (call.str("vdo_parent_type").isEmpty()
									|| call.str("vdo_parent_type").equals(type.optString("vte_parent_id")))
							&& video.optString("vdo_name").contains(call.str("vdo_name"))) {
						rows.add(new JSONObject(video.toString()).put("type_name", type.optString("vte_name")));
					}
				}
				return Backend.page(call, rows);
			}
		});
		b.on("com.api.v1.video.control.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				if (b.store.one("video", "vdo_id", call.str("vdo_id")) == null) {
					throw new ApiError("视频不存在");
				}
				String vsc = b.store.newId();
				String vlg = b.store.newId();
				b.store.insert("video_control", new JSONObject().put("vsc_id", vsc).put("usr_id", call.str("user_id"))
						.put("uac_id", call.str("acc_id")).put("vdo_id", call.str("vdo_id")).put("vsc_time", ForumApi.now()));
				b.store.insert("video_log", new JSONObject().put("vlg_id", vlg).put("usr_id", call.str("user_id"))
						.put("vdo_id", call.str("vdo_id")).put("vlg_start_time", ForumApi.now()).put("vlg_end_time", ""));
				return new JSONObject().put("vsc_id", vsc).put("vlg_id", vlg);
			}
		});
		b.on("com.api.v1.video.control.modify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject control = b.store.one("video_control", "vsc_id", call.str("vsc_id"));
				if (control == null) {
					throw new ApiError("观看已结束");
				}
				control.put("vsc_time", ForumApi.now());
				return null;
			}
		});
		b.on("com.api.v2.video.control.delete", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject log = b.store.one("video_log", "vlg_id", call.str("vlg_id"));
				if (log == null) {
					throw new ApiError("观看记录不存在");
				}
				b.store.remove("video_control", "vsc_id", call.str("vsc_id"));
				log.put("vlg_end_time", ForumApi.now());
				return null;
			}
		});
	}
}
