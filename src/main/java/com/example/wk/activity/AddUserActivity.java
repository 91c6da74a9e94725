/*
 * Adds a second account by logging it in: the name and the MD5 hash of the password are posted as
 * a login request, and on success a UserBean built from the reply is saved and the screen closes.
 * A tap on loginin runs checkLogin, which validates the input and calls reqForLogin; the response
 * callback then builds the bean. A name equal to the currently stored "userName" is refused before
 * any request is made.
 */
package com.example.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.UserBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.MD5Util;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton leftBtn;
	private TextView loginin;
	private RelativeLayout top;
	private EditText uname;
	private EditText password;
	private Context context;
	private boolean delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adduser_layout);
		context = this;
		initView();
	}
	/**
	 * @Description:初始化
	 * 
	 */
	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		uname = (EditText) findViewById(R.id.uname);
		password = (EditText) findViewById(R.id.password);
		loginin = (TextView) findViewById(R.id.loginin);
		loginin.setOnClickListener(this);
	}
	

	/**
	 * @Description:登录
	 * 
	 */
	private void checkLogin() {
		String unameStr = uname.getText().toString();
		// The password is hashed at once, so only the hash is checked, sent and saved; the plain
		// text is not kept.
		String upasswordStr = MD5Util.toMD5(password.getText().toString());
		if(StringUtil.isStringEmpty(unameStr) || StringUtil.isStringEmpty(upasswordStr)){
			Toast.makeText(context, ""+getResources().getString(R.string.noempty),Toast.LENGTH_LONG).show();
		}else{
			// Compares against the account already stored in config, so the signed-in user cannot
			// be added again.
			if(unameStr.equals(ConfigApp.getConfig().getString("userName", ""))){
				Toast.makeText(context, "该用户已登录",Toast.LENGTH_LONG).show();
			}else{
				reqForLogin(unameStr, upasswordStr);
			}
		}
	}
	/**
	 * @Description:请求登录
	 * 
	 * @param unameStr
	 * @param upasswordStr
	 */
	private void reqForLogin(final String unameStr,final String upasswordStr) {
		// The progress indicator is closed in onfinish.
		HttpUtil.showProgress(context, "", getString(R.string.loginng));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("uid", unameStr);
			data.put("password", upasswordStr);
			data.put("scl_device_type", "Android");
			// Sends the device type and the id returned by TelephonyManager.getDeviceId with the
			// credentials.
			data.put("scl_device_code", ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
			
			param.put("biz", "com.api.v2.user.login");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				// Code "0" with data builds the bean from the typed name, the hash and the
				// returned avatar, name and both ids, then calls save(); code "0" without data
				// leaves the screen open with no message.
				if(returnCode.equals("0")){
					if(data != null){
						UserBean ub = new UserBean();
						ub.setUsername(unameStr);
						ub.setPassWord(upasswordStr);
						ub.setHeadPic(data.optString("usr_avatar"));
						ub.setName(data.optString("usr_name"));
						ub.setUserId(data.optString("usr_id"));
						ub.setNewuserId(data.optString("uac_id"));
						ub.save();
						Toast.makeText(context, getString(R.string.tianjiachenggong),Toast.LENGTH_LONG).show();
						finish();
					}
				}else{
					// Any non-zero code shows the server's message and keeps the form for another
					// try.
					Toast.makeText(context, returnMessage,Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
				HttpUtil.disProgress();
			}
			
			@Override
			public void onErrorResponse() {
				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.loginin:
			checkLogin();
			break;
		default:
			break;
		}
		
	}

	
}
