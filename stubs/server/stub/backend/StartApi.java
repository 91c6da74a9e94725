package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The program's start and its main screens: the class that login asks for, the school's modules
 * (table "module": isSam 1 when the school has it), the school's settings (table "school_setting":
 * its gate QR code, whether points show), points (table "score"), the session of a device, red dots
 * (table "red_dot": each delivered once), the app versions, the own profile (table "profile", as
 * others see it), the home cards' data, the QR check-in (a punch row), the partner sign-on (table
 * "xxt"), the activities and the micro-lessons (tables "smallclass", "smallclass_like",
 * "smallclass_comment").
 */
class StartApi {

	static void register(final Backend b) {
		b.on("com.api.v1.class.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject cls = b.store.one("class", "cls_id", b.caller(call).optString("cls_id"));
				if (cls == null) {
					return new JSONObject();
				}
				JSONObject grade = b.store.one("grade", "gra_id", cls.optString("gra_id"));
				return new JSONObject().put("cls_id", cls.optString("cls_id")).put("cls_name", cls.optString("cls_name"))
						.put("gra_id", grade.optString("gra_id")).put("gra_name", grade.optString("gra_name"))
						.put("gra_year", grade.optString("gra_year")).put("is_graduate", grade.optString("is_graduate", "1"));
			}
		});
		b.on("com.api.v2.app.module.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.items(b.store.find("module", "sch_id", call.require("sch_id", "学校不能为空"), "ame_role",
						call.str("ame_role")));
			}
		});
		b.on("com.api.v1.user.score.month.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				String month = new SimpleDateFormat("yyyy-MM").format(new Date());
				int score = 0;
				for (JSONObject row : b.store.find("score", "usr_id", user.optString("usr_id"))) {
					if (row.optString("rsm_date").startsWith(month)) {
						score += row.optInt("rsm_score");
					}
				}
				JSONObject setting = b.store.one("school_setting", "sch_id", call.str("sch_id"));
				String show = setting == null ? "1" : setting.optString("sch_score_show");
				return new JSONObject().put("is_show", show).put("score", String.valueOf(score));
			}
		});
		b.on("com.api.v1.sms.max.length", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return new JSONObject().put("sms_max_length", b.store.one("setting", "name", "sms_max_length").optInt("value"));
			}
		});
		b.on("com.api.v2.user.session.control.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				b.caller(call);
				String account = call.require("scl_acc_id", "账号不能为空");
				for (JSONObject row : b.store.find("session", "scl_acc_id", account, "scl_device_code",
						call.str("scl_device_code"))) {
					b.store.table("session").remove(row);
				}
				b.store.insert("session", new JSONObject().put("scl_acc_id", account).put("usr_id", call.userId())
						.put("scl_device_type", call.str("scl_device_type")).put("scl_device_code", call.str("scl_device_code")));
				return null;
			}
		});
		// each dot is handed out once: the app keeps it until the user opens the module
		b.on("com.api.v1.red.dot.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject content = new JSONObject();
				for (JSONObject row : b.store.find("red_dot", "usr_id", b.caller(call).optString("usr_id"))) {
					if (!content.has(row.optString("code"))) {
						content.put(row.optString("code"), new JSONArray());
					}
					content.getJSONArray(row.optString("code")).put(new JSONObject().put(row.optString("key"), row.optString("value")));
					b.store.table("red_dot").remove(row);
				}
				return new JSONObject().put("content", content);
			}
		});
		b.on("com.api.v1.version.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject version = b.store.one("version", "avn_device_type", call.str("avn_device_type"));
				if (version == null) {
					throw new ApiError("2", "没有该版本");
				}
				return version;
			}
		});
		b.on("com.api.v1.user.self.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				JSONObject data = new JSONObject(OfficeApi.profile(b, user).toString());
				for (String key : new String[] { "usr_name", "usr_avatar", "usr_backgroud", "usr_name_voice" }) {
					data.put(key, user.optString(key));
				}
				return data.put("usr_mobile", user.optString("uac_mobile"));
			}
		});
		// the profile's own fields go to the profile table (which others see), the pictures and the voice to the user
		b.on("com.api.v2.user.modify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				JSONObject profile = b.store.one("profile", "usr_id", user.optString("usr_id"));
				if (profile == null) {
					profile = b.store.insert("profile", new JSONObject().put("usr_id", user.optString("usr_id")));
				}
				for (String key : new String[] { "usr_sign", "usr_birthday", "usr_address", "csr_guardian",
						"csr_guardian_rel", "usr_gender" }) {
					if (call.data.has(key)) {
						profile.put(key, call.str(key));
					}
				}
				if (call.data.has("usr_mobile")) {
					user.put("uac_mobile", call.str("usr_mobile"));
				}
				Upload image = Backend.upload(call, "image");
				if (image != null) {
					user.put(call.str("isAvatar").equals("0") ? "usr_avatar" : "usr_backgroud", image.url);
				}
				Upload voice = Backend.upload(call, "voice");
				if (voice != null) {
					user.put("usr_name_voice", voice.url);
				}
				return null;
			}
		});
		// the school's QR code at the gate: the first scan of a day is an arrival (7), a later one a leave (6)
		b.on("com.api.v1.qrcode.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				if (b.store.one("school_setting", "sch_id", user.optString("sch_id"), "sca_code", call.str("sca_code")) == null) {
					throw new ApiError("2", "无效的考勤二维码");
				}
				String time = call.require("prd_client_time", "时间不能为空");
				String remark = AttendanceApi.punches(b, user.optString("usr_id"), time.substring(0, 10)).isEmpty() ? "7" : "6";
				AttendanceApi.punch(b, user.optString("usr_id"), time, remark);
				return null;
			}
		});
		b.on("com.api.v1.xxt.islegaluser", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject link = b.store.one("xxt", "user", call.str("user"), "app_token", call.str("app_token"));
				if (link == null) {
					throw new ApiError("3", "您不是本平台的合法用户，请联系学校开通");
				}
				JSONObject user = b.store.one("user", "uac_accname", link.optString("uac_accname"));
				return new JSONObject().put("uac_accname", user.optString("uac_accname"))
						.put("uac_password", user.optString("password"));
			}
		});
		b.on("com.api.v2.activity.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>(b.store.table("activity"));
				Collections.reverse(rows);
				return Backend.page(call, rows);
			}
		});
		b.on("com.api.v1.activity.recomment.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.items(b.store.find("activity", "avy_recomment", "1"));
			}
		});
		// the home cards: the school's grades with their classes, the latest class notice of the parent, the
		// child's last punch today, the school's class albums, the newest files of the online classroom
		// and today's counts of the headmaster
		b.on("com.api.v1.get.class.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> grades = new ArrayList<JSONObject>();
				for (JSONObject grade : b.store.find("grade", "sch_id", call.str("sch_id"))) {
					grades.add(new JSONObject().put("gra_id", grade.optString("gra_id")).put("gra_name", grade.optString("gra_name"))
							.put("cls_items", new JSONArray(b.store.find("class", "gra_id", grade.optString("gra_id")))));
				}
				return Backend.items(grades);
			}
		});
		b.on("com.api.v1.new.class.notice.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject viewer = b.caller(call);
				for (JSONObject n : NoticeApi.newest(b.store.table("class_notice"))) {
					if (NoticeApi.has(n.getJSONArray("receivers"), viewer.optString("usr_id"))) {
						JSONObject sender = b.store.one("user", "usr_id", n.optString("cne_sender"));
						return new JSONObject().put("cne_id", n.optString("cne_id")).put("cne_content", n.optString("cne_content"))
								.put("cne_create_time", n.optString("cne_create_time")).put("usr_name", sender.optString("usr_name"))
								.put("usr_avatar", sender.optString("usr_avatar"));
					}
				}
				return new JSONObject();
			}
		});
		b.on("com.api.v1.new.punch.record.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				List<JSONObject> punches = AttendanceApi.punches(b, b.caller(call).optString("usr_id"), today);
				return punches.isEmpty() ? new JSONObject() : punches.get(punches.size() - 1);
			}
		});
		b.on("com.api.v1.class.album.school.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> albums = new ArrayList<JSONObject>();
				for (JSONObject album : b.store.find("class_album", "sch_id", call.str("sch_id"))) {
					JSONArray photos = new JSONArray();
					for (JSONObject p : b.store.find("class_photo", "cpo_album_id", album.optString("cam_id"))) {
						photos.put(new JSONObject().put("cpo_photo", p.optString("cpo_photo")));
					}
					JSONObject cls = b.store.one("class", "cls_id", album.optString("cls_id"));
					JSONObject grade = cls == null ? null : b.store.one("grade", "gra_id", cls.optString("gra_id"));
					JSONObject creator = b.store.one("user", "usr_id", album.optString("cam_creator"));
					albums.add(new JSONObject(album.toString()).put("pho_items", photos).put("cpoCount", String.valueOf(photos.length()))
							.put("gra_year", grade == null ? "" : grade.optString("gra_year"))
							.put("usr_name", creator == null ? "" : creator.optString("usr_name")));
				}
				Collections.reverse(albums);
				return Backend.page(call, albums);
			}
		});
		b.on("com.api.v1.cloud.file.user.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> files = new ArrayList<JSONObject>();
				for (JSONObject dir : b.store.find("cloud_directory", "sch_id", b.caller(call).optString("sch_id"))) {
					files.addAll(b.store.find("cloud_file", "cfe_directory_id", dir.optString("cdy_id")));
				}
				Collections.sort(files, new java.util.Comparator<JSONObject>() {
					public int compare(JSONObject x, JSONObject y) {
						return y.optString("cfe_create_time").compareTo(x.optString("cfe_create_time"));
					}
				});
				return Backend.page(call, files);
			}
		});
		b.on("com.api.v1.punchrecord.stat.find.home", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String day = LeaveApi.day(call.str("date"));
				List<String> days = Collections.singletonList(day);
				int[] c = AttendanceStatApi.count(b, AttendanceApi.members(b, "3", call.str("sch_id"), "", ""), days);
				int late = 0, early = 0, unknown = 0;
				for (JSONObject teacher : AttendanceApi.members(b, "2", call.str("sch_id"), "", "")) {
					List<JSONObject> punches = AttendanceApi.punches(b, teacher.optString("usr_id"), day);
					String am = AttendanceStatApi.first(punches, AttendanceApi.IN);
					String pm = AttendanceStatApi.last(punches, AttendanceApi.OUT);
					unknown += am.isEmpty() ? 1 : 0;
					late += !am.isEmpty() && am.compareTo(AttendanceStatApi.LATE) > 0 ? 1 : 0;
					early += !pm.isEmpty() && pm.compareTo(AttendanceStatApi.EARLY) < 0 ? 1 : 0;
				}
				return new JSONObject().put("stu_go_school", String.valueOf(c[0])).put("stu_sick_leave", String.valueOf(c[1]))
						.put("stu_work_leave", String.valueOf(c[2])).put("tea_late_record", String.valueOf(late))
						.put("tea_early_record", String.valueOf(early)).put("tea_unknown", String.valueOf(unknown));
			}
		});
		b.on("com.api.v1.smallclass.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.page(call, lessons(b, b.store.find("smallclass", "cls_id", call.str("cls_id"))));
			}
		});
		b.on("com.api.v1.smallclass.pcfind", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.page(call, lessons(b, b.store.find("smallclass", "sch_id", call.str("sch_id"))));
			}
		});
		b.on("com.api.v1.smallclass.modify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject lesson = own(b, call);
				lesson.put("cvo_title", call.require("cvo_title", "标题不能为空")).put("cvo_content", call.str("cvo_content"));
				return null;
			}
		});
		b.on("com.api.v1.smallclass.delete", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String id = own(b, call).optString("cvo_id");
				b.store.remove("smallclass", "cvo_id", id);
				b.store.remove("smallclass_like", "cpc_video_id", id);
				b.store.remove("smallclass_comment", "cpc_video_id", id);
				return null;
			}
		});
		b.on("com.api.v1.smallclass.visit.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject lesson = lesson(b, call);
				lesson.put("cvo_visit_count", String.valueOf(lesson.optInt("cvo_visit_count") + 1));
				return new JSONObject().put("cvo_visit_count", lesson.optString("cvo_visit_count"));
			}
		});
		b.on("com.api.v1.smallclass.video.like.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String id = lesson(b, call).optString("cvo_id");
				String user = b.caller(call).optString("usr_id");
				if (b.store.one("smallclass_like", "cpc_video_id", id, "usr_id", user) != null) {
					throw new ApiError("3", "您已经赞过了");
				}
				b.store.insert("smallclass_like", new JSONObject().put("cpc_video_id", id).put("usr_id", user));
				return null;
			}
		});
		b.on("com.api.v1.smallclass.video.comment.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String id = lesson(b, call).optString("cvo_id");
				JSONObject user = b.caller(call);
				b.store.insert("smallclass_comment", new JSONObject().put("cpc_id", b.store.newId()).put("cpc_video_id", id)
						.put("cpc_content", call.require("cpc_content", "评论内容不能为空"))
						.put("cpc_user_id", user.optString("usr_id")).put("cpc_user", user.optString("usr_name"))
						.put("cpc_create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				return null;
			}
		});
		b.on("com.api.v1.smallclass.video.comment.delete", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject comment = b.store.one("smallclass_comment", "cpc_id", call.str("cpc_id"));
				if (comment == null) {
					throw new ApiError("2", "评论不存在");
				}
				if (!comment.optString("cpc_user_id").equals(b.caller(call).optString("usr_id"))) {
					throw new ApiError("3", "只能删除自己的评论");
				}
				b.store.remove("smallclass_comment", "cpc_id", comment.optString("cpc_id"));
				return null;
			}
		});
		b.on("com.api.v1.smallclass.video.comment.like.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String id = lesson(b, call).optString("cvo_id");
				JSONObject data = Backend.items(b.store.find("smallclass_comment", "cpc_video_id", id));
				return data.put("like_count", b.store.find("smallclass_like", "cpc_video_id", id).size()).put("is_like",
						b.store.one("smallclass_like", "cpc_video_id", id, "usr_id", call.userId()) == null ? "0" : "1");
			}
		});
	}

	/** The lessons newest first. */
	private static List<JSONObject> lessons(Backend b, List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}

	/** The lesson that the call names in cpc_video_id, or a refusal. */
	private static JSONObject lesson(Backend b, Call call) throws ApiError {
		JSONObject lesson = b.store.one("smallclass", "cvo_id", call.str("cpc_video_id"));
		if (lesson == null) {
			throw new ApiError("2", "微课不存在");
		}
		return lesson;
	}

	/** The lesson of the call, when the caller recorded it; else a refusal. */
	private static JSONObject own(Backend b, Call call) throws ApiError {
		JSONObject lesson = lesson(b, call);
		if (!lesson.optString("cvo_user_id").equals(b.caller(call).optString("usr_id"))) {
			throw new ApiError("3", "只能修改自己的微课");
		}
		return lesson;
	}
}
