package stub.backend;

import org.json.JSONObject;

import java.util.UUID;

/** Accounts: login and the session. */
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
