package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The school's shop (store_item: type 1 gift, 2 goods), delivery addresses (store_address), orders
 * (store_order: sor_order_status 0 awaiting payment, 1 done, 2 cancelled), payments through Alipay
 * (alipay: type 0 the software fee, 3 a course term) and the teachers' points (score, score_detail,
 * score_rule). A payment counts only when Alipay's answer, handed on by the app, says "9000"; then
 * what it pays for is recorded. A shop order is paid by Alipay's notice to the server, which the
 * stand-in never gets: it stays awaiting payment.
 */
class ShopApi {

	static void register(final Backend b) {
		b.on("com.api.v1.alipay.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				String fee;
				if ("3".equals(call.str("type"))) {
					fee = MenuApi.price(b, user.optString("sch_id"), call.str("pcp_term_number")).optString("price");
				} else if ("0".equals(call.str("type"))) {
					fee = b.store.one("school", "sch_id", user.optString("sch_id")).optString("sch_fee");
				} else {
					throw new ApiError("不支持的支付类型");
				}
				JSONObject order = b.store.insert("alipay", new JSONObject().put("out_trade_no", "WK" + b.store.newId())
						.put("type", call.str("type")).put("usr_id", user.optString("usr_id")).put("total_fee", fee)
						.put("pcp_term_number", call.str("pcp_term_number")).put("status", "0"));
				return sign(order.optString("out_trade_no"), call.str("subject"), call.str("body"), fee);
			}
		});
		b.on("com.api.v1.alipay.return", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				// Only the status string that the app passes on is checked. "9000" is the
				// resultStatus that Alipay's mobile SDK reports for a successful payment. Nothing
				// here asks Alipay to confirm it, and the amount paid is not compared with
				// total_fee.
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
				} else if ("0".equals(order.optString("type"))) {
					b.store.one("user", "usr_id", order.optString("usr_id")).put("uac_fee_stt", "0");
				}
				return new JSONObject();
			}
		});
		b.on("com.api.v1.store.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.items(b.store.find("store_item", "sch_id", call.str("sch_id")));
			}
		});
		b.on("com.api.v1.store.ids.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String id : call.list("store_id")) {
					rows.addAll(b.store.find("store_item", "sim_id", id));
				}
				return Backend.items(rows);
			}
		});
		b.on("com.api.v1.store.user.address.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject a = b.store.one("store_address", "usr_id", b.caller(call).optString("usr_id"));
				return a == null ? new JSONObject() : a;
			}
		});
		b.on("com.api.v1.store.user.address.update", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String usrId = b.caller(call).optString("usr_id");
				JSONObject a = new JSONObject().put("usr_id", usrId).put("uad_name", call.require("uad_name", "请输入收货人姓名"))
						.put("uad_mobile", call.require("uad_mobile", "请输入手机号码"))
						.put("uad_postcode", call.require("uad_postcode", "请输入邮编"))
						.put("uad_address", call.require("uad_address", "请输入收货地址"));
				b.store.remove("store_address", "usr_id", usrId);
				b.store.insert("store_address", a);
				return new JSONObject();
			}
		});
		// an order of the cart's products, awaiting payment; goods need the delivery address
		b.on("com.api.v2.alipay.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String usrId = b.caller(call).optString("usr_id");
				JSONArray items = new JSONArray();
				BigDecimal price = new BigDecimal("0");
				boolean goods = false;
				JSONArray detail = new JSONArray(call.str("detail"));
				for (int i = 0; i < detail.length(); i++) {
					JSONObject d = detail.getJSONObject(i);
					JSONObject s = b.store.one("store_item", "sim_id", d.optString("sim_id"));
					if (s == null) {
						throw new ApiError("商品不存在");
					}
					goods |= s.optInt("type") == 2;
					price = price.add(new BigDecimal(s.optString("ssi_price")).multiply(new BigDecimal(d.optInt("count"))));
					items.put(new JSONObject().put("soi_item_id", s.optString("sim_id")).put("soi_name", s.optString("sim_name"))
							.put("soi_price", s.opt("ssi_price")).put("soi_number", d.optInt("count"))
							.put("soi_desc", s.optString("ssi_desc")).put("type", s.optInt("type"))
							.put("pho_items", s.optJSONArray("pho_items")));
				}
				JSONObject a = b.store.one("store_address", "usr_id", usrId);
				if (goods && a == null) {
					throw new ApiError("请输入完整的地址信息");
				}
				JSONObject order = b.store.insert("store_order", new JSONObject().put("sor_id", b.store.newId())
						.put("sor_order_no", "SO" + b.store.newId()).put("usr_id", usrId).put("sch_id", call.str("sch_id"))
						.put("sor_price", price.doubleValue()).put("sor_remark", call.str("remark")).put("sor_order_status", 0)
						.put("sor_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						.put("soa_name", a == null ? "" : a.optString("uad_name"))
						.put("soa_address", a == null ? "" : a.optString("uad_address"))
						.put("soa_mobile", a == null ? "" : a.optString("uad_mobile")).put("store_items", items));
				return new JSONObject().put("WIDout_trade_no", order.optString("sor_order_no"));
			}
		});
		// the signed payment of a shop order awaiting payment
		b.on("com.api.v1.alipay.trade", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject order = b.store.one("store_order", "sor_order_no", call.str("WIDout_trade_no"));
				if (order == null || order.optInt("sor_order_status") != 0) {
					throw new ApiError("订单无法支付");
				}
				return sign(order.optString("sor_order_no"), "商品", order.optString("sor_remark"), order.optString("sor_price"));
			}
		});
		b.on("com.api.v1.store.order.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = b.store.find("store_order", "usr_id", b.caller(call).optString("usr_id"));
				Collections.reverse(rows);
				return Backend.items(rows);
			}
		});
		// cancels the caller's orders that await payment
		b.on("com.api.v1.store.order.remove", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				String usrId = b.caller(call).optString("usr_id");
				for (String id : call.list("sor_id")) {
					JSONObject order = b.store.one("store_order", "sor_id", id, "usr_id", usrId);
					if (order == null || order.optInt("sor_order_status") != 0) {
						throw new ApiError("订单无法取消");
					}
					order.put("sor_order_status", 2);
				}
				return new JSONObject();
			}
		});
		// the points of each month, newest first
		b.on("com.api.v1.user.score.list.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				List<JSONObject> rows = b.store.find("score", "usr_id", b.caller(call).optString("usr_id"));
				Collections.sort(rows, (x, y) -> y.optString("rsm_date").compareTo(x.optString("rsm_date")));
				return Backend.items(rows);
			}
		});
		b.on("com.api.v1.user.score.detail.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return Backend.items(b.store.find("score_detail", "usr_id", b.caller(call).optString("usr_id"), "month",
						call.str("month")));
			}
		});
		b.on("com.api.v1.user.score.rule.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject rule = b.store.one("score_rule", "usr_role", call.str("usr_role"));
				if (rule == null) {
					throw new ApiError("暂无积分规则");
				}
				return new JSONObject().put("content", rule.optString("content"));
			}
		});
	}

	/** The order as Alipay's app takes it (signData) and its signature (an MD5 standing in for RSA). */
	static JSONObject sign(String tradeNo, String subject, String body, String fee) throws Exception {
		String data = "service=\"mobile.securitypay.pay\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + fee + "\"";
		// orderSign is an unkeyed MD5 hex digest of signData, always 32 characters. Alipay's
		// mobile payment expects an RSA signature made with the merchant's private key instead, so
		// Alipay's app would not accept this pair as a real order.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
		return new JSONObject().put("signData", data).put("orderSign", String.format("%032x", new BigInteger(1, md5)));
	}
}
