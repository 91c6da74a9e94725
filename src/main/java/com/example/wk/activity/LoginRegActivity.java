/*
 * Runs a two-step sign-in for a user handed in through the launching Intent. It first asks the
 * server whether the supplied user and app token are legal, and on success logs in with the
 * account name and password that reply returns. The login reply is written into the ConfigApp
 * preferences, which reqForClass and reqForHeadSchool read back, so those two requests must run
 * only after a successful login. The stored role then picks which follow-up request runs and which
 * main screen opens, while the error paths re-enable the login button so a tap restarts the chain
 * from the legality check.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.code.check.mode.LoginMode;
import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.bean.Schools;
import com.example.wk.bean.UserBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.service.MessageWKService;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.InputMethodRelativeLayout;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the resize listener only to satisfy the layout callback; its handler does nothing.
 */
public class LoginRegActivity extends BaseActivity implements View.OnClickListener,InputMethodRelativeLayout.OnSizeChangedListenner{

	private ImageButton leftBtn;
	private ImageView loginBtn;
	/**
	 * Read from the Intent extras "user" and "app_token" and sent unchanged in every legality
	 * check.
	 */
	private String user, appToken;
	/**
	 * Shared by reqForClass and reqForHeadSchool, which each assign it before starting the next
	 * screen.
	 */
	private Intent intent;
	/**
	 * Holds this activity so the anonymous HTTP callbacks can build Intents and toasts without
	 * qualifying the outer class.
	 */
	private Context context;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_reg);
		
		user = getIntent().getStringExtra("user");
		appToken = getIntent().getStringExtra("app_token");
		context = this;
		
		// Must run before reqForReg, which disables loginBtn at once and would fail on a null
		// field otherwise.
		initView();
		// The check starts as soon as the screen opens, without waiting for a tap.
		reqForReg();
	}

	private void initView(){
		loginBtn =  (ImageView) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.loginBtn:
			// A tap repeats the full chain from the legality check rather than only the login
			// step.
			reqForReg();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSizeChange(boolean paramBoolean, int w, int h) {
		
	}
	
	private void reqForReg(){
		// Disabled to block a second submission while the chain is in flight; only the failure
		// branches enable it again.
		loginBtn.setEnabled(false);
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		
		try {
			data.put("user",user);
			data.put("app_token",appToken);
			
			param.put("biz", "com.api.v1.xxt.islegaluser");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole request travels as one form field, as text like
		// params={"biz":"com.api.v1.xxt.islegaluser","data":{"user":…,"app_token":…}}.
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		// This dialog is opened only here and stays up through the login and the class or school
		// fetch, whose callbacks dismiss it.
		HttpUtil.showProgress(this, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://api.host.example/api", npList, "POST",new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.optString("code"));
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					// Code "0" chains straight into the login request, leaving the dialog open and
					// the button disabled.
					if(returnCode.equals("0")){
						if (data!=null) {
							String uac_accname = data.optString("uac_accname");
							String uac_password = data.optString("uac_password");
							
							reqForLogin(uac_accname, uac_password);
						}
					}else if(returnCode.equals("3")){
						// Code "3" passes the server message to BackActivity and closes this
						// screen instead of showing a toast.
						Intent intent = new Intent(context, BackActivity.class);
						intent.putExtra("data", returnMessage);
						startActivity(intent);
						finish();
					}else {
						HttpUtil.disProgress();
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
						loginBtn.setEnabled(true);
					}
				} catch (JSONException e) {
					HttpUtil.disProgress();
					e.printStackTrace();
					loginBtn.setEnabled(true);
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// Only an error text equal to this exact literal gets the network-error toast; any
				// other text gets the generic one.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
				loginBtn.setEnabled(true);
			}
		});
	
	
		
	}
	
	// 登陆
	private void reqForLogin(final String unameStr,final String upasswordStr) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("uid", unameStr);
			data.put("password", upasswordStr);
			data.put("scl_device_type", "Android");
			// The TelephonyManager device id is sent as the device code alongside the fixed type
			// "Android".
			data.put("scl_device_code", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());

			param.put("biz", "com.api.v2.user.login");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		// No progress call here: the dialog opened by reqForReg is still showing.
		HttpUtil.httpExecute("https://api.host.example/api", npList, "POST",new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.optString("code"));
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if (data!=null) {
							// The server role is shifted down by one before storage as "root", so
							// usr_role "1" becomes 0, "2" becomes 1 and "3" becomes 2; the switch
							// below and reqForClass depend on this shift.
							int user_role = Integer.parseInt(data.optString("usr_role"))-1;
							// Each value is committed through its own editor, so every key is
							// written as soon as its line runs.
							ConfigApp.getConfig().edit().putString("userName", unameStr).commit();
							ConfigApp.getConfig().edit().putString("passWord", upasswordStr).commit();
							ConfigApp.getConfig().edit().putInt("root", user_role).commit();
							ConfigApp.getConfig().edit().putString("Id", data.optString("usr_id")).commit();
							ConfigApp.getConfig().edit().putString("newId", data.optString("uac_id")).commit();
							ConfigApp.getConfig().edit().putString("userToken", data.optString("usr_token")).commit();
							ConfigApp.getConfig().edit().putString("Name", data.optString("usr_name")).commit();
							ConfigApp.getConfig().edit().putString("schoolId", data.optString("sch_id")).commit();
							ConfigApp.getConfig().edit().putString("schoolName", data.optString("sch_name")).commit();
							ConfigApp.getConfig().edit().putString("schoolLv", data.optString("sch_level")).commit();
							ConfigApp.getConfig().edit().putString("avatar", data.optString("usr_avatar")).commit();
							ConfigApp.getConfig().edit().putString("background", data.optString("usr_backgroud")).commit();
							ConfigApp.getConfig().edit().putString("schoolBg", data.optString("sch_logo")).commit();
							ConfigApp.getConfig().edit().putString("mobile", data.optString("uac_mobile")).commit();

							// An empty fee is stored as "0", so readers of "sch_fee" get a value
							// in both cases.
							if(!StringUtil.isStringEmpty(data.optString("sch_fee"))){
								ConfigApp.getConfig().edit().putString("sch_fee", data.optString("sch_fee")).commit();
							}else{
								ConfigApp.getConfig().edit().putString("sch_fee", "0").commit();
							}
							
							ConfigApp.getConfig().edit().putInt("sch_fee_way", data.optInt("sch_fee_way")).commit();
							ConfigApp.getConfig().edit().putString("sch_effect_time", data.optString("sch_effect_time")).commit();
							ConfigApp.getConfig().edit().putString("sch_expire_time", data.optString("sch_expire_time")).commit();
							// Both dates are computed by DateUtil.getFutherDate from
							// sch_effect_time and an integer offset; optInt yields 0 when the
							// offset is absent.
							ConfigApp.getConfig().edit().putString("remind_time", DateUtil.getFutherDate(data.optInt("remind_time"), data.optString("sch_effect_time"))).commit();
							ConfigApp.getConfig().edit().putString("abandon_time", DateUtil.getFutherDate(data.optInt("abandon_time"), data.optString("sch_effect_time"))).commit();
							// Fee status is normalised: empty becomes "1", "2" becomes "0", and
							// any other value, such as "1", is stored as given.
							ConfigApp.getConfig().edit().putString("uac_fee_stt", StringUtil.isStringEmpty(data.optString("uac_fee_stt"))? "1" : (data.optString("uac_fee_stt").equals("2")? "0":data.optString("uac_fee_stt"))).commit();
							
							
							//当前帐号信息
							UserBean ub = new UserBean();
							ub.setUsername(unameStr);
							ub.setPassWord(upasswordStr);
							ub.setHeadPic(data.optString("usr_avatar"));
							ub.setName(data.optString("usr_name"));
							ub.setUserId(data.optString("usr_id"));
							ub.setNewuserId(data.optString("uac_id"));
							
							//判读数据是否重复，重复则先删除
							UserBean ub2 = new Select().from(UserBean.class).where("newuserId = ?",data.optString("uac_id")).executeSingle();
							if (ub2!=null) {
								new Delete().from(UserBean.class).where("newuserId = ?", data.optString("uac_id")).execute();
							}
							
							ub.save();		
							
							LoginMode.getIns().saveMode(data.toString(), unameStr, upasswordStr);
							// Root 0 fetches the school list; roots 1 and 2 fetch class data; any
							// other value only shows the unknown-role toast and no further request
							// starts.
							switch (user_role) {
							case 0:
								reqForHeadSchool();
								break;
							case 1:
								reqForClass();
								break;
							case 2:
								reqForClass();
								break;
							default:
								Toast.makeText(context, getResources().getString(R.string.unknow_role), Toast.LENGTH_LONG).show();
								break;
							}
							// The push alias is set after the follow-up request has been sent, for
							// every role including unknown ones.
							MessageWKService.getMessageUtils(LoginRegActivity.this)
							.setAlias(LoginRegActivity.this);

						}
					}else {
						HttpUtil.disProgress();
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
						loginBtn.setEnabled(true);
					}
				} catch (JSONException e) {
					HttpUtil.disProgress();
					e.printStackTrace();
					loginBtn.setEnabled(true);
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
				loginBtn.setEnabled(true);
			}

		});
	}
		
	
	private void reqForClass(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			// Adding one restores the server numbering, so a stored root of 1 is sent as 2; a
			// missing root is sent as -1 from the default of -2.
			data.put("usr_role", ConfigApp.getConfig().getInt("root", -2)+1);

			param.put("biz", "com.api.v1.class.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.host.example/api", npList, "POST",new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				// Dismissed on any reply, which ends the dialog opened by reqForReg.
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if (data!=null) {
							ConfigApp.getConfig().edit().putString("gradeId", data.optString("gra_id")).commit();
							ConfigApp.getConfig().edit().putString("gradeName", data.optString("gra_name")).commit();
							ConfigApp.getConfig().edit().putString("classId", data.optString("cls_id")).commit();
							ConfigApp.getConfig().edit().putString("className", data.optString("cls_name")).commit();
							
							// Reads back the shifted role: 1 opens MainActivityT17, 2 opens
							// MainActivityS17, and other values leave this screen open.
							switch (ConfigApp.getConfig().getInt("root", -1)) {
							case 1:
								intent = new Intent(LoginRegActivity.this, MainActivityT17.class);
								startActivity(intent);
								finish();
								break;
							case 2:
								intent = new Intent(LoginRegActivity.this, MainActivityS17.class);
								startActivity(intent);
								finish();
								break;
							default:
								break;
							}
						}
					}else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
						loginBtn.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loginBtn.setEnabled(true);
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
				loginBtn.setEnabled(true);
			}

		});
	}
	
	private void reqForHeadSchool(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("sch_level", ConfigApp.getConfig().getString("schoolLv", ""));
			data.put("sch_name", ConfigApp.getConfig().getString("schoolName", ""));
			
			param.put("biz", "com.api.v1.headmaster.school.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.host.example/api", npList, "POST",new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if (data!=null) {
							// When "items" is missing, no list is set on MainLogic, yet the
							// headmaster screen still opens below.
							JSONArray schools = data.optJSONArray("items");
							if (schools!=null) {
								List<Schools> list = new ArrayList<Schools>();
								for (int i = 0; i < schools.length(); i++) {
									JSONObject sch = schools.optJSONObject(i);
									Schools s = new Schools();
									s.setId(sch.optString("sch_id"));
									s.setName(sch.optString("sch_name"));
									s.setBg(sch.optString("sch_logo"));
									list.add(s);
								}
								// Hands the parsed schools, each with id, name and logo, to the
								// MainLogic singleton before MainActivityH17 starts.
								MainLogic.getIns().setSchools(list);
							}
							intent = new Intent(LoginRegActivity.this, MainActivityH17.class);
							startActivity(intent);
							finish();
						}
					}else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
						loginBtn.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loginBtn.setEnabled(true);
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// Same literal comparison as in the other error handlers, picking the network or
				// generic message.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
				loginBtn.setEnabled(true);
			}
		});
	}
}
