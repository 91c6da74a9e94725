/*
 * Builds a home screen whose sections and menu entries are switched on or off by a module list
 * fetched from the server. onCreateView wires the views and calls reqForMenu. reqForMenu rewrites
 * the stored MenuBean rows for the school, shows or hides the photo, video and course sections,
 * starts a list request for each enabled section, and then calls reqForActive to load the swinging
 * banner. Clicks check the stored class id and the module flag before starting an activity, and
 * screens started for a result trigger a list reload in onActivityResult. onResume refreshes the
 * avatar and the morning-check counts, setUserVisibleHint reloads the points label, and initDot
 * sets red dots from stored RedPointBean rows.
 */
package com.example.wk.fragment.newf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.code.check.CheckManageActivity;
import com.code.check.bean.HuizongBean;
import com.code.check.mode.DetailTodayCheckMode;
import com.code.check.mode.HuiZongMode;
import com.code.check.mode.LoginMode;
import com.code.check.mode.TodayCheckMode;
import com.code.check.present.HuiZongPresent;
import com.code.check.utils.TimeUtils;
import com.code.check.view.IHuiZongView;
import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.ActiveDetailActivity;
import com.example.wk.activity.AttendanceListActivity2;
import com.example.wk.activity.CameraActivity;
import com.example.wk.activity.ClassNoticeMainActivity;
import com.example.wk.activity.ClassPhotoActivity;
import com.example.wk.activity.ClassPhotoAlbumActivity3;
import com.example.wk.activity.CommunicatActivity;
import com.example.wk.activity.CourseNewActivity;
import com.example.wk.activity.DiscussMainActivity;
import com.example.wk.activity.DishNewActivity;
import com.example.wk.activity.LeaveManageActivity;
import com.example.wk.activity.LeftAcitivity1;
import com.example.wk.activity.LeftAcitivity2;
import com.example.wk.activity.LeftAcitivity3;
import com.example.wk.activity.MainActivityT17;
import com.example.wk.activity.OAForTeacherMainActivity;
import com.example.wk.activity.OnlineActivity;
import com.example.wk.activity.OnlineKeTangDetailActivity;
import com.example.wk.activity.PhoneListNewActivity;
import com.example.wk.activity.ReceiveMainActivity;
import com.example.wk.activity.SchoolIntroductionActivity;
import com.example.wk.activity.ScoreMainActivity;
import com.example.wk.activity.StudentListActivity;
import com.example.wk.activity.WeiKeTangDetailActivity;
import com.example.wk.activity.WeiKeTangMainActivity;
import com.example.wk.adapter.F1a17GridMenuAdapter;
import com.example.wk.adapter.F1a17PhotoGridAdapter;
import com.example.wk.adapter.F1s17OnlineketangGridAdapter;
import com.example.wk.adapter.F1s17WeiketangGridAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.AlbumBean;
import com.example.wk.bean.MenuBean;
import com.example.wk.bean.OnlineKeTangBean;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.WeiKeTangBean;
import com.example.wk.bean.menubean.F1sGridMenuBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.BitmapCuter;
import com.example.wk.util.BitmapUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.MenuFactory;
import com.example.wk.util.StringUtil;
import com.example.wk.util.WindowUtil;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One intent field is shared by every click handler. Each handler assigns a fresh Intent just
 * before adding extras and starting it, so extras from one launch are not carried into another.
 */
public class Fragment1t17 extends BaseFragment implements View.OnClickListener {
	private ImageView headImg, animImg, messageDot;
	private TextView nameTv, classTv,jifenTv, schoolNameTv, growthTv1, growthTv2;
	/**
	 * Morning-check row: t_date gets the date label in onResume, while t_type and t_type2 get the
	 * abnormal and medication counts from the HuiZongPresent callback.
	 */
	TextView t_type,t_type2,t_date;
    private BaseGridView menuGridView, photoGridView , weiketangGridView ,onlineketangGridView;
	private LinearLayout growthLin, videoLin, weiketangLin, onlineketangLin,noticeLin, classPhotoLin, communicateLin;
	private Intent intent;
	/**
	 * Placeholder bitmap loaded once in initView at screen size. onResume scales it to 250x250 and
	 * rounds it whenever no avatar bitmap is available.
	 */
	private Bitmap icon_loading;
	/**
	 * Menu grid adapter, created once in initView. Click handling and initDot address its items by
	 * fixed positions, so the adapter's item order must match those positions.
	 */
	private F1a17GridMenuAdapter adapter1;
	/**
	 * The photo, micro-class and online-class adapters are replaced on every successful list
	 * response. Item click listeners read these fields at click time, so a click always resolves
	 * against the latest list.
	 */
	private F1a17PhotoGridAdapter adapter3;
	private F1s17WeiketangGridAdapter adapter4;
	private F1s17OnlineketangGridAdapter adapter5;
	/**
	 * Built in initView, started by reqForActive when a banner is shown and restarted by onCheck.
	 */
	private RotateAnimation animation;
	/**
	 * Created on the first onResume and kept, so each later resume only asks it for fresh data.
	 */
	HuiZongPresent huiZongPresent;
	/**
	 * Set at the end of onCreateView, once jifenTv and the other views exist.
	 */
	private boolean isInited = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment1t17, null);
		t_type= (TextView) view.findViewById(R.id.t_type);
		t_type2= (TextView) view.findViewById(R.id.t_type2);
		t_date= (TextView) view.findViewById(R.id.t_date);
		// initView must run before reqForMenu, because the menu callback writes to growthTv1,
		// classPhotoLin, videoLin and the other views that initView assigns.
		initView(view);
		view.findViewById(R.id.r_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Module 49 must be enabled first. After that a class id is required, and without
				// one the no-permission dialog is shown instead.
				if (!MenuBean.isEnable(49)) {
					Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
				} else {
					if (StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
						showClassDialog();
					} else {
						// Empties the item lists held by the two check singletons, so the check
						// screen starts from its own load rather than showing items kept from an
						// earlier visit.
						if (TodayCheckMode.getInstance().getCheckMtgBean() != null)
							TodayCheckMode.getInstance().getCheckMtgBean().getItems().clear();
						if (DetailTodayCheckMode.getInstance().getCheckMtgBean() != null)
							DetailTodayCheckMode.getInstance().getCheckMtgBean().getItems().clear();
						Intent itent = new Intent(getActivity(), CheckManageActivity.class);
						itent.putExtra("usr_id", LoginMode.getIns().getUserBean().getUsr_id());
						itent.putExtra("name", LoginMode.getIns().getUserBean().getUsr_name());
						itent.putExtra("role", 2);
						startActivity(itent);
					}
				}
			}
		});
		// The dialog is dismissed by reqForMenu's success callback or its error callback, since
		// both call disProgress.
		HttpUtil.showProgress(context, null, "正在加载...");
		reqForMenu();
		isInited = true;
		return view;
	}


	@Override
	public void onActive() {
		super.onActive();
		// Each activation fetches the module list again, which also refreshes the section
		// visibility, the section lists and the banner. No progress dialog is shown for this path.
		reqForMenu();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			// Before onCreateView has run, jifenTv is null and a response could not be shown, so
			// the points request is skipped. In that case initView later restores the label from
			// the stored values.
			if (isVisibleToUser && isInited) {
				requestForJifen();
			} else {
				LogUtil.e(getTag(), "不可见");
			}

	}

	/**
	 * Fetches the user's monthly points for the stored user and school ids. It stores the score
	 * and a show flag in ConfigApp, then shows or hides jifenTv to match.
	 */
	public void requestForJifen() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			param.put("biz", "com.api.v1.user.score.month.find");
			param.put("data", data);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// Every request in this class is sent the same way: one form field named "params" carries
		// the whole JSON object, with "biz" naming the server operation and "data" carrying its
		// arguments.
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.campus.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				// Both callbacks dismiss the shared progress dialog. This ends the "loading"
				// dialog if it is still up when this response arrives first.
				HttpUtil.disProgress();
				JSONObject response = null;
				try {
					response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					// Code "0" means success. Any other code shows the server's message as a toast
					// and leaves the label unchanged.
					if (returnCode.equals("0")) {
						if (data != null) {
							String is_show = data.optString("is_show");
							// An is_show value of "0" means the points are shown. The score and
							// the flag are committed to ConfigApp so that initView can rebuild the
							// label later without a request.
							if(is_show.equals("0")){
								ConfigApp.getConfig().edit().putString("jifen", data.optString("score")).commit();
								ConfigApp.getConfig().edit().putBoolean("show_jifen",true).commit();
								jifenTv.setVisibility(View.VISIBLE);
								// The label is read back from ConfigApp and falls back to "0" when
								// empty. A score of "120" gives "积分：120分", and an empty score
								// gives "积分：0分".
								String s = StringUtil.isStringEmpty(ConfigApp.getConfig().getString("jifen", "")) ? "0" : ConfigApp.getConfig().getString("jifen", "");
								jifenTv.setText("积分：" + s + "分");
							}else{
								ConfigApp.getConfig().edit().putBoolean("show_jifen",false).commit();
								jifenTv.setVisibility(View.GONE);
							}
						}

					} else
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// The error text is compared with the exact no-network message. That message gets
				// the network-error toast, and any other text gets the generic error toast.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				}
				else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

		});
	}

	@Override
	public boolean getUserVisibleHint() {
			return super.getUserVisibleHint();
	}

	private void initView(View view) {
		icon_loading= BitmapUtil.getBitmapById(context, R.drawable.icon_loading, -1, WindowUtil.getScreenSize(getActivity()));
		// Loads the font asset but does not keep the returned Typeface.
		Typeface.createFromAsset(context.getAssets(), "fonts/UnidreamLED.ttf");
		headImg = (ImageView) view.findViewById(R.id.headImg);
		headImg.setOnClickListener(this);
		nameTv = (TextView) view.findViewById(R.id.nameTv);
		classTv = (TextView) view.findViewById(R.id.classTv);
		jifenTv = (TextView) view.findViewById(R.id.jifenTv);
		jifenTv.setOnClickListener(this);
		// Restores the points label from the values saved by requestForJifen, so the label appears
		// before any network reply.
		if(ConfigApp.getConfig().getBoolean("show_jifen",false)){
			jifenTv.setVisibility(View.VISIBLE);
			String s = StringUtil.isStringEmpty(ConfigApp.getConfig().getString("jifen", "")) ? "0" : ConfigApp.getConfig().getString("jifen", "");
			jifenTv.setText("积分：" + s + "分");
		}else{
			jifenTv.setVisibility(View.GONE);
		}
		schoolNameTv = (TextView) view.findViewById(R.id.schoolNameTv);
		// Name, class and school labels come straight from ConfigApp and are empty strings when
		// the keys are absent.
		nameTv.setText(ConfigApp.getConfig().getString("Name", ""));
		classTv.setText(ConfigApp.getConfig().getString("className", ""));
		schoolNameTv.setText(ConfigApp.getConfig().getString("schoolName", ""));
		growthLin = (LinearLayout) view.findViewById(R.id.growthLin);
		growthLin.setOnClickListener(this);
		photoGridView = (BaseGridView) view.findViewById(R.id.photoGridView);
		weiketangGridView = (BaseGridView) view.findViewById(R.id.weiketangGridView);
		onlineketangGridView = (BaseGridView) view.findViewById(R.id.onlineketangGridView);
		menuGridView = (BaseGridView) view.findViewById(R.id.menuGridView);
		adapter1 = new F1a17GridMenuAdapter(context);
		menuGridView.setAdapter(adapter1);
		menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Grid positions map to fixed modules. Positions 0, 4, 5 and 6 also need a class
				// id, positions 7 to 10 open with no check at all, and the rest only need their
				// module flag.
				switch (position) {
				case 0:
					// Without a class id the dialog is shown. With a class id but module 15
					// disabled, a "not open" toast is shown.
					if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
						if (MenuBean.isEnable(15)) {
							intent = new Intent(getActivity(), AttendanceListActivity2.class);
							startActivity(intent);
							break;
						} else {
							Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
						}
					} else
						showClassDialog();
					break;
				case 1:
					if (MenuBean.isEnable(19)) {
						intent = new Intent(getActivity(), OAForTeacherMainActivity.class);
						startActivity(intent);
						// Opening OA resets the stored "oa" value to "0". The leave and chat
						// entries do the same with "qingjia" and "sixin".
						ConfigApp.getConfig().edit().putString("oa", "0").commit();
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					if (MenuBean.isEnable(12)) {
						intent = new Intent(getActivity(), PhoneListNewActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
					}
					break;
				case 3:
					if (MenuBean.isEnable(33)){
						intent = new Intent(getActivity(), DishNewActivity.class);
						startActivity(intent);}
					else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
					}
					break;
				case 4:
					if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
						if (MenuBean.isEnable(11)) {
							intent = new Intent(getActivity(), LeaveManageActivity.class);
							startActivity(intent);
							ConfigApp.getConfig().edit().putString("qingjia", "0").commit();
						} else {
							Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
						}
					} else
						showClassDialog();
					// clear the stored red-point markers for this module
					new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ?", 2002,ConfigApp.getConfig().getString("newId", "")).execute();
					((F1sGridMenuBean)adapter1.getItem(4)).setShowDot(false);
					adapter1.notifyDataSetChanged();
					break;
				case 5:
					if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
						if (MenuBean.isEnable(13)) {
							intent = new Intent(getActivity(), CourseNewActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
						}
					} else
						showClassDialog();
					break;
				case 6:
					if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
						if (MenuBean.isEnable(17)) {
							intent = new Intent(getActivity(), DiscussMainActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
						}

					} else
						showClassDialog();
					break;
				case 7:
					// Positions 7 to 10 start their activities without a class check or a module
					// flag check.
					intent = new Intent(getActivity(), SchoolIntroductionActivity.class);
					startActivity(intent);
					break;
				case 8:
					intent = new Intent(getActivity(), LeftAcitivity1.class);
					startActivity(intent);
					break;
				case 9:
					intent = new Intent(getActivity(), LeftAcitivity2.class);
					startActivity(intent);
					break;
				case 10:
					intent = new Intent(getActivity(), LeftAcitivity3.class);
					startActivity(intent);
					break;
				case 11:
					if (MenuBean.isEnable(42)) {
						intent = new Intent(getActivity(), ReceiveMainActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		});

		classPhotoLin = (LinearLayout) view.findViewById(R.id.classPhotoLin);
		weiketangLin = (LinearLayout) view.findViewById(R.id.weiketangLin);
		onlineketangLin = (LinearLayout) view.findViewById(R.id.onlineketang);
		videoLin = (LinearLayout) view.findViewById(R.id.videoLin);
		noticeLin = (LinearLayout) view.findViewById(R.id.noticeLin);
		communicateLin = (LinearLayout) view.findViewById(R.id.communicateLin);
		classPhotoLin.setOnClickListener(this);
		weiketangLin.setOnClickListener(this);
		onlineketangLin.setOnClickListener(this);
		videoLin.setOnClickListener(this);
		noticeLin.setOnClickListener(this);
		communicateLin.setOnClickListener(this);
		growthTv1 = (TextView) view.findViewById(R.id.growthTv1);
		growthTv2 = (TextView) view.findViewById(R.id.growthTv2);

		animImg = (ImageView) view.findViewById(R.id.animImg);
		// swing the activity image back and forth around its right edge
		animation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Sixteen repeats plus the first pass give 17 passes of 300 ms, about 5.1 s in total.
		// REVERSE makes each pass swing the other way between -10 and +10 degrees, and
		// setFillAfter keeps the angle of the last pass.
		animation.setRepeatMode(Animation.REVERSE);
		animation.setDuration(300);
		animation.setRepeatCount(16);
		animation.setFillAfter(true);
		messageDot = (ImageView) view.findViewById(R.id.message_dot);

		// initDot is called last because it needs both adapter1 and messageDot to be assigned.
		initDot();
	}

	@Override
	public void onCheck() {
		// Restarts the swing only when reqForActive has made the banner visible. A hidden banner,
		// or an animImg not yet built, is skipped.
		if(animImg!=null&&animImg.getVisibility()==View.VISIBLE) animImg.startAnimation(animation);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A head bitmap kept in MainLogic is reused without a load. Scaling to 100x100 with a
		// corner radius of half the width (50) makes it a circle.
		if (MainLogic.getIns().getHead() != null) {
			Bitmap c = Bitmap.createScaledBitmap(MainLogic.getIns().getHead(), 100, 100, true);
			c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
			headImg.setImageBitmap(c);
		} else {
			LogUtil.e("avatar", ConfigApp.getConfig().getString("avatar", ""));
			// The cast requires the host activity to be MainActivityT17, whose abl loader is used.
			// The returned bitmap and the callback's bitmap are handled the same way, and a loaded
			// bitmap is kept in MainLogic so the next resume takes the shorter branch above.
			Bitmap bitmap = ((MainActivityT17) getActivity()).abl.loadBitmap(headImg, ConfigApp.getConfig().getString("avatar", ""), new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						MainLogic.getIns().setHead(bitmap);
						Bitmap c = Bitmap.createScaledBitmap(bitmap, 250, 250, true);
						c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
						headImg.setImageBitmap(c);
					} else {
						// Any failure while scaling the placeholder is printed, and the image is
						// left as it was.
						try {
							Bitmap c = Bitmap.createScaledBitmap(icon_loading, 250, 250, true);
							c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
							imageView.setImageBitmap(c);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			if (bitmap != null) {
				MainLogic.getIns().setHead(bitmap);
				Bitmap c = Bitmap.createScaledBitmap(bitmap, 250, 250, true);
				c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
				headImg.setImageBitmap(c);
			} else {
				try {
					Bitmap c = Bitmap.createScaledBitmap(icon_loading, 250, 250, true);
					c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
					headImg.setImageBitmap(c);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The date label is refreshed on every resume.
		t_date.setText("晨检："+ TimeUtils.getNoDate2(context));
		if (huiZongPresent == null) {
			huiZongPresent = new HuiZongPresent(new IHuiZongView() {
				@Override
				public void showProgress(String text) {

				}

				@Override
				public void hideProgress() {

				}

				@Override
				public void showTjView(ArrayList<HuizongBean> beans, boolean isFinished) {
					// The counts come from the HuiZongMode singleton, not from the beans passed
					// in, so they show whatever that singleton last stored.
					t_type.setText("异常" + HuiZongMode.getInstance().getYichang() + "人");
					t_type2.setText("带药" + HuiZongMode.getInstance().getDaiyao() + "人");
				}

				@Override
				public String getGradId() {
					// No grade filter is sent. The class comes from the logged-in user's bean and
					// the date from TimeUtils.getNoDate.
					return "";
				}

				@Override
				public String getDate_Time() {
					return TimeUtils.getNoDate(context);
				}

				@Override
				public String getClsId() {
					return LoginMode.getIns().getUserBean().getcls_id();
				}

			}, null);
		}
		// Runs on every resume, so the morning-check counts are reloaded each time the screen
		// returns.
		huiZongPresent.reqDatas(context, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.headImg:
				((MainActivityT17) getActivity()).toPage(3);
				break;
			case R.id.jifenTv:
				// Passes the stored points to the score screen, or "0" when nothing is stored.
				String s = StringUtil.isStringEmpty(ConfigApp.getConfig().getString("jifen", "")) ? "0" : ConfigApp.getConfig().getString("jifen", "");
				intent = new Intent(getActivity(), ScoreMainActivity.class);
				intent.putExtra("jifen",s);
				startActivity(intent);
				break;
			case R.id.noticeLin:
				if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
					if (MenuBean.isEnable(14)) {
						intent = new Intent(getActivity(), ClassNoticeMainActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
					}
				} else
					showClassDialog();
				break;
			case R.id.classPhotoLin:
				if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
					if (MenuBean.isEnable(10)) {
						intent = new Intent(context, ClassPhotoActivity.class);
						// Started for a result, so onActivityResult reloads the photo list when
						// the album screen returns.
						startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_PHOTO);
						break;
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
					}
				} else
					showClassDialog();
				break;
			case R.id.weiketangLin:
				// The micro-class entry checks the class id first and then module 40. It is
				// started for a result so its list is reloaded on return.
				if (StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
					showClassDialog();
				} else {
					if (MenuBean.isEnable(40)) {
						intent = new Intent(getActivity(), WeiKeTangMainActivity.class);
						startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_WEIKETANG);
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.onlineketang:
				if (MenuBean.isEnable(45)) {
					intent = new Intent(getActivity(), OnlineActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.videoLin:
				if (MenuBean.isEnable(37)) {
					intent = new Intent(context, CameraActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.growthLin:
				if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
					// The student list opens either way. Module 16 only decides the isChengzhang
					// extra, which matches the labels reqForMenu sets for that module.
					if (MenuBean.isEnable(16)) {
						intent = new Intent(getActivity(), StudentListActivity.class);
						intent.putExtra("isChengzhang", true);
						startActivity(intent);
						break;
					}
					intent = new Intent(getActivity(), StudentListActivity.class);
					intent.putExtra("isChengzhang", false);
					startActivity(intent);
				} else
					showClassDialog();
				break;
			case R.id.communicateLin:
				if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))) {
					intent = new Intent(getActivity(), CommunicatActivity.class);
					startActivity(intent);
					// Opening the chat screen resets the stored "sixin" value to "0". No module
					// flag is checked here.
					ConfigApp.getConfig().edit().putString("sixin", "0").commit();
				} else
					showClassDialog();
				break;
		}
	}

	/**
	 * Loads the first 30 class albums for the stored class and user. Albums with at least one
	 * photo go into a new photo grid adapter, and each grid item opens that album.
	 */
	private void reqForPhotoList() {

		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("page", 1);
			data.put("limit", 30);
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v2.class.album.limit.find");
			param.put("data", data);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.campus.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				JSONObject response = null;
				try {
					response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						List<AlbumBean> albumList = new ArrayList<AlbumBean>();
						if (data != null) {
							JSONArray items = data.optJSONArray("items");
							if (items != null) {
								for (int i = 0; i < items.length(); i++) {
									AlbumBean ab = new AlbumBean();
									JSONObject obj = items.optJSONObject(i);
									ab.setTop(obj.optString("gra_year"));
									ab.setId(obj.optString("cam_id"));
									ab.setName(obj.optString("cam_name"));
									// Dashes become dots and only the first ten characters are
									// kept, so a "yyyy-MM-dd HH:mm:ss" value becomes "yyyy.MM.dd".
									// The value must have at least ten characters.
									ab.setTime(obj.optString("cam_modify_time").replace("-", ".").substring(0, 10));
									ab.setUper(obj.optString("usr_name"));
									// An album counts as shared when cam_share is 0. Because
									// optInt returns 0 for a missing key, an album without that
									// key also counts as shared.
									ab.setShare(obj.optInt("cam_share") == 0);
									ab.setSum(obj.optString("cpoCount"));
									JSONArray photos = obj.optJSONArray("pho_items");
									// albums without photos are not listed
									if (photos != null && photos.length() != 0) {
										// Up to four cover URLs are kept. With two photos the
										// array is [u0, u1, null, null], and photos after the
										// fourth are ignored.
										String[] ps = new String[4];
										for (int j = 0; j < photos.length() && j < ps.length; j++) {
											String ss = photos.optJSONObject(j).optString("cpo_photo");
											if (!StringUtil.isStringEmpty(ss)) {
												// replace the last character of the file name with "1"
												String s = ss.substring(0, ss.lastIndexOf("."));
												// For "dir/pic0.jpg", s is "dir/pic0" and s2 is
												// ".jpg", which gives "dir/pic1.jpg". The file name
												// must contain a dot.
												String s2 = ss.substring(ss.lastIndexOf("."), ss.length());
												ss = s.substring(0, s.length() - 1) + "1" + s2;
											}
											ps[j] = ss;
										}
										ab.setPhotos(ps);
										albumList.add(ab);
									}
								}
								// The grid is shown only when at least one album has photos. Its
								// visibility is changed only when the items array is present.
								if (albumList.size() > 0) {
									photoGridView.setVisibility(View.VISIBLE);
								} else
									photoGridView.setVisibility(View.GONE);
								adapter3 = new F1a17PhotoGridAdapter(context, albumList);
								photoGridView.setAdapter(adapter3);

							}
							// The click listener is set whenever a data object is present. It
							// reads adapter3 at click time.
							photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long id) {
									intent = new Intent(context, ClassPhotoAlbumActivity3.class);
									intent.putExtra("albumName", ((AlbumBean)adapter3.getItem(position)).getName());
									intent.putExtra("albumId",((AlbumBean)adapter3.getItem(position)).getId());
									intent.putExtra("uper",  ConfigApp.getConfig().getString("Id", ""));
									intent.putExtra("mode",1);
									intent.putExtra("isShare",((AlbumBean)adapter3.getItem(position)).isShare());
									String gra_year1 = ConfigApp.getConfig().getString("gra_year", "");
									String gra_year2 = ((AlbumBean)adapter3.getItem(position)).getTop();
									// Editing is allowed only when the stored gra_year exactly
									// equals the album's gra_year string.
									intent.putExtra("isEdit",gra_year1.equals(gra_year2));
									startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_PHOTO);
								}
							});
						}
					} else
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				// This error path prints the exception and shows a toast, but does not dismiss the
				// progress dialog.
				exception.printStackTrace();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

		});
	}
	
	/**
	 * Loads the first page of three micro-class videos for the stored school, grade and class,
	 * then replaces the micro-class grid adapter.
	 */
	private void reqForWVideoList() {

		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			data.put("page", 1);
			data.put("limit", 3);
			data.put("usr_id", ConfigApp.getConfig().getString("Id",""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId",""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.smallclass.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.campus.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				JSONObject response = null;
				try {
					response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");

					if (returnCode.equals("0")) {
						if (data != null) {
							JSONArray items = data.optJSONArray("items");
							List<WeiKeTangBean> list = new ArrayList<WeiKeTangBean>();
							if (items != null) {
								for (int i = 0; i < items.length(); i++) {
									JSONObject jobj = items.optJSONObject(i);
									WeiKeTangBean wktb = new WeiKeTangBean();
									wktb.user_name = jobj.optString("cvo_user");
									wktb.title = jobj.optString("cvo_title");
									wktb.time_length = jobj.optInt("cvo_time");
									wktb.content = jobj.optString("cvo_content");
									wktb.url = jobj.optString("cvo_path");
									wktb.photo_url = jobj.optString("cvo_photo_path");
									wktb.create_time = jobj.optString("cvo_create_time");
									wktb.vid = jobj.optString("cvo_id");
									wktb.user_id = jobj.optString("cvo_user_id");
									list.add(wktb);
								}
							}
							// An empty result hides the grid, but the empty adapter and the click
							// listener are still set.
							if (list.size() > 0) {
								weiketangGridView.setVisibility(View.VISIBLE);
							} else
								weiketangGridView.setVisibility(View.GONE);
							adapter4 = new F1s17WeiketangGridAdapter(context, list);
							weiketangGridView.setAdapter(adapter4);
							weiketangGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long id) {
									intent = new Intent(context, WeiKeTangDetailActivity.class);
									Bundle b = new Bundle();
									b.putSerializable("wktb", (WeiKeTangBean)adapter4.getItem(position));
									intent.putExtras(b);
									// Started for a result so the list is reloaded when the detail
									// screen returns.
									startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_WEIKETANG);
								}
							});
						}
					} else
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

		});
	}
	
	/**
	 * Loads the first page of three online-class files for the stored user, then replaces the
	 * online-class grid adapter.
	 */
	private void reqForOnlineVideoList() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("page", 1);
			data.put("limit", 3);
			data.put("usr_id", ConfigApp.getConfig().getString("Id",""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.cloud.file.user.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.campus.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				JSONObject response = null;
				try {
					response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if (data != null) {
							JSONArray items = data.optJSONArray("items");
							List<OnlineKeTangBean> list = new ArrayList<OnlineKeTangBean>();
							if (items != null) {
								for (int i = 0; i < items.length(); i++) {
									JSONObject jobj = items.optJSONObject(i);
									OnlineKeTangBean olktb = new OnlineKeTangBean();
									olktb.cfe_create_time = jobj.optString("cfe_create_time");
									olktb.cfe_desc = jobj.optString("cfe_desc");
									olktb.cfe_directory_id = jobj.optString("cfe_directory_id");
									olktb.cfe_id = jobj.optString("cfe_id");
									olktb.cfe_length = jobj.optString("cfe_length");
									olktb.cfe_modify_time = jobj.optString("cfe_modify_time");
									olktb.cfe_name = jobj.optString("cfe_name");
									olktb.cfe_size = jobj.optString("cfe_size");
									olktb.cfe_type = jobj.optString("cfe_type");
									olktb.cfe_uptime = jobj.optString("cfe_uptime");
									olktb.cfe_photo = jobj.optString("cfe_photo");
									olktb.cfe_path = jobj.optString("cfe_path");
									olktb.usr_name = jobj.optString("usr_name");
									list.add(olktb);
								}
							}
							if (list.size() > 0) {
								onlineketangGridView.setVisibility(View.VISIBLE);
							} else
								onlineketangGridView.setVisibility(View.GONE);
							adapter5 = new F1s17OnlineketangGridAdapter(context, list);
							onlineketangGridView.setAdapter(adapter5);
							onlineketangGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
									intent = new Intent(context, OnlineKeTangDetailActivity.class);
									Bundle b = new Bundle();
									b.putSerializable("olktb", (OnlineKeTangBean)adapter5.getItem(position));
									intent.putExtras(b);
									// Returning from the detail screen triggers
									// reqForOnlineVideoList through onActivityResult.
									startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_ONLINEKETANG);
								}
							});
						}
					} else
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

		});
	}

	/**
	 * Fetches the module list for the school and role. It rewrites the local MenuBean table,
	 * updates the sections, and publishes the ordered list through MainLogic before the banner
	 * request.
	 */
	private void reqForMenu() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			// The role sent is the stored root value plus one. The default of -1 gives 0, and a
			// root of 1 gives 2.
			data.put("ame_role", ConfigApp.getConfig().getInt("root", -1) + 1);
			data.put("gra_id", "");
			param.put("biz", "com.api.v2.app.module.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.campus.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				JSONObject response = null;
				try {
					response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if (data != null) {
							// Removes this school's old rows before the new ones are saved, so the
							// table holds only this response. This happens only when a data object
							// is present.
							new Delete().from(MenuBean.class).where("schoolId = ?", ConfigApp.getConfig().getString("schoolId", "")).execute();
							List<MenuBean> list = new ArrayList<MenuBean>();
							JSONArray items = data.optJSONArray("items");
							if (items != null) {
								for (int i = 0; i < items.length(); i++) {
									MenuBean mb = new MenuBean();
									JSONObject obj = items.optJSONObject(i);
									mb.itemId = obj.optInt("ame_id");
									mb.position = obj.optInt("ame_order");
									// isSam supplies the enable flag, and 1 is treated as enabled
									// for each section below.
									mb.enable = obj.optInt("isSam");
									mb.role = 1;
									mb.schoolId = ConfigApp.getConfig().getString("schoolId", "");
									list.add(mb);
									// Each row is saved as it is parsed, before any reordering.
									mb.save();
									if (mb.itemId == 16) {
										if (mb.enable == 1) {
											growthTv1.setText("成长档案");
											growthTv2.setText("学生的个人主页和成长档案");
										} else {
											growthTv1.setText("学生信息");
											growthTv2.setText("学生的个人主页");
										}
									}
									// Modules 10, 40 and 45 also start their list requests when
									// enabled, while 37 only toggles its section. A module missing
									// from the response leaves its section as the layout set it.
									if (mb.itemId == 10) {
										if (mb.enable == 1) {
											reqForPhotoList();
											classPhotoLin.setVisibility(View.VISIBLE);
										} else {
											classPhotoLin.setVisibility(View.GONE);
										}
									}
									if (mb.itemId == 37) {
										if (mb.enable == 1) {
											videoLin.setVisibility(View.VISIBLE);
										} else {
											videoLin.setVisibility(View.GONE);
										}
									}
									if (mb.itemId == 40) {
										if (mb.enable == 1) {
											reqForWVideoList();
											weiketangLin.setVisibility(View.VISIBLE);
										} else {
											weiketangLin.setVisibility(View.GONE);
										}
									}
									if (mb.itemId == 45) {
										if (mb.enable == 1) {
											reqForOnlineVideoList();
											onlineketangLin.setVisibility(View.VISIBLE);
										} else {
											onlineketangLin.setVisibility(View.GONE);
										}
									}
								}
								// The list is reordered only when an items array was present.
								list = MenuFactory.orderMenu(list);
							}
							// The shared list object is cleared and refilled in place rather than
							// replaced, so anything holding a reference to it sees the new
							// entries.
							MainLogic.getIns().getMenuList().clear();
							MainLogic.getIns().getMenuList().addAll(list);
							// The banner request runs only after a successful menu response with
							// data. A non-zero code does nothing further and shows no toast.
							reqForActive();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				exception.printStackTrace();
			}

		});
	}


	/**
	 * Shown whenever an entry needs a class id and none is stored. The only button just dismisses
	 * the dialog.
	 */
	private void showClassDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.meiyouquanxian);
		builder.setMessage(getString(R.string.meiyouquanxian_label));
		builder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Fetches recommended activities with an empty data object. The first one becomes the swinging
	 * banner image, and tapping it opens the activity's detail page.
	 */
	private void reqForActive() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			param.put("biz", "com.api.v1.activity.recomment.find");
			param.put("data", data);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.campus.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				JSONObject response = null;
				try {
					response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if (data != null) {
							final JSONArray array = data.optJSONArray("items");
							// A missing or empty list hides the banner, so onCheck will not
							// restart its animation.
							if (array != null && array.length() > 0) {
								// only the first recommended activity is shown
								final JSONObject obj = array.optJSONObject(0);
								animImg.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										intent = new Intent(context, ActiveDetailActivity.class);
										intent.putExtra("url", obj.optString("avy_href_content"));
										// Sharing is enabled only when avy_share is 0. A missing
										// key defaults to -1, which gives false.
										intent.putExtra("isShare", obj.optInt("avy_share", -1) == 0);
										intent.putExtra("title", obj.optString("avy_name"));
										startActivity(intent);
									}
								});
								// Picasso loads the image asynchronously, while the banner is made
								// visible and starts swinging straight away.
								Picasso.with(context).load(obj.optString("ard_photo")).into(animImg);
								animImg.setVisibility(View.VISIBLE);
								animImg.startAnimation(animation);
							} else {
								animImg.setVisibility(View.GONE);
							}
						}
					} else {
						// Failure paths dismiss the progress dialog. On success the menu callback
						// has already dismissed it.
						HttpUtil.disProgress();
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					HttpUtil.disProgress();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				exception.printStackTrace();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so the list reloads whatever result code the started
		// screen returns, including a cancel.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH_PHOTO ) {
			reqForPhotoList();
		}
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH_WEIKETANG) {
			reqForWVideoList();
		}
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH_ONLINEKETANG) {
			reqForOnlineVideoList();
		}
	}
	
	@Override
	public void initDot() {
		if(new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ?", 2000,ConfigApp.getConfig().getString("newId", "")).count()>0){
			// Each position is cast to F1sGridMenuBean, so the adapter must hold at least twelve
			// items of that type.
			if(adapter1!=null)((F1sGridMenuBean)adapter1.getItem(1)).setShowDot(true);
		}else{
			if(adapter1!=null)((F1sGridMenuBean)adapter1.getItem(1)).setShowDot(false);
		}
		if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ?", 2002,ConfigApp.getConfig().getString("newId", "")).count()>0){
			if(adapter1!=null)((F1sGridMenuBean)adapter1.getItem(4)).setShowDot(true);
		}else{
			if(adapter1!=null)((F1sGridMenuBean)adapter1.getItem(4)).setShowDot(false);
		}
		if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ?", 2003,ConfigApp.getConfig().getString("newId", "")).count()>0){
			if(adapter1!=null)((F1sGridMenuBean)adapter1.getItem(6)).setShowDot(true);
		}else{
			if(adapter1!=null)((F1sGridMenuBean)adapter1.getItem(6)).setShowDot(false);
		}
		if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ?", 2005,ConfigApp.getConfig().getString("newId", "")).count()>0){
			if(adapter1!=null)((F1sGridMenuBean)adapter1.getItem(11)).setShowDot(true);
		}else{
			if(adapter1!=null)((F1sGridMenuBean)adapter1.getItem(11)).setShowDot(false);
		}
		// One refresh after all four grid dots are set, instead of one refresh per dot.
		if(adapter1!=null) adapter1.notifyDataSetChanged();
		// Code 2001 controls the separate message dot outside the grid, and that dot stays
		// untouched until initView has assigned it.
		if (new Select().from(RedPointBean.class).where("modelCode = ? and uacId = ?", 2001, ConfigApp.getConfig().getString("newId", "")).count()>0){
			if(messageDot!=null) messageDot.setVisibility(View.VISIBLE);
		}else{
			if(messageDot!=null) messageDot.setVisibility(View.GONE);
		}
	}

}
