/*
 * Changes the account's mobile number in two steps: a verification code is requested for the typed
 * number, then the code and number are sent to confirm the change. Both buttons first check the
 * input with regular expressions. A successful code request starts a 180-second countdown on the
 * code button, driven by a Timer whose ticks are posted to the main thread through a Handler. On a
 * successful change the screen returns SUCCESS and closes; onDestroy stops the timer and drops
 * pending posts.
 */
package com.example.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton leftBtn;
	private TextView codeBtn, modifyBtn;
	private EditText phoneEt, codeEt;
	private Context context;
	private RelativeLayout top;
	/**
	 * Created with the activity; cancleTime cancels and nulls it, and startTime makes a new one
	 * when it is null, since a cancelled Timer cannot take new tasks.
	 */
	Timer timer = new Timer();
	Handler handler = new Handler();
	/**
	 * Countdown value, decremented on the timer thread and read in the runnables posted to the
	 * main thread.
	 */
	int num = 180;
	/**
	 * Accepts 11 digits starting with 13, 14, 15, 17 or 18, so 13000000000 matches while
	 * 16000000000 or a 10-digit number does not.
	 */
	String match = "^((13)|(14)|(15)|(17)|(18))\\d{9}$";
	/**
	 * The code must be exactly six digits, because matches() tests the whole string.
	 */
	String match2 = "\\d{6}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changemobile);
		context = this;
		initView();
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		codeEt = (EditText) findViewById(R.id.code_et);
		codeBtn = (TextView) findViewById(R.id.getCode);
		codeBtn.setOnClickListener(this);
		modifyBtn = (TextView) findViewById(R.id.getNum);
		modifyBtn.setOnClickListener(this);
		// Roles 0, 1 and 2 all get the same backgrounds; any other value, including the -1
		// default, keeps the layout's own.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			modifyBtn.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			modifyBtn.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			modifyBtn.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.getCode:

			// A code is requested only for a valid number; otherwise a format toast is shown and
			// nothing is sent.
			if (isPhoneNum(phoneEt.getText().toString())) {

				reqForCode(phoneEt.getText().toString());
			} else {
				Toast.makeText(context, getString(R.string.shoujihaogeshibuzhengque),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.getNum:
			// The number is checked before the code, so when both are invalid only the number
			// message appears.
			if (isPhoneNum(phoneEt.getText().toString())) {
				if (isCode(codeEt.getText().toString())) {
					reqForModify(codeEt.getText().toString(), phoneEt.getText()
							.toString());
				} else {
					Toast.makeText(context, getString(R.string.yanzhengmageshibuzhengque),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, getString(R.string.shoujihaogeshibuzhengque),
						Toast.LENGTH_LONG).show();
			}

			break;
		}
	}

	/**
	 * Sends the user id, account id, token and new number; on code "0" a toast confirms sending
	 * and the countdown starts, otherwise the server message is shown. A JSON parse error is only
	 * printed.
	 */
	private void reqForCode(String mobile) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_mobile", mobile);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.user.mobile.tomodify");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.service.example/api", npList, "POST",
				new HttpResultCallback<String>() {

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
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							if (returnCode.equals("0")) {
								Toast.makeText(context,
										getString(R.string.yanzhengmayifasong),
										Toast.LENGTH_LONG).show();
								startTime();
							} else {

								HttpUtil.showToast(context,
										returnMessage);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(
									context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(
									context, getString(R.string.othererror));
						}
					}
				});

	}

	/**
	 * Uses the same body as reqForCode plus the code as pft_content, under the modify biz name;
	 * code "0" returns SUCCESS to the caller and closes the screen.
	 */
	private void reqForModify(String code, String mobile) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_mobile", mobile);
			data.put("pft_content", code);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.user.mobile.modify");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.service.example/api", npList, "POST",
				new HttpResultCallback<String>() {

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
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							if (returnCode.equals("0")) {
								Toast.makeText(context, "修改成功",
										Toast.LENGTH_LONG).show();
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							} else {

								HttpUtil.showToast(context,
										returnMessage);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(
									context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(
									context, getString(R.string.othererror));
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		// Stopping the timer first keeps it from posting new ticks, and removing queued runnables
		// keeps already-posted ones from touching codeBtn after destroy.
		cancleTime();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Disables the code button and shows 180 at once. The first tick comes after one second, so
	 * the text steps 179, 178 and so on; when num becomes -1 on the 181st tick, the button shows
	 * the retry text and cancleTime re-enables it.
	 */
	public void startTime() {
		codeBtn.setEnabled(false);
		num = 180;
		codeBtn.setText("(" + num + getString(R.string.miao) + ")");
		if (timer == null)
			timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				num--;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (num >= 0) {
							if (codeBtn != null)
								codeBtn.setText("(" + num
										+ getString(R.string.miao) + ")");
						} else {
							if (codeBtn != null)
								codeBtn.setText(getString(R.string.chongxinhuoqv));
							cancleTime();
						}
					}
				});
			}

		}, 1000, 1000);
	}

	/**
	 * Resets num to 180 and re-enables the button even when no timer is running, so both the end
	 * of the countdown and onDestroy can call it.
	 */
	public void cancleTime() {
		num = 180;
		if (codeBtn != null)
			codeBtn.setEnabled(true);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// 验证手机号码
	public boolean isPhoneNum(String phoneNum) {
		// Any exception from matching, such as one raised on a null input, leaves flag false, so
		// the number is treated as invalid.
		boolean flag = false;
		try {
			Pattern p = Pattern.compile(match);
			Matcher m = p.matcher(phoneNum);
			flag = m.matches();
		} catch (Exception e) {
		}
		return flag;
	}

	// 验证验证码
	public boolean isCode(String code) {
		// Works like isPhoneNum with the six-digit pattern; a value such as 12345 or 1234567
		// fails.
		boolean flag = false;
		try {
			Pattern p = Pattern.compile(match2);
			Matcher m = p.matcher(code);
			flag = m.matches();
		} catch (Exception e) {
		}
		return flag;
	}
}
