/*
 * Shows the school's introduction text above a pager of its pictures. onCreate wires the back
 * button, binds an ImagePagerAdapter built over imgList to the pager, and posts one request for
 * the introduction. The reply sets the text and clears and refills imgList, after which the
 * adapter is told that its data changed. A progress dialog is shown before the request and
 * dismissed on both the success and the error path.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.wk.adapter.ImagePagerAdapter;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 园所介绍：学校的图片和介绍文字
 */
public class SchoolIntroductionActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton leftBtn;
	private ViewPager viewpager;
	private TextView content;
	/**
	 * Handed to imageAdapter at creation; afterwards it is only cleared and refilled in
	 * onHandlerPost, never reassigned.
	 */
	private List<String> imgList = new ArrayList<String>();
	private ImagePagerAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_introduce);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		content = (TextView) findViewById(R.id.content);
		viewpager = (ViewPager) findViewById(R.id.pager);
		imageAdapter = new ImagePagerAdapter(context, imgList, R.drawable.defaultbg1);
		viewpager.setAdapter(imageAdapter);
		reqForIntroduce();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		}
	}

	public void reqForIntroduce() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// When the "root" setting is 0, the school id comes from the school currently selected
			// in MainLogic. Any other value, including the -1 default when the setting is unset,
			// uses the stored "schoolId", which falls back to an empty string.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				break;
			}
			param.put("biz", "com.api.v1.school.introduction.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole request travels as one form field named "params", holding the JSON text with
		// "biz" naming the operation and "data" its arguments.
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		npList.add(new BasicNameValuePair("params", param.toString()));
		HttpUtil.showProgress(context, "", getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://school-admin.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(result);
					LogUtil.e("response", result);
					JSONObject data = response.optJSONObject("data");
					// Only code "0" counts as success; any other code shows the server's "message"
					// as a toast.
					if (response.optString("code").equals("0")) {
						content.setText(data.optString("sin_content"));
						JSONArray items = data.optJSONArray("items");
						imgList.clear();
						// A missing "items" array leaves the pager empty. Entries with an empty
						// "img_url" are skipped, so three items with one blank URL give two pages.
						for (int i = 0; items != null && i < items.length(); i++) {
							if (!StringUtil.isStringEmpty(items.optJSONObject(i).optString("img_url"))) {
								imgList.add(items.optJSONObject(i).optString("img_url"));
							}
						}
						imageAdapter.notifyDataSetChanged();
					} else {
						HttpUtil.showToast(context, response.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// The error text is matched exactly: that one connection-failure text maps to
				// netwrokerror, and anything else maps to othererror.
				if (error.equals("无法连接到网络，请检查您的网络环境！"))
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				else
					HttpUtil.showToast(context, getString(R.string.othererror));
			}
		});
	}
}
