/*
 * Shows another user's profile page. onCreate reads the user id and name from the launching
 * intent, builds the views, installs a handler, then posts a user-find request through ApiManage.
 * When the response code is "0", the callback fills the text views and sends any non-empty avatar
 * or background URL through the static sendHandlerMessage to the handler, which loads the bitmaps
 * with AsyncBitmapLoader. The static mHandler belongs to the class, so onDestroy clears it only if
 * it still holds this instance's handler. Taps open the avatar viewer, the user's album, or an
 * SMS/dial chooser for the phone number.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private ImageView headphoto, bgphoto;
	private ImageButton leftBtn;
	private TextView wk;

	private RelativeLayout clearRel, editRel, myDiscussRel, selfPictureRel,
			payRel, top;
	private ScrollView scrollView;
	private TextView text1;
	private TextView nameTv, schoolTv, classTv, phoneTv, parentTv, addressTv,
			birthdayTv, sexTv;
	private String usr_name;
	private ScrollView textScorll;
	/**
	 * Index into R.array.parent parsed from csr_guardian_rel; it is only used while building the
	 * guardian text in the response callback.
	 */
	private int relID;
	private ImageView editBtn;
	/**
	 * Message codes for the handler; for both codes msg.obj carries the image URL as a string.
	 */
	private static final int SHOW_HEAD = 1008;
	private static final int SHOW_BG = 1009;
	private ProgressDialog pd;
	private Intent intent;
	private String headPath, userId;
	private Context context;

	/**
	 * Static, so it always points at the handler built by the most recent initHandler call, and
	 * sendHandlerMessage posts there.
	 */
	private static Handler mHandler;
	/**
	 * Keeps this instance's handler so onDestroy can drop its pending messages and null mHandler
	 * only if no later instance has replaced it.
	 */
	private Handler ownHandler;
	private AsyncBitmapLoader abl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main);
		context = this;
		abl = new AsyncBitmapLoader();
		initView();
		initHandler();
		userId = getIntent().getStringExtra("usr_id");
		usr_name = getIntent().getStringExtra("usr_name");
		// This title is provisional; a successful response overwrites it with the server's
		// usr_name.
		if (usr_name != null) {
			wk.setText(usr_name + "的个人主页");
		}
		// Runs after initView and initHandler because the response callback writes to the views
		// and posts to mHandler.
		requestForPerson(userId);
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	protected void onDestroy() {
		clear();
		// Discards queued SHOW_HEAD/SHOW_BG messages so they cannot set bitmaps on the image views
		// after they were cleared.
		ownHandler.removeCallbacksAndMessages(null);
		if (mHandler == ownHandler) {
			mHandler = null;
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Drops the bitmaps held by both image views.
	 */
	public void clear() {
		headphoto.setImageBitmap(null);
		bgphoto.setImageBitmap(null);
	}

	/**
	 * Does nothing while mHandler is null, for example after onDestroy has cleared it.
	 */
	public static void sendHandlerMessage(int which, Object object) {

		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(which, object);
			mHandler.sendMessage(msg);
		}
	}

	private void initHandler() {

		mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				Bitmap bitmap = null;
				switch (msg.what) {
				case SHOW_HEAD:
					// The returned bitmap is shown at once, or the loading icon if it is null; the
					// callback sets the image, or the icon again, when the loader calls it.
					bitmap = abl.loadBitmap(headphoto, msg.obj.toString(),
							new AsyncBitmapLoader.ImageCallBack() {
								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
									} else {
										imageView
												.setImageResource(R.drawable.icon_loading);
									}
								}
							});
					if (bitmap != null) {
						headphoto.setImageBitmap(bitmap);
					} else {
						headphoto.setImageResource(R.drawable.icon_loading);
					}
					break;

				case SHOW_BG:
					// Same pattern as SHOW_HEAD, with ld_bg1 as the fallback image.
					bitmap = abl.loadBitmap(bgphoto, msg.obj.toString(),
							new AsyncBitmapLoader.ImageCallBack() {

								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap) {
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
									} else {
										imageView
												.setImageResource(R.drawable.ld_bg1);
									}

								}
							});
					if (bitmap != null) {
						bgphoto.setImageBitmap(bitmap);
					} else {
						bgphoto.setImageResource(R.drawable.ld_bg1);
					}
					break;
				}
			}

		};
		ownHandler = mHandler;
	}

	private void initView() {
		wk = (TextView) findViewById(R.id.schoolname);
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		textScorll = (ScrollView) findViewById(R.id.textScroll);
		textScorll.setOnTouchListener(this);
		birthdayTv = (TextView) findViewById(R.id.tv1);
		addressTv = (TextView) findViewById(R.id.tv2);
		parentTv = (TextView) findViewById(R.id.tv3);
		editBtn = (ImageView) findViewById(R.id.editBtn);
		// Edit, discussion and pay entries are hidden on this page, and the album label is set to
		// the "TA" wording.
		editBtn.setVisibility(View.GONE);
		phoneTv = (TextView) findViewById(R.id.tv4);
		phoneTv.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.nameTv);
		sexTv = (TextView) findViewById(R.id.sexTv);
		schoolTv = (TextView) findViewById(R.id.schoolTv);
		classTv = (TextView) findViewById(R.id.classTv);
		text1 = (TextView) findViewById(R.id.text1);
		headphoto = (ImageView) findViewById(R.id.headphoto);
		headphoto.setOnClickListener(this);
		bgphoto = (ImageView) findViewById(R.id.headImg);
		myDiscussRel = (RelativeLayout) findViewById(R.id.discussRel);
		myDiscussRel.setVisibility(View.GONE);
		selfPictureRel = (RelativeLayout) findViewById(R.id.photo_rel);
		selfPictureRel.setOnClickListener(this);
		editRel = (RelativeLayout) findViewById(R.id.editRel);
		editRel.setVisibility(View.GONE);
		payRel = (RelativeLayout) findViewById(R.id.pay_rel);
		payRel.setVisibility(View.GONE);
		findViewById(R.id.discussRel).setVisibility(View.GONE);
		((TextView) findViewById(R.id.hisphoto)).setText("TA的相册");

		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.tv4:
			// The chooser opens only when the config value "root" is 0 or 1 and a number is shown;
			// any other value, including the -1 default, ignores the tap.
			if (ConfigApp.getConfig().getInt("root", -1) == 1
					|| ConfigApp.getConfig().getInt("root", -1) == 0)
				if (!StringUtil.isStringEmpty(phoneTv.getText().toString())) {
					showChooseDialog();
				}
			break;
		case R.id.headphoto:
			// headPath is empty until a response supplies an avatar, so earlier taps do nothing.
			// The one-entry list is handed to the viewer through the MainLogic singleton, not
			// through intent extras.
			if (!StringUtil.isStringEmpty(headPath)) {
				Intent intent = new Intent(this, PictureShowActivity.class);
				List<ImageEntity> list = new ArrayList<ImageEntity>();
				ImageEntity entity = new ImageEntity();
				entity.setImg(headPath);
				list.add(entity);
				MainLogic.getIns().setBigImageEntites(list);
				startActivity(intent);
			}
			break;

		case R.id.photo_rel:
			// Reuses the intent field; isSelf=false tells the album screen this is someone else's
			// photos.
			intent = new Intent(this, SelfPhotoActivity.class);
			intent.putExtra("isSelf", false);
			intent.putExtra("userId", userId);
			intent.putExtra("userName", usr_name);
			startActivity(intent);
			break;
		}
	}

	/**
	 * While a finger is on the inner text scroll view, the outer scrollView is told not to
	 * intercept, so only the inner text scrolls. ACTION_UP lets the outer view intercept again.
	 * Returning false leaves the event for the inner view itself.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.textScroll:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollView.requestDisallowInterceptTouchEvent(false);
			} else {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return false;
	}

	public void requestForPerson(String userId) {
		// The progress dialog stays up until onfinish dismisses it.
		pd = ProgressDialog.show(context, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", userId);
			// Account id and token come from ConfigApp, and each falls back to an empty string
			// when unset.
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			// "biz" names the server method, and "data" carries its arguments.
			param.put("biz", "com.api.v1.user.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson() {

					@Override
					public void onErrorResponse() {

					}

					@Override
					public void onResponse(JSONObject response) {
						// optString returns "" for a missing code, so only an explicit "0" counts
						// as success; anything else shows the server message as a toast.
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0")) {
							if (data != null) {
								if (!StringUtil.isStringEmpty(data
										.optString("usr_birthday"))) {
									// Keeps the first ten characters, e.g. "2010-05-01 00:00:00"
									// becomes "2010-05-01".
									birthdayTv.setText(data.optString(
											"usr_birthday").substring(0, 10));
								}
								addressTv.setText(data.optString("usr_address"));
								if (!StringUtil.isStringEmpty(data
										.optString("csr_guardian_rel"))) {
									try {
										// The relation code is used as an index, e.g. "2" selects
										// the third R.array.parent entry. A non-numeric code or an
										// out-of-range index falls into the catch, which shows the
										// raw code in the parentheses instead.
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
								phoneTv.setText(data.optString("usr_mobile"));
								nameTv.setText(data.optString("usr_name"));
								wk.setText(data.optString("usr_name") + "的个人主页");
								String sex = data.optString("usr_gender");
								// Any gender value other than "M" or "F" leaves sexTv as it was.
								if (sex.equals("M")) {
									sexTv.setText(getString(R.string.nan));
								} else if (sex.equals("F")) {
									sexTv.setText(getString(R.string.nv));
								}

								// The school name comes from local config, not from the response.
								schoolTv.setText(ConfigApp.getConfig()
										.getString("schoolName", ""));
								classTv.setText(data.optString("cls_name"));
								text1.setText(data.optString("usr_sign"));
								// Stored even when empty, which is why the avatar click handler
								// checks it for emptiness.
								headPath = data.optString("usr_avatar");
								if (!StringUtil.isStringEmpty(data
										.optString("usr_avatar"))) {
									sendHandlerMessage(SHOW_HEAD,
											data.optString("usr_avatar"));
								}
								// The background image is requested only when the response has a
								// non-empty URL; otherwise bgphoto keeps its layout image.
								if (!StringUtil.isStringEmpty(data
										.optString("usr_backgroud"))) {
									sendHandlerMessage(SHOW_BG, data.optString("usr_backgroud"));
								}
							}
						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onfinish() {
						pd.dismiss();
					}
				});
	}

	private void showChooseDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Per the switch below, entry 0 of phonearr opens messaging and entry 1 opens the dialer.
		// Entry 0 starts preselected, and any tap acts at once and then closes the dialog.
		String[] picture = getResources().getStringArray(R.array.phonearr);
		builder.setSingleChoiceItems(picture, 0,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							HttpUtil.showProgress(context, "", "请稍等...");
							// A VIEW intent with the mms-sms type and an "address" extra opens the
							// messaging app with the number filled in and an empty body.
							Intent mIntent = new Intent(
									"android.intent.action.VIEW");

							mIntent.putExtra("address", phoneTv.getText()
									.toString());
							mIntent.putExtra("sms_body", "");
							mIntent.setType("vnd.android-dir/mms-sms");
							context.startActivity(mIntent);
							HttpUtil.disProgress();
							break;
						case 1:
							// The dialer opens with the shown number.
							context.startActivity(new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + phoneTv.getText().toString())));
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
