/*
 * Lets a signed-in user change their password. Tapping the right-hand button checks the three
 * fields locally, and only if every check passes does it post a password-modify request built from
 * stored session values. Back and the forgot link go through the same click listener. A reply with
 * code "0" clears stored preferences, returns a FINISH result to the caller and closes the screen;
 * any other outcome keeps the screen open and shows a toast.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPassActivity extends BaseActivity implements View.OnClickListener{
	private EditText oldpassEt, newpassEt,newpassEt2;
	private ImageButton leftBtn;
	private TextView rightBtn, forget;
	private RelativeLayout oldPassRel, newPassRel, newPassRel2, top;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpass_layout);
		context = this;
		initView();
	}

	/**
	 * Must run after setContentView, because every lookup reads from the inflated newpass_layout;
	 * the activity itself listens for clicks on the back button, the submit button and the forgot
	 * link.
	 */
	private void initView(){
		oldpassEt = (EditText)findViewById(R.id.oldpass);
		newpassEt = (EditText)findViewById(R.id.newpass);
		newpassEt2 = (EditText)findViewById(R.id.newpass2);
		oldPassRel = (RelativeLayout)findViewById(R.id.oldpassRel);
		newPassRel = (RelativeLayout)findViewById(R.id.newpassRel);
		newPassRel2 = (RelativeLayout)findViewById(R.id.newpassRel2);
		top = (RelativeLayout)findViewById(R.id.top);
		leftBtn = (ImageButton)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView)findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		forget = (TextView)findViewById(R.id.foget);
		forget.setOnClickListener(this);
		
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
		case R.id.rightBtn://修改
			checkPassword();
			break;
		case R.id.foget:
			Intent intent = new Intent(context, ForgetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and only the first failing one shows a toast. For example, new
	 * "12345" with confirm "12345" stops at the length check, while new "abcdef" with confirm
	 * "abcdeg" passes both length checks and stops at the mismatch.
	 */
	private void checkPassword(){
		String oldP = oldpassEt.getText().toString();
		String newP = newpassEt.getText().toString();
		String newP2 = newpassEt2.getText().toString();
		if(StringUtil.isStringEmpty(oldP)){
			Toast.makeText(context, "请输入原始密码", Toast.LENGTH_LONG).show();
		}else if(StringUtil.isStringEmpty(newP)){
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
		}else if(StringUtil.isStringEmpty(newP2)){
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
		}else if(newP.length()<6){
			Toast.makeText(context, "新密码不能少于6个字符", Toast.LENGTH_LONG).show();
		}else if(newP2.length()<6){
			Toast.makeText(context, "新密码不能少于6个字符", Toast.LENGTH_LONG).show();
		}else 
			if(!newP.equals(newP2)){
				Toast.makeText(context, "两次输入的新密码不相同，请重新输入", Toast.LENGTH_LONG).show();
			} else{
				reqForModifyPass(oldP, newP);
		}
	}

	/**
	 * Puts the user fields in a data object, puts data and the API name in a params object, then
	 * sends that JSON text by POST as the single form field "params".
	 */
	private void reqForModifyPass(String oldP, String newP){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			// A missing config key yields an empty string, so the request is still sent.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_username", ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_password", oldP);
			data.put("usr_new_password", newP);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz","com.api.v2.user.password.modify");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		// Both the error callback and the success callback close this progress dialog.
		HttpUtil.showProgress(context, null, "正在发送...");
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>() {
			//访问网络失败
			@Override
			public void onError(String error, Exception e) {
				HttpUtil.disProgress();
				// Only an exact match with the network-unavailable message picks the network error
				// text; any other error gets the generic one.
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

			//返回访问成功结果后的数据
			@Override
			public String onResult(String result) {
				return result;
			}

			//访问成功后得到的json数据
			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				try {
					final JSONObject response = new JSONObject(result);
					LogUtil.e("response", result);
					// optString returns "" for an absent key, so a reply without code takes the
					// failure branch and may show an empty message.
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					if(returnCode.equals("0")){
						// Preferences are cleared before finish, so the user must sign in again
						// with the new password.
						HttpUtil.showToast(context, "修改成功,请重新登录");
						setResult(AppApplication.RESULT_CODE.FINISH);
						ConfigApp.clearSharePreferences();
						finish();
					}else{
						HttpUtil.showToast(context, returnMessage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}
		});
	}
}
