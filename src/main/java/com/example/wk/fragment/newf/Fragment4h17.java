/*
 * Shows the signed-in user's profile page (name, school, signature, avatar and background image)
 * with entries that open other screens, a QR scan for attendance and a dialog for editing the
 * signature. Each server call posts one form field named params, holding a JSON object with a biz
 * operation name and a data object filled from ConfigApp values. Image loads and post-upload
 * refreshes are posted as message codes to a static Handler, which updates the views and caches
 * bitmaps in MainLogic. requestForPerson runs when the view is created and on onActive, and again
 * after a successful avatar upload through REFRESH_HEAD.
 */
package com.example.wk.fragment.newf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.wk.activity.CheckOAActivity;
import com.example.wk.activity.EditActivity;
import com.example.wk.activity.GuideActivity;
import com.example.wk.activity.MainActivityH17;
import com.example.wk.activity.MyDiscussMainActivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.activity.SelfPhotoActivity;
import com.example.wk.activity.ThumbActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.UserBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.AsyncBitmapLoader;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment4h17 extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Clickable rows of the profile page; each is wired to onClick in initView, and notice_list is
	 * shown only for one config value.
	 */
	private RelativeLayout scanRel, thumbRel, editRel, scoreLayout,
			discussRel, notice_list;
	private ImageView editBtn, headphoto, bgphoto;
	private TextView text1, nameTv, schoolTv, scoreTv;
	private ImageButton leftBtn;
	/**
	 * textScorll is nested inside scrollView; onTouch coordinates which of the two gets scroll
	 * gestures.
	 */
	private ScrollView scrollView, textScorll;
	/**
	 * Reused by every navigation branch; it holds only the most recently built Intent.
	 */
	private Intent intent;
	/**
	 * Request code for the scanner; onActivityResult matches it to start the attendance request.
	 */
	private final int SCANER_CODE = 1;
	/**
	 * Shared bitmap loader borrowed from the host MainActivityH17, so the host must be that
	 * activity type.
	 */
	private AsyncBitmapLoader abl;

	/**
	 * Message codes for mHandler: sign text refresh, profile reload after an avatar upload,
	 * background redraw from cache, and async loads of the head and background images by URL.
	 */
	private static final int REFRESH_SIGN = 1005;
	private static final int REFRESH_HEAD = 1006;
	private static final int REFRESH_BG = 1007;
	private static final int SHOW_HEAD = 1008;
	private static final int SHOW_BG = 1009;

	/**
	 * Static so the static sendHandlerMessage can reach the handler of the live fragment; a newer
	 * instance overwrites it.
	 */
	private static Handler mHandler;
	/**
	 * Remembers the handler this instance created, so onDestroyView clears the static one only if
	 * it still belongs to this instance.
	 */
	private Handler mOwnHandler;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity's loader is read before initHandler because the SHOW_HEAD and SHOW_BG
		// branches use abl; the profile request goes last because its callback writes to the views
		// initView looks up.
		View view = inflater.inflate(R.layout.my_main_head, null);
		abl = ((MainActivityH17) getActivity()).abl;
		initHandler();
		initView(view);
		requestForPerson();
		return view;
	}

	@Override
	public void onActive() {
		// Reloads the profile each time the fragment becomes active again, so changes made on
		// other screens show up.
		super.onActive();
		requestForPerson();
	}

	/**
	 * 向界面的Handler发送消息
	 * 
	 * @param what
	 *            消息的标识
	 * @param obj
	 *            携带的对象
	 */
	public static void sendHandlerMessage(int what, Object obj) {
		// Messages sent while no view exists (before onCreateView or after onDestroyView) are
		// dropped silently.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, obj);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		if (mOwnHandler != null) {
			// Pending messages are removed first so no queued refresh reaches views that are being
			// destroyed.
			mOwnHandler.removeCallbacksAndMessages(null);
			if (mHandler == mOwnHandler) {
				mHandler = null;
			}
			mOwnHandler = null;
		}
		super.onDestroyView();
	}

	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH_SIGN:
					// An empty signature, as the sign dialog can submit, shows the hint resource
					// instead of blank text.
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						text1.setText(getResString(R.string.ethint));
					} else {
						text1.setText(msg.obj.toString());
					}
					break;
				case REFRESH_HEAD:
					// After an avatar upload the new image URL is not known locally, so the
					// profile is fetched again; its response then posts SHOW_HEAD with the new
					// URL.
					requestForPerson();
					break;
				case REFRESH_BG:
					// modifyUserAvatar's background path stores the picked bitmap in MainLogic
					// before uploading, so this only redraws that cached copy.
					if (MainLogic.getIns().getBg() != null) {
						bgphoto.setImageBitmap(MainLogic.getIns().getBg());
					}
					break;
				case SHOW_HEAD:
					// Both the bitmap returned right away and the one handed to the callback are
					// shown and cached in MainLogic; when the callback gets null the loading icon
					// is shown instead.
					Bitmap bitmap = abl.loadBitmap(headphoto, msg.obj
							.toString(), new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
								MainLogic.getIns().setHead(bitmap);
							} else {
								imageView
										.setImageResource(R.drawable.icon_loading);
							}
						}
					});
					if (bitmap != null) {
						MainLogic.getIns().setHead(bitmap);
						headphoto.setImageBitmap(bitmap);
					}
					break;
				case SHOW_BG:
					// Loads only when no background is cached; requestForPerson clears the cache
					// before posting SHOW_BG, so a URL from the server always triggers a load,
					// with ld_bg1 as the fallback image.
					if (MainLogic.getIns().getBg() == null) {
						Bitmap b = abl.loadBitmap(bgphoto,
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
								});
						if (b != null) {
							MainLogic.getIns().setBg(b);
							bgphoto.setImageBitmap(b);
						}
					}
					break;
				}
			}
		};
		// Records ownership so onDestroyView can tell whether the static handler is still this
		// one.
		mOwnHandler = mHandler;
	}

	private void initView(View v) {
		leftBtn = (ImageButton) v.findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.GONE);
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		textScorll = (ScrollView) v.findViewById(R.id.textScroll);
		textScorll.setOnTouchListener(this);
		scrollView.setOnTouchListener(this);
		nameTv = (TextView) v.findViewById(R.id.nameTv);
		schoolTv = (TextView) v.findViewById(R.id.schoolTv);
		text1 = (TextView) v.findViewById(R.id.text1);
		headphoto = (ImageView) v.findViewById(R.id.headphoto);
		headphoto.setOnClickListener(this);
		bgphoto = (ImageView) v.findViewById(R.id.headImg);
		bgphoto.setOnClickListener(this);
		thumbRel = (RelativeLayout) v.findViewById(R.id.thumb_rel);
		thumbRel.setOnClickListener(this);
		editRel = (RelativeLayout) v.findViewById(R.id.editRel);
		editRel.setOnClickListener(this);
		scanRel = (RelativeLayout) v.findViewById(R.id.scanRel);
		scanRel.setOnClickListener(this);
		editBtn = (ImageView) v.findViewById(R.id.editBtn);
		editBtn.setOnClickListener(this);
		discussRel = (RelativeLayout) v.findViewById(R.id.discussRel);
		// The notice list entry is visible only when the stored scg_msauth value is exactly "0"; a
		// missing key defaults to "" and hides it.
		String scg_msauth = ConfigApp.getConfig().getString("scg_msauth", "");
		notice_list = (RelativeLayout) v.findViewById(R.id.notice_list);
		if (scg_msauth.equals("0")) {
			notice_list.setVisibility(View.VISIBLE);
		} else {
			notice_list.setVisibility(View.GONE);
		}
		discussRel.setOnClickListener(this);
		notice_list.setOnClickListener(this);
		scoreLayout = (RelativeLayout) v.findViewById(R.id.scoreLayout);
		scoreTv = (TextView) v.findViewById(R.id.tv0);
		scoreTv.setOnClickListener(this);
		// Bitmaps cached by an earlier instance are shown at once, before the profile request
		// returns.
		if (MainLogic.getIns().getBg() != null) {
			bgphoto.setImageBitmap(MainLogic.getIns().getBg());
		}
		if (MainLogic.getIns().getHead() != null) {
			headphoto.setImageBitmap(MainLogic.getIns().getHead());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editBtn:
			showSignDialog();
			break;
		case R.id.editRel:
			intent = new Intent(context, EditActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
			break;
		case R.id.headImg:
			// Tapping the background picks a background image: setHead(false) marks the selection
			// as not a head image, the bitmap is cached in MainLogic at once, and the upload is
			// sent with isAvatar 1.
			AppApplication.getIns().setHead(false);
			((BaseActivity) context)
					.selectPhoto(new GetBitmapCallBack() {
						@Override
						public void onGetBitmap(Bitmap bitmap, String path) {
							Bitmap[] bitMap = new Bitmap[] { bitmap };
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
		case R.id.headphoto:
			// Tapping the head photo uploads with isAvatar 0; with no stored avatar URL only plain
			// selection is offered, otherwise the picker also offers viewing the current avatar
			// full size.
			AppApplication.getIns().setHead(true);
			if (StringUtil.isStringEmpty(ConfigApp.getConfig().getString(
					"avatar", ""))) {
				((BaseActivity) context)
						.selectPhoto(new GetBitmapCallBack() {
							@Override
							public void onGetBitmap(Bitmap bitmap, String path) {
								Bitmap[] bitMap = new Bitmap[] { bitmap };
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
							public void onGetBitmap(Bitmap bitmap, String path) {
								Bitmap[] bitMap = new Bitmap[] { bitmap };
								modifyUserAvatar(bitMap, 0);
							}

							@Override
							public void onDeleteBitmap(int position) {
							}

							@Override
							public void onBigImage() {
								// PictureShowActivity reads its images from MainLogic, so the
								// single-entry list holding the stored avatar URL is set before
								// the activity starts.
								Intent intent = new Intent(context,
										PictureShowActivity.class);
								List<ImageEntity> imageList = new ArrayList<ImageEntity>();
								ImageEntity entity = new ImageEntity();
								entity.setImg(ConfigApp.getConfig().getString(
										"avatar", ""));
								imageList.add(entity);
								MainLogic.getIns().setBigImageEntites(imageList);
								startActivity(intent);
							}
						});
			}
			break;
		case R.id.discussRel:
			intent = new Intent(context, MyDiscussMainActivity.class);
			startActivity(intent);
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
		case R.id.scanRel:
			intent = new Intent(context, CaptureActivity.class);
			startActivityForResult(intent, SCANER_CODE);
			break;
		case R.id.notice_list:
			intent = new Intent(context, CheckOAActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While a finger is down on the inner text scroll view, the outer scroll view is told not
		// to intercept; ACTION_UP releases it. Returning false lets both views still handle the
		// event.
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

	/**
	 * 请求当前用户的信息
	 * 
	 */
	public void requestForPerson() {
		// Request body: {"biz":"com.api.v1.user.self.find","data":{usr_id, uac_id, uac_accname}},
		// with each id read from ConfigApp and defaulting to "".
		HttpUtil.showProgress(context, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname", ConfigApp.getConfig().getString("userName",
					""));
			param.put("biz", "com.api.v1.user.self.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, "正在发送...");
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						// The progress dialog is dismissed before parsing so that it also closes
						// on the parse-error path.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							// A code of "0" is success; any other code shows the server's message.
							// A success response without a data object changes nothing.
							if (returnCode.equals("0")) {
								if (data != null) {
									// Name and school come from stored config, not from the
									// response; only the signature, avatar and background are
									// taken from the server data.
									nameTv.setText(ConfigApp.getConfig()
											.getString("Name", ""));
									schoolTv.setText(ConfigApp.getConfig()
											.getString("schoolName", ""));
									text1
											.setText(StringUtil
													.isStringEmpty(data
															.optString("usr_sign")) ? getResString(R.string.ethint)
													: data.optString("usr_sign"));
									// The avatar URL is saved to config, which later decides which
									// photo picker onClick offers, and is also written to the
									// UserBean row whose newuserId equals the stored newId.
									ConfigApp
											.getConfig()
											.edit()
											.putString(
													"avatar",
													data
															.optString("usr_avatar"))
											.commit();
									new Update(UserBean.class).set(
											"headPic = ?",
											new String[] { data
													.optString("usr_avatar") })
											.where(
													"newuserId = ?",
													new String[] { ConfigApp
															.getConfig()
															.getString(
																	"newId", "") })
											.execute();
									if (!StringUtil.isStringEmpty(data
											.optString("usr_avatar"))) {
										sendHandlerMessage(SHOW_HEAD, data
												.optString("usr_avatar"));
									}
									if (!StringUtil.isStringEmpty(data
											.optString("usr_backgroud"))) {
										// The cached background is cleared so the SHOW_BG handler
										// reloads it instead of skipping; an empty usr_backgroud
										// leaves the current image in place.
										MainLogic.getIns().setBg(null);
										sendHandlerMessage(SHOW_BG, data
												.optString("usr_backgroud"));
									}
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Only an error text equal to this fixed string shows the network-error
						// resource; every other failure shows the generic error.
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
	 * Uploads the picked bitmap under operation com.api.v2.user.modify with the caller's token;
	 * isAvatar 0 means head photo and 1 means background, and the same flag picks the refresh
	 * message on success.
	 */
	private void modifyUserAvatar(Bitmap[] bitMap, final int isAvatar) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname", ConfigApp.getConfig().getString("userName",
					""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken",
					""));
			data.put("isAvatar", isAvatar);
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
		HttpUtil.showProgress(context, null, "正在发送...");
		HttpUtil.httpExecuteWithBitmapUncompressImg("https://api.example/api", npList,
				bitMap, "POST", new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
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
								HttpUtil.showToast(context, "修改成功");
								// Example: a background upload (isAvatar 1) that returns code "0"
								// shows a toast and posts REFRESH_BG, which redraws the bitmap
								// already cached in onClick.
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
	 * Sends a profile update with the identity fields plus only the arguments that are non-null.
	 * For example, showSignDialog passes just the sign, so data holds usr_id, uac_id, uac_accname,
	 * usr_token and usr_sign.
	 */
	private void modifyUserInfo(final String sign, final String birthday,
			final String address, final String parentName,
			final String parentRel, final String mobile) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname", ConfigApp.getConfig().getString("userName",
					""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken",
					""));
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
		HttpUtil.showProgress(context, null, "正在发送...");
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
							LogUtil.e("response", object);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							if (returnCode.equals("0")) {
								// On success only the signature has an on-screen refresh; the
								// other fields are sent but nothing here redraws them.
								if (sign != null) {
									sendHandlerMessage(REFRESH_SIGN, sign);
								}
							} else {
								HttpUtil.showToast(context, returnMessage);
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
	 * Opens a text dialog for the signature; confirming sends the text through modifyUserInfo, and
	 * cancelling does nothing.
	 */
	private void showSignDialog() {
		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.create_album_dialog, null);
		final EditText signEdit = (EditText) textEntryView
				.findViewById(R.id.name);
		// The field is prefilled with the current signature unless the text view shows the hint
		// resource, so the hint never ends up submitted as a signature.
		if (!text1.getText().toString().equals(getResString(R.string.ethint))) {
			signEdit.setText(text1.getText().toString());
		}
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle(
				"修改个性签名").setView(
				textEntryView).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						modifyUserInfo(signEdit.getText().toString(), null,
								null, null, null, null);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();
		dlg.show();
	}

	/**
	 * 考勤请求
	 * 
	 */
	public void requestForQrcode(String scanResult) {
		// Attendance request: sends the scanned code, the current client time from DateUtil and
		// the user token under com.api.v1.qrcode.create.
		HttpUtil.showProgress(context, "", getResString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("sca_code", scanResult);
			String nowDateTime = DateUtil.getNowDateTime();
			data.put("prd_client_time", nowDateTime);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken",
					""));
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
							String returnMessage = response.optString("message");
							response.optJSONObject("data");
							// The outcome is shown in a dialog rather than a toast; code "0" shows
							// a fixed success message and any other code shows the server message.
							if (returnCode.equals("0")) {
								new AlertDialog.Builder(context)
										.setMessage("考勤成功").setPositiveButton(
												"确定", null).show();
							} else {
								new AlertDialog.Builder(context)
										.setMessage(returnMessage)
										.setPositiveButton("确定", null)
										.show();
							}
							LogUtil.e("response", response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_FIRST_USER result for request 0 or REQUEST_CODE.FINISH calls the host's
		// loginToH. A FINISH request ending in SWITCH_USER_SUCCESS opens GuideActivity and closes
		// the host. A scanner result sends the code from the result extra to requestForQrcode.
		if (requestCode == 0 && resultCode == Activity.RESULT_FIRST_USER) {
			((MainActivityH17) getActivity()).loginToH();
		} else if (requestCode == AppApplication.REQUEST_CODE.FINISH
				&& resultCode == Activity.RESULT_FIRST_USER) {
			((MainActivityH17) getActivity()).loginToH();
		} else if (requestCode == AppApplication.REQUEST_CODE.FINISH && resultCode == AppApplication.RESULT_CODE.SWITCH_USER_SUCCESS) {
			intent = new Intent(context, GuideActivity.class);
			startActivity(intent);
			getActivity().finish();
		} else if (requestCode == SCANER_CODE
				&& resultCode == Activity.RESULT_FIRST_USER) {
			String scanResult = data.getExtras().getString("result");
			requestForQrcode(scanResult);
		}
	}

}
