/*
 * Shows the school's introduction text and keeps its image URLs for a full-screen viewer. Each
 * onStart calls reqForData, which reuses school info cached in MainLogic or, if none is cached,
 * sends a POST request, caches the parsed result and then calls setData. onCreate must run first
 * because the callbacks use context for toasts, and initView must set content before setData
 * writes to it. A click on schoolImgRel1 turns the cached URLs into ImageEntity objects and opens
 * PictureShowActivity2New.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.PictureShowActivity2New;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF1 extends ChengzhangNewBaseFragment implements
		View.OnClickListener {
	private Context context;
	private TextView content;
	/**
	 * Gets one ImageEntity per image URL after a successful fetch; this same instance is passed to
	 * setBigImageEntites.
	 */
	private List<ImageEntity> list = new ArrayList<ImageEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp1, null);
		this.initView(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, but once school info is cached no request is sent.
		reqForData();
	}

	private void initView(View view) {
		content = (TextView) view.findViewById(R.id.content);
	}

	public void reqForData() {
		if (MainLogic.getIns().getGrowthSchoolInfo() == null) {
			reqForSchoolInfo();
		} else {
			setData();
		}

	}

	// 请求园所信息
	private void reqForSchoolInfo() {
		// The body has the shape {"biz": ..., "data": {"sch_id": ...}} and is sent as the single
		// form field params.
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Only root 0 uses the current school object's id; every other value, including -1,
			// uses the stored schoolId string, which is empty if unset.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id", ConfigApp.getConfig().getString(
						"schoolId", ""));
				break;
			}
			json.put("biz", "com.api.v1.school.introduction.find");
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair np = new BasicNameValuePair("params", json.toString());
		params.add(np);
		final String url = "https://admin.school-app.example/api";
		HttpUtil.httpExecute(url, params, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						// Passes the raw body through unchanged for onHandlerPost to parse.
						return result;
					}

					@Override
					public void onHandlerPost(String result) {

						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", response.toString());
							String code = response.optString("code");
							String message = response.optString("message");
							JSONObject jsonObject = response
									.optJSONObject("data");
							// Only code "0" counts as success; any other code shows the server's
							// message, and a success without a data object changes nothing.
							if (code.equals("0")) {
								if (jsonObject != null) {
									Schools school = new Schools();
									school.setDesc(jsonObject
											.optString("sin_content"));
									JSONArray schArray = jsonObject
											.optJSONArray("items");
									List<String> schBgs = new ArrayList<String>();
									for (int i = 0; i < schArray.length(); i++) {
										if (!StringUtil
												.isStringEmpty(schArray
														.optJSONObject(i)
														.optString("img_url"))) {
											// The background is set only if item 0 has a URL; for
											// items [{img_url:""},{img_url:"a"}] no background is
											// set and the list holds just "a".
											if (i == 0) {
												school.setBg(schArray
														.optJSONObject(i)
														.optString("img_url"));
											}
										}
										if (!StringUtil
												.isStringEmpty(schArray
														.optJSONObject(i)
														.optString("img_url"))) {
											schBgs.add(schArray
													.optJSONObject(i)
													.optString("img_url"));
										}
									}
									school.setBgs(schBgs);
									MainLogic.getIns().setGrowthSchoolInfo(
											school);
									MainLogic.getIns().setBigImageEntites(list);
									for (String s : MainLogic.getIns()
											.getGrowthSchoolInfo().getBgs()) {
										ImageEntity entity = new ImageEntity();
										entity.setImg(s);
										list.add(entity);
									}
									setData();
								}

							} else {
								Toast.makeText(context, message,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}

					}

					@Override
					public void onError(String msg, Exception e) {
						if (e != null) {
							e.printStackTrace();
						}
						// Matched against the exact no-network message text; any other message
						// shows the generic error string.
						if (msg.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}

					}
				});
	}

	/**
	 * Requires cached school info and an inflated content view; the root switch has only a default
	 * case and does nothing.
	 */
	private void setData() {
		content.setText(MainLogic.getIns().getGrowthSchoolInfo().getDesc());
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.schoolImgRel1:
			// A fresh list is built on each click, so repeated clicks do not grow it; school info
			// must already be cached.
			List<ImageEntity> list1 = new ArrayList<ImageEntity>();
			for (String s : MainLogic.getIns().getGrowthSchoolInfo().getBgs()) {
				ImageEntity curimg = new ImageEntity();
				curimg.setImg(s);
				list1.add(curimg);
			}
			MainLogic.getIns().setBigImageEntites(list1);
			Intent intent = new Intent(context, PictureShowActivity2New.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
