/*
 * Shows the signed-in user's profile page (name, school, signature, avatar and background image)
 * and lets the user change the signature, the avatar and the background. onCreate binds the views
 * and builds a static Handler, then calls requestForPerson. Its response fills the text views
 * directly and posts SHOW_HEAD and SHOW_BG messages. The handler loads those images through
 * AsyncBitmapLoader and caches them in the MainLogic singleton. Image changes go through
 * modifyUserAvatar and signature changes through modifyUserInfo, and each posts a REFRESH_*
 * message on success. Any message posted while mHandler is null, before initHandler or after
 * onDestroy, is silently dropped.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityHead extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
	private Context context;
	/**
	 * Message codes handled by mHandler; only their distinctness matters, since they are compared
	 * in handleMessage's switch and nowhere else.
	 */
	private static final int REFRESH_SIGN = 1005;
	private static final int REFRESH_HEAD = 1006;
	private static final int REFRESH_BG = 1007;
	private static final int SHOW_HEAD = 1008;
	private static final int SHOW_BG = 1009;
	private AsyncBitmapLoader abl;
	private ScrollView scrollView;
	/**
	 * Inner scroll view holding the signature, nested inside scrollView; onTouch uses it to decide
	 * which of the two scrolls.
	 */
	private ScrollView textScorll;
	private ImageView headphoto, bgphoto;
	private ImageButton leftBtn;
	/**
	 * Shared by several onClick branches; onBigImage declares its own local Intent instead.
	 */
	private Intent intent;
	private TextView text1;
	private TextView nameTv, schoolTv;
	private ImageView editBtn;
	private RelativeLayout editRel;
	private RelativeLayout discussRel;
	private RelativeLayout scoreLayout;
	private TextView scoreTv;
	/**
	 * initHandler runs before requestForPerson so that the SHOW_HEAD and SHOW_BG messages posted
	 * from its response find a non-null mHandler. initView runs first because both the handler and
	 * the response touch the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main_head);
		context = this;
		abl = new AsyncBitmapLoader();
		initView();
		initHandler();
		requestForPerson();
	}
	
	/**
	 * Returns RESULT_CANCELED, as opposed to the RESULT_CODE.FINISH value that onActivityResult
	 * passes up when a child page asks the whole chain to close.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * The obj travels unchanged to handleMessage, which calls obj.toString() for REFRESH_SIGN,
	 * SHOW_HEAD and SHOW_BG, so those three need a non-null obj. REFRESH_HEAD and REFRESH_BG
	 * ignore it.
	 */
	public static void sendHandlerMessage(int what, Object obj){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage(what, obj);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Static, so it refers to whichever instance last ran initHandler, and the onDestroy of any
	 * instance clears it.
	 */
	private static Handler mHandler;
	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread running initHandler, here the
		// main thread from onCreate, so handleMessage may update views directly.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// An empty signature shows the ethint placeholder; showSignDialog compares against
				// the same string so the placeholder is never pre-filled as real text.
				case REFRESH_SIGN:
					if (StringUtil.isStringEmpty(msg.obj.toString())) {
						text1.setText(getResources().getString(R.string.ethint));
					} else {
						text1.setText(msg.obj.toString());
					}
					break;
				// Re-runs the whole profile request rather than loading an image, so the new
				// avatar URL comes from the server and arrives as a SHOW_HEAD message from that
				// response.
				case REFRESH_HEAD:
					requestForPerson();
					break;
				// No download here: the background picker stored the chosen bitmap in MainLogic
				// before uploading it, and that cached bitmap is what gets shown.
				case REFRESH_BG:
					if (MainLogic.getIns().getBg() != null) {
						bgphoto.setImageBitmap(MainLogic.getIns().getBg());
					}
					break;
				case SHOW_HEAD:
					// A non-null return is applied right away below; the callback covers a bitmap
					// delivered later, with icon_loading shown if none arrives. Both paths store
					// the result in MainLogic.
					Bitmap bitmap = abl.loadBitmap(headphoto, msg.obj.toString(), new AsyncBitmapLoader.ImageCallBack() {
						
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
								MainLogic.getIns().setHead(bitmap);
							} else {
								imageView.setImageResource(R.drawable.icon_loading);
							}
						}
					});
					if (bitmap != null) {
						MainLogic.getIns().setHead(bitmap);
						headphoto.setImageBitmap(bitmap);
					}
					break;
				// Loads only while MainLogic holds no background; requestForPerson clears it with
				// setBg(null) before posting, so every fresh server URL is fetched again.
				case SHOW_BG:
					if (MainLogic.getIns().getBg() == null) {
						Bitmap bitmap2 = abl.loadBitmap(bgphoto, msg.obj.toString(), new AsyncBitmapLoader.ImageCallBack() {
							
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								if (bitmap != null) {
									MainLogic.getIns().setBg(bitmap);
									imageView.setImageBitmap(bitmap);
								} else {
									imageView.setImageResource(R.drawable.ld_bg1);
								}
							}
						});
						if (bitmap2 != null) {
							MainLogic.getIns().setBg(bitmap2);
							bgphoto.setImageBitmap(bitmap2);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Cached MainLogic bitmaps are applied at the end so the images show at once instead of
	 * staying blank while the profile request runs.
	 */
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		textScorll = (ScrollView) findViewById(R.id.textScroll);
		// Both scroll views share this listener, but onTouch acts only for textScroll.
		textScorll.setOnTouchListener(this);
		scrollView.setOnTouchListener(this);
		nameTv = (TextView) findViewById(R.id.nameTv);
		schoolTv = (TextView) findViewById(R.id.schoolTv);
		text1 = (TextView) findViewById(R.id.text1);
		headphoto = (ImageView) findViewById(R.id.headphoto);
		headphoto.setOnClickListener(this);
		bgphoto = (ImageView) findViewById(R.id.headImg);
		bgphoto.setOnClickListener(this);
		editRel = (RelativeLayout) findViewById(R.id.editRel);
		editRel.setOnClickListener(this);
		editBtn = (ImageView) findViewById(R.id.editBtn);
		editBtn.setOnClickListener(this);
		
		discussRel = (RelativeLayout) findViewById(R.id.discussRel);
		discussRel.setOnClickListener(this);
		
		scoreLayout = (RelativeLayout) findViewById(R.id.scoreLayout);
		scoreTv = (TextView) findViewById(R.id.tv0);
		scoreTv.setOnClickListener(this);
		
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
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.editBtn:
			showSignDialog();
			break;
		case R.id.editRel:
			intent = new Intent(MyActivityHead.this, EditActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
			break;
		// headImg is bgphoto. The AppApplication head flag is set to false here and to true for
		// the avatar branch, and onDestroy resets it to false. The chosen bitmap is cached before
		// uploading with isAvatar 1, which REFRESH_BG relies on.
		case R.id.headImg:
			AppApplication.getIns().setHead(false);
			((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String imgName) {
					Bitmap[] bitMap = { bitmap };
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
			AppApplication.getIns().setHead(true);
			// An empty stored avatar URL (the "" default, or "" saved by requestForPerson) opens
			// the plain picker. Otherwise the picker also offers a big-image view of the current
			// avatar. The avatar bitmap is not cached before upload; REFRESH_HEAD refetches it.
			if (StringUtil.isStringEmpty(ConfigApp.getConfig().getString("avatar", ""))) {
				((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
					
					@Override
					public void onGetBitmap(Bitmap bitmap, String imgName) {
						Bitmap[] bitMap = { bitmap };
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
				((BaseActivity)context).selectPhotoWithBigImage(new GetBitmapCallBack() {
					
					@Override
					public void onGetBitmap(Bitmap bitmap, String imgName) {
						Bitmap[] bitMap = { bitmap };
						modifyUserAvatar(bitMap, 0);
					}
					@Override
					public void onDeleteBitmap(int position) {
						
					}

					@Override
					public void onBigImage() {
						// The single-image list holding the stored avatar URL is handed to
						// PictureShowActivity through MainLogic, not through the Intent.
						Intent intent = new Intent(MyActivityHead.this, PictureShowActivity.class);
						List<ImageEntity> list = new ArrayList<ImageEntity>();
						ImageEntity i = new ImageEntity();
						i.setImg(ConfigApp.getConfig().getString("avatar", ""));
						list.add(i);
						MainLogic.getIns().setBigImageEntites(list);
						startActivity(intent);
					}
				});
			}
			break;
		case R.id.photo_rel:
			intent = new Intent(MyActivityHead.this, SelfPhotoActivity.class);
			intent.putExtra("isSelf", true);
			startActivity(intent);
			break;
		case R.id.discussRel:
			intent = new Intent(MyActivityHead.this, MyDiscussMainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * While a finger is down or moving on the signature scroll, the outer scrollView is told not
	 * to intercept, so the inner one scrolls; ACTION_UP lets the parent intercept again. Returning
	 * false leaves normal event handling to the views.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.textScroll:
			if (event.getAction() == MotionEvent.ACTION_UP) { // 允许父控件的滚动条滚动
				scrollView.requestDisallowInterceptTouchEvent(false);
			} else { // 禁止父控件的滚动条滚动
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Sends {biz, data:{usr_id, uac_id, uac_accname}} built from ConfigApp values, where absent
	 * keys become "". The progress dialog shown here is dismissed in both onResponse and
	 * onErrorResponse.
	 */
	public void requestForPerson() {
		HttpUtil.showProgress(context, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname", ConfigApp.getConfig().getString("userName", ""));
			param.put("biz", "com.api.v1.user.self.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			
			@Override
			public void onResponse(JSONObject response) {
				HttpUtil.disProgress();
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				// Code "0" means success; any other code shows the server message as a toast. A
				// success with no data object leaves the page unchanged.
				if (returnCode.equals("0")) {
					if (data != null) {
						// Name and school are read from local config rather than from the
						// response.
						nameTv.setText(ConfigApp.getConfig().getString("Name", ""));
						schoolTv.setText(ConfigApp.getConfig().getString("schoolName", ""));
						if (!StringUtil.isStringEmpty(data.optString("usr_sign"))) {
							text1.setText(data.optString("usr_sign"));
						} else {
							text1.setText(getResources().getString(R.string.ethint));
						}
						// Saved even when empty, which sends the next headphoto click to the plain
						// picker branch.
						ConfigApp.getConfig().edit().putString("avatar", data.optString("usr_avatar")).commit();
						if (!StringUtil.isStringEmpty(data.optString("usr_avatar"))) {
							sendHandlerMessage(SHOW_HEAD, data.optString("usr_avatar"));
						}
						if (!StringUtil.isStringEmpty(data.optString("usr_backgroud"))) {
							MainLogic.getIns().setBg(null);
							sendHandlerMessage(SHOW_BG, data.optString("usr_backgroud"));
						}
					}
				} else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onfinish() {
				
			}
			
			@Override
			public void onErrorResponse() {
				HttpUtil.disProgress();
			}
		});
	}
	
	
	/**
	 * isAvatar 0 uploads a new avatar and 1 a new background. The value is sent to the server and
	 * also picks the refresh message on success. Unlike the profile request, the user token is
	 * included.
	 */
	private void modifyUserAvatar(Bitmap[] bitMap, final int isAvatar) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname", ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			data.put("isAvatar", isAvatar);
			param.put("biz", "com.api.v2.user.modify");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole JSON request travels as one form field named params, alongside the bitmap
		// array.
		BasicNameValuePair bn = new BasicNameValuePair("params",  param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, "正在发送...");
		HttpUtil.httpExecuteWithBitmapUncompressImg("https://server.example/api", npList, bitMap, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				// A body that is not valid JSON lands in the catch and shows the othererror toast.
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", object);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						HttpUtil.showToast(context, "修改成功");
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
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// An error text exactly equal to the fixed connection-failure message maps to
				// netwrokerror; any other text maps to othererror.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Only non-null arguments are added to the request, so only those fields are sent; in this
	 * file showSignDialog passes just the signature. On success there is no toast, only a
	 * REFRESH_SIGN message when sign was given; a JSON parse failure is only printed.
	 */
	private void modifyUserInfo(final String sign, String birthday, String address, String parentName, String parentRel, String mobile) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname", ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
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
		BasicNameValuePair bn = new BasicNameValuePair("params",  param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, "正在发送...");
		HttpUtil.httpExecute("https://server.example/api", npList, "POST", new HttpResultCallback<String>() {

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
						// An empty sign is non-null, so "" is still posted, and REFRESH_SIGN then
						// displays the ethint placeholder.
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
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Pre-fills the input with the current signature unless the view shows the placeholder. The
	 * confirm button sends the text through modifyUserInfo, and cancel does nothing.
	 */
	private void showSignDialog() {
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.create_album_dialog,
				null);
		final EditText secondPwd = (EditText) textEntryView
				.findViewById(R.id.name);
		if (!text1.getText().toString().equals(getResources().getString(R.string.ethint))) {
			secondPwd.setText(text1.getText().toString());
		}

		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("修改个性签名")
				.setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						modifyUserInfo(secondPwd.getText().toString(), null, null, null, null, null);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		dlg.show();
	}

	/**
	 * Either request code 0 or REQUEST_CODE.FINISH, paired with RESULT_CODE.FINISH, passes that
	 * result up and closes this page, so a closing chain of child pages also closes this one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 0 && resultCode == AppApplication.RESULT_CODE.FINISH) {
			setResult(AppApplication.RESULT_CODE.FINISH);
			finish();
		}
		if (requestCode == AppApplication.REQUEST_CODE.FINISH && resultCode == AppApplication.RESULT_CODE.FINISH) {
			setResult(AppApplication.RESULT_CODE.FINISH);
			finish();
		}
	}
	
	/**
	 * Clearing queued messages and nulling the static handler makes later sendHandlerMessage
	 * calls, such as those from network callbacks that finish after the page closes, do nothing
	 * instead of touching this page's views.
	 */
	@Override
	protected void onDestroy() {
		AppApplication.getIns().setHead(false);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}
}
