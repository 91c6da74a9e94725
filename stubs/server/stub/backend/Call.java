package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One request: its biz, its data, the headers and the uploaded files. */
public class Call {

	public final String biz;
	public final JSONObject data;
	public final JSONObject params;
	public final Map<String, String> headers;
	public final List<Upload> uploads = new ArrayList<Upload>();

	Call(JSONObject params, Map<String, String> headers) {
		this.params = params;
		this.biz = params.optString("biz");
		JSONObject d = params.optJSONObject("data");
		this.data = d == null ? new JSONObject() : d;
		this.headers = headers;
	}

	/** A data value as text ("" when absent); arrays and objects as their JSON. */
	public String str(String key) {
		Object v = data.opt(key);
		if (v == null || v == JSONObject.NULL) {
			return "";
		}
		return v.toString();
	}

	public int num(String key, int fallback) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** A value that may come as a JSON array, a "[a,b]" text or a single value, as a list. */
	public List<String> list(String key) {
		List<String> out = new ArrayList<String>();
		Object v = data.opt(key);
		String s = v == null ? "" : v.toString().trim();
		if (s.isEmpty()) {
			return out;
		}
		JSONArray a = v instanceof JSONArray ? (JSONArray) v : null;
		if (a == null && s.startsWith("[")) {
			try {
				a = new JSONArray(s);
			} catch (Exception e) {
				s = s.substring(1, s.length() - 1);
			}
		}
		if (a != null) {
			for (int i = 0; i < a.length(); i++) {
				out.add(a.opt(i).toString());
			}
			return out;
		}
		for (String part : s.split(",")) {
			if (!part.trim().isEmpty()) {
				out.add(part.trim());
			}
		}
		return out;
	}

	/** The caller's usr_id: from the data, else the usr_id header. */
	public String userId() {
		String id = str("usr_id");
		if (id.isEmpty() && headers.get("usr_id") != null) {
			id = headers.get("usr_id");
		}
		return id;
	}

	public String require(String key, String message) throws ApiError {
		String v = str(key);
		if (v.isEmpty()) {
			throw new ApiError(message);
		}
		return v;
	}
}
