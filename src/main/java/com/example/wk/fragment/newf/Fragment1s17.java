/*
 * Builds a home screen from a module list fetched from the server, and keeps its sections in step
 * with that list. reqForMenu saves the modules, shows or hides the attendance, notice, album,
 * micro-lesson, online-lesson, video and growth sections by each module's enabled flag, and fires
 * one request for each enabled section. Every request posts one "params" form field holding a JSON
 * object with a "biz" name and a "data" object to the same endpoint, then fills views in
 * onHandlerPost when the reply code is "0". Click handlers open feature activities, gated by
 * MenuBean.isEnable with the same module ids. State is shared through fields here, ConfigApp
 * preferences, the MainLogic, TodayCheckMode and LoginMode singletons, and RedPointBean rows that
 * initDot turns into red dots.
 */
package com.example.wk.fragment.newf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.code.check.CheckMainActivity;
import com.code.check.mode.DetailTodayCheckMode;
import com.code.check.mode.LoginMode;
import com.code.check.mode.TodayCheckMode;
import com.code.check.mode.YongyaoMode;
import com.code.check.present.MainPresent;
import com.code.check.utils.TimeUtils;
import com.code.check.view.IMainVIew;
import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.ActiveDetailActivity;
import com.example.wk.activity.AnimaTestActivity;
import com.example.wk.activity.AttendanceNewActivity;
import com.example.wk.activity.CameraActivity;
import com.example.wk.activity.ChengzhangPagerActivity4;
import com.example.wk.activity.ClassNoticeMainActivity;
import com.example.wk.activity.ClassPhotoActivity;
import com.example.wk.activity.ClassPhotoAlbumActivity3;
import com.example.wk.activity.CommunicatActivity;
import com.example.wk.activity.CourseNewActivity;
import com.example.wk.activity.DiscussMainActivity;
import com.example.wk.activity.DishNewActivity;
import com.example.wk.activity.LeaveMainActivity;
import com.example.wk.activity.LeftAcitivity1;
import com.example.wk.activity.LeftAcitivity2;
import com.example.wk.activity.LeftAcitivity3;
import com.example.wk.activity.MainActivityS17;
import com.example.wk.activity.OnlineActivity;
import com.example.wk.activity.OnlineKeTangDetailActivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.activity.ReceiveMainActivity2;
import com.example.wk.activity.SchoolIntroductionActivity;
import com.example.wk.activity.SystemNoticeMainActivity;
import com.example.wk.activity.WeiKeTangDetailActivity;
import com.example.wk.activity.WeiKeTangMainActivity;
import com.example.wk.adapter.F1a17GridMenuAdapter;
import com.example.wk.adapter.F1a17PhotoGridAdapter;
import com.example.wk.adapter.F1s17OnlineketangGridAdapter;
import com.example.wk.adapter.F1s17WeiketangGridAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.AlbumBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.bean.ChengZhangGradeBean;
import com.example.wk.bean.ChengZhangTermBean;
import com.example.wk.bean.ClassNotice;
import com.example.wk.bean.GrowthAtHomeInfo;
import com.example.wk.bean.GrowthAtSchoolInfo;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.MenuBean;
import com.example.wk.bean.OnlineKeTangBean;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.Student;
import com.example.wk.bean.Teacher;
import com.example.wk.bean.WeiKeTangBean;
import com.example.wk.bean.menubean.F1sGridMenuBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.BitmapCuter;
import com.example.wk.util.BitmapUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.MenuFactory;
import com.example.wk.util.StringUtil;
import com.example.wk.util.WindowUtil;
import com.example.wk.view.BaseGridView;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects to be hosted by MainActivityS17: onClick casts getActivity() to it for toPage and
 * onResume casts it to reach its abl loader, so any other host activity throws ClassCastException
 * at those points. Implementing OnClickListener lets every section container registered in
 * initView route through the one onClick switch.
 */
public class Fragment1s17 extends BaseFragment implements OnClickListener {

	private ImageView headImg;
	private TextView nameTv;
	private TextView classTv;
	private TextView schoolNameTv;
	private BaseGridView menuGridView;
	private BaseGridView photoGridView;
	private BaseGridView weiketangGridView;
	private BaseGridView onlineketangGridView;
	/**
	 * adapter3, adapter4 and adapter5 are replaced on every successful reply of their section
	 * request, so item clicks always read the list from the latest reply. adapter1 is made once in
	 * initView, and initDot indexes into it by position.
	 */
	private F1a17GridMenuAdapter adapter1;
	private F1a17PhotoGridAdapter adapter3;
	private F1s17WeiketangGridAdapter adapter4;
	private F1s17OnlineketangGridAdapter adapter5;
	private HorizontalScrollView growScrollView;
	private LinearLayout growInnerLin;
	/**
	 * Shared by all click handlers. Each handler overwrites it with a fresh Intent before
	 * starting, so between clicks it only holds the last one launched.
	 */
	private Intent intent;
	private TextView noticeNameTv;
	private TextView noticeContentTv;
	private TextView noticeTimeTv;
	private TextView attendDayTv;
	private TextView attendStateTv;
	private TextView attendTimeTv;
	private ImageView attendPlayImg;
	private ImageView animImg;
	private RotateAnimation animation;
	private LinearLayout onlineketangLin;
	private LinearLayout attendLin;
	private LinearLayout classPhotoLin;
	private LinearLayout weiketangLin;
	private LinearLayout videoLin;
	private RelativeLayout noticeRel;
	/**
	 * Request code for the QR scanner opened from menu position 10. onActivityResult acts on it
	 * only together with RESULT_FIRST_USER.
	 */
	private final int SCANER_CODE = 1;
	private ImageView message_dot;
	private ImageView classphoto_dot;
	private ImageView notice_dot;
	private ImageView weiketang_dot;

	private ImageView leave_dot;
	private ImageView discuss_dot;
	/**
	 * Holds one dot view per term card built by reqForChengzhangTermList, each tagged with its
	 * gtm_id. It is cleared at the start of every rebuild, and initDot scans it to match red-point
	 * rows with modelCode 1006.
	 */
	private List<ImageView> chengzhangdot = new ArrayList<ImageView>();

	/**
	 * Source bitmap for the round placeholder avatar, used in onResume when no head image is
	 * cached or loaded.
	 */
	private Bitmap icon_loading;

	/**
	 * MainPresent1 drives the inline morning-check status on each resume. MainPresent2 serves the
	 * r_check click and opens CheckMainActivity. Each is created lazily on first use and reused
	 * afterwards.
	 */
	MainPresent MainPresent1;
	MainPresent MainPresent2;
	IMainVIew iMainVIew1;
	IMainVIew iMainVIew2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params of the root element in fragment1s17
		// are not applied to the returned view.
		View view = inflater.inflate(R.layout.fragment1s17, null);
		initView(view);

		// The progress dialog shown here is closed in reqForMenu's onHandlerPost or onError, so
		// these two calls must stay paired. onActive re-requests the menu without showing a
		// dialog.
		HttpUtil.showProgress(context, null, "正在加载...");
		reqForMenu();
		return view;
	}

	@Override
	public void onActive() {
		super.onActive();
		// Each activation reloads the module list. That reload in turn re-fires every enabled
		// section request and then reqForActive.
		reqForMenu();
	}

	TextView t_date;
	ImageView img_type;
	TextView t_type2;
	TextView t_type;
	TextView t_control;

	/**
	 * Binds the views and wires the listeners. It must run before any request reply arrives,
	 * because the onHandlerPost callbacks write to these fields directly. It ends with initDot so
	 * the red dots reflect stored rows from the first frame.
	 */
	private void initView(View view) {
		t_date = (TextView) view.findViewById(R.id.t_date);
		img_type = (ImageView) view.findViewById(R.id.img_type);
		t_type2 = (TextView) view.findViewById(R.id.t_type2);
		t_type = (TextView) view.findViewById(R.id.t_type);
		t_control = (TextView) view.findViewById(R.id.t_control);
		view.findViewById(R.id.r_check).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Module 50 gates both this entry and the confirm button built in
						// onResume. Before the presenter is asked, the item lists of both
						// check-mode singletons are emptied, so items from an earlier load are not
						// carried into the next request. A null bean in either singleton is
						// skipped.
						if (!MenuBean.isEnable(50)) {
							Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG)
									.show();
						} else {
							if (TodayCheckMode.getInstance().getCheckMtgBean() != null) {
								TodayCheckMode.getInstance().getCheckMtgBean()
										.getItems().clear();
							}
							if (DetailTodayCheckMode.getInstance()
									.getCheckMtgBean() != null) {
								DetailTodayCheckMode.getInstance()
										.getCheckMtgBean().getItems().clear();

							}
							// Created once and then reused. Its view ignores the progress and
							// fragment callbacks and reacts only to showEditAvtivity. That
							// callback starts CheckMainActivity with the logged-in user's id and
							// name and a fixed role of 3.
							if (MainPresent2 == null) {
								MainPresent2 = new MainPresent(
										new IMainVIew() {

											@Override
											public void showRightFragment() {

											}

											@Override
											public void showProgress(
													String msg) {

											}

											@Override
											public void hideProgress() {

											}

											@Override
											public void showEditAvtivity() {

												Intent itent = new Intent(
														getActivity(),
														CheckMainActivity.class);

												itent.putExtra(
														"usr_id",
														LoginMode
																.getIns()
																.getUserBean()
																.getUsr_id());
												itent.putExtra(
														"name",
														LoginMode
																.getIns()
																.getUserBean()
																.getUsr_name());
												itent.putExtra("role", 3);
												startActivity(itent);

											}

										});
							}

							// Called with the same arguments as the inline check in onResume. What
							// follows is decided inside MainPresent, which answers through the
							// view given above.
							MainPresent2.reqCheckm(
									context,
									true,
									"",
									LoginMode.getIns().getUserBean()
											.getUsr_id());
						}
					}
				});
		// Decoded against the current screen size once per view creation. It is reused by every
		// avatar fallback in onResume.
		icon_loading = BitmapUtil.getBitmapById(context, R.drawable.icon_loading, -1,
				WindowUtil.getScreenSize(getActivity()));
		// The LED-style asset font is applied only to attendTimeTv. Typeface.createFromAsset
		// throws if the font file is absent from the assets folder.
		Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/UnidreamLED.ttf");

		headImg = (ImageView) view.findViewById(R.id.headImg);
		headImg.setOnClickListener(this);
		nameTv = (TextView) view.findViewById(R.id.nameTv);
		classTv = (TextView) view.findViewById(R.id.classTv);

		schoolNameTv = (TextView) view.findViewById(R.id.schoolNameTv);
		attendDayTv = (TextView) view.findViewById(R.id.attendDayTv);
		attendTimeTv = (TextView) view.findViewById(R.id.attendTimeTv);
		attendStateTv = (TextView) view.findViewById(R.id.attendStateTv);
		// The day label comes from the device clock when the view is created and is not refreshed
		// on resume.
		attendDayTv.setText(DateUtil.getNowDate("MM月dd日"));
		attendPlayImg = (ImageView) view.findViewById(R.id.attendPlayImg);
		attendTimeTv.setTypeface(fontFace);
		// The name, class and school labels come from stored preferences. Each shows empty text
		// when its key is missing.
		nameTv.setText(ConfigApp.getConfig().getString("Name", ""));
		classTv.setText(ConfigApp.getConfig().getString("className", ""));
		schoolNameTv.setText(ConfigApp.getConfig().getString("schoolName", ""));
		growScrollView = (HorizontalScrollView) view
				.findViewById(R.id.growScrollView);
		growInnerLin = (LinearLayout) view.findViewById(R.id.growInnerLin);
		photoGridView = (BaseGridView) view.findViewById(R.id.photoGridView);

		onlineketangLin = (LinearLayout) view.findViewById(R.id.onlineketang);
		onlineketangLin.setOnClickListener(this);

		weiketangGridView = (BaseGridView) view
				.findViewById(R.id.weiketangGridView);
		onlineketangGridView = (BaseGridView) view
				.findViewById(R.id.onlineketangGridView);
		menuGridView = (BaseGridView) view.findViewById(R.id.menuGridView);
		adapter1 = new F1a17GridMenuAdapter(context);
		menuGridView.setAdapter(adapter1);
		// Dispatch is by adapter position, so the item order of F1a17GridMenuAdapter must match
		// these cases. initDot relies on the same order when it flags positions 4 and 11. Gated
		// positions show the same "not open" toast when their module id is disabled. Positions 5
		// to 10 open with no module check.
		menuGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {
				switch (pos) {
				case 0:
					// Position 0 always opens CommunicatActivity. When module 28 is disabled it
					// also adds isNoStudent=true. In both branches the "sixin" preference is reset
					// to "0" after launch.
					if (!MenuBean.isEnable(28)) {
						intent = new Intent(getActivity(),
								CommunicatActivity.class);
						intent.putExtra("isNoStudent", true);
						startActivity(intent);
						ConfigApp.getConfig().edit().putString("sixin", "0")
								.commit();
					} else {
						intent = new Intent(getActivity(),
								CommunicatActivity.class);
						startActivity(intent);
						ConfigApp.getConfig().edit().putString("sixin", "0")
								.commit();
					}

					break;

				case 1:
					// 校园食谱
					if (MenuBean.isEnable(20)) {
						intent = new Intent(getActivity(), DishNewActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG)
								.show();
					}
					break;
				case 2:
					// 班级课程
					if (MenuBean.isEnable(21)) {
						intent = new Intent(getActivity(), CourseNewActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG)
								.show();
					}
					break;
				case 3:
					// 请假
					if (MenuBean.isEnable(23)) {
						intent = new Intent(getActivity(), LeaveMainActivity.class);
						startActivity(intent);
						// Opening this screen deletes the stored red-point rows with modelCode
						// 1001 for the current newId. These are the same rows initDot counts for
						// leave_dot.
						new Delete()
								.from(RedPointBean.class)
								.where("modelCode = ? and uacId = ?", 1001,
										ConfigApp.getConfig().getString(
												"newId", "")).execute();
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG)
								.show();
					}
					break;
				case 4:
					// 话题讨论
					if (MenuBean.isEnable(27)) {
						intent = new Intent(getActivity(),
								DiscussMainActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG)
								.show();
					}
					break;
				case 5:
					// 园所介绍
					intent = new Intent(getActivity(),
							SchoolIntroductionActivity.class);
					startActivity(intent);
					break;
				case 6:
					intent = new Intent(getActivity(), LeftAcitivity1.class);
					startActivity(intent);
					break;
				case 7:
					intent = new Intent(getActivity(), LeftAcitivity2.class);
					startActivity(intent);
					break;
				case 8:
					intent = new Intent(getActivity(), LeftAcitivity3.class);
					startActivity(intent);
					break;
				case 9:

					intent = new Intent(getActivity(),
							SystemNoticeMainActivity.class);
					startActivity(intent);
					break;
				case 10:
					// Started for result under SCANER_CODE. The scanned text comes back through
					// onActivityResult and is passed to requestForQrcode.
					intent = new Intent(context, CaptureActivity.class);
					startActivityForResult(intent, SCANER_CODE);
					break;
				case 11:

					if (MenuBean.isEnable(43)) {
						intent = new Intent(context, ReceiveMainActivity2.class);
						startActivity(intent);
					} else {
						Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG)
								.show();
					}
					break;
				}
			}
		});
		noticeNameTv = (TextView) view.findViewById(R.id.noticeNameTv);
		noticeContentTv = (TextView) view.findViewById(R.id.noticeContentTv);
		noticeTimeTv = (TextView) view.findViewById(R.id.noticeTimeTv);
		int width = (int) (AppApplication.getIns().getWindowWidth() / 5.4);

		attendLin = (LinearLayout) view.findViewById(R.id.attendLin);
		classPhotoLin = (LinearLayout) view.findViewById(R.id.classPhotoLin);

		weiketangLin = (LinearLayout) view.findViewById(R.id.weiketangLin);

		videoLin = (LinearLayout) view.findViewById(R.id.videoLin);
		noticeRel = (RelativeLayout) view.findViewById(R.id.noticeRel);
		attendLin.setOnClickListener(this);
		classPhotoLin.setOnClickListener(this);
		weiketangLin.setOnClickListener(this);
		videoLin.setOnClickListener(this);
		noticeRel.setOnClickListener(this);
		// Rocks the image between -10 and +10 degrees around a pivot at its right edge (x = 1.0 of
		// its own width) and its vertical middle. At 300 ms per pass, 16 repeats in REVERSE mode
		// make 17 passes, 5100 ms in all, ending at +10 degrees. fillAfter keeps that final angle.
		// reqForActive and onCheck restart the animation.
		animImg = (ImageView) view.findViewById(R.id.animImg);
		animation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setDuration(300);
		animation.setRepeatCount(16);
		animation.setFillAfter(true);
		message_dot = (ImageView) view.findViewById(R.id.message_dot);

		classphoto_dot = (ImageView) view.findViewById(R.id.classphoto_dot);

		weiketang_dot = (ImageView) view.findViewById(R.id.weiketang_dot);

		notice_dot = (ImageView) view.findViewById(R.id.notice_dot);
		// Runs here while chengzhangdot is still empty. Term dots therefore get their state only
		// on a later initDot call, after the term list has been built.
		initDot();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A head image cached in MainLogic is used first. It is scaled to 100x100 and rounded with
		// a radius of half its width (50), which gives a circle.
		if (MainLogic.getIns().getHead() != null) {
			Bitmap c = Bitmap.createScaledBitmap(MainLogic.getIns().getHead(),
					100, 100, true);
			c = BitmapCuter.toRoundCorner(c, c.getWidth() / 2);
			headImg.setImageBitmap(c);

		} else {
			LogUtil.e("avatar",
					ConfigApp.getConfig().getString("avatar", ""));
			// The loader both returns a bitmap and takes a callback. Each path stores a non-null
			// result in MainLogic, so later resumes take the cached branch, and scales it to
			// 250x250 rounded with radius 125. A null result falls back to icon_loading, and any
			// exception from that scaling is caught and logged.
			Bitmap bitmap = ((MainActivityS17) getActivity()).abl
					.loadBitmap(
							headImg,
							ConfigApp.getConfig().getString("avatar",
									""),
							new AsyncBitmapLoader.ImageCallBack() {

								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									if (bitmap != null) {
										MainLogic.getIns().setHead(bitmap);
										Bitmap c = Bitmap.createScaledBitmap(
												bitmap, 250, 250, true);
										c = BitmapCuter.toRoundCorner(c,
												c.getWidth() / 2);
										headImg.setImageBitmap(c);
									} else {
										try {
											Bitmap c = Bitmap
													.createScaledBitmap(
															icon_loading, 250,
															250, true);
											c = BitmapCuter.toRoundCorner(c,
													c.getWidth() / 2);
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
				c = BitmapCuter
						.toRoundCorner(c, c.getWidth() / 2);
				headImg.setImageBitmap(c);
			} else {
				try {
					Bitmap c = Bitmap.createScaledBitmap(
							icon_loading, 250, 250, true);
					c = BitmapCuter.toRoundCorner(c,
							c.getWidth() / 2);
					headImg.setImageBitmap(c);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Fixed prefix text plus the date from TimeUtils, rewritten on every resume.
		t_date.setText("晨检：" + TimeUtils.getNoDate2(context));

		// The presenter is made only once. Its showEditAvtivity reads the bean held by
		// TodayCheckMode rather than a parameter, so that bean must be set before the presenter
		// calls back. Otherwise getMrd_result is called on null.
		if (MainPresent1 == null) {
			MainPresent1 = new MainPresent(new IMainVIew() {

				@Override
				public void showRightFragment() {

				}

				@Override
				public void showProgress(String msg) {

				}

				@Override
				public void hideProgress() {

				}

				@Override
				public void showEditAvtivity() {

					t_control.setVisibility(View.VISIBLE);
					// Three states by mrd_result. Empty shows the unchecked icon and a clickable
					// confirm control. "0" shows green normal text with a non-clickable control.
					// "1" shows red text built as tags, two spaces, then the remark, with the
					// YongyaoMode text on t_type2. Any other value leaves the views as the
					// previous call set them, except t_control, which is made visible first.
					if (StringUtil.isStringEmpty(TodayCheckMode.getInstance()
							.getCheckMtgBean().getMrd_result())) {
						// 未检
						img_type.setVisibility(View.VISIBLE);
						t_type.setVisibility(View.GONE);
						t_type.setText("");
						t_type2.setText("");
						t_control.setBackgroundResource(R.drawable.ico_ok2_1920);
						t_control.setClickable(true);
						// A new listener is attached each time this state is shown. It checks
						// module 50 again at click time, so a module disabled after rendering
						// still blocks reqOk.
						t_control.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!MenuBean.isEnable(50)) {
									Toast.makeText(context, "此功能未开放",
											Toast.LENGTH_LONG).show();
								} else {
									MainPresent1.reqOk(context);
								}

							}
						});
					} else if (TodayCheckMode.getInstance().getCheckMtgBean()
							.getMrd_result().equals("0")) {
						// 已检正常
						img_type.setVisibility(View.GONE);
						t_type.setVisibility(View.VISIBLE);
						t_type.setTextColor(getResources().getColor(
								R.color.green_btn_bg_color));
						t_control.setBackgroundResource(R.drawable.ico_fix_1920);
						t_type.setText("已检正常");
						t_type2.setText("");
						t_control.setClickable(false);

				
					} else if (TodayCheckMode.getInstance().getCheckMtgBean()
							.getMrd_result().equals("1")) {

						// 已检异常
						img_type.setVisibility(View.GONE);
						t_type.setVisibility(View.VISIBLE);
						t_type.setTextColor(Color.RED);
						t_type2.setText(YongyaoMode.getInstance()
								.getYongyaobuf());
						t_type.setText(TodayCheckMode.getInstance()
								.getCheckMtgBean().getMrd_tag_buf()
								+ "  "
								+ TodayCheckMode.getInstance().getCheckMtgBean()
										.getMrd_remark());
						t_control.setBackgroundResource(R.drawable.ico_fix_1920);
						t_control.setClickable(false);

	
					}

				

				}

			});
			 
		}

		// Requested on every resume, so the check status is refreshed each time the fragment
		// returns to the foreground.
		MainPresent1
				.reqCheckm(context, true, "", LoginMode.getIns().getUserBean()
						.getUsr_id());
		
	}

	@Override
	public void onCheck() {
		// Replays the rocking animation only while the banner is visible. animImg is null before
		// initView runs, which the outer check covers.
		if (animImg != null) {
			if (animImg.getVisibility() == View.VISIBLE) {
				animImg.startAnimation(animation);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switches the host MainActivityS17 to page index 3.
		case R.id.headImg:
			((MainActivityS17) getActivity()).toPage(3);
			break;
		case R.id.classPhotoLin:

			// Each section entry checks the same module id that reqForMenu used to show or hide
			// it: 22 for the album, 41 for micro-lessons, 46 for online lessons, 38 for video, 25
			// for attendance and 24 for the notice.
			if (MenuBean.isEnable(22)) {
				intent = new Intent(context, ClassPhotoActivity.class);
				// Started for result with REFRESH_PHOTO, so onActivityResult reloads the album
				// strip when the user comes back.
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_PHOTO);
			} else {
				Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.weiketangLin:
			// 微课堂
			if (MenuBean.isEnable(41)) {
				intent = new Intent(getActivity(), WeiKeTangMainActivity.class);
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_WEIKETANG);
			} else {
				Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.onlineketang:
			// 网上课堂
			if (MenuBean.isEnable(46)) {
				intent = new Intent(getActivity(), OnlineActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.videoLin:
			if (MenuBean.isEnable(38)) {
				intent = new Intent(context, CameraActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.attendLin:
			// 考勤
			if (MenuBean.isEnable(25)) {
				// Passes isSelf=true to the attendance screen, then resets the "kaoqin" preference
				// to "0" right after launching. No reload is tied to its return code here.
				intent = new Intent(getActivity(), AttendanceNewActivity.class);
				intent.putExtra("isSelf", true);
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_ATTEND);
				ConfigApp.getConfig().edit().putString("kaoqin", "0").commit();
			} else {
				Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.noticeRel:

			// 班级通知
			if (MenuBean.isEnable(24)) {

				intent = new Intent(getActivity(), ClassNoticeMainActivity.class);
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_NOTICE);
				// Resets the "zuoye" preference to "0" once the notice list has been launched.
				ConfigApp.getConfig().edit().putString("zuoye", "0").commit();
			} else {
				Toast.makeText(context, "此功能未开放", Toast.LENGTH_LONG).show();
			}

			break;
		}
	}

	/**
	 * 获取成长记录所有学期
	 */
	private void reqForChengzhangTermList() {
		// Both the student and usr_id fields take the same "Id" preference. Unlike the album and
		// notice calls, this request sends no user token.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("student", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			param.put("biz", "com.api.v2.grow.terms.all.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// Posts a single form field named params that holds the JSON text. onResult hands the
		// reply unchanged to onHandlerPost, where all parsing happens.
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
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
							// Code "0" with a data object rebuilds the strip and the shared term
							// and grade lists. Any other code shows the server message as a toast.
							// A null data object leaves everything untouched.
							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray items = data.optJSONArray("items");
									List<ChengZhangTermBean> list = new ArrayList<ChengZhangTermBean>();
									chengzhangdot.clear();
									for (int i = 0; i < items.length(); i++) {
										JSONObject obj = items.optJSONObject(i);
										ChengZhangTermBean cztb = new ChengZhangTermBean();
										cztb.sch_id = ConfigApp.getConfig()
												.getString("schoolId", "");
										cztb.gtm_term = obj
												.optString("gtm_term");
										cztb.gtm_number = obj
												.optInt("gtm_number");
										cztb.gtm_id = obj.optString("gtm_id");
										cztb.gtm_term_start = obj
												.optString("gtm_term_start");
										cztb.gtm_term_end = obj
												.optString("gtm_term_end");
										cztb.cls_id = obj.optString("cls_id");
										cztb.cls_name = obj
												.optString("cls_name");
										cztb.year = obj.optString("year");
										// gtm_term 1 maps to the first-term label. Any other
										// value, including a missing field read as 0, maps to the
										// second-term label.
										cztb.term_content = obj
												.optInt("gtm_term") == 1 ? "第一学期"
												: "第二学期";
										cztb.is_now = obj.optInt("now_term");
										cztb.grade_id = obj
												.optString("gtm_grade_id");
										cztb.isChoose = false;
										list.add(cztb);
									}
									// The term list is published to MainLogic before the grade
									// list is derived from it, so the two lists stay in step.
									MainLogic.getIns().setTermbean(list);
									// Builds one grade entry per distinct year, in first-seen
									// order, and marks only the entry made at index 0 as chosen.
									// For example, years [A, A, B] give (A, true) and (B, false).
									// An empty term list leaves the grade list empty.
									List<String> tempList = new ArrayList<String>();
									MainLogic.getIns().getGradebean().clear();
									for (int i = 0; i < MainLogic.getIns()
											.getTermbean().size(); i++) {
										if (!tempList.contains(MainLogic
												.getIns().getTermbean().get(i).year)) {
											tempList.add(MainLogic.getIns()
													.getTermbean().get(i).year);
											if (i == 0) {
												MainLogic
														.getIns()
														.getGradebean()
														.add(new ChengZhangGradeBean(
																MainLogic
																		.getIns()
																		.getTermbean()
																		.get(i).year,
																true));
											} else {
												MainLogic
														.getIns()
														.getGradebean()
														.add(new ChengZhangGradeBean(
																MainLogic
																		.getIns()
																		.getTermbean()
																		.get(i).year,
																false));
											}

										}
									}
									// Old term cards are removed before new ones are added, so
									// repeated menu loads do not stack cards.
									growInnerLin.removeAllViews();
									// With no terms, a single placeholder card is shown. is_now =
									// 1 hides rightRel, the year is empty, and no dot or click
									// listener is attached, so chengzhangdot stays empty.
									if (list.size() == 0) {
										ChengZhangTermBean cztb = new ChengZhangTermBean();
										cztb.is_now = 1;
										cztb.term_content = "未启动";
										cztb.year = "";
										list.add(cztb);
										for (int i = 0; i < list.size(); i++) {
											final ChengZhangTermBean c = list
													.get(i);
											RelativeLayout layout = (RelativeLayout) LayoutInflater
													.from(context).inflate(
															R.layout.f1s17growth_grid_item,
															null);
											growInnerLin.addView(layout);
											int width = AppApplication.getIns()
													.getWindowWidth();
											LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) layout
													.getLayoutParams();
											// Each card is the window width divided by 2.2, so
											// about two cards fit on screen. A 1080 px window
											// gives (int)(1080 / 2.2) = 490 px.
											p.width = (int) (width / 2.2);
											layout.setLayoutParams(p);

											((TextView) layout
													.findViewById(R.id.nameTv))
													.setText(c.year
															+ c.term_content);
											if (c.is_now == 0) {
												layout.findViewById(
														R.id.rightRel)
														.setVisibility(
																View.VISIBLE);
											} else {
												layout.findViewById(
														R.id.rightRel)
														.setVisibility(
																View.GONE);
											}
											// Even indexes get bg_a and odd indexes get bg_b, so
											// card backgrounds alternate.
											if (i % 2 == 0) {
												layout.findViewById(R.id.bg)
														.setBackgroundResource(
																R.drawable.bg_a);
											} else {
												layout.findViewById(R.id.bg)
														.setBackgroundResource(
																R.drawable.bg_b);
											}

										}
									} else {
										for (int i = 0; i < list.size(); i++) {
											final ChengZhangTermBean c = list
													.get(i);
											RelativeLayout layout = (RelativeLayout) LayoutInflater
													.from(context).inflate(
															R.layout.f1s17growth_grid_item,
															null);
											growInnerLin.addView(layout);
											final ImageView dot = (ImageView) layout
													.findViewById(R.id.dot);
											// The term id is stored on the dot. initDot and the
											// click below use it as the modelId when matching
											// red-point rows with modelCode 1006.
											dot.setTag(c.gtm_id);
											chengzhangdot.add(dot);
											int width = AppApplication.getIns()
													.getWindowWidth();
											LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) layout
													.getLayoutParams();
											p.width = (int) (width / 2.2);
											layout.setLayoutParams(p);

											((TextView) layout
													.findViewById(R.id.nameTv))
													.setText(c.year
															+ c.term_content);
											// rightRel shows only when is_now is 0. now_term is
											// read with optInt, so a missing field gives 0 and
											// also shows it.
											if (c.is_now == 0) {
												layout.findViewById(
														R.id.rightRel)
														.setVisibility(
																View.VISIBLE);
											} else {
												layout.findViewById(
														R.id.rightRel)
														.setVisibility(
																View.GONE);
											}
											if (i % 2 == 0) {
												layout.findViewById(R.id.bg)
														.setBackgroundResource(
																R.drawable.bg_a);
											} else {
												layout.findViewById(R.id.bg)
														.setBackgroundResource(
																R.drawable.bg_b);
											}
											// Final copies let the anonymous listener keep this
											// card's index and list after the loop moves on.
											final int k = i;
											final List<ChengZhangTermBean> list2 = list;
											layout.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													MainLogic
															.getIns()
															.setChooseTerm(
																	list2.get(k));
													// The home and school record arrays are pre-sized to
													// gtm_number entries, and the same count is saved as
													// "trem_num". A term with gtm_number 0 yields empty
													// arrays.
													MainLogic
															.getIns()
															.setAtHomeList(
																	new GrowthAtHomeInfo[list2
																			.get(k).gtm_number]);
													MainLogic
															.getIns()
															.setAtSchoolList(
																	new GrowthAtSchoolInfo[list2
																			.get(k).gtm_number]);
													ConfigApp
															.getConfig()
															.edit()
															.putInt("trem_num",
																	list2
																			.get(k).gtm_number)
															.commit();
													// Starts the chain reqForClassmate, then
													// reqForTeacher, which finally opens
													// ChengzhangPagerActivity4. The term chosen just
													// above supplies the cls_id and grade_id both
													// requests send.
													reqForClassmate();
													// A visible dot means stored rows exist for this
													// term. Those rows are deleted and the dot hidden at
													// once, without waiting for the pages to open.
													if (dot.getVisibility() == View.VISIBLE) {
														// 有未读红点时，点击后删除该学期的红点记录
														new Delete()
																.from(RedPointBean.class)
																.where("modelCode = ? and uacId = ? and modelId = ?",
																		1006,
																		ConfigApp
																				.getConfig()
																				.getString(
																						"newId",
																						""),
																		dot.getTag())
																.execute();
														dot.setVisibility(View.GONE);
													}
												}
											});
										}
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
					public void onError(String error, Exception e) {
						e.printStackTrace();
						// The error text is compared with one fixed no-network message to choose
						// the network toast. Any other text gets the generic error toast.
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
	 * 请求班级相册
	 */
	private void reqForPhotoList() {
		// Asks for the first page of up to 30 albums of the stored class, identified by user id
		// and token.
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
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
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
							if (returnCode.equals("0")) {
								List<AlbumBean> albumList = new ArrayList<AlbumBean>();
								if (data != null) {
									JSONArray items = data.optJSONArray("items");
									if (items != null) {
										for (int i = 0; i < items.length(); i++) {
											AlbumBean ab = new AlbumBean();
											JSONObject obj = items
													.optJSONObject(i);
											ab.setTop(obj.optString("gra_year"));
											ab.setId(obj.optString("cam_id"));

											ab.setName(obj
													.optString("cam_name"));
											// Dashes become dots and the text is cut to 10
											// characters, so "yyyy-MM-dd HH:mm:ss" becomes
											// "yyyy.MM.dd".
											ab.setTime(obj
													.optString("cam_modify_time")
													.replace("-", ".")
													.substring(0, 10));
											ab.setUper(obj
													.optString("usr_name"));
											// cam_share equal to 0 marks the album as shared. A
											// missing field reads as 0 and so also counts as
											// shared.
											ab.setShare(obj
													.optInt("cam_share") == 0);
											ab.setSum(obj.optString("cpoCount"));
											JSONArray photos = obj
													.optJSONArray("pho_items");
											// Albums with no photos are not added, so the grid can
											// hold fewer entries than the reply returned.
											if (photos != null
													&& photos.length() != 0) {
												// Keeps at most the first four photo paths. Slots
												// beyond the photo count stay null.
												String[] ps = new String[4];
												for (int j = 0; j < photos
														.length() && j < ps.length; j++) {
													String ss = photos
															.optJSONObject(j)
															.optString(
																	"cpo_photo");
													// Replaces the last character before the extension
													// with "1", so "a/p0.jpg" becomes "a/p1.jpg". The
													// path must contain a dot, because a -1 from
													// lastIndexOf makes substring throw.
													if (!StringUtil
															.isStringEmpty(ss)) {
														String s = ss
																.substring(
																		0,
																		ss.lastIndexOf("."));
														String s2 = ss.substring(
																ss.lastIndexOf("."),
																ss.length());
														ss = s.substring(0,
																s.length() - 1)
																+ "1" + s2;
													}

													ps[j] = ss;
												}
												ab.setPhotos(ps);
												albumList.add(ab);
											}
										}
										// The grid hides when no album is kept. A fresh adapter
										// replaces the old one in either case.
										if (albumList.size() > 0) {
											photoGridView.setVisibility(View.VISIBLE);
										} else {
											photoGridView.setVisibility(View.GONE);
										}
										adapter3 = new F1a17PhotoGridAdapter(
												context, albumList);
										photoGridView.setAdapter(adapter3);
									}
									// The listener reads items from adapter3, so it follows
									// whichever adapter the latest reply installed.
									photoGridView
											.setOnItemClickListener(new OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int pos,
														long arg3) {
													intent = new Intent(
															context,
															ClassPhotoAlbumActivity3.class);
													intent.putExtra(
															"albumName",
															((AlbumBean) adapter3
																	.getItem(pos))
																	.getName());
													intent.putExtra(
															"albumId",
															((AlbumBean) adapter3
																	.getItem(pos))
																	.getId());
													intent.putExtra(
															"uper",
															ConfigApp
																	.getConfig()
																	.getString(
																			"Id",
																			""));
													intent.putExtra("mode", 1);
													intent.putExtra(
															"isShare",
															((AlbumBean) adapter3
																	.getItem(pos))
																	.isShare());
													// isEdit is true only when the stored gra_year
													// equals the album's gra_year, which is carried in
													// its top field.
													String gra_year1 = ConfigApp
															.getConfig()
															.getString(
																	"gra_year",
																	"");
													String gra_year2 = ((AlbumBean) adapter3
															.getItem(pos))
															.getTop();
													intent.putExtra("isEdit",
															gra_year1
																	.equals(gra_year2));
													startActivityForResult(
															intent, AppApplication.REQUEST_CODE.REFRESH_PHOTO);
												}
											});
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
					public void onError(String error, Exception e) {
						e.printStackTrace();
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

	private void reqForWVideoList() {
		// Requests the first three micro-lesson entries for the stored school, grade and class,
		// identifying the user by both Id and newId.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			data.put("page", 1);
			data.put("limit", 3);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.smallclass.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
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
							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray items = data.optJSONArray("items");
									List<WeiKeTangBean> list = new ArrayList<WeiKeTangBean>();
									if (items != null) {
										for (int i = 0; i < items.length(); i++) {
											JSONObject jobj = items
													.optJSONObject(i);
											WeiKeTangBean wktb = new WeiKeTangBean();
											wktb.user_name = jobj
													.optString("cvo_user");
											wktb.title = jobj
													.optString("cvo_title");
											wktb.time_length = jobj
													.optInt("cvo_time");
											wktb.content = jobj
													.optString("cvo_content");
											wktb.url = jobj
													.optString("cvo_path");
											wktb.photo_url = jobj
													.optString("cvo_photo_path");
											wktb.create_time = jobj
													.optString("cvo_create_time");
											wktb.vid = jobj.optString("cvo_id");
											wktb.user_id = jobj
													.optString("cvo_user_id");
											list.add(wktb);
										}
									}
									// Grid visibility follows the entry count. A null items array
									// leaves the list empty, so the grid hides.
									if (list.size() > 0) {
										weiketangGridView
												.setVisibility(View.VISIBLE);
									} else {
										weiketangGridView
												.setVisibility(View.GONE);
									}
									adapter4 = new F1s17WeiketangGridAdapter(
											context, list);
									weiketangGridView.setAdapter(adapter4);
									weiketangGridView
											.setOnItemClickListener(new OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int pos,
														long arg3) {
													intent = new Intent(
															context,
															WeiKeTangDetailActivity.class);
													// Passes the whole bean to the detail screen as a
													// Serializable extra under "wktb". Returning with
													// REFRESH_WEIKETANG reloads this list through
													// onActivityResult.
													Bundle b = new Bundle();
													b.putSerializable(
															"wktb",
															(WeiKeTangBean) adapter4
																	.getItem(pos));
													intent.putExtras(b);
													startActivityForResult(
															intent, AppApplication.REQUEST_CODE.REFRESH_WEIKETANG);
												}
											});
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
					public void onError(String error, Exception e) {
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

	private void reqForNotice() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			// usr_role is the stored "root" value plus one, sent as text. Root 2 sends "3"; a
			// missing key uses the default -2 and sends "-1".
			data.put("usr_role",
					ConfigApp.getConfig().getInt("root", -2) + 1 + "");

			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.new.class.notice.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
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
							if (returnCode.equals("0")) {
								if (data != null) {
									// A non-empty cne_id means a notice exists. Otherwise a fixed
									// placeholder title and waiting text are shown, and the time
									// label keeps its previous text.
									if (!StringUtil.isStringEmpty(data
											.optString("cne_id"))) {
										ClassNotice cn = new ClassNotice();
										cn.setName(data
												.optString("usr_name"));
										cn.setContent(data
												.optString("cne_content"));
										cn.setHead(data
												.optString("usr_avatar"));
										cn.setId(data.optString("cne_id"));
										cn.setDay(data
												.optString("cne_create_time"));
										noticeNameTv.setText(cn.getName());
										noticeContentTv.setText(cn
												.getContent());
										// The first 16 characters keep the date plus hours and
										// minutes, as in "yyyy-MM-dd HH:mm". A shorter value
										// throws after the name and content are set, and the
										// general Exception catch below logs it.
										noticeTimeTv.setText(cn.getDay()
												.substring(0, 16));
									} else {
										noticeNameTv.setText("班级通知");
										noticeContentTv.setText("等待老师发送通知");
									}
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception e) {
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

	private void reqForAttendance() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Asks for the user's latest punch record, identified only by Id and token.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.new.punch.record.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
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
							if (returnCode.equals("0")) {
								if (data != null) {
									final AttendanceDetail ad = new AttendanceDetail();
									ad.setClientTime(data
											.optString("prd_client_time"));
									ad.setImg(data.optString("prd_photo"));
									ad.setRemark(data.optString("prd_remark"));
									ad.setAttId(data
											.optString("prd_client_flow_no"));
									// An empty client time means there is no record, so the state,
									// time and media views all hide.
									if (StringUtil.isStringEmpty(ad
											.getClientTime())) {
										attendStateTv.setVisibility(View.GONE);
										attendTimeTv.setVisibility(View.GONE);
										attendPlayImg.setVisibility(View.GONE);
									} else {
										attendStateTv.setVisibility(View.VISIBLE);
										attendTimeTv.setVisibility(View.VISIBLE);
										attendPlayImg.setVisibility(View.VISIBLE);
										// Remark "0" shows the in-school label. Any other value,
										// including empty, shows the left label.
										attendStateTv
												.setText(ad.getRemark()
														.equals("0") ? "在园"
														: "离园");
										// Characters 11 to 15 of "yyyy-MM-dd HH:mm:ss" are
										// "HH:mm", which is shown in the LED font.
										attendTimeTv.setText(ad.getClientTime()
												.substring(11, 16));
										// att_image_switch, with default 1, picks the media
										// button. 0 shows a photo icon that opens
										// PictureShowActivity at index 0 with the record image. 1
										// shows plain white and sets no new listener. 2 shows a
										// play icon that opens AnimaTestActivity with the flow
										// number as attId.
										switch (ConfigApp.getConfig().getInt(
												"att_image_switch", 1)) {
										case 0:// 照片
											attendPlayImg
													.setImageResource(R.drawable.ico_img);
											attendPlayImg
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															List<ImageEntity> imgList = new ArrayList<ImageEntity>();
															if (!StringUtil
																	.isStringEmpty(ad
																			.getImg())) {
																ImageEntity imgEntity = new ImageEntity(
																		ad.getImg());
																imgList.add(imgEntity);
																// The viewer is handed its image through MainLogic,
																// so the one-item list is stored there before the
																// activity starts.
																MainLogic
																		.getIns()
																		.setBigImageEntites(
																				imgList);
																intent = new Intent(
																		context,
																		PictureShowActivity.class);
																intent.putExtra(
																		"index",
																		0);
																context.startActivity(intent);
															} else {
																Toast.makeText(
																		context,
																		"没有考勤图片",
																		Toast.LENGTH_LONG)
																		.show();
															}

														}
													});
											break;
										case 1:
											attendPlayImg
													.setImageDrawable(new ColorDrawable(Color.WHITE));

											break;
										case 2:
											attendPlayImg
													.setImageResource(R.drawable.ico_play0);
											attendPlayImg
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															if (!StringUtil
																	.isStringEmpty(ad
																			.getAttId())) {
																intent = new Intent(
																		context,
																		AnimaTestActivity.class);
																intent.putExtra(
																		"attId",
																		ad
																				.getAttId());
																context.startActivity(intent);
															} else {
																Toast.makeText(
																		context,
																		"没有考勤视频",
																		Toast.LENGTH_SHORT)
																		.show();
															}

														}
													});
											break;
										}
									}

								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception e) {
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

	private void reqForMenu() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			// ame_role is the stored "root" value plus one, sent as a number. A missing key uses
			// -1 and sends 0. reqForNotice reads the same key with a default of -2.
			data.put("ame_role",
					ConfigApp.getConfig().getInt("root", -1) + 1);
			data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));

			param.put("biz", "com.api.v2.app.module.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						// Closes the progress dialog from onCreateView before parsing, so it goes
						// away even when the code is not "0" or parsing fails.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								// Stored menu rows for this school are deleted before the new ones
								// are saved, so the stored set mirrors only the latest reply.
								if (data != null) {
									// 菜单
									new Delete()
											.from(MenuBean.class)
											.where("schoolId = ?",
													ConfigApp
															.getConfig()
															.getString(
																	"schoolId",
																	""))
											.execute();
									List<MenuBean> list1 = new ArrayList<MenuBean>();
									MenuBean mb;
									JSONArray items = data.optJSONArray("items");
									if (items != null) {
										for (int i = 0; i < items.length(); i++) {
											mb = new MenuBean();
											JSONObject obj = items
													.optJSONObject(i);
											// enable comes from isSam, and role is fixed to 2 for
											// every row.
											mb.itemId = obj.optInt("ame_id");
											mb.position = obj.optInt("ame_order");
											mb.enable = obj.optInt("isSam");
											mb.role = 2;
											// 这里要给role赋值
											mb.schoolId = ConfigApp.getConfig()
													.getString("schoolId", "");
											list1.add(mb);
											mb.save();
											// These checks run for each item as it is parsed. Each
											// known module id sets its section's visibility and,
											// when enabled, fires that section's request. A module
											// missing from the reply leaves its section as the
											// layout or an earlier reply set it.
											if (mb.itemId == 38) {
												if (mb.enable == 1) {
													videoLin.setVisibility(View.VISIBLE);
												} else {
													videoLin.setVisibility(View.GONE);
												}
											}
											if (mb.itemId == 41) {
												// 微课堂
												if (mb.enable == 1) {
													weiketangLin.setVisibility(View.VISIBLE);
													reqForWVideoList();
												} else {
													weiketangLin
															.setVisibility(View.GONE);
												}
											}
											if (mb.itemId == 46) {
												// 网上课堂
												if (mb.enable == 1) {
													reqForOnlineVideoList();
													onlineketangLin
															.setVisibility(View.VISIBLE);
												} else {
													onlineketangLin
															.setVisibility(View.GONE);
												}
											}
											if (mb.itemId == 22) {
												// 班级相册
												if (mb.enable == 1) {
													classPhotoLin.setVisibility(View.VISIBLE);
													reqForPhotoList();
												} else {
													classPhotoLin
															.setVisibility(View.GONE);
												}
											}
											if (mb.itemId == 25) {
												// 考勤
												if (mb.enable == 1) {
													attendLin
															.setVisibility(View.VISIBLE);
													reqForAttendance();
												} else {
													attendLin
															.setVisibility(View.GONE);
												}
											}
											if (mb.itemId == 24) {
												// 班级通知
												if (mb.enable == 1) {
													noticeRel.setVisibility(View.VISIBLE);
													reqForNotice();
												} else {
													noticeRel
															.setVisibility(View.GONE);
												}
											}
											if (mb.itemId == 26) {
												if (mb.enable == 1) {
													// 成长记录
													growScrollView
															.setVisibility(View.VISIBLE);
													reqForChengzhangTermList();
												} else {
													growScrollView
															.setVisibility(View.GONE);
												}
											}
										}
										// Ordering happens after every row is saved and the
										// sections are handled, so only the in-memory list is
										// reordered.
										list1 = MenuFactory.orderMenu(list1);
									}
									// The shared menu list is cleared and refilled in place, so
									// anything holding that same list object sees the new items.
									// With a null items array it ends up empty.
									MainLogic.getIns().getMenuList().clear();
									MainLogic.getIns().getMenuList()
											.addAll(list1);
									// The activity banner is requested only after a code "0" reply
									// that carries data.
									reqForActive();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception e) {
						HttpUtil.disProgress();
						e.printStackTrace();
					}

				});

	}

	private void reqForClassmate() {

		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {

			// Runs only from a term card click, right after setChooseTerm, which supplies the
			// class id sent here.
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			param.put("biz", "com.api.v1.growth.student.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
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
							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray array = data
											.optJSONArray("student_items");
									List<Student> list = new ArrayList<Student>();
									if (array != null) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.optJSONObject(i);
											Student s = new Student();
											s.setName(obj
													.optString("usr_name"));
											s.setGravatar(obj
													.optString("usr_avatar"));
											list.add(s);
										}
										// Students are published only when student_items is
										// present. Otherwise MainLogic keeps its previous list.
										MainLogic.getIns().setGrowthStudents(
												list);
									}
								}
								// Any code "0" reply moves on to the teacher request, even one
								// with no data. A failure closes the progress dialog and ends the
								// chain.
								reqForTeacher();
							} else {
								HttpUtil.disProgress();
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							HttpUtil.disProgress();
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception e) {
						HttpUtil.disProgress();
						e.printStackTrace();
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

	private void reqForTeacher() {

		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("page", 1);
			// Fetches up to 100 teachers of the chosen term's class and grade, with empty
			// department, name and type filters.
			data.put("limit", 100);
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("dpm_id", "");
			data.put("usr_like_name", "");
			data.put("type", "");
			param.put("biz", "com.api.v1.grow.teacher.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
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
							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray array = data
											.optJSONArray("items");
									List<Teacher> list = new ArrayList<Teacher>();
									if (array != null) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.optJSONObject(i);
											Teacher t = new Teacher();
											t.setName(obj
													.optString("usr_name"));
											t.setGravater(obj
													.optString("usr_avatar"));
											t.setSign(obj.optString("usr_sign"));
											list.add(t);
										}
										MainLogic.getIns().setGrowthTeachers(
												list);
									}
								}
								// The growth pages open only after both the student and teacher
								// replies arrive, and they are started without extras.
								intent = new Intent(getActivity(),
                                        ChengzhangPagerActivity4.class);
								startActivity(intent);
							} else {
								HttpUtil.disProgress();
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							HttpUtil.disProgress();
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception e) {
						HttpUtil.disProgress();
						e.printStackTrace();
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

	private void reqForActive() {

		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Sends an empty data object. Of the items in the reply, only the first one is used.
			param.put("biz", "com.api.v1.activity.recomment.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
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
							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray array = data
											.optJSONArray("items");
									if (array != null && array.length() > 0) {
										final JSONObject obj = array
												.optJSONObject(0);
										// The listener keeps this item's JSON. A click passes its
										// link, its name and a share flag that is true only when
										// avy_share is 0; a missing field reads as -1 and gives
										// false.
										animImg.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												intent = new Intent(context,
														ActiveDetailActivity.class);
												intent.putExtra(
														"url",
														obj.optString("avy_href_content"));
												intent.putExtra(
														"isShare",
														obj.optInt("avy_share",
																-1) == 0);
												intent.putExtra(
														"title",
														obj.optString("avy_name"));
												startActivity(intent);
											}
										});
										// Picasso loads the photo into the banner asynchronously,
										// and the banner is shown and rocked at once. An empty or
										// absent list hides it.
										Picasso.with(context)
												.load(obj.optString("ard_photo"))
												.into(animImg);
										animImg.setVisibility(View.VISIBLE);
										animImg.startAnimation(animation);
									} else {
										animImg.setVisibility(View.GONE);
									}

								}
							} else {
								HttpUtil.disProgress();
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							HttpUtil.disProgress();
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception e) {
						HttpUtil.disProgress();
						e.printStackTrace();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the album and micro-lesson return codes trigger a reload here. Every other code is
		// passed only to super.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH_PHOTO) {
			reqForPhotoList();
		}
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH_WEIKETANG) {
			reqForWVideoList();
		}
		// The scan counts only with RESULT_FIRST_USER. Its text comes back as the "result" extra.
		if (requestCode == SCANER_CODE && resultCode == Activity.RESULT_FIRST_USER) {
			String scanResult = data.getExtras().getString("result");
			requestForQrcode(scanResult);
		}

	}

	public void requestForQrcode(String scanResult) {
		// Shows its own progress dialog, which both result handlers close first.
		HttpUtil.showProgress(context, "", getResString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("sca_code", scanResult);
			// The client time is the device's current date and time, sent as is.
			String nowDateTime = DateUtil.getNowDateTime();
			data.put("prd_client_time", nowDateTime);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.qrcode.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								// Code "0" shows a success dialog. Any other code shows the server
								// message in a dialog rather than a toast.
								new AlertDialog.Builder(context)
										.setMessage("考勤成功")
										.setPositiveButton("确定", null).show();

							} else {
								new AlertDialog.Builder(context)
										.setMessage(returnMessage)
										.setPositiveButton("确定", null).show();
							}
							LogUtil.e("response", response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception e) {
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getResString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getResString(R.string.othererror));
						}
					}

				});

	}

	private void reqForOnlineVideoList() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Requests the user's first three cloud files, identified by Id and token.
			data.put("page", 1);
			data.put("limit", 3);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));

			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.cloud.file.user.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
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
							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray items = data.optJSONArray("items");
									List<OnlineKeTangBean> list = new ArrayList<OnlineKeTangBean>();
									if (items != null) {
										for (int i = 0; i < items.length(); i++) {
											JSONObject jobj = items
													.optJSONObject(i);
											OnlineKeTangBean olktb = new OnlineKeTangBean();
											olktb.cfe_create_time = jobj
													.optString("cfe_create_time");
											olktb.cfe_desc = jobj
													.optString("cfe_desc");
											olktb.cfe_directory_id = jobj
													.optString("cfe_directory_id");
											olktb.cfe_id = jobj
													.optString("cfe_id");
											// Length and size are kept as text, like every other
											// field of the bean.
											olktb.cfe_length = jobj
													.optString("cfe_length");
											olktb.cfe_modify_time = jobj
													.optString("cfe_modify_time");
											olktb.cfe_name = jobj
													.optString("cfe_name");
											olktb.cfe_size = jobj
													.optString("cfe_size");
											olktb.cfe_type = jobj
													.optString("cfe_type");
											olktb.cfe_uptime = jobj
													.optString("cfe_uptime");
											olktb.cfe_photo = jobj
													.optString("cfe_photo");
											olktb.cfe_path = jobj
													.optString("cfe_path");
											olktb.usr_name = jobj
													.optString("usr_name");
											list.add(olktb);
										}
									}
									if (list.size() > 0) {
										onlineketangGridView
												.setVisibility(View.VISIBLE);
									} else {
										onlineketangGridView
												.setVisibility(View.GONE);
									}
									adapter5 = new F1s17OnlineketangGridAdapter(
											context, list);
									onlineketangGridView.setAdapter(adapter5);
									onlineketangGridView
											.setOnItemClickListener(new OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int pos,
														long arg3) {
													intent = new Intent(
															context,
															OnlineKeTangDetailActivity.class);
													// Passes the bean under "olktb" and starts the
													// screen for REFRESH_ONLINEKETANG.
													Bundle b = new Bundle();
													b.putSerializable(
															"olktb",
															(OnlineKeTangBean) adapter5
																	.getItem(pos));
													intent.putExtras(b);
													startActivityForResult(
															intent, AppApplication.REQUEST_CODE.REFRESH_ONLINEKETANG);
												}
											});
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
					public void onError(String error, Exception e) {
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
	public void initDot() {
		// Each block counts stored red-point rows for one modelCode and the current newId, then
		// shows or hides the matching indicator. The null checks skip views that initView did not
		// bind.
		if (new Select().from(RedPointBean.class)
				.where("modelCode = ? and uacId = ?", 1000,
						ConfigApp.getConfig().getString("newId", "")).count() > 0) {
			if (message_dot != null)
				message_dot.setVisibility(View.VISIBLE);
		} else {
			if (message_dot != null)
				message_dot.setVisibility(View.GONE);
		}
		if (new Select().from(RedPointBean.class)
				.where("modelCode = ? and uacId = ?", 1001,
						ConfigApp.getConfig().getString("newId", "")).count() > 0) {
			if (leave_dot != null)
				leave_dot.setVisibility(View.VISIBLE);
		} else {
			if (leave_dot != null)
				leave_dot.setVisibility(View.GONE);
		}
		// Codes 1002 and 1008 set the dot flag on menu grid items 4 and 11, and a single
		// notifyDataSetChanged then redraws the grid. The adapter must therefore hold at least 12
		// items.
		if (new Select().from(RedPointBean.class)
				.where("modelCode = ? and uacId = ?", 1002,
						ConfigApp.getConfig().getString("newId", "")).count() > 0) {
			if (adapter1 != null)
				((F1sGridMenuBean) adapter1.getItem(4)).setShowDot(true);
		} else {
			if (adapter1 != null)
				((F1sGridMenuBean) adapter1.getItem(4)).setShowDot(false);
		}
		if (new Select().from(RedPointBean.class)
				.where("modelCode = ? and uacId = ?", 1008,
						ConfigApp.getConfig().getString("newId", "")).count() > 0) {
			if (adapter1 != null)
				((F1sGridMenuBean) adapter1.getItem(11)).setShowDot(true);
		} else {
			if (adapter1 != null)
				((F1sGridMenuBean) adapter1.getItem(11)).setShowDot(false);
		}
		if (adapter1 != null)
			adapter1.notifyDataSetChanged();
		// The album and micro-lesson indicators swap images instead of hiding: red_round when rows
		// exist, bt_go otherwise.
		if (new Select().from(RedPointBean.class)
				.where("modelCode = ? and uacId = ?", 1004,
						ConfigApp.getConfig().getString("newId", "")).count() > 0) {
			if (classphoto_dot != null)
				classphoto_dot.setImageResource(R.drawable.red_round);
		} else {
			if (classphoto_dot != null)
				classphoto_dot.setImageResource(R.drawable.bt_go);
		}
		if (new Select().from(RedPointBean.class)
				.where("modelCode = ? and uacId = ?", 1005,
						ConfigApp.getConfig().getString("newId", "")).count() > 0) {
			if (weiketang_dot != null)
				weiketang_dot.setImageResource(R.drawable.red_round);
		} else {
			if (weiketang_dot != null)
				weiketang_dot.setImageResource(R.drawable.bt_go);
		}
		// Per-term dots match modelCode 1006 rows whose modelId equals the dot's gtm_id tag.
		for (ImageView czimg : chengzhangdot) {
			if (new Select()
					.from(RedPointBean.class)
					.where("modelCode = ? and uacId = ? and modelId = ?", 1006,
							ConfigApp.getConfig().getString("newId", ""),
							czimg.getTag()).count() > 0) {
				if (czimg != null) {
					czimg.setVisibility(View.VISIBLE);
				}
			} else {
				if (czimg != null) {
					czimg.setVisibility(View.GONE);
				}
			}
		}
		if (new Select().from(RedPointBean.class)
				.where("modelCode = ? and uacId = ?", 1003,
						ConfigApp.getConfig().getString("newId", "")).count() > 0) {
			if (notice_dot != null)
				notice_dot.setVisibility(View.VISIBLE);
		} else {
			if (notice_dot != null)
				notice_dot.setVisibility(View.GONE);
		}
	}
}
