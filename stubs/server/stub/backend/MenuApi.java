package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parent–child course (亲子派): six terms (0 小班上 … 5 大班下) with their modules (table
 * pcp_module), each school's price and way of buying a term (pcp_term: buy_method 0 paid by the
 * school, 1 by Alipay, 2 not for sale) and the terms bought (pcp_buy). The school's current half
 * of the year is in table semester (0 first, 1 second).
 */
class MenuApi {

	static void register(final Backend b) {
		// the parent's own term, from the child's grade and the half of the year
		b.on("com.api.parentchildren.find", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				JSONObject cls = b.store.one("class", "cls_id", user.optString("cls_id"));
				String name = cls == null ? "" : b.store.one("grade", "gra_id", cls.optString("gra_id")).optString("gra_name");
				int level = name.startsWith("小") ? 1 : name.startsWith("中") ? 2 : 3;
				JSONObject semester = b.store.one("semester", "sch_id", user.optString("sch_id"));
				int term = (level - 1) * 2 + (semester == null ? 0 : semester.optInt("semester"));
				return term(b, user, String.valueOf(term)).put("gra_level", String.valueOf(level)).put("curr_term_number", term);
			}
		});
		b.on("com.api.parentchildren.find.bygradeid", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				return term(b, b.caller(call), call.require("term_number", "请选择学期"));
			}
		});
		b.on("com.api.parentchildren.get.orderinformation", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject t = price(b, call.str("sch_id"), call.str("term_number"));
				return new JSONObject().put("price", t.optString("price")).put("priceUnit", t.optString("priceUnit"))
						.put("pay_type", t.optString("buy_method"));
			}
		});
		// a term that the school pays for; an Alipay term is bought only through a paid order
		b.on("com.api.parentchildren.create", new Backend.Api() {
			public Object handle(Call call) throws Exception {
				JSONObject user = b.caller(call);
				String buyMethod = price(b, call.str("sch_id"), call.str("term_number")).optString("buy_method");
				if ("1".equals(buyMethod)) {
					throw new ApiError("请通过支付宝购买");
				} else if (!"0".equals(buyMethod)) {
					throw new ApiError("您无法购买该学期");
				}
				buy(b, user.optString("usr_id"), call.str("term_number"), "0");
				return new JSONObject();
			}
		});
	}

	/** A term's modules, whether the user has bought it, and how it is bought at the user's school. */
	static JSONObject term(Backend b, JSONObject user, String term) throws Exception {
		JSONArray modules = new JSONArray(b.store.find("pcp_module", "term_number", term));
		JSONObject t = b.store.one("pcp_term", "sch_id", user.optString("sch_id"), "term_number", term);
		return new JSONObject().put("module", modules)
				.put("buystate", b.store.one("pcp_buy", "usr_id", user.optString("usr_id"), "term_number", term) == null ? 0 : 1)
				.put("buy_method", t == null ? 2 : t.optInt("buy_method"));
	}

	static JSONObject price(Backend b, String schId, String term) throws ApiError {
		JSONObject t = b.store.one("pcp_term", "sch_id", schId, "term_number", term);
		if (t == null) {
			throw new ApiError("您无法购买该学期");
		}
		return t;
	}

	static void buy(Backend b, String usrId, String term, String buyMethod) throws Exception {
		if (b.store.one("pcp_buy", "usr_id", usrId, "term_number", term) == null) {
			b.store.insert("pcp_buy", new JSONObject().put("usr_id", usrId).put("term_number", term).put("buy_method", buyMethod));
		}
	}
}
