/*
 * Shows a score-rule page: onCreate builds the views, tints the header by the stored "root"
 * setting, then sends one POST request for the rule content. The reply callback hides the progress
 * indicator and either renders the returned HTML in the WebView or shows the server's message as a
 * toast. The request reads the user id, token and role from the same ConfigApp settings that
 * initView uses, so both depend on those values being stored before this screen opens.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreRoleActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout top;
	
	private ImageButton leftBtn;
	
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_role_layout);
		
		initView();
		
		reqForRole();
		
	}

	/**
	 * Wraps the user fields in a "data" object beside a "biz" action name and sends the whole JSON
	 * text as one form field named "params".
	 */
	private void reqForRole() {
		JSONObject object = new JSONObject();
		JSONObject object2 = new JSONObject();
		try {
			
			object2.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			// The role sent is the stored root value plus one, so a stored 0 goes out as 1 and a
			// stored 2 as 3.
			object2.put("usr_role", ConfigApp.getConfig().getInt("root",0)+1);
			object2.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			object.put("biz", "com.api.v1.user.score.rule.find");
			object.put("data", object2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				object.toString());
		npList.add(bn);
		// The progress indicator opened here is closed in onHandlerPost or onError, whichever
		// runs.
		HttpUtil.showProgress(context, null,
				getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://service.example/api",
				npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						LogUtil.e("result", result);
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject result = new JSONObject(object);
							String returnCode = result.optString("code");
							String returnMessage = result.optString("message");
							JSONObject data = result.optJSONObject("data");

							// The server's code is compared as a string, so "0" alone counts as
							// success and any other code shows the returned message.
							if (returnCode.equals("0")) {
								// A null base URL means the HTML is loaded with no base, so any
								// relative links in the content have no base to resolve against.
								webview.loadDataWithBaseURL(null, data.optString("content"), "text/html", "utf-8", null);
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Only this exact error text maps to the network-error string; any other
						// error text falls through to the generic error message.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}

					}
				});
	
		
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		
		webview = (WebView) findViewById(R.id.webView);
		
		top = (RelativeLayout) findViewById(R.id.top);
		
		// Root values 0, 1 and 2 set the same header and button backgrounds; any other value
		// leaves the layout's own backgrounds.
		switch (ConfigApp.getConfig().getInt("root",0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		

		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;

		default:
			break;
		}
		
	}

}
