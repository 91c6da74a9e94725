/*
 * Second step of password recovery: it takes the chosen username from the "usr_username" extra,
 * collects the verification code and the new password twice, and posts
 * "com.api.v2.password.forgot.modify". On code "0" it sets result 111 and finishes, which
 * ForgetActivity uses to close itself. Tapping t_num asks for a fresh code through
 * "forgot.auth.create" and, on success, runs the same 90-second countdown as the first screen. The
 * fields timer, handler and num hold that countdown state for startTime and cancleTime.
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

public class ForgetChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	String usr_username;
	EditText edit_num, newpass, newpass2;
	TextView t_num;
	private ImageButton leftBtn;
	private TextView getNum;
	private RelativeLayout top;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_change);
		initView();

		// Both request methods call equals on this value, so the extra must be present.
		usr_username = getIntent().getStringExtra("usr_username");

	}

	@Override
	protected void onDestroy() {
		cancleTime();
		super.onDestroy();
	}

	Timer timer = new Timer();
	Handler handler = new Handler();
	int num = 90;

	/**
	 * Resets the count to 90, re-enables t_num and drops the timer so that startTime builds a new
	 * one.
	 */
	public void cancleTime() {
		num = 90;
		if (t_num != null)
			t_num.setEnabled(true);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void startTime() {
		t_num.setEnabled(false);
		num = 90;
		t_num.setText("(" + num + getString(R.string.miao) + ")");

		if (timer == null)
			timer = new Timer();

		// Ticks every second after a one-second delay; when num falls to -1 the label shows the
		// retry text and cancleTime stops the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				num--;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (num >= 0) {
							if (t_num != null)
								t_num.setText("(" + num
										+ getString(R.string.miao) + ")");
						} else {
							if (t_num != null)
								t_num.setText(getString(R.string.chongxinhuoqv));

							cancleTime();
						}
					}
				});
			}
		}, 1000, 1000);
	}

	private void initView() {

		edit_num = (EditText) findViewById(R.id.edit_num);
		newpass = (EditText) findViewById(R.id.newpass);
		newpass2 = (EditText) findViewById(R.id.newpass2);
		t_num = (TextView) findViewById(R.id.t_num);
		// t_num starts enabled so a new code can be requested at once.
		t_num.setEnabled(true);
		getNum = (TextView) findViewById(R.id.getNum);
		getNum.setOnClickListener(this);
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
	 * The checks run in order and the first failure shows its message and returns, e.g. "abc12345"
	 * and "abc12346" stop at the mismatch check, and two equal 7-character passwords stop at the
	 * length check.
	 */
	private void reqForNum() {
		final String pft_content = edit_num.getText().toString();
		final String usr_password = newpass.getText().toString();
		final String usr_password2 = newpass2.getText().toString();
		if (usr_username.equals("")) {
			Toast.makeText(this, "请重新输入账户名", Toast.LENGTH_SHORT).show();
			return;
		} else if (pft_content.equals("")) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		} else if (usr_password.equals("")) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		} else if (usr_password2.equals("")) {
			Toast.makeText(this, "请输入确认新密码", Toast.LENGTH_SHORT).show();
			return;
		} else if (!usr_password.equals(usr_password2)) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			return;
		} else if (usr_password.length() < 8) {
			Toast.makeText(this, "新密码不能少于8位", Toast.LENGTH_SHORT).show();
			return;
		} else if (usr_password2.length() < 8) {
			Toast.makeText(this, "新密码不能少于8位", Toast.LENGTH_SHORT).show();
			return;
		}

		pd = ProgressDialog.show(ForgetChangePasswordActivity.this, "", "正在重置密码...");

		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			// pft_content carries the verification code typed into edit_num; the password is sent
			// once, after both copies matched.
			data.put("usr_username", usr_username);
			data.put("usr_password", usr_password);
			data.put("pft_content", pft_content);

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
						String returnMessage = response.optString("message");
						if (returnCode.equals("0")) {
							Toast.makeText(ForgetChangePasswordActivity.this,
									"重置密码成功！", Toast.LENGTH_LONG).show();
							// Result 111 is what ForgetActivity.onActivityResult waits for before
							// it finishes itself.
							setResult(111);
							finish();
						} else
							Toast.makeText(ForgetChangePasswordActivity.this,
									returnMessage, Toast.LENGTH_LONG).show();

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

	private void reqForNumAgaim() {
		if (usr_username.equals("")) {
			Toast.makeText(this, "请重新输入账户名", Toast.LENGTH_SHORT).show();
			return;
		} else {

			// Only the username goes to the server; pd is dismissed in onfinish whatever the
			// outcome.
			pd = ProgressDialog.show(ForgetChangePasswordActivity.this, "",
					"正在获取验证码...");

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
								// The countdown starts only after code "0"; any other code shows
								// the server's message and leaves t_num enabled.
								startTime();
							} else
								Toast.makeText(
										ForgetChangePasswordActivity.this,
										returnMessage, Toast.LENGTH_LONG)
										.show();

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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when an activity it started with request 111 returns result 111.
		if (requestCode == 111 && resultCode == 111) {
			finish();
		}
	}
}
