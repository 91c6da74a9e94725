/*
 * Runs the student home screen: a ViewPager of four fragments driven by a bottom RadioGroup, plus
 * badges on the first and third tabs fed by a periodic reminder poll. onCreate sets the layout,
 * installs a static Handler, builds the fragments and starts a Timer. Each timer tick posts
 * REQ_FOR_DOT to the handler, whose reqForDot request saves RedPointBean rows; initDot then prunes
 * old rows and counts them per module code to toggle btn1dot and btn3dot. onResume may show a
 * password-change prompt, refreshes the badges and, when logged in on page 0, runs a fee check
 * that can open a pay dialog. Payment runs on a worker thread and reports back through the same
 * Handler.
 */
package com.example.wk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.c.util.ToastUtil;
import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.VersionEntity;
import com.example.wk.fragment.newf.BaseFragment;
import com.example.wk.fragment.newf.Fragment1s17;
import com.example.wk.fragment.newf.Fragment2a17;
import com.example.wk.fragment.newf.Fragment3a17;
import com.example.wk.fragment.newf.Fragment4s17;
import com.example.wk.fragment.newf.LoginFragment;
import com.example.wk.service.DownloadService;
import com.example.wk.service.MessageWKService;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.Result;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.twcheck.choosemenu.MenuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生页面4个fragment的显示以及4个fragment的点点提醒显示
 */
public class MainActivityS17 extends BaseActivity {
	/**
	 * Resource id of the radio button currently colored as selected; the checked-change listener
	 * uses it to reset the previous button's color before coloring the new one.
	 */
	private int checkId;
	private RadioGroup group;
	private RadioButton btn1;
	/**
	 * Badge on the first tab, visible while the local table holds any row for codes 1000–1006 or
	 * 1008 under the current account.
	 */
	private ImageView btn1dot;
	private RadioButton btn2;
	private RadioButton btn3;
	private RadioButton btn4;
	/**
	 * Badge on the third tab, visible only for rows with module code 1007.
	 */
	private ImageView btn3dot;
	private ViewPager pager;
	/**
	 * Fragments backing the pager in tab order; index 0 also receives initDot and onCheck calls,
	 * so the list order must match btn1 to btn4.
	 */
	private List<BaseFragment> fragmentList;
	public static final int UPDATE = 10002;// 程序更新的请求码
	private Intent intent;
	/**
	 * Handler what code posted by the timer to start the reminder request on the handler's thread.
	 */
	public static final int REQ_FOR_DOT = 10001;
	private Timer timer;
	private int page = 0;// 跳转fragment参数
	private boolean firstLogin = true;// 是否是第一次登录
	private static final int SDK_PAY_FLAG = 1;// 支付宝请求码
	private Dialog payDialog;// 付费提醒dialog
	/**
	 * Static so sendHandlerMessage can be called without an activity reference; each onCreate
	 * replaces it with a handler bound to the newest instance.
	 */
	private static Handler mHandler;
	public AsyncBitmapLoader abl;// 图片加载缓存文件类

	public static final int GO_TO_PAY = 1001;// 去支付请求码

	/**
	 * The password screen opened from onResume uses REQUEST_CODE.FINISH; whatever resultCode it
	 * returns, this activity relaunches itself through loginToS.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppApplication.REQUEST_CODE.FINISH) {
			loginToS();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the application reports an available update, a broadcast with the NEW_VERSION
		// action is sent before the layout is set.
		if(AppApplication.getIns().isUpdate()){
			sendBroadcast(new Intent(MessageWKService.NEW_VERSION));  
		}
		setContentView(R.layout.activity_student_main17);
		findViewById(R.id.img_qzp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty stored "Id" means no logged-in user; the same check selects the
				// fragment set, gates the timer poll and gates the fee check.
				if(StringUtil.isStringEmpty(ConfigApp.getConfig().getString("Id", ""))){
					ToastUtil.showToast(getApplicationContext(), "请先登录");
				}else{
					startActivity(new Intent(MainActivityS17.this, MenuActivity.class));
				}
			}
		});
		page = getIntent().getIntExtra("page", 0);// 从其他Activity跳转到MainActivityS17需要传递此参数
		abl = new AsyncBitmapLoader();
		// The handler must exist before startTime, because the first tick fires after 1000 ms and
		// sendHandlerMessage drops messages while mHandler is null.
		initHandler();
		initView();
		startTime();

	}

	@Override
	protected void onResume() {
		super.onResume();
		String zeroCheck = ConfigApp.getConfig().getString("zero_check", "");// 密码是否是初始密码的字段
		String monthCheck = ConfigApp.getConfig().getString("month_check", "");// 密码是否长期未修改的字段
		if (zeroCheck.equals("1") && !AppApplication.getIns().getShow()) {// 提示您使用的是初始密码，并且没有在这次登录周期完成提示，就弹出提示dialog
			// The show flag is set before the dialog appears, so later resumes in the same cycle
			// skip both prompts; the initial-password case is tested first, so at most one dialog
			// opens per resume.
			AppApplication.getIns().setShow(true);
			new AlertDialog.Builder(MainActivityS17.this)
					.setTitle("修改密码提示")
					.setMessage("尊敬的用户：您好，检测到您的密码为初始密码，为了您的账号安全请及时修改您的密码")
					.setPositiveButton("去修改", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MainActivityS17.this,
									NewPassActivityNew.class);
							// Returning from the password screen lands in onActivityResult with
							// this request code, which restarts the activity.
							startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
						}
					}).setCancelable(true).show();
		} else if (monthCheck.equals("1") && !AppApplication.getIns().getShow()) {// 提示密码长期未修改过，并且没有在这次登录周期完成提示，就弹出提示dialog
			AppApplication.getIns().setShow(true);
			new AlertDialog.Builder(MainActivityS17.this)
					.setTitle("修改密码提示")
					.setMessage("尊敬的用户：您好，您的密码长时间未修改存在一定的安全隐患，请及时修改密码")
					.setPositiveButton("去修改", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MainActivityS17.this,
									NewPassActivityNew.class);
							startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
						}
					}).setNegativeButton("知道了", null).show();
		}
		if (firstLogin) {// 是否是第一次登录
			// When firstLogin is true this sets it to false and nothing else, so the resume right
			// after onCreate skips the badge refresh; every later resume recounts the local table
			// for fragment 0 and for this activity.
			firstLogin = !firstLogin ? true : false;
		} else {// 不是第一次登录就初始化fragment点点
			// fragmentList is filled in initView during onCreate, so it is already built on any
			// later resume.
			fragmentList.get(0).initDot();
			initDot();
		}
		if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("Id", ""))) {
			if (pager != null) {
				if (pager.getCurrentItem() == 0) {
					reqCheckFee();// 已登录且在首页才请求检查缴费
				}
			}
		}
	}

	/**
	 * 发送handler
	 * 
	 * @param what
	 * @param object
	 */
	public static void sendHandlerMessage(int what, Object object) {
		// With no handler the message is dropped; otherwise obtainMessage takes a pooled Message
		// carrying what and object, handled on the main thread because initHandler runs in
		// onCreate.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Moves work from the timer and payment threads onto the main thread: SDK_PAY_FLAG parses a
	 * payment result string, REQ_FOR_DOT starts the reminder request, and UPDATE shows the version
	 * dialog, which requires msg.obj to be a VersionEntity.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {

				case SDK_PAY_FLAG: {
					LogUtil.e("result", msg.obj.toString());
					// Result parses the raw string returned by PayTask; only its resultStatus is
					// read here.
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;

					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						// Storing "0" in uac_fee_stt marks the account paid locally, so
						// reqCheckFee's prompt condition (uac_fee_stt not 0) fails until a later
						// server reply changes it.
						ConfigApp.getConfig().edit()
								.putString("uac_fee_stt", "0").commit();
					} else {
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(context, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值判断为支付失败
							Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
									.show();

						}
					}
					break;
				}
				case REQ_FOR_DOT:
					reqForDot();// 获取首页提醒接口
					break;
				case UPDATE:
					showNoticeDialog((VersionEntity) msg.obj);// 显示更新提醒dialog
					break;
				default:
					break;
				}

			}
		};

	}

	/**
	 * Forwards the base activity's onActvie hook to each fragment's onActive; the null check
	 * covers a call before initView has built the list.
	 */
	@Override
	protected void onActvie() {
		super.onActvie();
		if (fragmentList != null) {
			for (BaseFragment bf : fragmentList) {
				bf.onActive();
			}

		}
	}

	/**
	 * 初始化控件加载fragment
	 */
	private void initView() {
		pager = (ViewPager) findViewById(R.id.viewPager);
		// A limit of 4 is more than the three other pages any page can have, so all four fragments
		// stay attached while switching tabs.
		pager.setOffscreenPageLimit(4);
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn1dot = (ImageView) findViewById(R.id.btn1dot);
		btn2 = (RadioButton) findViewById(R.id.btn2);
		btn3 = (RadioButton) findViewById(R.id.btn3);
		btn4 = (RadioButton) findViewById(R.id.btn4);
		btn3dot = (ImageView) findViewById(R.id.btn3dot);

		fragmentList = new ArrayList<BaseFragment>();
		// Logged-out users get LoginFragment in slots 0 and 3 while slots 1 and 2 keep the normal
		// fragments; the list always has four entries, so tab index 0–3 maps to the same button
		// either way.
		if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("Id", ""))) {// 已登录fragment加载
			Fragment1s17 fragment1 = new Fragment1s17();
			Fragment2a17 fragment2 = new Fragment2a17();
			Fragment3a17 fragment3 = new Fragment3a17();
			Fragment4s17 fragment4 = new Fragment4s17();
			fragmentList.add(fragment1);
			fragmentList.add(fragment2);
			fragmentList.add(fragment3);
			fragmentList.add(fragment4);
		} else {// 未登录fragment加载
			LoginFragment fragment1 = new LoginFragment(2);
			Fragment2a17 fragment2 = new Fragment2a17();
			Fragment3a17 fragment3 = new Fragment3a17();
			LoginFragment fragment4 = new LoginFragment(2);
			fragmentList.add(fragment1);
			fragmentList.add(fragment2);
			fragmentList.add(fragment3);
			fragmentList.add(fragment4);
		}

		group = (RadioGroup) findViewById(R.id.group);
		// group.check runs before the listener is attached, so it does not move the pager; checkId
		// is set to match so the first real change recolors btn1.
		group.check(btn1.getId());
		checkId = btn1.getId();
		btn1.setTextColor(getResources().getColor(R.color.student2));
		MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tapping a button moves the pager here, while a swipe reaches onPageSelected,
				// which calls group.check and re-enters this listener; the getCurrentItem guards
				// below then skip a second setCurrentItem on that path.
				if (checkId != checkedId) {
					RadioButton rb = (RadioButton) findViewById(checkId);
					rb.setTextColor(getResources().getColor(
							R.color.tv_black4));
					rb = (RadioButton) findViewById(checkedId);
					rb.setTextColor(getResources().getColor(
							R.color.student2));
				}
				checkId = checkedId;
				switch (checkId) {
				case R.id.btn1:
					if (pager.getCurrentItem() != 0) {
						try {
							// Hides the soft keyboard before switching pages; getCurrentFocus can
							// return null, and the catch lets the page switch continue in that
							// case.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
							e.printStackTrace();
						}
						pager.setCurrentItem(0);
						// onCheck fires only when the first tab is tapped from another page; a
						// swipe to page 0 is stopped by the getCurrentItem guard above.
						fragmentList.get(0).onCheck();
					}
					break;
				case R.id.btn2:
					if (pager.getCurrentItem() != 1) {
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
							e.printStackTrace();
						}
						pager.setCurrentItem(1);
					}
					break;
				case R.id.btn3:
					if (pager.getCurrentItem() != 2) {
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
							e.printStackTrace();
						}
						pager.setCurrentItem(2);
					}
					break;
				case R.id.btn4:
					if (pager.getCurrentItem() != 3) {
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
							e.printStackTrace();
						}
						pager.setCurrentItem(3);
					}
					break;

				}
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Maps the selected page index to its button id; indices outside 0–3 leave the
				// group unchanged.
				switch (arg0) {
				case 0:
					group.check(R.id.btn1);
					break;
				case 1:
					group.check(R.id.btn2);
					break;
				case 2:
					group.check(R.id.btn3);
					break;
				case 3:
					group.check(R.id.btn4);
					break;
				}
			}
		});
		pager.setAdapter(adapter);
		// page comes from the launching intent's "page" extra and is reset to 0 afterwards, so
		// only the first layout honors it.
		pager.setCurrentItem(page);
		page = 0;

	}

	/**
	 * 跳转至指定的fragment
	 * 
	 * @param pageIndex
	 */
	public void toPage(int pageIndex) {
		// Smooth-scrolls to the page; onPageSelected then checks the matching button. The null
		// check covers calls before initView.
		if (pager != null) {
			pager.setCurrentItem(pageIndex, true);
		}
	}

	/**
	 * Pager adapter over fragmentList: getItem returns the prebuilt fragment at that index rather
	 * than creating one, and getCount follows the list size.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragmentList.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Prints each destroyed position to standard output before the base class removes the
			// fragment and saves its state.
			System.out.println("position Destory" + position);
			super.destroyItem(container, position, object);
		}

	}

	/**
	 * 切换登录到学生
	 */
	public void loginToS() {
		// Starts a fresh instance and finishes this one, so initView runs again and chooses the
		// fragment set for the current login state.
		intent = new Intent(context, MainActivityS17.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 切换登录到老师
	 */
	public void loginToT() {
		// Same restart pattern as loginToS, targeting the teacher screen.
		intent = new Intent(context, MainActivityT17.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 切换登录到总务
	 */
	public void loginToH() {
		// Same restart pattern, targeting MainActivityH17.
		intent = new Intent(context, MainActivityH17.class);
		startActivity(intent);
		finish();
	}

	// 定时发送获取提醒接口任务
	private void startTime() {
		// First run after 1000 ms, then every getCheckTime() ms on the timer's own thread; the
		// task posts nothing while logged out and otherwise only posts REQ_FOR_DOT, so the request
		// and badge updates start on the main thread.
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {
			public void run() {
				if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString(
						"Id", ""))) {
					sendHandlerMessage(REQ_FOR_DOT, null);
				}
			}
		}, 1000, AppApplication.getIns().getCheckTime());
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further REQ_FOR_DOT posts once this activity is gone; the static
		// mHandler itself is left in place.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取提醒
	 */
	private void reqForDot() {
		// Builds the form body: one "params" field holding {"biz": endpoint name, "data": {...}},
		// the same envelope reqCheckFee uses.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			// The stored root value is sent plus one, so a stored 0 becomes role 1 and a missing
			// value (default -1) becomes 0.
			data.put("usr_role",
					ConfigApp.getConfig().getInt("root", -1) + 1);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.red.dot.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.service.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						// onResult hands the raw body through unchanged; onHandlerPost receives it
						// for parsing.
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("com.api.v1.red.dot.findresponse:",
									response.toString());
							String returnCode = response.optString("code");
							String returnMsg = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							// Only code "0" with a data object is processed; any other reply is
							// logged and dropped.
							if (returnCode.equals("0") && data != null) {
								JSONObject content = data
										.optJSONObject("content");
								// Each key from "1000" to "1008" in content is an array of
								// records; one RedPointBean is saved per record with that code and
								// the module's own id field, and an absent or empty array adds
								// nothing. Example: {"1007":[{"activity_id":"a"}]} saves one
								// code-1007 row, which lights btn3dot.
								JSONArray C1000 = content.optJSONArray("1000");
								int i;
								if (C1000 != null && C1000.length() > 0) {
									for (i = 0; i < C1000.length(); i++) {
										JSONObject obj = C1000.optJSONObject(i);
										RedPointBean bean = new RedPointBean(
												1000, obj.optString("usr_id"),
												null);
										bean.save();
									}
								}
								JSONArray C1001 = content.optJSONArray("1001");
								if (C1001 != null && C1001.length() > 0) {
									for (i = 0; i < C1001.length(); i++) {
										JSONObject obj = C1001.optJSONObject(i);
										RedPointBean bean = new RedPointBean(
												1001,
												obj.optString("leave_record_id"),
												null);
										bean.save();
									}
								}
								JSONArray C1002 = content.optJSONArray("1002");
								if (C1002 != null && C1002.length() > 0) {
									for (i = 0; i < C1002.length(); i++) {
										JSONObject obj = C1002.optJSONObject(i);
										RedPointBean bean = new RedPointBean(
												1002,
												obj.optString("class_forum_id"),
												null);
										bean.save();
									}
								}
								JSONArray C1003 = content.optJSONArray("1003");
								if (C1003 != null && C1003.length() > 0) {
									for (i = 0; i < C1003.length(); i++) {
										JSONObject obj = C1003.optJSONObject(i);
										RedPointBean bean = new RedPointBean(
												1003,
												obj.optString("class_notice_id"),
												null);
										bean.save();
									}
								}
								JSONArray C1004 = content.optJSONArray("1004");
								if (C1004 != null && C1004.length() > 0) {
									for (i = 0; i < C1004.length(); i++) {
										JSONObject obj = C1004.optJSONObject(i);
										RedPointBean bean = new RedPointBean(
												1004,
												obj.optString("class_album_id"),
												null);
										bean.save();
									}
								}
								JSONArray C1005 = content.optJSONArray("1005");
								if (C1005 != null && C1005.length() > 0) {
									for (i = 0; i < C1005.length(); i++) {
										JSONObject obj = C1005.optJSONObject(i);
										RedPointBean bean = new RedPointBean(
												1005,
												obj.optString("small_class_id"),
												null);
										bean.save();
									}
								}
								JSONArray C1006 = content.optJSONArray("1006");
								if (C1006 != null && C1006.length() > 0) {
									for (i = 0; i < C1006.length(); i++) {
										JSONObject obj = C1006.optJSONObject(i);
										RedPointBean bean = new RedPointBean(
												1006,
												obj.optString("grow_show_id"),
												null);
										bean.save();
									}
								}
								JSONArray C1007 = content.optJSONArray("1007");
								if (C1007 != null && C1007.length() > 0) {
									for (i = 0; i < C1007.length(); i++) {
										JSONObject obj = C1007.optJSONObject(i);
										RedPointBean bean = new RedPointBean(
												1007,
												obj.optString("activity_id"),
												null);
										bean.save();
									}
								}
								JSONArray C1008 = content.optJSONArray("1008");
								if (C1008 != null && C1008.length() > 0) {
									for (i = 0; i < C1008.length(); i++) {
										JSONObject obj = C1008.optJSONObject(i);
										RedPointBean bean = new RedPointBean(
												1008,
												obj.optString("punch_message_id"),
												null);
										bean.save();
									}
								}

								// After saving, the first fragment and this activity both recount
								// the table, so their badges reflect the new rows.
								fragmentList.get(0).initDot();
								initDot();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						// Failures are only printed; the next timer tick sends the request again.
						exception.printStackTrace();

					}
				});

	}

	/**
	 * Deletes rows whose myTime is more than 48 hours old, then sets each badge from per-code row
	 * counts for the current account (newId). The delete compares SQLite datetime text with the
	 * string from DateUtil, so both must share one sortable format; with the cutoff 48 hours back,
	 * a row saved 49 hours ago is removed and its badge clears.
	 */
	private void initDot() {
		new Delete()
				.from(RedPointBean.class)
				.where("datetime(myTime)<'"
						+ DateUtil.getNowDateTimehoursbefore(48) + "'")
				.execute();
		// Code 1007 alone decides the third tab's badge.
		if (new Select().from(RedPointBean.class).where(
				"modelCode = ? and uacId = ?", 1007,
				ConfigApp.getConfig().getString("newId", "")).count() > 0) {
			if (btn3dot != null) {
				btn3dot.setVisibility(View.VISIBLE);
			}
		} else {
			if (btn3dot != null) {
				btn3dot.setVisibility(View.GONE);
			}
		}
		// Any of the other eight codes lights the first tab; the || chain stops querying at the
		// first non-zero count.
		if (new Select().from(RedPointBean.class).where(
				"modelCode = ? and uacId = ?", 1000,
				ConfigApp.getConfig().getString("newId", "")).count() > 0
				|| new Select().from(RedPointBean.class).where(
						"modelCode = ? and uacId = ?", 1001,
						ConfigApp.getConfig().getString("newId", "")).count() > 0
				|| new Select().from(RedPointBean.class).where(
						"modelCode = ? and uacId = ?", 1002,
						ConfigApp.getConfig().getString("newId", "")).count() > 0
				|| new Select().from(RedPointBean.class).where(
						"modelCode = ? and uacId = ?", 1003,
						ConfigApp.getConfig().getString("newId", "")).count() > 0
				|| new Select().from(RedPointBean.class).where(
						"modelCode = ? and uacId = ?", 1004,
						ConfigApp.getConfig().getString("newId", "")).count() > 0
				|| new Select().from(RedPointBean.class).where(
						"modelCode = ? and uacId = ?", 1005,
						ConfigApp.getConfig().getString("newId", "")).count() > 0
				|| new Select().from(RedPointBean.class).where(
						"modelCode = ? and uacId = ?", 1006,
						ConfigApp.getConfig().getString("newId", "")).count() > 0
				|| new Select().from(RedPointBean.class).where(
						"modelCode = ? and uacId = ?", 1008,
						ConfigApp.getConfig().getString("newId", "")).count() > 0) {
			// The null checks on both badges cover a call before initView has looked them up.
			if (btn1dot != null) {
				btn1dot.setVisibility(View.VISIBLE);
			}
		} else {
			if (btn1dot != null) {
				btn1dot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Dialog提示更新
	 */
	private void showNoticeDialog(final VersionEntity versionEntity) {
		// 构建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_update_title);
		double serverversion = versionEntity.getVersion();
		// The server version is joined as a double between two string resources, and spaces in the
		// content become line breaks so each item shows on its own line.
		builder.setMessage(context.getString(R.string.soft_update1)
				+ serverversion + context.getString(R.string.soft_update2)
				+ "\n\n" + "更新内容：\n"
				+ versionEntity.getContent().replace(" ", "\n"));
		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses first, then hands version and url to DownloadService, which
						// does the download outside this dialog.
						dialog.dismiss();
						// 启动后台服务更新软件
						Intent it = new Intent(context, DownloadService.class);
						// NEW_TASK is added to the service intent alongside the version and url
						// extras.
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("version", versionEntity.getVersion());
						it.putExtra("url", versionEntity.getUrl());
						context.startService(it);
					}
				});
		// 稍后更新
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.setCancelable(true);
		// The back key closes the dialog, but a tap outside it does not.
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/**
	 * 点返回按钮时发送退出广播并关闭当前activity
	 */
	@Override
	public void onBackPressed() {
		// Sends the "com.tengw.exitapp" broadcast for any registered receivers, then finishes this
		// activity instead of running the default back handling.
		Intent intent = new Intent();  
		intent.setAction("com.tengw.exitapp");  
		sendBroadcast(intent); 
		super.finish();
	}

	/**
	 * Combines order text and signature into one string and runs the payment SDK's PayTask on a
	 * new thread; the result string comes back to the main thread as an SDK_PAY_FLAG message.
	 */
	public void pay(String orderInfo, String sign) {

		// Appends the sign and sign type in key="value" form: orderInfo a="1" with sign s gives
		// a="1"&sign="s"&sign_type="RSA".
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		LogUtil.e("payinfo", payInfo);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MainActivityS17.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				sendHandlerMessage(SDK_PAY_FLAG, result);

			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Fixed sign type appended by pay after the sign field.
		return "sign_type=\"RSA\"";
	}

	/**
	 * 后台检查缴费
	 */
	private void reqCheckFee() {
		// Sends the stored user name, password and device id to the login endpoint and keeps only
		// the fee fields of the reply; onResume calls this only when logged in on page 0.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("uid", ConfigApp.getConfig().getString("userName", ""));
			data.put("password", ConfigApp.getConfig().getString("passWord", ""));
			data.put("scl_device_type", "Android");
			data.put("scl_device_code", ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
			param.put("biz", "com.api.v2.user.login");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("http://admin.service.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							JSONObject data = response.optJSONObject("data");
							// Each fee field is committed on its own; remind_time and abandon_time
							// are computed by DateUtil.getFutherDate from sch_effect_time and the
							// integer offsets in the reply.
							if (returnCode.equals("0") && data != null) {
								ConfigApp
										.getConfig()
										.edit()
										.putString("sch_fee",
												data.optString("sch_fee"))
										.commit();
								ConfigApp.getConfig().edit()
										.putInt("sch_fee_way", data.optInt("sch_fee_way"))
										.commit();
								ConfigApp.getConfig().edit()
										.putString("sch_effect_time", data.optString("sch_effect_time"))
										.commit();
								ConfigApp.getConfig().edit()
										.putString("sch_expire_time", data.optString("sch_expire_time"))
										.commit();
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
								// uac_fee_stt mapping: empty stores "1", "2" stores "0", any other
								// value is stored as sent. Example: a reply of "2" stores "0",
								// which blocks the prompt below.
								ConfigApp
										.getConfig()
										.edit()
										.putString(
												"uac_fee_stt",
												StringUtil.isStringEmpty(data
														.optString("uac_fee_stt")) ? "1"
														: data.optString(
																"uac_fee_stt")
																.equals("2") ? "0"
																: data.optString("uac_fee_stt"))
										.commit();
								String fee = ConfigApp.getConfig().getString(
										"sch_fee", "0");
								// An empty sch_fee falls back to "0" so parseFloat does not throw;
								// a fee of 0 then fails the prompt test.
								if (StringUtil.isStringEmpty(fee)) {
									fee = "0";
								}
								// The prompt needs all four: uac_fee_stt not 0, sch_fee_way 2, a
								// fee above 0, and remind_time before today. Example: stt "1", way
								// 2, fee "30", remind_time yesterday leads to showPayDialog.
								if (Integer.parseInt(ConfigApp.getConfig()
										.getString("uac_fee_stt", "1")) != 0
										&& ConfigApp.getConfig().getInt("sch_fee_way", -1) == 2
										&& Float.parseFloat(fee) > 0) {
									String remendtime = ConfigApp.getConfig()
											.getString("remind_time", "");
									String nowdate = DateUtil.getNowDate();
									if (DateUtil.before(remendtime, nowdate,
											"yyyy-MM-dd")) {
										showPayDialog();
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						// The network-failure message text picks the network string resource;
						// every other error shows the generic one.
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
	 * 判断支付提醒Dialog是否已经存在，不存在就创建
	 */
	public void showPayDialog() {
		// Runs only on page 0; payDialog is kept so repeated fee checks do not stack a second
		// dialog while one is showing.
		if (pager.getCurrentItem() == 0 && pager != null) {
			if (payDialog == null || !payDialog.isShowing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("付费提醒");
				payDialog = builder
						.setMessage(
								"该账户未付款，请尽快支付，否则将会对您的使用造成影响，请前往支付")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										Intent intent = new Intent(context,
												PayActivity.class);
										// The confirm button opens PayActivity; cancel only closes
										// the dialog.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
								})

						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
				payDialog.show();
			}
		}
	}
}
