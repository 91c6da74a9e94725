/*
 * Shows and edits the signed-in user's profile page, loading its fields from the server and
 * sending changes back. Each request builds a JSON envelope with a "biz" name and a "data" object
 * holding the stored identity values, then posts it as one "params" form field. Server results
 * come back through HttpResultCallback. Some update the views directly, while others post codes to
 * the shared static Handler, whose cases update the views or start another fetch. Edits happen
 * through dialogs and pickers. A field's view changes only after the server answers with code "0".
 */
package com.example.wk.fragment.newf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Update;
import com.example.wk.activity.BaseActivity;
import com.example.wk.activity.CommodityActivity;
import com.example.wk.activity.EditActivity;
import com.example.wk.activity.GuideActivity;
import com.example.wk.activity.MainActivityS17;
import com.example.wk.activity.ModifyPhoneActivity;
import com.example.wk.activity.MyDiscussMainActivity;
import com.example.wk.activity.OrderActivity;
import com.example.wk.activity.PayActivity;
import com.example.wk.activity.PhotoCollentionActivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.activity.SelfPhotoActivity;
import com.example.wk.activity.ThumbActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.UserBean;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the profile rows and photos, and touches on the two scroll views, so one
 * listener instance is set on every view in initView.
 */
public class Fragment4s17 extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * The static Handler lets sendHandlerMessage, which is static and public, reach whichever
	 * instance last ran initHandler. It stays null until the first view creation, and messages
	 * sent while it is null are dropped.
	 */
	private static Handler mHandler;
	/**
	 * Remembers the Handler this instance created, so onDestroyView can tell whether the static
	 * field still points at it.
	 */
	private Handler mOwnHandler;
	private static final int SDK_PAY_FLAG = 1; // 支付结果
	private ImageButton leftBtn, rightBtn;
	private TextView text1;// 签名
	private ImageView editBtn; // 编辑
	private AddVoiceView avview;
	private TextView nameTv, phoneTv, sexTv, schoolTv, classTv, birthdayTv,
			addressTv, parentTv; // 基本信息
	private RelativeLayout editRel, myDiscussRel, selfPictureRel,
			collentionRel, thumbRel, payRel;
	private RelativeLayout myorderRel;// 我的订单
	private ScrollView scrollView, textScorll;
	private static final int REFRESH_BIRTHDAY = 1001, REFRESH_ADDRESS = 1002,
			REFRESH_PARENT = 1003, REFRESH_PHONE = 1004, REFRESH_SIGN = 1005,
			REFRESH_HEAD = 1006, REFRESH_BG = 1007, REFRESH_SEX = 1010,
			SHOW_HEAD = 1008, SHOW_BG = 1009;
	public static final int UPLOAD_VOICE = 1011;
	public static final int TO_BACK = 1000;
	private AsyncBitmapLoader abl; // 头像异步加载辅助类
	private ImageView headphoto, bgphoto;
	/**
	 * A single Intent field is reused by every navigation case in onClick and by onActivityResult.
	 * Each case overwrites it before starting an activity.
	 */
	private Intent intent;
	/**
	 * Guardian relation labels. Index = relation code - 1, so code 1 maps to the first entry and
	 * code 6 to the last.
	 */
	private String[] parent = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActive() {
		super.onActive();
		requestForPerson();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Dropping queued messages stops pending refreshes from touching views that no longer
		// exist.
		if (mOwnHandler != null) {
			mOwnHandler.removeCallbacksAndMessages(null);
			// The static field is cleared only if it still holds this instance's handler. A newer
			// instance that has already replaced it keeps working.
			if (mHandler == mOwnHandler) {
				mHandler = null;
			}
			mOwnHandler = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_main, null);
		// The bitmap loader is borrowed from the host activity, so this fragment must be hosted by
		// MainActivityS17 or the cast fails.
		abl = ((MainActivityS17) getActivity()).abl; // 得到异步加载辅助类实例对象
		// The handler must exist before requestForPerson runs, because the fetch result posts
		// SHOW_HEAD and SHOW_BG through it. If the handler were null, those messages would be
		// lost.
		initHandler();
		initView(view);

		requestForPerson();
		return view;
	}

	/**
	 * If no handler is registered, nothing is sent and no error is raised.
	 */
	public static void sendHandlerMessage(int what, Object object) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(msg);
		}
	}

	private void initHandler() {
		// Every text-refresh case calls msg.obj.toString(), so those codes must be sent with a
		// non-null object. REFRESH_HEAD and REFRESH_BG are sent with null, which their cases never
		// read.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH_BIRTHDAY:
					// An empty value shows the R.string.ethint placeholder instead of blank text.
					// The dialogs later compare against that placeholder to decide whether to
					// prefill.
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						birthdayTv.setText(getResString(R.string.ethint));
					} else {
						birthdayTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_ADDRESS:
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						addressTv.setText(getResString(R.string.ethint));
					} else {
						addressTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_PARENT:

					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						parentTv.setText(getResString(R.string.ethint));
					} else {
						parentTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_PHONE:
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						phoneTv.setText(getResString(R.string.ethint));
					} else {
						phoneTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_SIGN:
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						text1.setText(getResString(R.string.ethint));
					} else {
						text1.setText(msg.obj.toString());
					}
					break;
				case REFRESH_SEX:
					// Only "M" and "F" change the label. Any other value leaves the current text
					// as it is.
					if (msg.obj.toString().equals("M")) {
						sexTv.setText(getResString(R.string.nan));
					} else if (msg.obj.toString().equals("F")) {
						sexTv.setText(getResString(R.string.nv));
					}

					break;
				case REFRESH_HEAD:
					// After an avatar upload succeeds, the whole profile is fetched again, and
					// that fetch posts SHOW_HEAD with the new avatar address.
					requestForPerson();
					break;

				case SHOW_HEAD:

					// A non-null return from loadBitmap is treated as ready to show at once. The
					// callback covers a later load, and a null bitmap there falls back to
					// R.drawable.icon_loading.
					Bitmap bitmap = abl.loadBitmap(headphoto,
							msg.obj.toString(),
							new AsyncBitmapLoader.ImageCallBack() {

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
							}); // 异步加载图片
					// Either path also stores the bitmap in MainLogic, so initView can draw it
					// right away the next time the view is created.
					if (bitmap != null) {
						MainLogic.getIns().setHead(bitmap);
						headphoto.setImageBitmap(bitmap);
					}

					break;
				case SHOW_BG:
					// The background loads only when MainLogic has none cached. requestForPerson
					// clears that cache just before posting SHOW_BG, so each fetch that returns a
					// background reloads it.
					if (MainLogic.getIns().getBg() == null) {

						Bitmap bitmap1 = abl.loadBitmap(bgphoto,
								msg.obj.toString(),
								new AsyncBitmapLoader.ImageCallBack() {

									@Override
									public void imageLoad(ImageView imageView,
											Bitmap bitmap) {
										if (bitmap != null) {
											MainLogic.getIns().setBg(bitmap);
											imageView.setImageBitmap(bitmap);
										} else {
											imageView
													.setImageResource(R.drawable.ld_bg1);
										}

									}
								}); // 异步加载图片

						if (bitmap1 != null) {
							MainLogic.getIns().setBg(bitmap1);
							bgphoto.setImageBitmap(bitmap1);
						}
					}

					break;

				case REFRESH_BG:
					// Redraws the background from the MainLogic cache. The background picker fills
					// that cache before uploading, so this shows the picked image.
					if (MainLogic.getIns().getBg() != null) {
						bgphoto.setImageBitmap(MainLogic.getIns().getBg());
					}
					break;
				case SDK_PAY_FLAG: {
					LogUtil.e("result", msg.obj.toString());
					// The payment result string is parsed by Result, and only its resultStatus
					// value decides which toast is shown.
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;
					// resultStatus 为“9000”代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						// 支付成功后将uac_fee_stt置为0-已支付
						ConfigApp.getConfig().edit()
								.putString("uac_fee_stt", "0").commit();
						// Storing "0" under uac_fee_stt also satisfies the first test in initView,
						// so the payment row stays hidden on later view creations too.
						payRel.setVisibility(View.GONE);

					} else {
						// “8000”代表支付结果确认中
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(context, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值视为支付失败
							Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
									.show();

						}
					}
					break;
				}
				// Uploads the recorded voice file. UPLOAD_VOICE is public so code outside this
				// class can trigger it through sendHandlerMessage.
				case UPLOAD_VOICE:
					modifyUserVoice();
					break;
				default:
					break;
				}
			}

		};
		// The field is set after the static one so onDestroyView can compare the two.
		mOwnHandler = mHandler;
	}

	private void initView(View view) {
		leftBtn = (ImageButton) view.findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.GONE);

		rightBtn = (ImageButton) view.findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);

		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		textScorll = (ScrollView) view.findViewById(R.id.textScroll);
		// Both scroll views report touches here, but onTouch only acts on the inner text scroll
		// view.
		textScorll.setOnTouchListener(this);
		scrollView.setOnTouchListener(this);
		birthdayTv = (TextView) view.findViewById(R.id.tv1);
		birthdayTv.setOnClickListener(this);
		addressTv = (TextView) view.findViewById(R.id.tv2);
		addressTv.setOnClickListener(this);
		parentTv = (TextView) view.findViewById(R.id.tv3);
		parentTv.setOnClickListener(this);
		editBtn = (ImageView) view.findViewById(R.id.editBtn);
		editBtn.setOnClickListener(this);
		editRel = (RelativeLayout) view.findViewById(R.id.editRel);
		editRel.setOnClickListener(this);
		avview = (AddVoiceView) view.findViewById(R.id.avview);
		view.findViewById(R.id.t0).setOnClickListener(this);
		phoneTv = (TextView) view.findViewById(R.id.tv4);
		phoneTv.setOnClickListener(this);
		nameTv = (TextView) view.findViewById(R.id.nameTv);
		sexTv = (TextView) view.findViewById(R.id.sexTv);
		sexTv.setOnClickListener(this);
		schoolTv = (TextView) view.findViewById(R.id.schoolTv);
		classTv = (TextView) view.findViewById(R.id.classTv);

		text1 = (TextView) view.findViewById(R.id.text1);

		headphoto = (ImageView) view.findViewById(R.id.headphoto);
		headphoto.setOnClickListener(this);
		bgphoto = (ImageView) view.findViewById(R.id.headImg);
		bgphoto.setOnClickListener(this);
		myDiscussRel = (RelativeLayout) view.findViewById(R.id.discussRel);
		myDiscussRel.setOnClickListener(this);
		myorderRel = (RelativeLayout) view.findViewById(R.id.myorder_rel);
		myorderRel.setVisibility(View.GONE);
		myorderRel.setOnClickListener(this);
		view.findViewById(R.id.shop_rel).setVisibility(View.VISIBLE);
		view.findViewById(R.id.shop_rel).setOnClickListener(this);
		collentionRel = (RelativeLayout) view.findViewById(R.id.collention_rel);
		collentionRel.setOnClickListener(this);
		collentionRel.setVisibility(View.VISIBLE);
		selfPictureRel = (RelativeLayout) view.findViewById(R.id.photo_rel);
		selfPictureRel.setOnClickListener(this);
		// Bitmaps cached in MainLogic from an earlier load are drawn straight away, before the
		// fresh fetch finishes.
		if (MainLogic.getIns().getBg() != null) {
			bgphoto.setImageBitmap(MainLogic.getIns().getBg());
		}

		if (MainLogic.getIns().getHead() != null) {
			headphoto.setImageBitmap(MainLogic.getIns().getHead());
		}

		thumbRel = (RelativeLayout) view.findViewById(R.id.thumb_rel);
		thumbRel.setVisibility(View.VISIBLE);
		thumbRel.setOnClickListener(this);
		payRel = (RelativeLayout) view.findViewById(R.id.pay_rel);
		payRel.setOnClickListener(this);

		// An empty fee is replaced by "0" so Float.parseFloat receives a number.
		String fee = ConfigApp.getConfig().getString("sch_fee", "0");
		if (StringUtil.isStringEmpty(fee)) {
			fee = "0";
		}
		// The payment row stays visible only when all four hold: uac_fee_stt is not 0, sch_fee_way
		// is 2, the fee is above 0, and is_graduate is not 0. For example, "1", 2, "30" and 1 keep
		// it visible, while a fee of "0" hides it.
		if (Integer.parseInt(ConfigApp.getConfig().getString("uac_fee_stt",
				"1")) == 0
				|| ConfigApp.getConfig().getInt("sch_fee_way", -1) != 2
				|| Float.parseFloat(fee) <= 0
				|| ConfigApp.getConfig().getInt("is_graduate", 1) == 0) {
			payRel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightBtn:
			intent = new Intent(context, EditActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
			break;

		case R.id.editBtn:
			showSignDialog();
			break;

		case R.id.editRel:
			intent = new Intent(context, EditActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
			break;

		case R.id.headImg:// 更换背景
			// The flag is set to false for the background here, and to true for the avatar below,
			// before the shared picker opens on the host BaseActivity.
			AppApplication.getIns().setHead(false);
			((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {

				@Override
				public void onGetBitmap(Bitmap bitmap, String imgPath) {
					// The picked bitmap is cached before the upload so that REFRESH_BG, posted on
					// success, can draw it.
					Bitmap bitMap[] = new Bitmap[] { bitmap };
					MainLogic.getIns().setBg(bitmap);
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

			// The picker hands back a formatted string. R.string.nian and R.string.yue are each
			// replaced with "-", and R.string.ri is removed, before only the birthday field is
			// sent.
			TimePickerUtil.showDatePicker(context, birthdayTv,
					birthdayTv.getText().toString(),
					new TimePickerUtil.TimePickerCallBack() {

						@Override
						public void callback(String time) {
							modifyUserInfo(

							null,

							time.replace(getResString(R.string.nian), "-")
									.replace(getResString(R.string.yue), "-")
									.replace(getResString(R.string.ri), ""),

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

			// Phone changes go through a separate activity, and a SUCCESS result there triggers a
			// refetch in onActivityResult.
			intent = new Intent(context, ModifyPhoneActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.MODIFY_PHONENUM);
			break;

		case R.id.headphoto:// 换头像
			AppApplication.getIns().setHead(true);
			// With no avatar address stored, the plain picker opens. Otherwise the picker also
			// offers a large view of the current avatar.
			if (StringUtil.isStringEmpty(ConfigApp.getConfig().getString(
					"avatar", ""))) {
				((BaseActivity) context).selectPhoto(new GetBitmapCallBack() {

					@Override
					public void onGetBitmap(Bitmap bitmap, String imgPath) {
						Bitmap bitMap[] = new Bitmap[] { bitmap };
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
							public void onGetBitmap(Bitmap bitmap,
									String imgPath) {
								Bitmap bitMap[] = new Bitmap[] { bitmap };
								modifyUserAvatar(bitMap, 0);
							}

							@Override
							public void onDeleteBitmap(int position) {

							}

							@Override
							public void onBigImage() {
								// The large view reads its image list from MainLogic, so the list
								// must be set before the activity starts.
								Intent intent = new Intent(context,
										PictureShowActivity.class);
								List<ImageEntity> list = new ArrayList<ImageEntity>();
								ImageEntity entity = new ImageEntity();
								entity.setImg(ConfigApp.getConfig().getString(
										"avatar", ""));
								list.add(entity);
								MainLogic.getIns().setBigImageEntites(list);
								startActivity(intent);
							}
						});
			}

			break;

		case R.id.pay_rel:// 支付
			intent = new Intent(context, PayActivity.class);
			startActivity(intent);
			break;

		case R.id.t0:
			// The voice view mode follows whether MainLogic holds a voice address, which
			// requestForPerson sets: 2001 with an address, 2000 without.
			if (!StringUtil
					.isStringEmpty(MainLogic.getIns().getVoiceUrl())) {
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
		case R.id.shop_rel:
			intent = new Intent(context, CommodityActivity.class);
			startActivity(intent);
			break;
		case R.id.sexTv:
			showSexDialog(sexTv.getText().toString());
			break;
		case R.id.discussRel:
			// The discussion screen opens only when a classId is stored. Otherwise the click does
			// nothing.
			if (!StringUtil.isStringEmpty(ConfigApp.getConfig().getString(
					"classId", ""))) {
				intent = new Intent(context, MyDiscussMainActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.photo_rel:
			intent = new Intent(context, SelfPhotoActivity.class);
			intent.putExtra("isSelf", true);
			startActivity(intent);
			break;

		case R.id.thumb_rel:
			intent = new Intent(context, ThumbActivity.class);
			startActivity(intent);
			break;

		case R.id.collention_rel: // 收藏
			intent = new Intent(context, PhotoCollentionActivity.class);
			startActivity(intent);
			break;

		default:

			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.textScroll:
			// While a finger is on the inner text area, the outer ScrollView is stopped from
			// taking the gesture, so the inner one can scroll. Lifting the finger gives control
			// back.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollView.requestDisallowInterceptTouchEvent(false);// 允许ScrollView截断点击事件
			} else {
				scrollView.requestDisallowInterceptTouchEvent(true);// ScrollView不截断点击事件
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the scroll views still scroll and handle
		// it themselves.
		return false;
	}

	/**
	 * 根据usr_id获取用户信息
	 */
	public void requestForPerson() {
		// All four identity values come from ConfigApp, and each falls back to "" when missing. A
		// JSONException is only printed, and the request is still sent with whatever was built.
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

		final List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://server.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onError(final String message, Exception e) {
						HttpUtil.disProgress();
						// The network-failure message is matched by exact text. Any other error
						// message shows the generic R.string.othererror toast.
						if (message.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getResString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getResString(R.string.othererror));
						}
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							// A code other than "0" shows the server's message. A code of "0" with
							// no data object changes nothing.
							if (returnCode.equals("0")) {
								if (data != null) {

									if (!StringUtil.isStringEmpty(data
											.optString("usr_birthday"))) {
										// Only the first ten characters of the birthday are shown.
										// A missing or empty birthday leaves the current text
										// unchanged.
										birthdayTv.setText(data.optString(
												"usr_birthday").substring(0, 10));
									}

									addressTv
											.setText(StringUtil
													.isStringEmpty(data
															.optString("usr_address")) ? getResString(R.string.ethint)
													: data.optString("usr_address"));

									if (!StringUtil.isStringEmpty(data
											.optString("csr_guardian_rel"))) {
										try {
											// The relation code is parsed as a number and mapped
											// through parent. For example, "02" gives 2, so
											// parent[1] is shown in brackets. A code that is not a
											// number, or falls outside 1 to 6, throws, and the
											// catch shows the raw code instead.
											relID = Integer.parseInt(data
													.optString("csr_guardian_rel"));
											parentTv.setText(data.optString("csr_guardian")
													+ "(" + parent[relID - 1]
													+ ")");
										} catch (Exception e) {
											parentTv.setText(data.optString("csr_guardian")
													+ "(" + data
															.optString("csr_guardian_rel")
													+ ")");
										}
									} else {
										parentTv.setText(data
												.optString("csr_guardian"));
									}

									phoneTv.setText(StringUtil
											.isStringEmpty(data
													.optString("usr_mobile")) ? getResString(R.string.ethint)
											: data.optString("usr_mobile"));
									nameTv.setText(ConfigApp.getConfig()
											.getString("Name", ""));

									String sex = data.optString("usr_gender");

									if (sex.equals("M")) {
										sexTv.setText(getResString(R.string.nan));
									} else if (sex.equals("F")) {
										sexTv.setText(getResString(R.string.nv));
									} else {
										sexTv.setText("点击编辑");
									}

									schoolTv.setText(ConfigApp.getConfig()
											.getString("schoolName", ""));
									classTv.setText(ConfigApp.getConfig()
											.getString("className", ""));
									text1.setText(StringUtil
											.isStringEmpty(data
													.optString("usr_sign")) ? getResString(R.string.ethint)
											: data.optString("usr_sign"));
									// The avatar address is cached in ConfigApp, which decides
									// whether the avatar click offers a large view.
									ConfigApp.getConfig()
											.edit()
											.putString("avatar",
													data.optString("usr_avatar"))
											.commit(); // 更新用户头像

									// The same avatar address is written to the stored UserBean
									// row whose newuserId matches the current newId.
									new Update(UserBean.class)
											.set("headPic = ?",
													data.optString("usr_avatar"))
											.where("newuserId = ?",
													ConfigApp.getConfig()
															.getString(
																	"newId", ""))
											.execute();

									if (!StringUtil.isStringEmpty(data
											.optString("usr_avatar"))) {
										sendHandlerMessage(SHOW_HEAD,
												data.optString("usr_avatar"));
									}

									if (!StringUtil.isStringEmpty(data
											.optString("usr_backgroud"))) {
										// The cached background is cleared first so the SHOW_BG
										// case does not skip the load.
										MainLogic.getIns().setBg(null);
										sendHandlerMessage(SHOW_BG,
												data.optString("usr_backgroud"));
									}

									// A stored voice address switches the voice view to mode 2001
									// and is saved in MainLogic. An empty one selects 2000, and
									// the previously stored address is left in MainLogic.
									if (!StringUtil.isStringEmpty(data
											.optString("usr_name_voice"))) {
										avview.initType(2001);
										MainLogic.getIns()
												.setVoiceUrl(
														data.optString("usr_name_voice"));
									} else {
										avview.initType(2000);
									}

								}

							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getResString(R.string.othererror));
						}
					}
				});

	}

	/**
	 * 修改用户头像/背景
	 * 
	 * @param bitMap
	 * @param isAvatar
	 *            0 头像 1 背景
	 */
	private void modifyUserAvatar(Bitmap[] bitMap, final int isAvatar) {
		// isAvatar is 0 for the avatar and 1 for the background, and the server receives it
		// alongside the image. The map object is filled but only param is sent.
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

		final List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.showProgress(context, null, getResString(R.string.zhengzaifasong));
		// The bitmap array is sent with the params field, and a progress dialog stays up until
		// onError or onHandlerPost dismisses it.
		HttpUtil.httpExecuteWithBitmapUncompressImg("https://server.example/api", npList, bitMap, "POST",

				new HttpResultCallback<String>() {

					@Override
					public void onError(final String message, Exception e) {
						HttpUtil.disProgress();
						if (message.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getResString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getResString(R.string.othererror));
						}
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", object);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							response.optJSONObject("data");
							if (returnCode.equals("0")) {
								// After an avatar succeeds, the profile is fetched again to get
								// the new address. After a background succeeds, the bitmap already
								// cached in MainLogic is redrawn.
								if (isAvatar == 0) {
									sendHandlerMessage(REFRESH_HEAD, null);

								} else {
									sendHandlerMessage(REFRESH_BG, null);
								}
							} else {
								HttpUtil.showToast(context, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public String onResult(String result) {
						return result;
					}
				});
	}

	/**
	 * 修改用户声音
	 */
	private void modifyUserVoice() {
		// Sends the same identity envelope as the other modify calls, with no profile fields. The
		// audio file is attached separately.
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

		final List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.showProgress(context, null, getResString(R.string.zhengzaifasong));
		// The audio is read from the fixed path Static.url + "/rawtomp3.mp3", so the recording
		// must already be saved there.
		HttpUtil.httpExecuteWithVoice("https://server.example/api", npList, Static.url
				+ "/rawtomp3.mp3", "POST", new HttpResultCallback<String>() {

			@Override
			public void onError(final String message, Exception e) {
				HttpUtil.disProgress();
				if (message.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getResString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getResString(R.string.othererror));
				}
			}

			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(result);
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					response.optJSONObject("data");
					// On success the voice view is hidden and the profile is fetched again, so the
					// new voice address and mode are picked up.
					if (returnCode.equals("0")) {
						avview.setVisibility(View.GONE);
						Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
						requestForPerson();

					} else {
						HttpUtil.showToast(context, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public String onResult(String result) {
				return result;
			}
		});
	}

	/**
	 * 修改用户资料(除去头像/背景)
	 * 
	 * @param sign
	 *            个性签名
	 * @param birthday
	 *            生日
	 * @param address
	 *            地址
	 * @param parentName
	 *            家长姓名
	 * @param parentRel
	 *            家长亲属关系
	 * @param sex
	 *            M 男 F 女
	 */
	private void modifyUserInfo(final String sign, final String birthday,
			final String address, final String parentName,
			final String parentRel, final String mobile, final String sex) {
		// Callers pass null for every field they are not changing. Only non-null arguments become
		// keys in data, so one call can update a single field.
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
			// An empty string is not null, so it is still sent. An empty signature or address is
			// saved and later shown as the placeholder.
			if (sign != null) {
				data.put("usr_sign", sign);
			}

			if (birthday != null) {
				data.put("usr_birthday", birthday);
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

		final List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.showProgress(context, null, getResString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://server.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onError(final String message, Exception e) {
						HttpUtil.disProgress();
						if (message.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getResString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getResString(R.string.othererror));
						}
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", object);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");

							// On success, each non-null field posts its own refresh code, so only
							// the edited views change, and only after the server accepts.
							if (returnCode.equals("0")) {

								if (sign != null) {
									sendHandlerMessage(REFRESH_SIGN, sign);
								}

								if (birthday != null) {
									sendHandlerMessage(REFRESH_BIRTHDAY,
											birthday);
								}

								if (address != null) {
									sendHandlerMessage(REFRESH_ADDRESS, address);
								}

								// The guardian label is rebuilt from parentRel. For example, "03"
								// parses to 3, and parent[2] is shown in brackets. This relies on
								// parentRel being non-null whenever parentName is, which the
								// relation dialog ensures.
								if (parentName != null) {
									sendHandlerMessage(
											REFRESH_PARENT,
											parentName
													+ "("
													+ parent[Integer
															.parseInt(parentRel) - 1]
													+ ")");
								}

								if (mobile != null) {
									sendHandlerMessage(REFRESH_PHONE, mobile);
								}

								if (sex != null) {
									sendHandlerMessage(REFRESH_SEX, sex);
								}
							} else {
								HttpUtil.showToast(context, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void showSignDialog() {

		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView
				.findViewById(R.id.name);

		// The edit box is prefilled only when the signature is real text, so the placeholder never
		// becomes the starting input.
		if (!text1.getText().toString().equals(getResString(R.string.ethint))) {
			secondPwd.setText(text1.getText().toString());
		}

		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("修改个性签名")
				.setView(textEntryView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								modifyUserInfo(
										secondPwd.getText().toString(), null,
										null, null, null, null, null);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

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
				.equals(getResString(R.string.ethint))) {
			secondPwd.setText(addressTv.getText().toString());
		}

		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("修改住址")
				.setView(textEntryView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								modifyUserInfo(null, null, secondPwd.getText()
										.toString(), null, null, null, null);

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dlg.show();
	}

	private void showPhoneDialog() {

		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView
				.findViewById(R.id.name);
		// The length filter caps input at 11 characters, and the confirm handler also rejects
		// anything shorter. For example, 10 digits show a toast, and nothing is sent.
		secondPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		if (!phoneTv.getText().toString()
				.equals(getResString(R.string.ethint))) {
			secondPwd.setText(phoneTv.getText().toString());
		}

		secondPwd.setInputType(InputType.TYPE_CLASS_PHONE);

		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("修改联系电话")
				.setView(textEntryView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								if (secondPwd.getText().toString().length() != 11) {
									HttpUtil.showToast(context, "请输入正确手机号");
								} else {
									modifyUserInfo(null, null, null, null,
											null, secondPwd.getText()
													.toString(), null);
								}

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dlg.show();
	}

	/**
	 * 家长信息 输入姓名
	 */
	private void showParentNameDialog() {

		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView
				.findViewById(R.id.name);
		// The guardian name is capped at five characters.
		secondPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				5) });

		// The label has the form name(relation), so the text before "(" is the name used as the
		// starting input. The placeholder and empty text are skipped.
		if (!parentTv.getText().toString()
				.equals(getResString(R.string.ethint))) {
			if (!StringUtil.isStringEmpty(parentTv.getText().toString())) {
				secondPwd.setText(parentTv
						.getText()
						.toString()
						.substring(
								0,
								parentTv.getText().toString().indexOf("(")));
			}
		}

		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("修改家长姓名")
				.setView(textEntryView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming the name does not save yet. The name is carried into
								// the relation dialog and sent together with the chosen relation.
								showParentRelDialog(secondPwd.getText()
										.toString());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dlg.show();
	}

	/**
	 * 设置性别
	 */
	private void showSexDialog(String sex) {
		// The preselected row comes from the shown label: "女" selects 1, and anything else,
		// including the "点击编辑" prompt, selects 0.
		int sexId = 0;
		if (sex.equals("男")) {
			sexId = 0;
		} else if (sex.equals("女")) {
			sexId = 1;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择性别");
		builder.setSingleChoiceItems(new String[] { "男", "女" }, sexId,
				new DialogInterface.OnClickListener() {

					// Tapping a row saves at once and closes the dialog. Index 0 sends "M", and
					// index 1 sends "F".
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case 0:
							modifyUserInfo(null, null, null, null, null, null,
									"M");
							break;
						case 1:
							modifyUserInfo(null, null, null, null, null, null,
									"F");
							break;
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 家长信息 点击家长姓名设置身份
	 */
	private void showParentRelDialog(final String parentName) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择身份");
		// The row checked first is relID - 1. Before any relation has been parsed, relID is 0, so
		// the value is -1 and no row is checked.
		builder.setSingleChoiceItems(parent, relID - 1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						// For example, row 2 sets relID to 3, which is sent as "03". relID is
						// updated before the server answers.
						relID = whichButton + 1;
						modifyUserInfo(null, null, null, parentName, "0"
								+ relID, null, null);
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	/**
	 * Holds the last relation code, either parsed in requestForPerson or picked in
	 * showParentRelDialog. The relation dialog uses it to choose its first checked row.
	 */
	private int relID;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both of the FINISH request's result codes come from EditActivity. A FINISH result sends
		// the host activity back to its login flow.
		if (requestCode == AppApplication.REQUEST_CODE.FINISH && resultCode == AppApplication.RESULT_CODE.FINISH) {

			((MainActivityS17) getActivity()).loginToS();

		} else if (requestCode == AppApplication.REQUEST_CODE.MODIFY_PHONENUM
				&& resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			// A successful phone change is shown by fetching the whole profile again rather than
			// by updating the phone field alone.
			requestForPerson();
		} else if (requestCode == AppApplication.REQUEST_CODE.FINISH
				&& resultCode == AppApplication.RESULT_CODE.SWITCH_USER_SUCCESS) {
			// After switching user, the guide screen starts and the host activity finishes, which
			// removes this fragment with it.
			intent = new Intent(context, GuideActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
	}
}
