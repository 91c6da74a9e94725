/*
 * Collects free-text feedback and posts it to the server. The send button runs checkPassword,
 * which only checks that the text field is non-empty, before calling reqForFeedBack. That method
 * wraps the text with the user id, newId and token in a JSON "params" form field. On code "0" a
 * success toast shows and the screen closes; otherwise the server's message, a network error or a
 * generic error toast appears and the text stays for another try.
 */
package com.example.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout top;
	private ImageButton leftBtn;
	private TextView rightBtn;
	private EditText et;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		context = this;
		initView();
	}

	private void initView() {
		et = (EditText) findViewById(R.id.et);
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);

		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		rightBtn.setBackgroundResource(R.drawable.topbtn_red);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			checkPassword();
			break;
		}

	}

	/**
	 * Validates the feedback text, not a password: empty input shows a long toast and sends
	 * nothing.
	 */
	private void checkPassword() {
		if (StringUtil.isStringEmpty(et.getText().toString())) {
			Toast.makeText(context, getString(R.string.neirongbunengweikong),
					Toast.LENGTH_LONG).show();
		} else {
			reqForFeedBack(et.getText().toString());
		}
	}

	private void reqForFeedBack(String s) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("usr_id",
					ConfigApp.getConfig().getString("Id", ""));
			// uac_id takes the config's "newId" value, defaulting to "" if it is absent.
			data.put("uac_id",
					ConfigApp.getConfig().getString("newId", ""));
			data.put("afk_content", s);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.user.feedback.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		// The progress dialog shown just above is closed in both onError and onHandlerPost.
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Only this exact error text counts as a network failure; anything else
						// shows the generic message.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}

					@Override
					public void onHandlerPost(String result) {
						// Closed before parsing so the dialog goes away even when the JSON is
						// invalid.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", result);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							// Only code "0" closes the screen. Any other or missing code shows the
							// server's message and keeps the typed text.
							if (returnCode.equals("0")) {
								HttpUtil.showToast(context,
										getString(R.string.fasongchenggong));
								finish();
							} else {
								HttpUtil.showToast(context, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}

					}

					@Override
					public String onResult(String result) {
						return result;
					}
				});

	}
}
