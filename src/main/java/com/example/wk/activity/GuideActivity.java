/*
 * Shows either a one-time three-page guide or a two-second splash, then signs in again with the
 * saved credentials and opens the screen for the user's role. A stored first-run flag picks the
 * path in onCreate; tapping the image on the last guide page clears that flag and switches to the
 * splash, whose delayed handler message calls guideToLogin. The login reply is written into the
 * ConfigApp preferences, and the follow-up requests read their ids and token from there, so they
 * can only run after it. Each request chain ends in login, which opens a role screen, or in
 * unLogin, which wipes the stored session.
 */
package com.example.wk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.code.check.mode.LoginMode;
import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.application.AppApplication;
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
import com.example.wk.util.PictureUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.xiaomi.mipush.sdk.MiPushClient;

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
 * Registered as the pager's page-change listener so that selecting a page moves the highlighted
 * dot.
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/** 向导 */
	private final static int GUIDE_FINISH = 1001;

	/** 判断是否首次登陆的标识 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";


	/** 导航ViewPager */
	private ViewPager vp;

	/** ViewPager适配器 */
	private ViewPagerAdapter vpAdapter;

	/** ViewPager页面集合 */
	private List<View> views;

	/** 导航索引图片 */
	private ImageView[] dots;

	/** 当前导航索引图片索引值 */
	private int currentIndex;

	/**
	 * Decoded guide images, indexed like res and the pager pages; the adapter uses them as page
	 * backgrounds, and onDestroy recycles them.
	 */
	Bitmap[] bitmaps;

	private Context context;
	/**
	 * Order here is page order: entry i becomes the background of page i, so the count must match
	 * the three inflated page layouts and the dots.
	 */
	int[] res =new int[]{
			R.drawable.guide1,R.drawable.guide2,R.drawable.guide3	 
	};

	/**
	 * Screen size as {height, width}, filled by getPixels before initViews, which uses it to limit
	 * decoding.
	 */
	int[] pixels;

	/**
	 * Reused for every navigation; each use is followed by finish so this screen leaves the back
	 * stack.
	 */
	private Intent intent ;

	/**
	 * How long the splash stays up before guideToLogin runs.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;

	ImageView imageView;

	/**
	 * Splash image, kept so onDestroy can drop the reference.
	 */
	Bitmap bitmap;

	/**
	 * Read from the first_pref file; true when the key was never written, which happens until the
	 * last guide page is tapped.
	 */
	boolean isFirstIn = false;

	boolean isFirstUp = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Starts the message service before choosing a path, so it runs on both the guide and the
		// splash branch.
		super.onCreate(savedInstanceState);

		Intent startIntent = new Intent(this, MessageWKService.class);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(startIntent);
		AppApplication.getIns().setShow(false);
		// The adapter's setGuided writes to the same file and key, so the names must stay equal in
		// both places.
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		// Kept for the toasts, intents and the telephony lookup in the network callbacks, which
		// run after onCreate has returned.
		context = this;
		if(!isFirstIn) {
			// Returning user: skip the guide and go straight to the splash and timed login.
			intentToMain();
		}else{
			setContentView(R.layout.guide);
			// Must be filled before initViews, which reads it to size the guide bitmaps.
			pixels = getPixels();
			initViews();
			initDots();

		}
	}

	/**
	 * Replaces the content view with the splash, so it also works when called from the guide after
	 * it has been shown.
	 */
	public void intentToMain(){
		setContentView(R.layout.splash);	
		imageView = (ImageView) findViewById(R.id.imgWelcom);
		// Decodes in two passes: the first, with inJustDecodeBounds, only reads the image size
		// without allocating pixels, so that a sample size can be chosen before the real decode.
		int[] pixels = getPixels();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.welcome, opts);
		// The limit passed is the screen enlarged by 500 in each direction, e.g. a 1920x1080
		// screen gives 2420*1580 = 3,823,600.
		opts.inSampleSize = PictureUtil.computeSampleSize(opts, -1, (pixels[0]+500)*(pixels[1]+500));
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.welcome, opts);
		imageView.setBackgroundDrawable(new BitmapDrawable(bitmap)); 
		// The finishing step is deferred through the handler; onDestroy removes this message so a
		// closed screen never starts the login.
		mHandler.sendEmptyMessageDelayed(GUIDE_FINISH, SPLASH_DELAY_MILLIS);
	}


	/**
	 * Returns {heightPixels, widthPixels} of the default display; callers rely on index 0 being
	 * the height.
	 */
	public int[] getPixels() {
		int[] pixels = new int[2];   
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		pixels[0]  = dm.heightPixels; 
		pixels[1]  = dm.widthPixels;  
		return pixels;
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// Pages are inflated with a null parent because the adapter adds them to the pager itself.
		LayoutInflater inflater = LayoutInflater.from(this);

		views     = new ArrayList<View>();

		// 初始化引导页视图列表
		views.add(inflater.inflate(R.layout.what_new_one, null));
		// Each page's order here must match the drawable order in res and the dot order in the
		// layout.
		views.add(inflater.inflate(R.layout.what_new_two, null));
		views.add(inflater.inflate(R.layout.what_new_three, null));

		// Same two-pass decode as the splash, once per guide drawable.
		bitmaps = new Bitmap[res.length];
		for(int i=0;i<res.length;i++){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), res[i], opts);
			// Limit is four times the screen area, e.g. 1920*2*1080*2 = 8,294,400 for a 1920x1080
			// screen.
			opts.inSampleSize = PictureUtil.computeSampleSize(opts, -1, pixels[0]*2*pixels[1]*2);
			opts.inJustDecodeBounds = false;
			bitmaps[i] = BitmapFactory.decodeResource(getResources(), res[i], opts);
		}

		// 初始化Adapter
		vpAdapter = new ViewPagerAdapter(views,bitmaps,this);

		// The adapter must exist before setAdapter, and the bitmaps must already be decoded, since
		// instantiateItem reads them.
		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		// 绑定回调
		vp.setOnPageChangeListener(this);
	}

	/**
	 * 初始化底部导航小点
	 */
	private void initDots() {
		// The first views.size() children of this layout are taken as the dots, so the layout
		// needs at least that many ImageView children.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		// One dot per page; relies on views having been built by initViews first.
		dots = new ImageView[views.size()];

		// 循环取得小点图片
		for (int i = 0; i < views.size(); i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			// Enabled means not selected here; the selected dot is the disabled one.
			dots[i].setEnabled(true);// 都设为未选中状态
		}

		currentIndex = 0;
		// Page 0 starts selected, matching the pager's first page.
		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	/**
	 * 设置索引图片索引值
	 * 
	 * @param position 要设置的索引值
	 */
	private void setCurrentDot(int position) {
		// Ignores out-of-range positions and repeats of the current page, so the enabled states
		// stay with exactly one dot disabled.
		if (position < 0 || position > views.size() - 1 || currentIndex == position) {
			return;
		}

		// Select the new dot before re-enabling the old one; currentIndex is only moved afterwards
		// so that the old dot can still be found.
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * 滑动后的回调
	 */
	@Override
	public void onPageSelected(int position) {
		// 设置底部点图片索引值
		setCurrentDot(position);
	}

	//跳转界面
	private void guideToLogin(){
		// No stored user name means no saved session, so the saved-session cleanup and sign-out
		// path runs instead of a request.
		if(StringUtil.isStringEmpty(ConfigApp.getConfig().getString("userName", ""))){
			unLogin();
		}else{
			// Replays the stored credentials through the same request that the server answers with
			// the full profile.
			reqForLogin(ConfigApp.getConfig().getString("userName", ""),ConfigApp.getConfig().getString("passWord", ""));
		}
	}

	/**
	 * Handler:跳转到不同界面
	 */
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the activity, so guideToLogin and its UI work happen
		// there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The only message this handler acts on; it is sent by intentToMain after the splash
			// delay.
			case GUIDE_FINISH:
				guideToLogin();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Cancels the pending splash message first, then releases the splash and guide images.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeMessages(GUIDE_FINISH);
		bitmap = null;
		// Detaches the drawable before the splash bitmap is dropped.
		if(imageView!=null)
			imageView.setBackgroundDrawable(null);
		if(bitmaps!=null){
			for(int i=0;i<bitmaps.length;i++){
				if(bitmaps[i]!=null)
					bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * 布局更改：适配器
	 */
	public class ViewPagerAdapter extends PagerAdapter{
		/**
		 * Must equal the outer first_pref name, since setGuided writes the flag that onCreate
		 * reads.
		 */
		private static final String SHAREDPREFERENCES_NAME = "first_pref";

		// 界面列表
		private List<View> views;
		private Activity activity;
		Bitmap[] bitmaps;

		/**
		 * The lists are shared with the activity, not copied; index i of views and bitmaps belongs
		 * to the same page.
		 */
		public ViewPagerAdapter (List<View> views,Bitmap[] bitmaps,Activity activity){
			this.views = views;
			this.activity = activity;
			this.bitmaps = bitmaps;
		}

		// 销毁arg1位置的界面
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {		
		}

		// 获得当前界面数
		@Override
		public int getCount() {
			// Null views gives zero pages instead of failing.
			if (views != null){
				return views.size();
			}			
			return 0;
		}

		// 初始化arg1位置的界面
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1), 0);
			// Sets the background each time a page is attached, from the bitmap with the same
			// index.
			views.get(arg1).setBackgroundDrawable(new BitmapDrawable(bitmaps[arg1]));
			// Only the last page gets the finishing click handler.
			if (arg1 == views.size() - 1) {
				// Looked up through the pager, which now holds this page, rather than in the page
				// view alone.
				ImageView mStartWeiboImageButton = (ImageView) arg0.findViewById(R.id.img);
				mStartWeiboImageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Writes the flag before leaving, so the next launch skips the guide.
						setGuided();
						intentToMain();
					}
				});
			}
			// Returns the page view itself as the key object, which is what isViewFromObject
			// compares against.
			return views.get(arg1);
		}

		private void setGuided(){
			SharedPreferences preferences = activity.getSharedPreferences(SHAREDPREFERENCES_NAME,
					MODE_PRIVATE);
			// 存入数据
			SharedPreferences.Editor editor = preferences.edit();
			// Clearing isFirstIn is what makes onCreate choose the splash path from now on.
			editor.putBoolean("isFirstIn", false);
			// commit writes synchronously, so the flag is stored before the splash starts.
			editor.commit();
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check, because instantiateItem returns the page view as its key.
			return (arg0 == arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so page state is not restored after recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	@Override
	protected void onResume() {
		// Each return to this screen resumes push delivery, which unLogin pauses.
		super.onResume();
		// 恢复推送
		MiPushClient.resumePush(this,null);
	}

	@Override
	protected void onPause() {
				
		super.onPause();
	}
	
	// 登录请求
		private void reqForLogin(final String unameStr,final String upasswordStr) {

			// Request body is {biz, data}; it is sent as one form field named params, the same
			// shape used by all the requests in this class.
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("uid", unameStr);
				data.put("password", upasswordStr);
				data.put("scl_device_type", "Android");
				
				// 获取装置机识别码
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imeiStr = telephonyManager.getDeviceId();
				data.put("scl_device_code", imeiStr);
				
				// Written before the request is sent, so it is stored even if the login then
				// fails.
				ConfigApp.getConfig().edit().putBoolean("first_auto", false).commit();
				
				param.put("biz", "com.api.v2.user.login");
				param.put("data", data);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			final List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					param.toString());
			npList.add(bn);

			
			// This progress dialog stays up across the chained requests and is dismissed by
			// whichever one ends the chain or fails.
			HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
			
			HttpUtil.httpExecute("https://admin.school.example/api", npList, "POST",
					new HttpResultCallback<String>() {

						// Passes the raw reply through; parsing happens in onHandlerPost.
						@Override
						public String onResult(String result) {
							return result;
							
						}

						@Override
						public void onHandlerPost(String object) {
							try {
								JSONObject response = new JSONObject(object);
								// 登录响应含令牌，只记录返回码
								LogUtil.e("response", response.optString("code"));
								String returnCode = response.optString("code");
								String returnMessage = response.optString("message");
								JSONObject data = response.optJSONObject("data");

								// Code "0" means success; any other code shows the server's
								// message and signs out.
								if (returnCode.equals("0")){
									if(data!=null){
										// The server role is one-based and is stored zero-based:
										// usr_role 1, 2 or 3 becomes 0, 1 or 2, and reqForClass
										// adds the 1 back.
										int user_role = Integer.parseInt(data.optString("usr_role"))-1;
										
										// Each key is committed separately; later requests read
										// Id, newId, userToken, schoolId, schoolLv and schoolName
										// from here.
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
										ConfigApp.getConfig().edit().putInt("att_image_switch", data.optInt("sch_punch_image_switch")).commit();
										
										// An empty fee is stored as "0" so readers always get a
										// value.
										if(!StringUtil.isStringEmpty(data.optString("sch_fee"))){ 
											ConfigApp.getConfig().edit().putString("sch_fee", data.optString("sch_fee")).commit();
										}else{
											ConfigApp.getConfig().edit().putString("sch_fee", "0").commit();
										}
										
										ConfigApp.getConfig().edit().putInt("sch_fee_way", data.optInt("sch_fee_way")).commit();
										ConfigApp.getConfig().edit().putString("sch_effect_time", data.optString("sch_effect_time")).commit();
										ConfigApp.getConfig().edit().putString("sch_expire_time", data.optString("sch_expire_time")).commit();
										// Both dates are derived from the effect time plus an
										// offset from the reply, computed by DateUtil.
										ConfigApp.getConfig().edit().putString("remind_time", DateUtil.getFutherDate(data.optInt("remind_time"), data.optString("sch_effect_time"))).commit();
										ConfigApp.getConfig().edit().putString("abandon_time", DateUtil.getFutherDate(data.optInt("abandon_time"), data.optString("sch_effect_time"))).commit();
											
										// Maps the fee state: empty becomes "1", "2" becomes "0",
										// any other value is kept, e.g. "3" stays "3".
										ConfigApp.getConfig()
												.edit()
												.putString("uac_fee_stt",
														StringUtil.isStringEmpty(data.optString("uac_fee_stt"))?"1"
														: data.optString("uac_fee_stt").equals("2") ? "0"
														: data.optString("uac_fee_stt")).commit();
										
										ConfigApp.getConfig().edit().putString("zero_check", data.optString("zero_check")).commit();
										ConfigApp.getConfig().edit().putString("month_check", data.optString("month_check")).commit();
										
										ConfigApp.getConfig().edit().putString("scg_msauth", data.optString("scg_msauth")).commit();
										
										// Local record of the account, kept next to the
										// preferences.
										UserBean ub = new UserBean();
										ub.setUsername(unameStr);
										ub.setPassWord(upasswordStr);
										ub.setHeadPic(data.optString("usr_avatar"));
										ub.setName(data.optString("usr_name"));
										ub.setUserId(data.optString("usr_id"));
										ub.setNewuserId(data.optString("uac_id"));
										try{
											// Removes any row with the same account id before
											// saving, so each account has at most one row.
											UserBean test = new Select().from(UserBean.class).where("newuserId = ?", data.optString("uac_id")).executeSingle();
											if (test != null) {
												new Delete().from(UserBean.class).where("newuserId = ?", data.optString("uac_id")).execute();
											}
											// Database errors are caught and ignored, so a failed
											// save does not stop the login.
											ub.save();
										}catch(SQLiteException e){
											
										}
										LoginMode.getIns().saveMode(data.toString(), unameStr, upasswordStr);
										// Picks the next request by role. Role 0 and 1 first ask
										// for score visibility; role 2 goes directly to the class
										// request.
										switch (user_role) {
										case 0:  
											// This role is marked as graduated without a class
											// lookup.
											ConfigApp.getConfig().edit().putInt("is_graduate", 1).commit();
											requestForJifen(0); //先请求积分接口获取是否显示积分
											break;
										case 1:
											requestForJifen(1);
											break;
										case 2:
											reqForClass();
											break;
										// Any other role shows a toast; no request follows, so no
										// screen is opened.
										default:
											Toast.makeText(context,
													getResources().getString(R.string.unknow_role),
													Toast.LENGTH_LONG).show();
											break;
										}
										// Runs for every role, after the role request has been
										// started.
										MessageWKService.getMessageUtils(getApplicationContext()).setAlias(GuideActivity.this);
										// Runs alongside the role chain and does not affect
										// navigation.
										reqForProperties();
									}else{
										// Success code but no data is treated like a failed login.
										HttpUtil.disProgress();
										unLogin();
									}
								}else {
									unLogin();
									HttpUtil.disProgress();
									Toast.makeText(context,
											returnMessage,
											Toast.LENGTH_LONG).show();
								}

							} catch (JSONException e) {
								// An unparseable reply clears the session and reports a network
								// error.
								unLogin();
								HttpUtil.disProgress();
								e.printStackTrace();
								Toast.makeText(context,
										R.string.netwrokerror,
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onError(String error, Exception exception) {
							unLogin();
							HttpUtil.disProgress();
							// A failed connection, reported by this fixed message, gets the
							// network toast; any other error gets the generic one.
							if(error.equals("无法连接到网络，请检查您的网络环境！")){
								HttpUtil.showToast(context, GuideActivity.this.getString(R.string.netwrokerror));
								return;
							}
							HttpUtil.showToast(context, GuideActivity.this.getString(R.string.othererror));
						}
					});

		}
		
		//获取短信最大长度
		private void reqForProperties() {
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				param.put("biz", "com.api.v1.sms.max.length");
				param.put("data", data);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					param.toString());
			npList.add(bn);
			HttpUtil.httpExecute("https://admin.school.example/api", npList, "POST",
					new HttpResultCallback<String>() {

						@Override
						public String onResult(String result) {
							// Parsing is done here rather than in onHandlerPost; parse errors are
							// ignored, leaving Constant.MESSAGE_LENGTH unchanged.
							try {
								JSONObject response = new JSONObject(result);
								LogUtil.e("response", response.toString());
								String returnCode = response.optString("code");
								String returnMessage = response.optString("message");
								JSONObject data = response.optJSONObject("data");

								if (returnCode.equals("0")){
									if(data!=null){
										// A missing field gives 0 through optInt.
										Constant.MESSAGE_LENGTH = data.optInt("sms_max_length");
									}
								}

							}catch(JSONException je){
								
							}
							
							return result;
						}

						// Nothing to do afterwards, and errors are ignored, since this lookup is
						// optional.
						@Override
						public void onHandlerPost(String object) {				
						}

						@Override
						public void onError(String error, Exception exception) {
						}
					});

		}

		// 请求班级信息
		private void reqForClass() {

			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("usr_id", ConfigApp
						.getConfig().getString("Id", ""));
				data.put("uac_id", ConfigApp
						.getConfig().getString("newId", ""));
				data.put("usr_token",
						ConfigApp.getConfig().getString("userToken", ""));
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				
				// Rebuilds the server's one-based role from the stored zero-based root, e.g. 1
				// becomes 2; the fallback -2 would send -1.
				data.put("usr_role", ConfigApp.getConfig().getInt("root", -2)+1);
				param.put("biz", "com.api.v1.class.find");
				param.put("data", data);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					param.toString());
			npList.add(bn);
			HttpUtil.httpExecute("https://admin.school.example/api", npList, "POST",
					new HttpResultCallback<String>() {

						@Override
						public String onResult(String result) {
							return result;

						}

						@Override
						public void onHandlerPost(String object) {
							// This request ends the chain, so the progress dialog is dismissed
							// before the reply is handled.
							HttpUtil.disProgress();
							try {
								JSONObject response = new JSONObject(object);
								LogUtil.e("response", response.toString());
								String returnCode = response.optString("code");
								String returnMessage = response
										.optString("message");
								JSONObject data = response.optJSONObject("data");
								if (returnCode.equals("0")) {
									
									if(data!=null){
										ConfigApp.getConfig()
											.edit()
											.putString("gradeId",
													data.optString("gra_id"))
											.commit();

										ConfigApp.getConfig()
											.edit()
											.putString("gradeName",
													data.optString("gra_name"))
											.commit();

										ConfigApp.getConfig()
											.edit()
											.putString("classId",
													data.optString("cls_id"))
											.commit();

										ConfigApp.getConfig()
											.edit()
											.putString("className",
													data.optString("cls_name"))
											.commit();
										
										ConfigApp.getConfig()
											.edit()
											.putInt("is_graduate",
													data.optInt("is_graduate"))
											.commit();

										ConfigApp.getConfig()
											.edit()
											.putString("gra_year",
													data.optString("gra_year"))
											.commit();

										
										// Deletes the cached picture folder on external storage
										// before entering the main screen.
										File f = new File(Environment.getExternalStorageDirectory(), "wk/pic/");
										if (f.exists()) {
											FileUtil.deleteFolderFile(f.getAbsolutePath(), true);
										}
										// Uses the stored role; if none is stored, the -1 default
										// reaches login's default case, which signs out.
										login(ConfigApp.getConfig().getInt("root", -1));
									}else{
										unLogin();
									}
									
								} else {
									unLogin();
									Toast.makeText(context, returnMessage,
											Toast.LENGTH_LONG).show();

								}
							} catch (JSONException e) {
								
								e.printStackTrace();
								unLogin();
							} catch (IOException e) {
								e.printStackTrace();
								unLogin();
							}
						}

						@Override
						public void onError(String error, Exception exception) {
							// Dismiss first, then sign out and report the error type.
							HttpUtil.disProgress();
							unLogin();
							if(error.equals("无法连接到网络，请检查您的网络环境！")){
								HttpUtil.showToast(context, GuideActivity.this.getString(R.string.netwrokerror));
								return;
							}
							HttpUtil.showToast(context, GuideActivity.this.getString(R.string.othererror));
						}
					});

		}
		
		// 请求校长所辖学校列表
				private void reqForHeadSchool() {

					JSONObject param = new JSONObject();
					JSONObject data = new JSONObject();
					try {
						data.put("usr_id", ConfigApp
								.getConfig().getString("Id", ""));
						data.put("uac_id", ConfigApp
								.getConfig().getString("newId", ""));
						data.put("usr_token",
								ConfigApp.getConfig().getString("userToken", ""));
						data.put("sch_id",
								ConfigApp.getConfig().getString("schoolId", ""));
						// Sends the school level and name read back from the login reply.
						data.put("sch_level", ConfigApp.getConfig().getString("schoolLv", ""));
						data.put("sch_name", ConfigApp.getConfig().getString("schoolName", ""));
						param.put("biz", "com.api.v1.headmaster.school.find");
						param.put("data", data);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					List<NameValuePair> npList = new ArrayList<NameValuePair>();
					BasicNameValuePair bn = new BasicNameValuePair("params",
							param.toString());
					npList.add(bn);
					HttpUtil.httpExecute("https://admin.school.example/api", npList, "POST",
							new HttpResultCallback<String>() {

								@Override
								public String onResult(String result) {
									return result;

								}

								@Override
								public void onHandlerPost(String object) {
									// Like reqForClass, this ends the chain and dismisses the
									// progress dialog.
									HttpUtil.disProgress();
									try {
										JSONObject response = new JSONObject(object);
										LogUtil.e("response", response.toString());
										String returnCode = response.optString("code");
										String returnMessage = response
												.optString("message");
										JSONObject data = response.optJSONObject("data");
										if (returnCode.equals("0")) {
											if(data!=null){
												JSONArray schools = data.optJSONArray("items");
												// Without an items array no list is set, but the
												// login still goes on.
												if (schools != null) {
													List<Schools> list = new ArrayList<Schools>();
													for (int i = 0; i < schools.length(); i++) {
														// Each entry keeps the school's id, name and logo;
														// the finished list goes to MainLogic in one call.
														JSONObject sch = schools.optJSONObject(i);
														Schools s = new Schools();
														s.setId(sch.optString("sch_id"));
														s.setName(sch.optString("sch_name"));
														s.setBg(sch.optString("sch_logo"));
														list.add(s);
													}
													MainLogic.getIns().setSchools(list);
												}
												// Same cache cleanup as in reqForClass.
												File f = new File(Environment.getExternalStorageDirectory(), "wk/pic/");
												if (f.exists()) {
													FileUtil.deleteFolderFile(f.getAbsolutePath(), true);
												}
												// Fixed to role 0, since only that role reaches this
												// request.
												login(0);
											}else{
												unLogin();
											}

										} else {
											unLogin();
											Toast.makeText(context, returnMessage,
													Toast.LENGTH_LONG).show();

										}
									} catch (JSONException e) {
										unLogin();
										e.printStackTrace();
									} catch (IOException e) {
										unLogin();
										e.printStackTrace();
									}
								}

								@Override
								public void onError(String error, Exception exception) {
									HttpUtil.disProgress();
									unLogin();
									if(error.equals("无法连接到网络，请检查您的网络环境！")){
										HttpUtil.showToast(context, GuideActivity.this.getString(R.string.netwrokerror));
										return;
									}
									HttpUtil.showToast(context, GuideActivity.this.getString(R.string.othererror));
								}
							});

				}
				
		/**
		 * @param root  0为校领导，1为教师
		 */
		public void requestForJifen(final int root){
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("usr_id", ConfigApp
						.getConfig().getString("Id", ""));
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				param.put("biz", "com.api.v1.user.score.month.find");
				param.put("data", data);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					param.toString());
			npList.add(bn);
			HttpUtil.httpExecute("https://admin.school.example/api", npList, "POST",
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
								String returnMessage = response
										.optString("message");
								JSONObject data = response.optJSONObject("data");
								if (returnCode.equals("0")){
									if(data!=null){
										// Only "0" shows the score; any other value, including a
										// missing field, hides it.
										if(data.optString("is_show").equals("0")){//不隐藏积分
											ConfigApp.getConfig()
												.edit()
												.putString("jifen",
														data.optString("score"))
												.commit();
											ConfigApp.getConfig()
												.edit()
												.putBoolean(
														"show_jifen", true).commit();
										}else{
											ConfigApp
												.getConfig()
												.edit()
												.putBoolean(
														"show_jifen", false)
												.commit();
										}
										
										// Continues to the role's next request; other root values
										// stop here without navigation.
										switch (root) {
										case 0:
											reqForHeadSchool();
											break;
										case 1:
											reqForClass();
											break;
										}
										
									}else{
										// Each failure branch dismisses the progress dialog
										// itself, since no later request will.
										HttpUtil.disProgress();
										unLogin();
									}
									
								}else {
									HttpUtil.disProgress();
									unLogin();
									Toast.makeText(context,
											returnMessage,
											Toast.LENGTH_LONG).show();
								}

							} catch (JSONException e) {
								HttpUtil.disProgress();
								unLogin();
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String error, Exception exception) {
							HttpUtil.disProgress();
							unLogin();
							if(error.equals("无法连接到网络，请检查您的网络环境！")){
								HttpUtil.showToast(context, GuideActivity.this.getString(R.string.netwrokerror));
								return;
							}
							HttpUtil.showToast(context, GuideActivity.this.getString(R.string.othererror));
						}
					});
		}
		/**
		 * Clears the saved session: deletes the account row and unsets the push alias, both using
		 * stored ids, so both must run before the preferences are cleared.
		 */
		private void unLogin(){
			new Delete().from(UserBean.class).where("newuserId = ?", ConfigApp.getConfig().getString("newId", "")).execute();
			String alia = ConfigApp.getConfig()
					.getString("Id", "");
			MiPushClient.unsetAlias(this, alia, null);
			// After this, guideToLogin finds no user name on the next launch.
			ConfigApp.clearSharePreferences();
			// Push delivery stays paused until onResume resumes it.
			MiPushClient.pausePush(this,null);
			// Signed-out users land on the same screen class used for role 2.
			intent = new Intent (context, MainActivityS17.class);
			startActivity(intent);
			finish();
		}
		
		/**
		 * Maps the zero-based role to its main screen and finishes this one; unknown roles clear
		 * the session instead.
		 */
		private void login(int root){
			switch (root) {
			case 0:
				intent = new Intent (context, MainActivityH17.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				intent = new Intent (context, MainActivityT17.class);
				startActivity(intent);
				finish();
				break;
			case 2:
				intent = new Intent (context, MainActivityS17.class);
				startActivity(intent);
				finish();
				break;
			default:
				unLogin();
				break;
			}
		}

}
