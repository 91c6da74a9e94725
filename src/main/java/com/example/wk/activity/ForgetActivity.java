/*
 * First step of password recovery: the user enters a mobile number, asks for a verification code,
 * then sends number and code to get the accounts tied to that number. reqForNum posts the
 * "forgot.create" request and, on code "0", starts a 90-second countdown on t_num. requser posts
 * "forgot.verify" and shows the returned accounts in ChooseYonghuFragment, and picking one opens
 * ForgetChangePasswordActivity. The fields timer, handler and num form countdown state shared by
 * startTime, cancleTime and onDestroy. When the next screen returns result 111, this one finishes
 * too.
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

import com.c.util.StringUtil;
import com.example.wk.bean.YonghuBean;
import com.example.wk.fragment.ChooseYonghuFragment;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    EditText edit_name,edit_num;
    TextView t_num,t_getuser;
    private ImageButton leftBtn;
    private ImageButton rightBtn;
	private RelativeLayout top;
	private ProgressDialog pd;
	ChooseYonghuFragment chooseYonghuFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer first and then clearing the handler's queue keeps any tick already
		// posted from touching views after the activity is gone.
		cancleTime();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * cancleTime sets this to null and startTime makes a new one, because a cancelled Timer cannot
	 * schedule again.
	 */
	Timer timer = new Timer();
	Handler handler = new Handler();
	/**
	 * Seconds left on the countdown; the Timer thread decrements it and the main-thread Runnable
	 * reads it.
	 */
	int num = 90;

	/**
	 * Resets the count and re-enables t_num so the user can ask for another code.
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

		// The first tick comes after 1000 ms, then one per second; the label shows 90, 89 … 0, and
		// on the 91st tick num is -1, so the label switches to the retry text and cancleTime stops
		// the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				num--;
				// TimerTask runs off the main thread, so the view update is posted to handler,
				// created with the activity on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (num >= 0) {
							if (t_num != null)
								t_num.setText("(" + num + getString(R.string.miao) + ")");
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
		edit_name=(EditText) findViewById(R.id.edit_name);
		edit_num=(EditText) findViewById(R.id.edit_num);
		t_num=(TextView) findViewById(R.id.t_num);
		t_num.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		t_getuser=(TextView) findViewById(R.id.t_getuser);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		t_getuser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			Intent intent = new Intent(ForgetActivity.this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.t_num:
			reqForNum();
			break;
			case R.id.t_getuser:
			requser();
				break;
		}
	}

	/**
	 * Needs a non-empty name and opens the change screen with it as the username, using request
	 * code 111 like the account picker.
	 */
	private void test(){
		String name=edit_name.getText().toString();
		if(name.equals("")){
			Toast.makeText(this, getString(R.string.yonghumingbunengweikong), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent=new Intent(ForgetActivity.this,ForgetChangePasswordActivity.class);
		intent.putExtra("usr_username", name);
		startActivityForResult(intent, 111);
	}



	private void showSingleChoiceDialog(String num,ArrayList<YonghuBean> list) {
		// If a picker with this tag is already showing, a second response returns here instead of
		// stacking another copy.
		if (getSupportFragmentManager().findFragmentByTag(ChooseYonghuFragment.class.getName()) != null) {
			return;
		}
		chooseYonghuFragment = new ChooseYonghuFragment();
		chooseYonghuFragment.setList(list);
		chooseYonghuFragment.setCallBack(new ChooseYonghuFragment.CallBack() {
			@Override
			public void getSelect(YonghuBean h) {
				Intent intent=new Intent(ForgetActivity.this,ForgetChangePasswordActivity.class);
				// The chosen account's "uac_accname" value is passed on as the username to reset.
				intent.putExtra("usr_username", h.getMobile());
				startActivityForResult(intent, 111);
			}
		});
		// Added over android.R.id.content with a back stack entry so Back removes it;
		// commitAllowingStateLoss lets a response that arrives after state is saved still show it.
		getSupportFragmentManager().beginTransaction().addToBackStack(null).add(android.R.id.content, chooseYonghuFragment, ChooseYonghuFragment.class.getName()).commitAllowingStateLoss();
	}



	private void requser(){
		final String name =edit_name.getText().toString();
		final String num =edit_num.getText().toString();
		// Both the mobile number and the code must be non-empty by StringUtil.isStringEmpty before
		// any request is sent.
		if (StringUtil.isStringEmpty(name))
		{
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isStringEmpty(num))
		{
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		pd = ProgressDialog.show(ForgetActivity.this, "", "正在获取用户...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("mobile", name);
			data.put("verify", num);
			param.put("biz", "com.api.v3.password.forgot.verify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				// Code "0" means success; any other code shows the server's message.
				if (returnCode.equals("0")) {
					JSONObject optJSONObject = response.optJSONObject("data");
					JSONArray graitems = optJSONObject.optJSONArray("items");
					ArrayList<YonghuBean> list =new ArrayList<YonghuBean>();
					// A missing "items" array leaves the list empty, and the picker is still shown
					// with it.
					if (graitems != null){
						for (int i=0;i<graitems.length();i++){
							JSONObject obj = graitems.optJSONObject(i);
							YonghuBean bean =new YonghuBean();
							bean.setMobile(obj.optString("uac_accname"));
							bean.setSchoolName(obj.optString("sch_name"));
							list.add(bean);
						}
					}
					showSingleChoiceDialog(num, list);
				} else{
					Toast.makeText(ForgetActivity.this, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse() {}

			@Override
			public void onfinish() {
				pd.dismiss();
			}
		});
	}

	private void reqForNum(){
		String name=edit_name.getText().toString();
		// Only the exact empty string is refused, so a name of spaces is sent.
		if(name.equals("")){
			Toast.makeText(this, getString(R.string.yonghumingbunengweikong), Toast.LENGTH_SHORT).show();
			return;
		}else{
			// pd is dismissed in onfinish.
			pd = ProgressDialog.show(ForgetActivity.this, "", getString(R.string.zhengzaiyanzhengyonghuming));
			final String mobile=name;
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();

			try {
				data.put("mobile", mobile);
				data.put("captcha","twzhyj");
				param.put("biz", "com.api.v3.password.forgot.create");
				param.put("data", data);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
				@Override
				public void onResponse(JSONObject response) {

					String returnCode = response.optString("code");

					String returnMessage = response.optString("message");
					if (returnCode.equals("0")) {
						num=90;
						startTime();
					} else
						Toast.makeText(ForgetActivity.this, returnMessage, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onErrorResponse() {}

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
		// ForgetChangePasswordActivity sets result 111 after a successful reset, so this screen
		// closes as well.
		if(requestCode==111&&resultCode==111){
			finish();
		}
	}
}
