/*
 * Shows the current user's profile screen and lets the user edit it. On creation the views are
 * bound, a Handler is stored in the static mHandler, and requestForPerson fetches the profile and
 * fills the views. Most edits (text dialogs, date picker, sex or guardian choice, photo pick,
 * voice upload) send a modify request that carries the ConfigApp credentials. A successful
 * response becomes a Handler message, and its what code picks the view to refresh. Head,
 * background, voice URL and the big-image list are shared with other screens through MainLogic,
 * and the static sendHandlerMessage lets outside code reach the live instance until onDestroy
 * clears it.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.RequestQueue;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.Result;
import com.example.wk.util.Static;
import com.example.wk.util.StringUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wk.view.AddVoiceView;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private RequestQueue mrq;
	private AsyncBitmapLoader abl;
	private Context context;
	private ProgressDialog pd;
	private TextView birthdayTv, addressTv, phoneTv, parentTv, nameTv, sexTv,
			schoolTv, classTv, text1;
	private ScrollView scrollView, textScorll;
	private Intent intent;
	/**
	 * Static, so sendHandlerMessage can reach whichever instance last ran initHandler. It is null
	 * before initHandler and after onDestroy, and messages sent while it is null are dropped.
	 */
	private static Handler mHandler;
	/**
	 * Public, so code outside this class can pass it to sendHandlerMessage to close the screen the
	 * same way the back key does.
	 */
	public final static int TO_BACK = 1000;
	/**
	 * Message codes start at 1000 so they cannot clash with the payment result code 1, which the
	 * same switch handles.
	 */
	private final static int REFRESH_BIRTHDAY = 1001;
	private final static int REFRESH_ADDRESS = 1002;
	private final static int REFRESH_PARENT = 1003;
	private final static int REFRESH_PHONE = 1004;
	private final static int REFRESH_SIGN = 1005;
	private final static int REFRESH_HEAD = 1006;
	private final static int REFRESH_BG = 1007;
	private final static int SHOW_HEAD = 1008;
	private final static int SHOW_BG = 1009;
	private final static int REFRESH_SEX = 1010;
	public final static int UPLOAD_VOICE = 1011;
	/**
	 * Has the same value as the literal case 1 in the handler's switch, which reads a payment
	 * result string.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private ImageButton leftBtn, rightBtn;
	private ImageView headphoto, bgphoto, editBtn;
	private RelativeLayout payRel, clearRel, editRel;
	private AddVoiceView avview;
	/**
	 * Guardian relation code from the server. It indexes R.array.parent directly, and relID - 1 is
	 * the matching index in R.array.parent2.
	 */
	private int relID;
	private RelativeLayout myorderRel, myDiscussRel, selfPictureRel, thumbRel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main);
		context = MyActivity.this;
		abl = new AsyncBitmapLoader();
		initView();
		// initHandler runs before requestForPerson so that the SHOW_HEAD and SHOW_BG messages sent
		// from the profile response find a non-null mHandler.
		initHandler();
		requestForPerson();
	}

	public void onBackPressed() {
		// An open voice panel is closed first. Only a second back press cancels and finishes the
		// screen.
		if (avview.getVisibility() == View.VISIBLE) {
			avview.setVisibility(View.GONE);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Wraps the object in a message for the live handler. Nothing is sent when no instance is
	 * alive.
	 */
	public static void sendHandlerMessage(int what, Object object) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(msg);
		}
	}

	private void initHandler() {
		// The no-argument Handler binds to the Looper of the thread that creates it. Because that
		// is onCreate on the main thread, handleMessage may touch views directly.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TO_BACK:
					onBackPressed();
					break;
				case REFRESH_BIRTHDAY:
					// An empty value shows the ethint placeholder instead of blank text. The next
					// four cases follow the same rule.
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						birthdayTv.setText(getResources().getString(
								R.string.ethint));
					} else {
						birthdayTv.setText(msg.obj.toString());
					}

					break;
				case REFRESH_ADDRESS:
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						addressTv.setText(getResources().getString(
								R.string.ethint));
					} else {
						addressTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_PARENT:
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						parentTv.setText(getResources()
								.getString(R.string.ethint));
					} else {
						parentTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_PHONE:
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						phoneTv.setText(getResources().getString(
								R.string.ethint));
					} else {
						phoneTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_SIGN:
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						text1.setText(getResources().getString(R.string.ethint));
					} else {
						text1.setText(msg.obj.toString());
					}
					break;
				case REFRESH_HEAD:
					// A new avatar is not drawn from the upload. The whole profile is fetched
					// again, and its usr_avatar URL then comes back through SHOW_HEAD.
					requestForPerson();
					break;
				case REFRESH_BG:
					// Draws the bitmap cached in MainLogic. The background pick stores it there
					// before uploading, so this shows the newly chosen image.
					if (MainLogic.getIns().getBg() != null) {
						bgphoto.setImageBitmap(MainLogic.getIns().getBg());
					}
					break;
				case SHOW_HEAD:
					// The loader may return a bitmap at once or deliver it later through the
					// callback, so both paths set the view and cache the head in MainLogic. A null
					// callback result shows the loading icon.
					Bitmap b = abl.loadBitmap(headphoto,
							msg.obj.toString(), new AsyncBitmapLoader.ImageCallBack() {

								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
										MainLogic.getIns().setHead(bitmap);
									} else {
										imageView
												.setImageResource(R.drawable.icon_loading);
									}
								}
							});
					if (b != null) {
						MainLogic.getIns().setHead(b);
						headphoto.setImageBitmap(b);
					}

					break;
				case SHOW_BG:
					// Loads only when no background is cached. requestForPerson clears the cache
					// before sending SHOW_BG, so a server background is always reloaded and
					// replaces the old one.
					if (MainLogic.getIns().getBg() == null) {
						Bitmap b1 = abl
								.loadBitmap(
										bgphoto,
										msg.obj.toString(),
										new AsyncBitmapLoader.ImageCallBack() {

											@Override
											public void imageLoad(
													ImageView imageView,
													Bitmap bitmap) {
												if (bitmap != null) {
													MainLogic.getIns()
															.setBg(bitmap);
													imageView
															.setImageBitmap(bitmap);
												} else {
													imageView
															.setImageResource(R.drawable.ld_bg1);
												}
											}
										});
						if (b1 != null) {
							MainLogic.getIns().setBg(b1);
							bgphoto.setImageBitmap(b1);
						}
					}
					break;
				case REFRESH_SEX:
					// The server codes M and F map to the nan and nv strings. Any other code
					// leaves the current text unchanged.
					if (msg.obj.toString().equals("M")) {
						sexTv.setText(getString(R.string.nan));
					} else if (msg.obj.toString().equals("F")) {
						sexTv.setText(getString(R.string.nv));
					}
					break;
				case UPLOAD_VOICE:
					modifyUserVoice();
					break;
				case 1: {
					LogUtil.e("result", msg.obj.toString());
					// The message object must be a String. Result parses it and exposes
					// resultStatus, which selects one of three toasts.
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {

						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						// Storing "0" makes the uac_fee_stt check in initView hide the pay entry
						// on later visits, and the entry is also hidden right away.
						ConfigApp.getConfig().edit()
								.putString("uac_fee_stt", "0").commit();
						payRel.setVisibility(View.GONE);
					} else {
						// "8000"代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
									.show();

						} else {
							// 其他值判断为支付失败
							Toast.makeText(context, "支付失败",
									Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}

				}
			}
		};
	}

	private void initView() {
		// Binds views and listeners, draws any head and background bitmaps already cached in
		// MainLogic, and decides from stored config whether the pay entry stays visible.
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		textScorll = (ScrollView) findViewById(R.id.textScroll);
		textScorll.setOnTouchListener(this);
		scrollView.setOnTouchListener(this);

		birthdayTv = (TextView) findViewById(R.id.tv1);
		birthdayTv.setOnClickListener(this);
		addressTv = (TextView) findViewById(R.id.tv2);
		addressTv.setOnClickListener(this);
		parentTv = (TextView) findViewById(R.id.tv3);
		parentTv.setOnClickListener(this);
		editBtn = (ImageView) findViewById(R.id.editBtn);
		editBtn.setOnClickListener(this);
		editRel = (RelativeLayout) findViewById(R.id.editRel);
		editRel.setOnClickListener(this);
		avview = (AddVoiceView) findViewById(R.id.avview);
		phoneTv = (TextView) findViewById(R.id.tv4);
		phoneTv.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.nameTv);
		sexTv = (TextView) findViewById(R.id.sexTv);
		sexTv.setOnClickListener(this);
		schoolTv = (TextView) findViewById(R.id.schoolTv);
		classTv = (TextView) findViewById(R.id.classTv);
		text1 = (TextView) findViewById(R.id.text1);

		headphoto = (ImageView) findViewById(R.id.headphoto);
		headphoto.setOnClickListener(this);
		bgphoto = (ImageView) findViewById(R.id.headImg);
		bgphoto.setOnClickListener(this);
		myDiscussRel = (RelativeLayout) findViewById(R.id.discussRel);
		myDiscussRel.setOnClickListener(this);
		myorderRel = (RelativeLayout) findViewById(R.id.myorder_rel);
		// The order entry is hidden here, although it still gets a click listener.
		myorderRel.setVisibility(View.GONE);
		myorderRel.setOnClickListener(this);

		selfPictureRel = (RelativeLayout) findViewById(R.id.photo_rel);
		selfPictureRel.setOnClickListener(this);
		if (MainLogic.getIns().getBg() != null) {
			bgphoto.setImageBitmap(MainLogic.getIns().getBg());
		}

		if (MainLogic.getIns().getHead() != null) {

			headphoto.setImageBitmap(MainLogic.getIns().getHead());
		}

		thumbRel = (RelativeLayout) findViewById(R.id.thumb_rel);
		thumbRel.setVisibility(View.VISIBLE);
		thumbRel.setOnClickListener(this);

		// 已缴费、非此缴费方式、无费用或已毕业时隐藏缴费入口
		payRel = (RelativeLayout) findViewById(R.id.pay_rel);
		payRel.setOnClickListener(this);
		// The check below parses uac_fee_stt with parseInt and sch_fee with parseFloat, so both
		// must hold numeric text. An empty fee is turned into "0" first.
		String fee = ConfigApp.getConfig().getString("sch_fee", "0");
		if (StringUtil.isStringEmpty(fee)) {
			fee = "0";
		}
		// Any one condition hides the entry. For example, stt "1", fee way 2, is_graduate 1 and an
		// empty fee gives fee "0", so 0 <= 0 hides it. A missing sch_fee_way defaults to -1, which
		// is not 2, and also hides it.
		if (Integer.parseInt(ConfigApp.getConfig().getString("uac_fee_stt",
				"1")) == 0
				|| ConfigApp.getConfig().getInt("sch_fee_way", -1) != 2
				|| Float.parseFloat(fee) <= 0
				|| ConfigApp.getConfig().getInt("is_graduate", 1) == 0) {
			payRel.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;

		case R.id.rightBtn:
			// Opened for a result so that a FINISH reply can close this screen as well (see
			// onActivityResult).
			intent = new Intent(MyActivity.this, EditActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
			break;

		case R.id.editBtn:
			showSignDialog();
			break;

		case R.id.editRel:
			intent = new Intent(MyActivity.this, EditActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
			break;

		case R.id.headImg:
			// The head flag is false for background picks and true for head picks below. onDestroy
			// also resets it to false.
			AppApplication.getIns().setHead(false);
			((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {

				@Override
				public void onGetBitmap(Bitmap b, String str) {
					Bitmap[] bitMap = new Bitmap[1];
					bitMap[0] = b;
					// The cache is set before the upload, so REFRESH_BG after a successful upload
					// draws this bitmap. Index 1 marks a background.
					MainLogic.getIns().setBg(b);
					modifyUserAvatar(bitMap, 1);
				}

				@Override
				public void onDeleteBitmap(int position) {

				}

				@Override
				public void onBigImage() {

				}
			});
			break;

		case R.id.tv1:
			TimePickerUtil.showDatePicker(context, birthdayTv, birthdayTv
					.getText().toString(), new TimePickerUtil.TimePickerCallBack() {

				@Override
				public void callback(String time) {
					// The picker's text is turned into a dashed date. The year and month markers
					// become "-" and the day marker is removed, so Y<nian>M<yue>D<ri> becomes
					// Y-M-D. Only the birthday argument is non-null.
					modifyUserInfo(null, time.replace(
							getString(R.string.nian),"-").replace(
							getString(R.string.yue),"-").replace(
							getString(R.string.ri),""),
							null, null, null, null, null);

				}
			});

			break;

		case R.id.tv2:
			showAddressDialog();
			break;

		case R.id.tv3:
			showParentNameDialog();
			break;

		case R.id.tv4:
			// The phone number is edited in its own screen. A SUCCESS result makes
			// onActivityResult fetch the profile again.
			intent = new Intent(MyActivity.this, ModifyPhoneActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.MODIFY_PHONENUM);
			break;

		case R.id.headphoto:

			AppApplication.getIns().setHead(true);
			// The avatar URL is written to config by requestForPerson. With no avatar there is
			// nothing to enlarge, so the plain picker is used. Otherwise the picker also offers
			// the big-image view.
			if (StringUtil.isStringEmpty(ConfigApp.getConfig().getString(
					"avatar", ""))) {
				((BaseActivity) context)
				.selectPhoto(new GetBitmapCallBack() {

					@Override
					public void onGetBitmap(Bitmap b, String str) {
						Bitmap[] bitMap = new Bitmap[1];
						bitMap[0] = b;

						modifyUserAvatar(bitMap, 0);
					}

					@Override
					public void onDeleteBitmap(int position) {

					}

					@Override
					public void onBigImage() {

					}
				});
			} else {
				((BaseActivity) context)
				.selectPhotoWithBigImage(new GetBitmapCallBack() {

					@Override
					public void onGetBitmap(Bitmap b, String str) {
						Bitmap[] bitMap = new Bitmap[1];
						bitMap[0] = b;

						modifyUserAvatar(bitMap, 0);
					}

					@Override
					public void onDeleteBitmap(int position) {

					}

					@Override
					public void onBigImage() {
						// The one-entry image list is handed over through MainLogic before the
						// activity starts, because the intent carries no extras.
						Intent intent = new Intent(MyActivity.this,
								PictureShowActivity.class);
						List<ImageEntity> list = new ArrayList<ImageEntity>();
						ImageEntity imageEntity = new ImageEntity();
						imageEntity.setImg(ConfigApp.getConfig().getString(
								"avatar", ""));
						list.add(imageEntity);
						MainLogic.getIns().setBigImageEntites(list);
						startActivity(intent);
					}
				});
			}

			break;
			case R.id.pay_rel:
				intent = new Intent(context, PayActivity.class);
				startActivity(intent);
				break;

			case R.id.t0:
				// Uses the same voice-URL rule as requestForPerson: 2001 when a name voice exists
				// and 2000 when it does not.
				if (!StringUtil.isStringEmpty(MainLogic.getIns().getVoiceUrl())) {
					avview.initType(2001);
				} else {
					avview.initType(2000);
				}

				avview.setVisibility(View.VISIBLE);
				break;
			case R.id.myorder_rel:
				intent = new Intent(context, OrderActivity.class);
				startActivity(intent);
				break;

			case R.id.sexTv:
				// Passes the current label so the dialog can preselect the matching choice.
				showSexDialog(sexTv.getText().toString());
				break;
			
			case R.id.discussRel:
				// Opens only when a class id is stored. Otherwise the tap does nothing.
				if(!StringUtil.isStringEmpty(ConfigApp.getConfig().getString(
						"classId", ""))){
					intent = new Intent(MyActivity.this, MyDiscussMainActivity.class);
					startActivity(intent);
				}
				
				break;
			case R.id.photo_rel:
				intent = new Intent(MyActivity.this, SelfPhotoActivity.class);
				intent.putExtra("isSelf", true);
				startActivity(intent);
				break;
			case R.id.thumb_rel:
				intent = new Intent(MyActivity.this, ThumbActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While a finger is on the inner signature scroll view, the outer scroll view is told not
		// to intercept, so the inner text can scroll. The hold is lifted on ACTION_UP.
		switch (v.getId()) {
		case R.id.textScroll:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollView.requestDisallowInterceptTouchEvent(false);
			} else {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
			break;

		default:
			break;
		}
		// Returning false leaves the event to the scroll views' own handling.
		return false;
	}

	/**
	 * Fetches the profile with the stored credentials and fills every field. It is also called
	 * again after avatar, voice and phone changes to refresh the screen.
	 */
	public void requestForPerson() {
		// Each call stores a new dialog in pd, and onfinish dismisses it.
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname",
					ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.user.self.find");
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
						JSONObject data = response.optJSONObject("data");

						// Only code "0" is success. Any other code shows the server message as a
						// toast, and a missing data object leaves the views unchanged.
						if (returnCode.equals("0")) {
							if (data != null) {
								if (!StringUtil.isStringEmpty(data
										.optString("usr_birthday"))) {
									// Keeps only the first ten characters of the stored birthday.
									// An empty value leaves the existing text in place.
									birthdayTv.setText(data.optString(
											"usr_birthday").substring(0, 10));
								}
								addressTv.setText(!StringUtil
										.isStringEmpty(data
												.optString("usr_address")) ? data
												.optString("usr_address") : getResources()
												.getString(R.string.ethint));

								getResources().getStringArray(R.array.parent);
								if (!StringUtil.isStringEmpty(data
										.optString("csr_guardian_rel"))) {

									try {
										// The relation code is text such as "03", so parseInt
										// gives 3, and the guardian shows as name(parent[3]).
										relID = Integer.parseInt(data
												.optString("csr_guardian_rel"));
										parentTv.setText(data
												.optString("csr_guardian")
												+ "("
												+ getResources()
												.getStringArray(
														R.array.parent)[relID]
														+ ")");
									} catch (Exception e) {

										// If the code is not a number or is out of range for the
										// array, the raw code is shown inside the parentheses.
										parentTv.setText(data
												.optString("csr_guardian")
												+ "("
												+ data.optString("csr_guardian_rel")
												+ ")");
									}
								} else {
									parentTv.setText(data
											.optString("csr_guardian"));
								}

								phoneTv.setText(!StringUtil.isStringEmpty(data
										.optString("usr_mobile")) ? data
												.optString("usr_mobile") : getResources()
												.getString(R.string.ethint));
								// Name, school and class come from local config, not from this
								// response.
								nameTv.setText(ConfigApp.getConfig().getString(
										"Name", ""));

								String sex = data.optString("usr_gender");
								if (sex.equals("M")) {
									sexTv.setText(getString(R.string.nan));
								} else if (sex.equals("F")) {
									sexTv.setText(getString(R.string.nv));
								} else {
									// Any gender other than M or F shows this literal label
									// instead.
									sexTv.setText("点击编辑");
								}
								schoolTv.setText(ConfigApp.getConfig()
										.getString("schoolName", ""));
								classTv.setText(ConfigApp.getConfig()
										.getString("className", ""));
								text1.setText(!StringUtil.isStringEmpty(data
										.optString("usr_sign")) ? data
												.optString("usr_sign") : getResources().getString(
														R.string.ethint));

								// Stored even when empty, so the head click can tell whether an
								// avatar exists to enlarge.
								ConfigApp
								.getConfig()
								.edit()
								.putString("avatar",
										data.optString("usr_avatar"))
								.commit();

								if (!StringUtil.isStringEmpty(data
										.optString("usr_avatar"))) {
									MyActivity.sendHandlerMessage(
											MyActivity.SHOW_HEAD,
											data.optString("usr_avatar"));
								}
								if (!StringUtil.isStringEmpty(data
										.optString("usr_backgroud"))) {
									// Clearing the cache lets the SHOW_BG case load the server
									// image. The message is handled later on the handler thread.
									MainLogic.getIns().setBg(null);
									MyActivity.sendHandlerMessage(
											MyActivity.SHOW_BG,
											data.optString("usr_backgroud"));
								}

								if (!StringUtil.isStringEmpty(data
										.optString("usr_name_voice"))) {
									// The panel type and the voice URL in MainLogic must agree.
									// The t0 click uses the same URL test to choose 2000 or
									// 2000-plus-one.
									avview.initType(2001);
									MainLogic.getIns()
									.setVoiceUrl(data.optString("usr_name_voice"));
								} else {
									avview.initType(2000);
								}

							}

						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onfinish() {
						// Dismisses the loading dialog that this call opened.
						pd.dismiss();

					}

					@Override
					public void onErrorResponse() {
						;
					}

				});
	}

	/**
	 * Uploads one bitmap with a modify request. isAvatar 0 means head and 1 means background. It
	 * is sent to the server and also chooses which refresh message follows success.
	 */
	private void modifyUserAvatar(Bitmap[] bitMap, final int isAvatar) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname",
					ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			data.put("isAvatar", isAvatar);
			param.put("biz", "com.api.v2.user.modify");
			param.put("data", data);
			map.put("params", param);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The server reads a single form field named params that holds the whole request as JSON
		// text.
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmapUncompressImg(
				"https://admin.app.example/api", npList, bitMap, "POST",
				new HttpResultCallback<String>() {

					@Override
					public void onError(String response, Exception e) {
						HttpUtil.disProgress();

						// An error whose text equals the fixed connectivity message shows the
						// network-error string. Any other error shows the generic error string.
						if (response.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));

						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}

					@Override
					public void onHandlerPost(String ret) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(ret);
							LogUtil.e("response", ret);
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");

							if (returnCode.equals("0")) {

								// A head success refetches the whole profile. A background success
								// only redraws the bitmap already cached in MainLogic.
								if (isAvatar == 0)
									MyActivity.sendHandlerMessage(
											MyActivity.REFRESH_HEAD, null);
								else {
									MyActivity.sendHandlerMessage(
											MyActivity.REFRESH_BG, null);
								}
							} else {
								HttpUtil.showToast(context, returnMessage);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}

					}

					@Override
					public String onResult(String responseStr) {
						return responseStr;
					}
				});

	}

	/**
	 * Uploads the recorded name voice with the same credentials and biz as the other modify calls.
	 * It runs when an UPLOAD_VOICE message arrives.
	 */
	private void modifyUserVoice() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname",
					ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v2.user.modify");
			param.put("data", data);
			map.put("params", param);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		// Sends whatever file exists at this fixed path under Static.url.
		HttpUtil.httpExecuteWithVoice(
				"https://admin.app.example/api",
				npList,
				Static.url + "/rawtomp3.mp3",
				"POST", new HttpResultCallback<String>() {

					@Override
					public void onError(String response, Exception e) {
						HttpUtil.disProgress();

						if (response.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));

						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}

					@Override
					public void onHandlerPost(String ret) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(ret);
							LogUtil.e("response", ret);
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");

							// On success the voice panel closes and the profile is fetched again,
							// so the voice URL and panel type are updated.
							if (returnCode.equals("0")) {
								avview.setVisibility(View.GONE);
								Toast.makeText(MyActivity.this, "上传成功",
										Toast.LENGTH_LONG).show();
								requestForPerson();
							} else {
								HttpUtil.showToast(context, returnMessage);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public String onResult(String responseStr) {
						return responseStr;
					}
				});

	}

	/**
	 * Sends a partial profile update. Each null argument means the field is left unchanged, and
	 * callers pass exactly one field, or the guardian name and relation together.
	 */
	private void modifyUserInfo(final String sign, final String birthday,
			final String address, final String parentName,
			final String parentRel, final String mobile, final String sex) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname",
					ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			// Only non-null fields are added to the request, so the server receives just the
			// fields being changed.
			if (sign != null) {
				data.put("usr_sign", sign);
			}
			if (birthday != null) {
				data.put("usr_birthday", birthday
						);
			}
			if (address != null) {
				data.put("usr_address", address);
			}
			if (parentName != null) {
				data.put("csr_guardian", parentName);
			}
			if (parentRel != null) {
				data.put("csr_guardian_rel", parentRel);
			}
			if (mobile != null) {
				data.put("usr_mobile", mobile);
			}
			if (sex != null) {
				data.put("usr_gender", sex);
			}
			param.put("biz", "com.api.v2.user.modify");
			param.put("data", data);
			map.put("params", param);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://admin.app.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String responseStr) {
						return responseStr;
					}

					@Override
					public void onHandlerPost(String ret) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(ret);
							LogUtil.e("response", ret);
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");

							// After success, each non-null field is sent back through the handler
							// with its own code, and that code updates the matching view.
							if (returnCode.equals("0")) {

								if (sign != null) {
									MyActivity.sendHandlerMessage(
											MyActivity.REFRESH_SIGN, sign);
								}

								if (birthday != null) {
									MyActivity.sendHandlerMessage(
											MyActivity.REFRESH_BIRTHDAY,
											birthday);
								}
								if (address != null) {
									MyActivity.sendHandlerMessage(
											MyActivity.REFRESH_ADDRESS, address);
								}
								if (parentName != null) {
									// parentRel is the zero-padded code built by
									// showParentRelDialog. For example, "03" parses to 3 and gives
									// name(parent[3]), the same format requestForPerson shows.
									MyActivity.sendHandlerMessage(
											MyActivity.REFRESH_PARENT,
											parentName
													+ "("
													+ getResources()
															.getStringArray(
																	R.array.parent)[Integer
																	.parseInt(parentRel)]
													+ ")");
								}

								if (mobile != null) {
									MyActivity.sendHandlerMessage(
											MyActivity.REFRESH_PHONE, mobile);
								}
								if (sex != null) {
									MyActivity.sendHandlerMessage(
											MyActivity.REFRESH_SEX, sex);
								}
							} else {
								HttpUtil.showToast(context, returnMessage);
							}

						} catch (JSONException e) {
							// A response that is not valid JSON is only logged. The progress
							// dialog is already closed and no toast is shown.
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String response, Exception e) {
						HttpUtil.disProgress();

						if (response.equals("无法连接到网络，请检查您的网络环境！")) {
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
	 * Edits the signature in a one-field dialog built from the create_album_dialog layout. Confirm
	 * sends only the sign field.
	 */
	private void showSignDialog() {

		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView
				.findViewById(R.id.name);
		// Placeholder text is not copied into the field, so an unset signature starts empty.
		if (!text1.getText().toString()
				.equals(getResources().getString(R.string.ethint))) {
			secondPwd.setText(text1.getText().toString());
		}

		AlertDialog dlg = new AlertDialog.Builder(context)
		.setTitle("修改个性签名").setView(textEntryView)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// An empty entry is sent as-is. After success the REFRESH_SIGN handler shows the
				// placeholder for it.
				modifyUserInfo(secondPwd.getText().toString(), null, null,
						null, null, null, null);

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				;
			}
		}).create();
		dlg.show();

	}

	private void showAddressDialog() {

		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView
				.findViewById(R.id.name);
		if (!addressTv.getText().toString()
				.equals(getResources().getString(R.string.ethint))) {
			secondPwd.setText(addressTv.getText().toString());
		}
		AlertDialog dlg = new AlertDialog.Builder(context)
		.setTitle("修改住址").setView(textEntryView)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				modifyUserInfo(null ,null, secondPwd.getText()
						.toString(), null, null, null, null);

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				;
			}
		}).create();
		dlg.show();

	}

	/**
	 * Phone edit dialog that accepts at most 11 characters of phone-class input.
	 */
	private void showPhoneDialog() {

		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView
				.findViewById(R.id.name);
		secondPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		if (!phoneTv.getText().toString()
				.equals(getResources().getString(R.string.ethint))) {
			secondPwd.setText(phoneTv.getText().toString());
		}
		secondPwd.setInputType(InputType.TYPE_CLASS_PHONE);
		AlertDialog dlg = new AlertDialog.Builder(context)
		.setTitle("修改联系电话").setView(textEntryView)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only exactly 11 characters are submitted. Shorter input shows a toast and sends
				// nothing.
				if (secondPwd.getText().toString().length() != 11) {
					HttpUtil.showToast(context, "请输入正确手机号");
				} else {
					modifyUserInfo(null , null, null, null, null, secondPwd.getText()
							.toString(), null);

				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				;
			}
		}).create();
		dlg.show();

	}

	/**
	 * First of two chained dialogs: the name entered here, at most 5 characters, is passed to the
	 * relation choice, and both are sent together.
	 */
	private void showParentNameDialog() {

		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView
				.findViewById(R.id.name);
		secondPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				5) });
		if (!parentTv.getText().toString()
				.equals(getResources().getString(R.string.ethint))
				&& !StringUtil.isStringEmpty(parentTv.getText().toString())) {
			// Drops everything from the first "(" onward, so "Name(Relation)" is prefilled as just
			// "Name".
			secondPwd.setText(parentTv.getText().toString()
					.replaceAll("\\(.*", ""));
		}

		AlertDialog dlg = new AlertDialog.Builder(context)
		.setTitle("修改家长姓名").setView(textEntryView)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Nothing is sent yet. The request goes out only after a relation is chosen.
				showParentRelDialog(secondPwd.getText().toString());

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				;
			}
		}).create();
		dlg.show();

	}

	/**
	 * Single-choice sex dialog. Picking an item sends M or F at once and closes the dialog.
	 */
	private void showSexDialog(String sex) {

		// Label text that matches neither literal, such as the placeholder, preselects index 0.
		int sexId = 0;

		if (sex.equals("男")) {
			sexId = 0;
		} else if (sex.equals("女")) {
			sexId = 1;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择性别");
		builder.setSingleChoiceItems(
				getResources().getStringArray(R.array.sex), sexId,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice index maps to the server code: 0 sends M and 1 sends F.
						switch (which) {

						case 0:
							modifyUserInfo(null , null, null, null, null, null, "M");

							break;
						case 1:
							modifyUserInfo(null , null, null, null, null, null, "F");
							break;


						default:
							break;
						}
						dialog.dismiss();

					}
				});
		builder.create().show();

	}

	/**
	 * Chooses the guardian relation from R.array.parent2 and sends it together with the name from
	 * the previous dialog.
	 */
	private void showParentRelDialog(final String parentName) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择身份");
		// relID is one-based, so relID - 1 preselects the current relation in this zero-based
		// list.
		builder.setSingleChoiceItems(
				getResources().getStringArray(R.array.parent2), relID - 1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen index is stored one higher and zero-padded. For example,
						// which 2 gives relID 3 and code "03". The modifyUserInfo success path
						// parses that back to index 3 of R.array.parent.
						relID = which + 1;
						modifyUserInfo(null , null, null, parentName, "0" + relID, null,
								null);

						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A FINISH result from EditActivity is passed on to this screen's caller, and this screen
		// closes too. A successful phone change reloads the profile instead.
		if (requestCode == AppApplication.REQUEST_CODE.FINISH && resultCode == AppApplication.RESULT_CODE.FINISH) {
			setResult(AppApplication.RESULT_CODE.FINISH);
			finish();
		} else if (requestCode == AppApplication.REQUEST_CODE.MODIFY_PHONENUM && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			requestForPerson();
		}
	}

	/**
	 * Clears the head flag and the static handler. Pending messages are removed so no late update
	 * reaches this destroyed screen, and later sendHandlerMessage calls do nothing.
	 */
	protected void onDestroy() {
		AppApplication.getIns().setHead(false);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

}
