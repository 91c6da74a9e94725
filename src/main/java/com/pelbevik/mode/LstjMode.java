/*
 * Turns one JSON response into four LsTjBean groups, always in this order: late, early, unknown
 * and normal. Each group takes its count string from the matching *_count key and one item for
 * each entry of the matching *_items array. The groups live in a list owned by the singleton.
 * Every paseData call clears that list and fills it again in place, so anyone holding the
 * reference from getList sees the new contents.
 */
package com.pelbevik.mode;

import com.code.check.mode.IBaseMode;
import com.pelbevik.bean.LsTjBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LstjMode implements IBaseMode {
	private static final LstjMode ourInstance = new LstjMode();

	ArrayList<LsTjBean> list = new ArrayList();

	public static LstjMode getInstance() {
		return ourInstance;
	}

	private LstjMode() {
	}

	public ArrayList<LsTjBean> getList() {
		return list;
	}

	public void setList(ArrayList<LsTjBean> list) {
		this.list = list;
	}

	@Override
	public void paseData(String data) {
		try {
			// Clearing first means a complete parse leaves exactly four groups instead of adding
			// to the groups of earlier responses.
			list.clear();
			JSONObject dataj = new JSONObject(data);
			LsTjBean huizongBean = new LsTjBean();
			huizongBean.setTitle("迟到");
			// optString returns an empty string when the key is missing, and the count is never
			// checked against the size of the array.
			huizongBean.setCount(dataj.optString("late_count"));
			JSONArray jalate = dataj.optJSONArray("late_items");
			for (int i = 0; i < jalate.length(); i++) {
				JSONObject j = jalate.optJSONObject(i);
				String usr_id = j.optString("usr_id");
				String usr_name = j.optString("usr_name");
				String am_record = j.optString("am_record");
				String pm_record = j.optString("pm_record");
				// Each item carries a tag for its group: "1" here, then "2" for early_items, "3"
				// for unknown_items and "4" for normal_items.
				huizongBean.getList().add(huizongBean.newItem(usr_name,am_record,pm_record,usr_id,"1"));
			}
			list.add(huizongBean);

			 huizongBean = new LsTjBean();
			huizongBean.setTitle("早退");
			huizongBean.setCount(dataj.optString("early_count"));
			jalate = dataj.optJSONArray("early_items");
			for (int i = 0; i < jalate.length(); i++) {
				JSONObject j = jalate.optJSONObject(i);
				String usr_id = j.optString("usr_id");
				String usr_name = j.optString("usr_name");
				String am_record = j.optString("am_record");
				String pm_record = j.optString("pm_record");
				huizongBean.getList().add(huizongBean.newItem(usr_name,am_record,pm_record,usr_id,"2"));
			}
			list.add(huizongBean);


			 huizongBean = new LsTjBean();
			huizongBean.setTitle("未到");
			huizongBean.setCount(dataj.optString("unknown_count"));
			jalate = dataj.optJSONArray("unknown_items");
			for (int i = 0; i < jalate.length(); i++) {
				JSONObject j = jalate.optJSONObject(i);
				String usr_id = j.optString("usr_id");
				String usr_name = j.optString("usr_name");
				String am_record = j.optString("am_record");
				String pm_record = j.optString("pm_record");
				huizongBean.getList().add(huizongBean.newItem(usr_name,am_record,pm_record,usr_id,"3"));
			}
			list.add(huizongBean);


			huizongBean = new LsTjBean();
			huizongBean.setTitle("正常");
			huizongBean.setCount(dataj.optString("normal_count"));
			jalate = dataj.optJSONArray("normal_items");
			for (int i = 0; i < jalate.length(); i++) {
				JSONObject j = jalate.optJSONObject(i);
				String usr_id = j.optString("usr_id");
				String usr_name = j.optString("usr_name");
				String am_record = j.optString("am_record");
				String pm_record = j.optString("pm_record");
				huizongBean.getList().add(huizongBean.newItem(usr_name,am_record,pm_record,usr_id,"4"));
			}
			list.add(huizongBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
