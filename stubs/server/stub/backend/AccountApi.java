/*
 * Registers handlers on the Backend for named account calls; each reads its arguments from the
 * Call, looks up or adds rows in b.store's user, school, session and feedback tables, and some
 * refuse with an ApiError carrying a numeric code. Codes for the mobile flows go through b.sms:
 * sendCode appends one, and checkCode accepts only the newest entry for that number, so asking
 * twice voids the first code.
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

/**
 * Accounts: login, the session, passwords (changed with the old one, or reset with a code sent by
 * SMS), the mobile number and feedback. Passwords are kept as the MD5 hex that login sends; the
 * password screens send plain text.
 */
class AccountApi {

	static void register(final Backend b) {
		b.on("com.api.v2.user.login", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.store.one("user", "uac_accname", call.str("uid"));
				if (user == null) {
					throw new ApiError("2", "用户名不存在");
				}
				if (!user.optString("password").equals(call.str("password"))) {
					throw new ApiError("3", "密码错误");
				}
				user.put("usr_token", UUID.randomUUID().toString());
				return login(b, user);
			}
		});
		b.on("com.api.v2.user.password.modify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				if (!user.optString("password").equals(md5(call.str("usr_password")))) {
					throw new ApiError("3", "原密码错误");
				}
				user.put("password", md5(call.require("usr_new_password", "新密码不能为空")));
				user.put("zero_check", "0").put("month_check", "0");
				return null;
			}
		});
		b.on("com.api.v3.password.forgot.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String mobile = call.require("mobile", "手机号不能为空");
				if (b.store.find("user", "uac_mobile", mobile).isEmpty()) {
					throw new ApiError("2", "该手机号未绑定账号");
				}
				sendCode(b, mobile);
				return null;
			}
		});
		b.on("com.api.v3.password.forgot.verify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				checkCode(b, call.str("mobile"), call.str("verify"));
				JSONArray items = new JSONArray();
				for (JSONObject user : b.store.find("user", "uac_mobile", call.str("mobile"))) {
					JSONObject school = b.store.one("school", "sch_id", user.optString("sch_id"));
					items.put(new JSONObject().put("uac_accname", user.optString("uac_accname")).put("sch_name",
							school == null ? "" : school.optString("sch_name")));
				}
				return new JSONObject().put("items", items).put("total", items.length());
			}
		});
		b.on("com.api.v2.password.forgot.auth.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				sendCode(b, account(b, call).optString("uac_mobile"));
				return null;
			}
		});
		b.on("com.api.v2.password.forgot.modify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = account(b, call);
				checkCode(b, user.optString("uac_mobile"), call.str("pft_content"));
				user.put("password", md5(call.require("usr_password", "新密码不能为空")));
				return null;
			}
		});
		b.on("com.api.v1.user.mobile.tomodify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				b.caller(call);
				sendCode(b, call.require("uac_mobile", "手机号不能为空"));
				return null;
			}
		});
		b.on("com.api.v1.user.mobile.modify", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				checkCode(b, call.str("uac_mobile"), call.str("pft_content"));
				user.put("uac_mobile", call.str("uac_mobile"));
				return null;
			}
		});
		b.on("com.api.v1.user.feedback.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				b.store.insert("feedback", new JSONObject().put("afk_id", b.store.newId())
						.put("usr_id", user.optString("usr_id")).put("uac_id", call.str("uac_id"))
						.put("afk_content", call.require("afk_content", "内容不能为空")));
				return null;
			}
		});
		b.on("com.api.v2.user.session.control.remove", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				for (JSONObject row : b.store.find("session", "scl_acc_id", call.str("scl_acc_id"), "scl_device_code",
						call.str("scl_device_code"))) {
					b.store.table("session").remove(row);
				}
				return null;
			}
		});
	}

	/** The account that the call names in usr_username, or a refusal. */
	private static JSONObject account(Backend b, Call call) throws ApiError {
		JSONObject user = b.store.one("user", "uac_accname", call.str("usr_username"));
		if (user == null) {
			throw new ApiError("2", "用户名不存在");
		}
		return user;
	}

	/** "Sends" a new six-digit code by SMS: it is recorded in b.sms, where the phone's owner reads it. */
	private static void sendCode(Backend b, String mobile) throws Exception {
		String code = String.format("%06d", new Random().nextInt(1000000));
		b.sms.add(new JSONObject().put("mobile", mobile).put("code", code));
	}

	/** Refuses unless the code is the last one sent to the mobile. */
	private static void checkCode(Backend b, String mobile, String code) throws ApiError {
		String last = null;
		synchronized (b.sms) {
			for (JSONObject text : b.sms) {
				if (text.optString("mobile").equals(mobile)) {
					last = text.optString("code");
				}
			}
		}
		if (last == null || !last.equals(code)) {
			throw new ApiError("4", "验证码错误");
		}
	}

	/**
	 * The %032x format keeps the leading zeros that BigInteger drops, so a digest whose first byte
	 * is 0x0f still gives 32 hex digits.
	 */
	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** What login answers: the account, its school and its fee state. */
	static JSONObject login(Backend b, JSONObject user) throws Exception {
		JSONObject school = b.store.one("school", "sch_id", user.optString("sch_id"));
		JSONObject data = new JSONObject();
		for (String key : new String[] { "usr_id", "uac_id", "usr_token", "usr_name", "usr_role", "usr_avatar",
				"usr_backgroud", "uac_mobile", "uac_fee_stt", "zero_check", "month_check", "scg_msauth", "sch_id" }) {
			data.put(key, user.optString(key));
		}
		for (String key : new String[] { "sch_name", "sch_level", "sch_logo", "sch_fee", "sch_fee_way",
				"sch_effect_time", "sch_expire_time", "remind_time", "abandon_time", "sch_punch_image_switch" }) {
			data.put(key, school.optString(key));
		}
		return data;
	}
}
