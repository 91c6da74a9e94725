/*
 * Second step of a password reset. It takes the account name from the "usr_username" intent extra
 * and collects a verification code and a new password typed twice. It checks these locally, then
 * posts a "com.api.v2.password.forgot.modify" request through ApiManage. A 180-second countdown in
 * t_num starts on creation and keeps t_num disabled; once the count drops below zero, t_num
 * becomes clickable so the user can request a new code, and a successful request restarts the
 * countdown. On a successful reset the screen sets result 111 and finishes.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetUserName2Activity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout top;
	private TextView t_num;
	private ProgressDialog pd;
	private TextView getNum;
	private ImageButton leftBtn;
	/**
	 * Account name from the launching intent; both request methods send it and refuse to proceed
	 * when it is empty.
	 */
	String usr_username;
	EditText edit_num;
	EditText newpass;
	EditText newpass2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_change);

		initView();
		num = 180;
		usr_username = getIntent().getStringExtra("usr_username");
		
		// The countdown starts at once, so t_num stays disabled for the first 180 seconds on this
		// screen.
		startTime();

	}	
	
	@Override
	protected void onDestroy() {
		// Stops the timer so its task stops posting label updates once the activity is being
		// destroyed.
		cancleTime();
		super.onDestroy();
	}

	/**
	 * Puts the counter back to 180, re-enables t_num so a click can request a new code, and
	 * cancels and clears the timer so the next startTime builds a new one.
	 */
	public void cancleTime() {
		num = 180;
		if (t_num != null) {
			t_num.setEnabled(true);
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public void startTime(){
		t_num.setEnabled(false);
		num = 180;
		t_num.setText("(" + num + getString(R.string.miao)  + ")");
		// A cancelled Timer cannot schedule again, so a new one is made whenever cancleTime has
		// cleared the field.
		if (timer == null) {
			timer = new Timer();
		}
		// Ticks start after one second and repeat every second; num drops on the timer thread, but
		// the label update is posted through handler because views may only be touched on the main
		// thread. Starting from 180, the label reads 179 after one second and 0 after 180 seconds;
		// the next tick makes num -1, which shows the retry text and stops the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				num--;
				handler.post(new Runnable() {
					public void run() {
						if(num >=0 ){
							if(t_num!=null)
							t_num.setText("("+num+getString(R.string.miao)+")");
						}else{
							if(t_num!=null)
							t_num.setText(getString(R.string.chongxinhuoqv));
							
							cancleTime();
						}
					}
				});
			}

		}, 1000, 1000);
	}
	
	/**
	 * Created with the activity, so the first startTime reuses it; later runs get a fresh one
	 * after cancleTime clears the field.
	 */
	Timer timer = new Timer();
	/**
	 * Bound to the looper of the thread that creates the activity; it carries timer ticks onto the
	 * UI thread.
	 */
	Handler handler = new Handler();

	/**
	 * Seconds left in the countdown; the timer thread changes it and the posted runnables read it.
	 */
	int num = 180;
	

	private void initView() {

		edit_num = (EditText) findViewById(R.id.edit_num);
		newpass = (EditText) findViewById(R.id.newpass);
		newpass2 = (EditText) findViewById(R.id.newpass2);
		t_num = (TextView) findViewById(R.id.t_num);
		// The label shows the full count, disabled, before the first tick arrives.
		t_num.setText("(" + num + getString(R.string.miao)  + ")");
		t_num.setEnabled(false);

		getNum = (TextView) findViewById(R.id.getNum);
		getNum.setOnClickListener(this);
		// getNum submits the reset and t_num asks for a new code; both are routed through onClick.
		t_num.setOnClickListener(this);

		top = (RelativeLayout) findViewById(R.id.top);

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.getNum:
			reqForNum();
			break;
		case R.id.t_num:
			reqForNumAgaim();
			break;

		}
	}

	/**
	 * Submits the reset. The checks run in order and only the first one that fails shows a toast.
	 * For example, "abcdefg1" and "abcdefg2" stop at the mismatch check before any length check
	 * runs.
	 */
	private void reqForNum() {
		String pft_content = edit_num.getText().toString();
		String usr_password = newpass.getText().toString();
		String usr_password2 = newpass2.getText().toString();

		if (usr_username.equals("")) {
			Toast.makeText(this, "请重新输入账户名", Toast.LENGTH_SHORT).show();
		} else if (pft_content.equals("")) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (usr_password.equals("")) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (usr_password2.equals("")) {
			Toast.makeText(this, "请输入确认新密码", Toast.LENGTH_SHORT).show();
		} else if (!usr_password.equals(usr_password2)) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else if (usr_password.length() < 8) {
			Toast.makeText(this, "新密码不能少于8位", Toast.LENGTH_SHORT).show();
		} else if (usr_password2.length() < 8) {
			Toast.makeText(this, "新密码不能少于8位", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog stays up until the callback's onfinish dismisses it.
			pd = ProgressDialog.show(this, "", "正在重置密码...");
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("usr_username", usr_username);
				data.put("usr_password", usr_password);
				data.put("pft_content", pft_content);
				// The envelope holds a biz name that selects the server operation, plus a data
				// object with the account, the new password and the code.
				param.put("biz", "com.api.v2.password.forgot.modify");
				param.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiManage.getApiManage().postHttpJson(this, param,
					new IApiResponseJson() {
						@Override
						public void onResponse(JSONObject response) {

							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							// Code "0" means success; any other code shows the server's message
							// and leaves the form filled for another try.
							if (returnCode.equals("0")) {
								Toast.makeText(ForgetUserName2Activity.this,
										"重置密码成功！", Toast.LENGTH_LONG).show();

								// Result 111 lets a caller that launched this screen with that
								// request code close as well.
								setResult(111);
								finish();

							} else {
								Toast.makeText(ForgetUserName2Activity.this,
										returnMessage, Toast.LENGTH_LONG)
										.show();
							}

						}

						@Override
						public void onErrorResponse() {

						}

						@Override
						public void onfinish() {
							pd.dismiss();

						}

					});
		}
	}

	/**
	 * Asks the server to issue a new code for the same account; on success the countdown restarts
	 * and disables t_num again.
	 */
	private void reqForNumAgaim() {

		if (usr_username.equals("")) {
			Toast.makeText(this, "请重新输入账户名", Toast.LENGTH_SHORT).show();
		} else {
			pd = ProgressDialog.show(this, "", "正在验证账户名...");
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("usr_username", usr_username);
				param.put("biz", "com.api.v2.password.forgot.auth.create");
				param.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiManage.getApiManage().postHttpJson(this, param,
					new IApiResponseJson() {
						@Override
						public void onResponse(JSONObject response) {

							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							if (returnCode.equals("0")) {

								startTime();

							} else {
								Toast.makeText(ForgetUserName2Activity.this,
										returnMessage, Toast.LENGTH_LONG)
										.show();
							}

						}

						@Override
						public void onErrorResponse() {

						}

						@Override
						public void onfinish() {
							pd.dismiss();

						}

					});
		}

	}

	/**
	 * Finishes this screen when a child started with request code 111 returns result 111.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111 && resultCode == 111) {
			finish();
		}
	}

}
