package stub.backend;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Payments through Alipay (orders in table alipay; type 3 buys a course term). An order is paid
 * only when Alipay's answer, handed on by the app, says "9000"; then what it buys is recorded.
 */
class ShopApi {

	static void register(final Backend b) {
		b.on("com.api.v1.alipay.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				String fee;
				if ("3".equals(call.str("type"))) {
					fee = MenuApi.price(b, user.optString("sch_id"), call.str("pcp_term_number")).optString("price");
				} else {
					throw new ApiError("不支持的支付类型");
				}
				JSONObject order = b.store.insert("alipay", new JSONObject().put("out_trade_no", "WK" + b.store.newId())
						.put("type", call.str("type")).put("usr_id", user.optString("usr_id")).put("total_fee", fee)
						.put("pcp_term_number", call.str("pcp_term_number")).put("status", "0"));
				return sign(order, call.str("subject"), call.str("body"));
			}
		});
		b.on("com.api.v1.alipay.return", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				if (!"9000".equals(call.str("status"))) {
					throw new ApiError("2", "订单未支付");
				}
				JSONObject order = b.store.one("alipay", "out_trade_no", call.str("out_trade_no"));
				if (order == null) {
					throw new ApiError("订单不存在");
				}
				order.put("status", "1");
				if ("3".equals(order.optString("type"))) {
					MenuApi.buy(b, order.optString("usr_id"), order.optString("pcp_term_number"), "1");
				}
				return new JSONObject();
			}
		});
	}

	/** The order as Alipay's app takes it (signData) and its signature (an MD5 standing in for RSA). */
	static JSONObject sign(JSONObject order, String subject, String body) throws Exception {
		String data = "service=\"mobile.securitypay.pay\"&out_trade_no=\"" + order.optString("out_trade_no")
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + order.optString("total_fee") + "\"";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
		return new JSONObject().put("signData", data).put("orderSign", String.format("%032x", new BigInteger(1, md5)));
	}
}
