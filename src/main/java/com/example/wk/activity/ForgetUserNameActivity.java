/*
 * First step of a password reset. It reads an account name and asks the server, through ApiManage,
 * to create a reset code for it with "com.api.v2.password.forgot.auth.create". On success it opens
 * ForgetChangePasswordActivity with request code 111, passing the name as "usr_username". When
 * that screen returns result 111, this one finishes too, so the whole flow closes. The right
 * button opens HelpActivity instead.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetUserNameActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton leftBtn;
	private ImageButton rightBtn;
	private EditText edit_name;
	private ProgressDialog pd;
	private TextView t_num;
	private EditText edit_num;
	private TextView getNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_username);
		
		initView();
	}

	private void initView() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		getNum = (TextView) findViewById(R.id.getNum);
		getNum.setOnClickListener(this);
		
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		
		edit_num = (EditText) findViewById(R.id.edit_num);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:	
			onBackPressed();
			break;
		case R.id.rightBtn:
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.getNum:
			
			reqForNum();
			
			break;
		}
	}
	private void reqForNum() {
		// Final so the response callback can pass the exact name that was checked to the next
		// screen.
		final String name = edit_name.getText().toString();
		// An empty name is rejected with a toast and no request is sent.
		if(name.equals("")){
			Toast.makeText(ForgetUserNameActivity.this, getString(R.string.yonghumingbunengweikong), Toast.LENGTH_SHORT).show();
		}
		else{
			// The callback's onfinish dismisses this dialog.
			pd=ProgressDialog.show(this, "", getString(R.string.zhengzaiyanzhengyonghuming));
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("usr_username", name);		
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
							String returnMessage = response.optString("message");
							// Only code "0" moves on; any other code shows the server's message
							// and keeps the user here to correct the name.
							if(returnCode.equals("0"))
							{		
								Intent intent = new Intent(
										ForgetUserNameActivity.this,
										ForgetChangePasswordActivity.class);
								intent.putExtra("usr_username", name);
								startActivityForResult(intent,111);
							}
							else{
								Toast.makeText(ForgetUserNameActivity.this, returnMessage, Toast.LENGTH_LONG).show();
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
	
	
	Timer timer = new Timer();
	Handler handler = new Handler();
	
	int num=180;

	
  
	
	/**
	 * Request code 111 together with result 111 means the change-password screen succeeded, so
	 * this screen closes rather than being shown again.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data){

		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==111&&resultCode==111)
		{
			finish();
		}
	}
}
