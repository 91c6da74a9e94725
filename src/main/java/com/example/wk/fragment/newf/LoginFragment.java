/*
 * Runs the login screen: it checks the typed credentials, posts them to the service, stores the
 * returned profile in ConfigApp preferences and a local UserBean row, then moves into the role's
 * main screen. Login works as a chain of callbacks: reqForLogin branches on the returned role into
 * requestForJifen and then reqForHeadSchool, or into reqForClass, and each of these finishes in
 * one of the jumpTo methods. Later requests read the ids and token that the login callback wrote
 * to preferences, so they can only run after a successful login. The root field names the host
 * activity, and the stored "root" preference names the logged-in role.
 */
package com.example.wk.fragment.newf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.code.check.mode.LoginMode;
import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.ForgetActivity;
import com.example.wk.activity.HelpActivity;
import com.example.wk.activity.MainActivityH17;
import com.example.wk.activity.MainActivityS17;
import com.example.wk.activity.MainActivityT17;
import com.example.wk.bean.Schools;
import com.example.wk.bean.UserBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.service.MessageWKService;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.Constant;
import com.example.wk.util.DateUtil;
import com.example.wk.util.FileUtil;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.MD5Util;
import com.example.wk.util.StringUtil;
import com.example.wk.view.InputMethodRelativeLayout;
import com.example.wkevolve.act.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks on its own buttons and to size changes reported by the outer
 * InputMethodRelativeLayout, which switch between the two logo layouts.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener,
		InputMethodRelativeLayout.OnSizeChangedListenner {
	private EditText uname, upassword;
	private ImageView deleteBtn, show;
	private TextView forget, help;
	private TextView loginin;
	private Intent intent;
	/**
	 * These hold the typed user name and the MD5 digest of the typed password. checkLogin captures
	 * them and the login callback reads them back, so they must not change while a request is in
	 * flight.
	 */
	private String unameStr, upasswordStr;
	private TextView versionTv;
	LinearLayout login_logo_layout_h,login_logo_layout_v;
	private InputMethodRelativeLayout inputMethodRelativeLayout;

	private ProgressDialog pd;

	String title;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
		}
	};

	/**
	 * Tells which host activity this fragment sits in: 0 for MainActivityH17, 1 for
	 * MainActivityT17, 2 for MainActivityS17. The jumpTo methods use it to choose the cast.
	 */
	private int root;

	/**
	 * Keeps root both in the field and in the arguments bundle, so onCreate can restore it when
	 * the fragment is rebuilt.
	 */
	public LoginFragment(int root) {
		this.root = root;
		Bundle args = new Bundle();
		args.putInt("root", root);
		setArguments(args);
	}

	/**
	 * Used when the system re-creates the fragment; root then stays 0 unless onCreate finds it in
	 * the arguments.
	 */
	public LoginFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login, null);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment that the system builds again through the empty constructor gets its role back
		// from the arguments.
		root = getArguments() == null ? root : getArguments().getInt("root");
		// Clears the head held by MainLogic each time the login screen is created, then asks for a
		// garbage collection.
		MainLogic.getIns().setHead(null);
		System.gc();
	}

	private void initView(View view) {
		uname = (EditText) view.findViewById(R.id.uname);
		upassword = (EditText) view.findViewById(R.id.upassword);
		show = (ImageView) view.findViewById(R.id.show);
		forget = (TextView) view.findViewById(R.id.foget);
		login_logo_layout_v = (LinearLayout) view.findViewById(R.id.login_logo_layout_v);
		login_logo_layout_h = (LinearLayout) view.findViewById(R.id.login_logo_layout_h);
		inputMethodRelativeLayout = (InputMethodRelativeLayout) view.findViewById(R.id.out);
		inputMethodRelativeLayout.setOnSizeChangedListenner(this);
		versionTv = (TextView) view.findViewById(R.id.versionTv);
		help = (TextView) view.findViewById(R.id.help);
		help.setOnClickListener(this);

		// Shows the installed versionName of the app package; if the package lookup fails, the
		// label stays empty.
		String version = "";
		try {
			version = getActivity().getPackageManager().getPackageInfo(
					"com.example.wkevolve.act", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionTv.setText(version);

		loginin = (TextView) view.findViewById(R.id.loginin);
		loginin.setOnClickListener(this);
		forget.setOnClickListener(this);
		deleteBtn = (ImageView) view.findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(this);

		// The "show" image is visible for two seconds after the view is built and then hidden by
		// the delayed runnable.
		show.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {

			public void run() {
				show.setVisibility(View.GONE);
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		// Login starts the request chain, help and forget open their activities, and the delete
		// button only clears the password field.
		switch (v.getId()) {
		case R.id.loginin:
			checkLogin();
			break;
		case R.id.help:
			intent = new Intent(context, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.deleteBtn:
			upassword.setText("");
			break;
		case R.id.foget:
			intent = new Intent(context, ForgetActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 验证登录
	 * */
	private void checkLogin() {
		// The password is hashed before the emptiness check, and only the digest is kept and sent.
		unameStr = uname.getText().toString();
		upasswordStr = MD5Util.toMD5(upassword.getText().toString());
		// Both values must be non-empty to send a request; otherwise a long toast shows the
		// noempty string and nothing is posted.
		if (!StringUtil.isStringEmpty((unameStr))
				&& !StringUtil.isStringEmpty(upasswordStr)) {
			reqForLogin(false);
		} else {
			Toast.makeText(context, getResString(R.string.noempty) + "", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 登录
	 * */
	private void reqForLogin(boolean auto) {
		// Every request in this class uses the same envelope: a JSON object with "biz" naming the
		// operation and "data" holding its fields, sent as the single form field "params".
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("uid", unameStr);
			data.put("password", upasswordStr);
			data.put("scl_device_type", "Android");
			// The device id from TelephonyManager is sent as the device code alongside the fixed
			// type "Android".
			data.put("scl_device_code", ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
			// Clears the first_auto flag before the request is sent, whatever the outcome turns
			// out to be.
			ConfigApp.getConfig().edit().putBoolean("first_auto", false)
					.commit();
			param.put("biz", "com.api.v2.user.login");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// The progress dialog opened here stays up across the chained requests. It is dismissed on
		// failure here, or later by requestForJifen, reqForClass or reqForHeadSchool.
		HttpUtil.showProgress(context, null,
				getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://service.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					// onResult hands back the raw body unchanged, and onHandlerPost does all
					// parsing and UI work.
					@Override
					public String onResult(String result) {
						return result;
					}

					public void onHandlerPost(String object) {
						try {
							JSONObject response = new JSONObject(object);
							// 只记录返回码，响应中含有用户令牌
							LogUtil.e("response", response.optString("code"));
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response
									.optJSONObject("data");
							// Only code "0" counts as success. A success without a "data" object
							// changes nothing and leaves the progress dialog showing.
							if (returnCode.equals("0")) {
								if (data != null) {
									// The server role is one-based and stored zero-based; for
									// example usr_role "3" gives user_role 2, which is saved as
									// "root" and selects the student branch below.
									int user_role = Integer.parseInt(data
											.optString("usr_role")) - 1;
									// These keys (Id, newId, userToken, schoolId, schoolLv,
									// schoolName and so on) are what reqForClass, reqForHeadSchool
									// and requestForJifen read back to build their requests.
									ConfigApp
											.getConfig()
											.edit()
											.putString("userName",
													unameStr).commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("passWord",
													upasswordStr).commit();
									ConfigApp.getConfig().edit()
											.putInt("root", user_role)
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("Id",
													data.optString("usr_id"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("newId",
													data.optString("uac_id"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("userToken",
													data.optString("usr_token"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("Name",
													data.optString("usr_name"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("schoolId",
													data.optString("sch_id"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("schoolName",
													data.optString("sch_name"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("schoolLv",
													data.optString("sch_level"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("avatar",
													data.optString("usr_avatar"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString(
													"background",
													data.optString("usr_backgroud"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("schoolBg",
													data.optString("sch_logo"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString(
													"mobile",
													data.optString("uac_mobile"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putInt("att_image_switch",
													data.optInt("sch_punch_image_switch"))
											.commit();
									// An empty or missing sch_fee is saved as "0", so readers of
									// "sch_fee" always find a value after login.
									if (!StringUtil.isStringEmpty(data
											.optString("sch_fee"))) {
										ConfigApp
												.getConfig()
												.edit()
												.putString("sch_fee",
														data.optString("sch_fee"))
												.commit();
									} else {
										ConfigApp.getConfig().edit()
												.putString("sch_fee", "0")
												.commit();
									}
									ConfigApp
											.getConfig()
											.edit()
											.putInt("sch_fee_way",
													data.optInt("sch_fee_way"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString(
													"sch_effect_time",
													data.optString("sch_effect_time"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString(
													"sch_expire_time",
													data.optString("sch_expire_time"))
											.commit();
									// remind_time and abandon_time are both stored as dates that
									// DateUtil.getFutherDate derives from the given int and
									// sch_effect_time.
									ConfigApp
											.getConfig()
											.edit()
											.putString(
													"remind_time",
													DateUtil.getFutherDate(
															data.optInt("remind_time"),
															data.optString("sch_effect_time")))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString(
													"abandon_time",
													DateUtil.getFutherDate(
															data.optInt("abandon_time"),
															data.optString("sch_effect_time")))
											.commit();
									// Maps the fee status: an empty value becomes "1", "2" becomes
									// "0", and any other value is kept. For example "3" stays "3"
									// and "" becomes "1".
									ConfigApp
											.getConfig()
											.edit()
											.putString(
													"uac_fee_stt",
													StringUtil
															.isStringEmpty(data
																	.optString("uac_fee_stt")) ? "1" : data
																	.optString(
																			"uac_fee_stt")
																	.equals("2") ? "0"
																	: data.optString("uac_fee_stt"))
											.commit();

									UserBean ub = new UserBean();
									ub.setUsername(unameStr);
									ub.setPassWord(upasswordStr);
									ub.setHeadPic(data.optString("usr_avatar"));
									ub.setName(data.optString("usr_name"));
									ub.setUserId(data.optString("usr_id"));
									ub.setNewuserId(data.optString("uac_id"));
									// Deletes any saved UserBean with the same newuserId before
									// saving, so this path keeps at most one row per uac_id. An
									// SQLiteException is swallowed so that login still goes on.
									try {
										UserBean ub2 = new Select()
												.from(UserBean.class)
												.where("newuserId = ?",
														data.optString("uac_id"))
												.executeSingle();
										if (ub2 != null) {
											new Delete()
													.from(UserBean.class)
													.where("newuserId = ?",
															data.optString("uac_id"))
													.execute();
										}
										ub.save();
									} catch (SQLiteException e1) {
									}
									// Passes the whole data object with the user name and digest
									// to LoginMode.
									LoginMode.getIns().saveMode(data.toString(), unameStr, upasswordStr);
									// Role 0 goes through requestForJifen to reqForHeadSchool,
									// role 1 through requestForJifen to reqForClass, and role 2
									// straight to reqForClass. Every branch ends in a jumpTo call
									// once its last request succeeds.
									switch (user_role) {
									case 0:
										ConfigApp
												.getConfig()
												.edit()
												.putString(
														"zero_check",
														data.optString("zero_check"))
												.commit();
										ConfigApp
												.getConfig()
												.edit()
												.putString(
														"month_check",
														data.optString("month_check"))
												.commit();
										// Role 0 never reaches reqForClass, which would otherwise
										// overwrite is_graduate, so it is set to 1 here.
										ConfigApp.getConfig().edit()
												.putInt("is_graduate", 1)
												.commit();
										requestForJifen(0);
										break;
									case 1:
										ConfigApp
												.getConfig()
												.edit()
												.putString(
														"zero_check",
														data.optString("zero_check"))
												.commit();
										ConfigApp
												.getConfig()
												.edit()
												.putString(
														"month_check",
														data.optString("month_check"))
												.commit();
										requestForJifen(1);
										break;
									case 2:
										ConfigApp
												.getConfig()
												.edit()
												.putString(
														"zero_check",
														data.optString("zero_check"))
												.commit();
										ConfigApp
												.getConfig()
												.edit()
												.putString(
														"month_check",
														data.optString("month_check"))
												.commit();
										ConfigApp.getConfig().edit()
												.putString("scg_msauth", data.optString("scg_msauth")).commit();
										reqForClass();
										break;
									// An unknown role only shows a toast. The progress dialog is
									// not dismissed here, and no jump follows.
									default:
										Toast.makeText(
												context,
												getResString(R.string.unknow_role),
												Toast.LENGTH_LONG).show();
										break;
									}
									// Runs after the role switch for every role, including unknown
									// ones. The alias is set and the SMS length request goes out
									// while the role's own chain is still pending.
									MessageWKService.getMessageUtils(
											getActivity()).setAlias(getActivity());
									reqForProperties();
								}
							} else {
								// On a nonzero code the server message is shown and the password
								// field is cleared, so the user must type it again.
								HttpUtil.disProgress();
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
								upassword.setText("");
							}
						} catch (JSONException e) {
							// A body that is not valid JSON is reported as a network error, the
							// same way as onError.
							HttpUtil.disProgress();
							e.printStackTrace();
							Toast.makeText(context, R.string.netwrokerror,
									Toast.LENGTH_LONG).show();
							upassword.setText("");
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						// An error text that equals the fixed "cannot connect to the network"
						// message gets the netwrokerror toast; any other error gets othererror.
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
						upassword.setText("");
					}
				});
	}

	/**
	 * 请求短信最大长度
	 * */
	private void reqForProperties() {
		// Sends an empty data object and, on code "0", copies sms_max_length into the global
		// Constant.MESSAGE_LENGTH.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("biz", "com.api.v1.sms.max.length");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://service.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						// Parsing happens in onResult instead of onHandlerPost, and parse failures
						// are ignored. Constant.MESSAGE_LENGTH therefore keeps its old value
						// unless a valid success response arrives.
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response
									.optJSONObject("data");
							if (returnCode.equals("0")) {
								if (data != null) {
									Constant.MESSAGE_LENGTH = data
											.optInt("sms_max_length");
								}

							}
						} catch (JSONException e) {
						}
						return result;
					}

					// Both handlers are empty, so a failed SMS-length request shows nothing and
					// does not affect the login chain.
					@Override
					public void onHandlerPost(String object) {

					}

					@Override
					public void onError(String error, Exception exception) {

					}
				});
	}

	/**
	 * 请求班级
	 * */
	private void reqForClass() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Reads ids and token from preferences, so the login callback must have committed them
			// first. Missing keys are sent as empty strings.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id",
					ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			data.put("sch_id",
					ConfigApp.getConfig().getString("schoolId", ""));
			// Turns the zero-based stored role back into the server's one-based form; stored 2 is
			// sent as 3. A missing key falls back to -2 and is sent as -1.
			data.put("usr_role",
					ConfigApp.getConfig().getInt("root", -2) + 1);
			param.put("biz", "com.api.v1.class.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://service.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					public void onHandlerPost(String object) {
						// Closes the progress dialog from reqForLogin before the response is
						// parsed, whether the result is success or failure.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response
									.optJSONObject("data");
							if (returnCode.equals("0")) {
								if (data != null) {
									ConfigApp
											.getConfig()
											.edit()
											.putString("gradeId",
													data.optString("gra_id"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("gradeName",
													data.optString("gra_name"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("classId",
													data.optString("cls_id"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("className",
													data.optString("cls_name"))
											.commit();
									// Overwrites is_graduate with the server's value; a missing
									// field is stored as 0 by optInt.
									ConfigApp
											.getConfig()
											.edit()
											.putInt("is_graduate",
													data.optInt("is_graduate"))
											.commit();
									ConfigApp
											.getConfig()
											.edit()
											.putString("gra_year",
													data.optString("gra_year"))
											.commit();
									// Deletes the wk/pic folder on external storage before
									// entering the main screen. FileUtil.deleteFolderFile can
									// throw the IOException caught below.
									File f = new File(Environment
											.getExternalStorageDirectory(),
											"wk/pic/");
									if (f.exists()) {
										FileUtil.deleteFolderFile(
												f.getAbsolutePath(), true);
									}
									// Chooses the screen from the stored role: 1 goes to the
									// teacher screen, 2 to the student screen. Role 0 never
									// reaches here, and other values stay on the login screen.
									switch (ConfigApp.getConfig().getInt(
											"root", -1)) {
									case 1:
										jumpToT();
										break;
									case 2:
										jumpToS();
										break;
									default:
										break;
									}
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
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

	/**
	 * Used for role 0 only. It sends the head user's ids, token and school level and name, then
	 * collects the returned schools before jumping to the head screen.
	 */
	private void reqForHeadSchool() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id",
					ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			data.put("sch_id",
					ConfigApp.getConfig().getString("schoolId", ""));
			data.put("sch_level",
					ConfigApp.getConfig().getString("schoolLv", ""));
			data.put("sch_name",
					ConfigApp.getConfig().getString("schoolName", ""));
			param.put("biz", "com.api.v1.headmaster.school.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://service.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response
									.optJSONObject("data");
							if (returnCode.equals("0")) {
								if (data != null) {
									// Each item becomes a Schools with id, name and logo. If
									// "items" is missing, MainLogic's school list is not replaced.
									JSONArray schools = data.optJSONArray("items");
									if (schools != null) {
										List<Schools> list = new ArrayList<Schools>();
										for (int i = 0; i < schools.length(); i++) {
											JSONObject sch = schools.optJSONObject(i);
											Schools s = new Schools();
											s.setId(sch.optString("sch_id"));
											s.setName(sch.optString("sch_name"));
											s.setBg(sch.optString("sch_logo"));
											list.add(s);
										}
										MainLogic.getIns().setSchools(list);
									}
									File f = new File(Environment
											.getExternalStorageDirectory(),
											"wk/pic/");
									if (f.exists()) {
										FileUtil.deleteFolderFile(
												f.getAbsolutePath(), true);
									}
									// Reached only on code "0" with a data object; any other
									// response leaves the user on the login screen.
									jumpToH();
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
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

	@Override
	public void onSizeChange(boolean flag, int w, int h) {
		// When the layout reports flag true, the vertical logo is hidden and the horizontal one
		// shown, with a -1 top padding. When it reports false, both are restored.
		if (flag) {
			inputMethodRelativeLayout.setPadding(0, -1, 0, 0);
			login_logo_layout_v.setVisibility(View.GONE);
			login_logo_layout_h.setVisibility(View.VISIBLE);
		} else {
			inputMethodRelativeLayout.setPadding(0, 0, 0, 0);
			login_logo_layout_v.setVisibility(View.VISIBLE);
			login_logo_layout_h.setVisibility(View.GONE);
		}
	}

	/**
	 * The parameter root is the logged-in role, and it hides the root field; it decides whether
	 * the chain goes on to reqForHeadSchool (0) or reqForClass (1).
	 */
	public void requestForJifen(final int root) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id",
					ConfigApp.getConfig().getString("schoolId", ""));
			param.put("biz", "com.api.v1.user.score.month.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://service.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response
									.optJSONObject("data");
							if (returnCode.equals("0")) {
								if (data != null) {
									// An is_show of "0" stores the score and sets show_jifen true.
									// Any other value, including a missing one, sets show_jifen
									// false and leaves "jifen" as it was.
									if (data.optString("is_show").equals("0")) {
										ConfigApp
												.getConfig()
												.edit()
												.putString("jifen",
														data.optString("score"))
												.commit();
										ConfigApp.getConfig().edit()
												.putBoolean("show_jifen", true)
												.commit();
									} else {
										ConfigApp.getConfig().edit()
												.putBoolean("show_jifen", false)
												.commit();
									}
									// The next request is sent only after a successful score
									// response, so a failure here stops the chain and the user
									// stays on the login screen.
									switch (root) {
									case 0:
										reqForHeadSchool();
										break;
									case 1:
										reqForClass();
										break;
									default:
										break;
									}
								}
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

	/**
	 * The host activity must be the class matching root, since a cast to another activity class
	 * throws; an unknown root does nothing. For example, a fragment built with root 1 calls
	 * MainActivityT17.loginToS.
	 */
	private void jumpToS() {
		switch (root) {
		case 0:
			((MainActivityH17) getActivity()).loginToS();
			break;
		case 1:
			((MainActivityT17) getActivity()).loginToS();
			break;
		case 2:
			((MainActivityS17) getActivity()).loginToS();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same host selection as jumpToS but calls loginToT. reqForClass calls it when the
	 * stored role is 1.
	 */
	private void jumpToT() {
		switch (root) {
		case 0:
			((MainActivityH17) getActivity()).loginToT();
			break;
		case 1:
			((MainActivityT17) getActivity()).loginToT();
			break;
		case 2:
			((MainActivityS17) getActivity()).loginToT();
			break;
		default:
			break;
		}

	}

	/**
	 * Uses the same host selection but calls loginToH. It is reached only from reqForHeadSchool
	 * after a successful school list response.
	 */
	private void jumpToH() {
		switch (root) {
		case 0:
			((MainActivityH17) getActivity()).loginToH();
			break;
		case 1:
			((MainActivityT17) getActivity()).loginToH();
			break;
		case 2:
			((MainActivityS17) getActivity()).loginToH();
			break;
		default:
			break;
		}

	}
}
