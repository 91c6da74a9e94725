/*
 * Shows and edits the signed-in user's profile screen, hosted in MainActivityT17. onCreateView
 * builds a Handler, binds the views and calls requestForPerson, which posts the stored identity
 * values to the server and fills the text views and images from the reply. Edits made through
 * dialogs, the date picker or the photo picker go to modifyUserInfo or modifyUserAvatar. Their
 * success callbacks send what-codes through the static sendHandlerMessage, so the handler updates
 * only the changed view. Head and background bitmaps are shared with other screens through
 * MainLogic, and identity values are read from ConfigApp. Tiles and buttons open other activities,
 * some for a result that onActivityResult handles.
 */
package com.example.wk.fragment.newf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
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
import com.example.wk.activity.AttendanceActivity;
import com.example.wk.activity.BaseActivity;
import com.example.wk.activity.EditActivity;
import com.example.wk.activity.GuideActivity;
import com.example.wk.activity.MainActivityT17;
import com.example.wk.activity.ModifyPhoneActivity;
import com.example.wk.activity.MyDiscussMainActivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.activity.SelfPhotoActivity;
import com.example.wk.activity.SystemNoticeMainActivity;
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
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the bound controls and as the touch listener for the two scroll
 * views, dispatching on the view id in onClick and onTouch.
 */
public class Fragment4t17 extends BaseFragment implements View.OnClickListener, View.OnTouchListener{
	
	private ImageButton leftBtn, rightBtn;
	private RelativeLayout scanRel, noticeRel, attendanceRel, selfPictureRel, thumbRel, editRel, discussRel;
	private RelativeLayout scoreLayout;
	private ScrollView scrollView, textScorll;
	private ImageView bgphoto, headphoto, editBtn;
	private TextView scoreTv;
	private TextView birthdayTv;
	private TextView nameTv, sexTv;
	private TextView schoolTv, classTv;
	private TextView addressTv;
	private TextView parentTv;
	private TextView phoneTv;
	private TextView text1;
	/**
	 * Index into R.array.parent, parsed from the server's csr_guardian_rel; a value of "2" selects
	 * entry 2 for the parent label.
	 */
	private int relID;
	/**
	 * Reused by each activity launch in onClick and onActivityResult; it only holds the most
	 * recent intent.
	 */
	private Intent intent;
	
	/**
	 * Bitmap loader borrowed from the hosting MainActivityT17 in onCreateView; the SHOW_HEAD and
	 * SHOW_BG cases use it.
	 */
	private AsyncBitmapLoader abl;
	
	/**
	 * Request code for the scanner activity; onActivityResult matches it together with
	 * RESULT_FIRST_USER.
	 */
	private final int SCANER_CODE = 1;
	/**
	 * What-codes understood by the handler built in initHandler; the REFRESH_ text cases carry the
	 * new text as msg.obj, while SHOW_HEAD and SHOW_BG carry an image URL.
	 */
	private static final int REFRESH_BIRTHDAY = 1001;
	private static final int REFRESH_ADDRESS = 1002;
	private static final int REFRESH_PARENT = 1003;
	private static final int REFRESH_PHONE = 1004;
	private static final int REFRESH_SIGN = 1005;
	private static final int REFRESH_HEAD = 1006;
	private static final int REFRESH_BG = 1007;
	private static final int SHOW_HEAD = 1008;
	private static final int SHOW_BG = 1009;
	private static final int REFRESH_SEX = 1010;

	/**
	 * Static so that sendHandlerMessage works without an instance; it points at the handler of
	 * whichever instance ran initHandler last, and messages sent while it is null are dropped.
	 */
	private static Handler mHandler;
	/**
	 * This instance's own handler, kept so onDestroyView clears the static field only when it
	 * still refers to this instance's handler and not to a newer one.
	 */
	private Handler mOwnHandler;
	
	public Fragment4t17(){
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActive(){
		super.onActive();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending messages are removed first so no queued refresh writes into the views of a
		// destroyed layout; the static reference is then cleared only if no newer instance has
		// replaced it.
		if(mOwnHandler != null){
			mOwnHandler.removeCallbacksAndMessages(null);
			if(mHandler == mOwnHandler){
				mHandler = null;
			}
			mOwnHandler = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_main_teacher, null);
		// The cast requires the host activity to be MainActivityT17; the loader is shared with
		// that activity rather than created here.
		abl = ((MainActivityT17)getActivity()).abl;

		// initHandler and initView come before requestForPerson because its reply writes into the
		// views and posts through the static handler; a null handler would drop SHOW_HEAD and
		// SHOW_BG.
		initHandler();
		initView(view);
		requestForPerson();
		
		return view;
	}
	
	/**
	 * Wraps object as msg.obj under what and queues it on the current handler; network callbacks
	 * call this so view updates run on the thread that created the handler.
	 */
	public static void sendHandlerMessage(int what, Object object){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(msg);
		}
	}
	
	private void initHandler() {
		// Created with no Looper argument, so it binds to the thread running onCreateView, the
		// main thread, and each case below can touch views.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {				
				switch (msg.what) {
				case REFRESH_BIRTHDAY:
					// An empty value shows the R.string.ethint placeholder instead of a blank; the
					// edit dialogs later compare against this placeholder so they don't pre-fill
					// it.
					if(StringUtil.isStringEmpty(msg.obj.toString())){
						birthdayTv.setText(getResString(R.string.ethint));
					}else{
						birthdayTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_ADDRESS:
					if(StringUtil.isStringEmpty(msg.obj.toString())){
						addressTv.setText(getResString(R.string.ethint));
					}else{
						addressTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_PARENT:
					if(StringUtil.isStringEmpty(msg.obj.toString())){
						parentTv.setText(getResString(R.string.ethint));
					}else{
						parentTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_PHONE:
					if(StringUtil.isStringEmpty(msg.obj.toString())){
						phoneTv.setText(getResString(R.string.ethint));
					}else{
						phoneTv.setText(msg.obj.toString());
					}
					break;
				case REFRESH_SEX:
					// Only M and F change the label; any other value leaves the current text in
					// place.
					if(msg.obj.toString().equals("M")){
						sexTv.setText("\u7537");
					}else if(msg.obj.toString().equals("F")){
						sexTv.setText("\u5973");
					}
					break;
				case REFRESH_SIGN:
					if(StringUtil.isStringEmpty(msg.obj.toString())){
						text1.setText(getResString(R.string.ethint));
					}else{
						text1.setText(msg.obj.toString());
					}
					break;
				case REFRESH_HEAD:
					// After a new head image is uploaded, the profile is fetched again, and its
					// reply posts SHOW_HEAD with the avatar URL to load.
					requestForPerson();
					break;
				case REFRESH_BG:
					// The background was stored in MainLogic before the upload, so this only
					// redraws that cached bitmap.
					if(MainLogic.getIns().getBg() != null){
						bgphoto.setImageBitmap(MainLogic.getIns().getBg());
					}
					break;
				case SHOW_HEAD:
					// The loader may return a bitmap right away or deliver one later through
					// imageLoad; both paths display it and store it in MainLogic, and a null in
					// the callback shows the loading icon.
					Bitmap bitmap = abl.loadBitmap(headphoto,msg.obj.toString(),new AsyncBitmapLoader.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if(bitmap != null){
								imageView.setImageBitmap(bitmap);
								MainLogic.getIns().setHead(bitmap);
							}else{									
								imageView.setImageResource(R.drawable.icon_loading);
							}
						}
					});
					if(bitmap != null){
						MainLogic.getIns().setHead(bitmap);
						headphoto.setImageBitmap(bitmap);
					}
					break;
				case SHOW_BG:
					// Loads only when no background is cached; requestForPerson clears the cache
					// before posting this case so that a new URL is fetched.
					if(MainLogic.getIns().getBg() == null){
						Bitmap bitmap2 = abl.loadBitmap(bgphoto,msg.obj.toString(),new AsyncBitmapLoader.ImageCallBack() {
	
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								if(bitmap != null){
									MainLogic.getIns().setBg(bitmap);
									imageView.setImageBitmap(bitmap);
								}else{									
									imageView.setImageResource(R.drawable.ld_bg1);
								}
							}
						});
						if(bitmap2 != null){
							MainLogic.getIns().setBg(bitmap2);
							bgphoto.setImageBitmap(bitmap2);
						}
					}
					break;
				default:
					break;
				}
			};
		};
		mOwnHandler = mHandler;
	}
	
	private void initView(View view) {
		leftBtn = (ImageButton) view.findViewById(R.id.leftBtn);
		// This screen hides the left header button and uses the right one to open EditActivity.
		leftBtn.setVisibility(View.GONE);
		rightBtn = (ImageButton) view.findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		
		editRel = (RelativeLayout) view.findViewById(R.id.editRel);
		editRel.setOnClickListener(this);
		scanRel = (RelativeLayout) view.findViewById(R.id.scanRel);
		scanRel.setOnClickListener(this);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		
		textScorll = (ScrollView) view.findViewById(R.id.textScroll);
		// Both scroll views report touches to onTouch, which only acts on the inner textScroll.
		textScorll.setOnTouchListener(this);
		scrollView.setOnTouchListener(this);
		
		scoreTv = (TextView) view.findViewById(R.id.tv0);
		scoreTv.setOnClickListener(this);
		birthdayTv = (TextView) view.findViewById(R.id.tv1);
		birthdayTv.setOnClickListener(this);
		addressTv = (TextView) view.findViewById(R.id.tv3);
		addressTv.setOnClickListener(this);
		parentTv = (TextView) view.findViewById(R.id.tv4);
		parentTv.setOnClickListener(this);
		editBtn = (ImageView) view.findViewById(R.id.editBtn);
		editBtn.setOnClickListener(this);
		phoneTv = (TextView) view.findViewById(R.id.tv5);
		phoneTv.setOnClickListener(this);
		
		nameTv = (TextView) view.findViewById(R.id.nameTv);
		sexTv = (TextView) view.findViewById(R.id.sexTv);
		sexTv.setOnClickListener(this);
		schoolTv = (TextView) view.findViewById(R.id.schoolTv);
		classTv = (TextView) view.findViewById(R.id.classTv);
		
		text1 = (TextView) view.findViewById(R.id.text1);
		
		headphoto = (ImageView)view.findViewById(R.id.headphoto);
		headphoto.setOnClickListener(this);

		bgphoto = (ImageView)view.findViewById(R.id.headImg);
		bgphoto.setOnClickListener(this);
		
		attendanceRel = (RelativeLayout) view.findViewById(R.id.attend_rel);
		attendanceRel.setOnClickListener(this);
		selfPictureRel = (RelativeLayout) view.findViewById(R.id.photo_rel);
		selfPictureRel.setOnClickListener(this);
		discussRel = (RelativeLayout) view.findViewById(R.id.discussRel);
		discussRel.setOnClickListener(this);
		noticeRel = (RelativeLayout) view.findViewById(R.id.noticeRel);
		noticeRel.setOnClickListener(this);

		scoreLayout = (RelativeLayout) view.findViewById(R.id.scoreLayout);
		// Cached bitmaps from MainLogic are shown at once, so the images appear before the profile
		// reply arrives.
		if(MainLogic.getIns().getBg() != null){
			bgphoto.setImageBitmap(MainLogic.getIns().getBg());
		}
		if(MainLogic.getIns().getHead() != null){
			headphoto.setImageBitmap(MainLogic.getIns().getHead());
		}

		thumbRel = (RelativeLayout) view.findViewById(R.id.thumb_rel);
		thumbRel.setVisibility(View.VISIBLE);
		thumbRel.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightBtn:
			// Started for a result; onActivityResult reacts to the FINISH and SWITCH_USER_SUCCESS
			// result codes for this request.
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
		case R.id.headImg:
			// Marks on the application object that the background, not the head, is being chosen
			// before the picker opens.
			AppApplication.getIns().setHead(false);
			((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
				
				@Override
				public void onGetBitmap(Bitmap bitmap, String path) {
					Bitmap[] bitMap = {bitmap};
					// The chosen bitmap is cached before the upload; modifyUserAvatar with 1 later
					// posts REFRESH_BG, which redraws from this cache.
					MainLogic.getIns().setBg(bitmap);
					modifyUserAvatar(bitMap,1);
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
			// The picker is seeded with the current label text.
			TimePickerUtil.showDatePicker(context, birthdayTv, birthdayTv.getText().toString(), new TimePickerUtil.TimePickerCallBack() {

				@Override
				public void callback(String time) {
					// The first two separator characters of the picked text are turned into
					// hyphens and the third is removed before the text is sent; only the birthday
					// argument is non-null.
					modifyUserInfo(null, time.replace("\u5e74", "-").replace("\u6708", "-").replace("\u65e5", ""), null, null, null, null, null);
				}
			});
			break;
		case R.id.tv3:
			showAddressDialog();
			break;
		case R.id.tv5:
			intent = new Intent(context, ModifyPhoneActivity.class);
			// A SUCCESS result for this request makes onActivityResult reload the whole profile.
			startActivityForResult(intent, AppApplication.REQUEST_CODE.MODIFY_PHONENUM);
			break;
		case R.id.noticeRel:
			intent = new Intent(getActivity(), SystemNoticeMainActivity.class);
			startActivity(intent);
			break;
		case R.id.headphoto:
			AppApplication.getIns().setHead(true);
			// With a stored avatar URL, the picker also offers viewing the current image large;
			// without one, only a new photo can be chosen.
			if(!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("avatar", ""))){
				((BaseActivity)context).selectPhotoWithBigImage(new GetBitmapCallBack() {
					
					@Override
					public void onGetBitmap(Bitmap bitmap, String path) {
						Bitmap[] bitMap = {bitmap};
						
						modifyUserAvatar(bitMap,0);
					}

					@Override
					public void onDeleteBitmap(int position) {
						
					}

					@Override
					public void onBigImage() {
						Intent intent = new Intent(context,PictureShowActivity.class);
						// The single image is handed to PictureShowActivity through MainLogic
						// rather than as an intent extra.
						List<ImageEntity> list2 = new ArrayList<ImageEntity>();
						ImageEntity entity = new ImageEntity();
						entity.setImg(ConfigApp.getConfig().getString("avatar", ""));
						list2.add(entity);
						MainLogic.getIns().setBigImageEntites(list2);
						startActivity(intent);
					}
				});
			}else{
				((BaseActivity)context).selectPhoto(new GetBitmapCallBack() {
					
					@Override
					public void onGetBitmap(Bitmap bitmap, String path) {
						Bitmap[] bitMap = {bitmap};
						modifyUserAvatar(bitMap,0);
					}

					@Override
					public void onDeleteBitmap(int position) {
						
					}

					@Override
					public void onBigImage() {
						
					}
				});
			}
			break;
		case R.id.sexTv:
			showSexDialog(sexTv.getText().toString());
			break;
		case R.id.discussRel:
			// Discussion needs a non-empty classId in ConfigApp; otherwise showClassDialog is
			// shown.
			if(!StringUtil.isStringEmpty(ConfigApp.getConfig().getString("classId", ""))){
				intent = new Intent(context, MyDiscussMainActivity.class);
				startActivity(intent);
			}else{
				showClassDialog();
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
		case R.id.scanRel:
			intent = new Intent(context, CaptureActivity.class);
			// The scan result comes back to onActivityResult under SCANER_CODE.
			startActivityForResult(intent, SCANER_CODE);
			break;
		case R.id.attend_rel:
			intent = new Intent(context, AttendanceActivity.class);
			intent.putExtra("isSelf", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
	    switch(view.getId()){
	        case R.id.textScroll:
	        	// let the inner text scroll consume the gesture until the finger is lifted
	        	int eventaction = event.getAction();    
	        	if(eventaction==MotionEvent.ACTION_UP)
	        	{    
	        	    scrollView.requestDisallowInterceptTouchEvent(false);    
	        	}    
	        	else
	        	{    
	        	    scrollView.requestDisallowInterceptTouchEvent(true);       
	        	}    
	            break;
	        default: 
	            break;
	    }
	 // Returning false leaves the event to the view's own handling, so both scroll views still
	 // scroll normally.
	 return false;
	}
	
	/**
	 * Loads the profile: it shows a progress dialog, sends the identity values from ConfigApp as
	 * one JSON form field named params, with biz naming the operation, and fills the views from a
	 * reply whose code is "0".
	 */
	public void requestForPerson(){
		HttpUtil.showProgress(context, "",getResString(R.string.zhengzaijiazai));
		
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname", ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.user.self.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}
			@Override
			public void onHandlerPost(String object) {
				// The progress dialog is closed before parsing, so it also goes away when the
				// reply is not valid JSON.
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					
					// Any other code shows the server's message as a toast; a code of "0" with no
					// data object changes nothing.
					if(returnCode.equals("0")){
						if(data != null){
								if(!StringUtil.isStringEmpty(data.optString("usr_birthday"))){
									// Keeps the first ten characters, so a value shaped yyyy-MM-dd
									// HH:mm:ss shows as yyyy-MM-dd; an empty birthday leaves the
									// label as it was.
									birthdayTv.setText(data.optString("usr_birthday").substring(0, 10));
								}
								addressTv.setText(!StringUtil.isStringEmpty(data.optString("usr_address")) ? data.optString("usr_address"):getResString(R.string.ethint));
								String[] TYPE = getResources().getStringArray(R.array.parent);
								if(!StringUtil.isStringEmpty(data.optString("csr_guardian_rel"))){
									// The relation is parsed as an index into R.array.parent; for
									// rel "1" and guardian name N, the label reads N(entry 1).
									relID = Integer.parseInt(data.optString("csr_guardian_rel"));
									parentTv.setText(data.optString("csr_guardian")+"("+getResources().getStringArray(R.array.parent)[relID]+")");
								}else{
									// With no relation, the name is only stored as the view's tag
									// and the label text is not changed.
									parentTv.setTag(data.optString("csr_guardian"));
								}
								phoneTv.setText(!StringUtil.isStringEmpty(data.optString("usr_mobile")) ? data.optString("usr_mobile"):getResString(R.string.ethint));
								// Name, school and class come from ConfigApp, not from the reply.
								nameTv.setText(ConfigApp.getConfig().getString("Name", ""));
								String sex = data.optString("usr_gender");
								if(sex.equals("M")){
									sexTv.setText(getResString(R.string.nan));
								}else if(sex.equals("F")){
									sexTv.setText(getResString(R.string.nv));
								}else{
									sexTv.setText("\u70b9\u51fb\u7f16\u8f91");
								}
								schoolTv.setText(ConfigApp.getConfig().getString("schoolName", ""));
								classTv.setText(ConfigApp.getConfig().getString("className", ""));
								text1.setText(!StringUtil.isStringEmpty(data.optString("usr_sign")) ? data.optString("usr_sign"): getResString(R.string.ethint));
								// The avatar URL is saved to ConfigApp, where the head-photo click
								// checks it, and to the UserBean row whose newuserId matches the
								// stored newId.
								ConfigApp.getConfig().edit().putString("avatar", data.optString("usr_avatar")).commit();
								new Update(UserBean.class).set("headPic = ?",new String[]{data.optString("usr_avatar")}).where("newuserId = ?", new String[]{ConfigApp.getConfig().getString("newId", "")}).execute();
								if(!StringUtil.isStringEmpty(data.optString("usr_avatar"))){
									// Image loading goes through the handler, so it runs on the
									// handler's thread.
									sendHandlerMessage(SHOW_HEAD, data.optString("usr_avatar"));
								}
								if(!StringUtil.isStringEmpty(data.optString("usr_backgroud"))){
									// Clearing the cached background lets SHOW_BG load this URL,
									// since that case skips loading while a cache exists.
									MainLogic.getIns().setBg(null);
									sendHandlerMessage(SHOW_BG, data.optString("usr_backgroud"));
								}
						}
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
					LogUtil.e("response", response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// The error text is compared with a fixed message literal; a match shows the
				// network-error string, and anything else shows the generic error string.
				if(error.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")){
					HttpUtil.showToast(context, getResString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, getResString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Sends the scanned code and the client's current time from DateUtil; a code of "0" shows a
	 * fixed success dialog, and other codes show the server message in a dialog.
	 */
	public void requestForQrcode(String scanResult){
		HttpUtil.showProgress(context, "",getResString(R.string.zhengzaijiazai));
		
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("sca_code", scanResult);
			String nowTime = DateUtil.getNowDateTime();
			data.put("prd_client_time", nowTime);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.qrcode.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>() {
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
					JSONObject data = response.optJSONObject("data");
					if(returnCode.equals("0")){
						new AlertDialog.Builder(context).setMessage("\u8003\u52e4\u6210\u529f").setPositiveButton("\u786e\u5b9a", null).show();
					}else{
						new AlertDialog.Builder(context).setMessage(returnMessage).setPositiveButton("\u786e\u5b9a", null).show();
					}
					LogUtil.e("response", response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				if(error.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")){
					HttpUtil.showToast(context, getResString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, getResString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Uploads bitMap with the identity fields; isAvatar 0 means the head image and 1 the
	 * background, as the two callers in onClick pass. A successful reply posts REFRESH_HEAD for 0,
	 * which re-fetches the profile, and REFRESH_BG otherwise.
	 */
	private void modifyUserAvatar(Bitmap[] bitMap,final int isAvatar){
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
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, "\u6b63\u5728\u53d1\u9001...");
		// Sends the bitmaps along with the params field through HttpUtil's uncompressed-image
		// upload.
		HttpUtil.httpExecuteWithBitmapUncompressImg("https://admin.example/api", npList, bitMap, "POST", new HttpResultCallback<String>() {
			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				if(error.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")){
					HttpUtil.showToast(context, getResString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, getResString(R.string.othererror));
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
					JSONObject data = response.optJSONObject("data");
					if(returnCode.equals("0")){
						HttpUtil.showToast(context, "\u4fee\u6539\u6210\u529f");
						if(isAvatar == 0){
							sendHandlerMessage(REFRESH_HEAD, null);
						}else{
							sendHandlerMessage(REFRESH_BG, null);
						}
					}else{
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
	 * Only non-null arguments are added to data, so each caller sends just the field it edits, and
	 * on success the same non-null values are posted as refresh messages. The address dialog, for
	 * example, passes only address, so data holds the identity fields plus usr_address and only
	 * REFRESH_ADDRESS follows. An empty string is non-null, so it is sent and the handler then
	 * shows the placeholder.
	 */
	private void modifyUserInfo(final String sign,final String birthday,final String address,
			final String parentName,final String parentRel,final String mobile,final String sex){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("uac_accname", ConfigApp.getConfig().getString("userName", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			if(sign != null){
				data.put("usr_sign", sign);
			}
			if(birthday != null){
				data.put("usr_birthday",birthday);
			}
			if(address != null){
				data.put("usr_address", address);
			}
			if(parentName != null){
				data.put("csr_guardian", parentName);
			}
			if(parentRel != null){
				data.put("csr_guardian_rel", parentRel);
			}
			if(mobile != null){
				data.put("usr_mobile", mobile);
			}
			if(sex != null){
				data.put("usr_gender", sex);
			}
			
			param.put("biz", "com.api.v2.user.modify");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, "\u6b63\u5728\u53d1\u9001...");
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>() {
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
					if(returnCode.equals("0")){
						HttpUtil.showToast(context, "\u4fee\u6539\u6210\u529f");
						if(sign != null){
							sendHandlerMessage(REFRESH_SIGN, sign);
						}
						if(birthday != null){
							sendHandlerMessage(REFRESH_BIRTHDAY, birthday);
						}
						if(address != null){
							sendHandlerMessage(REFRESH_ADDRESS, address);
						}
						if(parentName != null){
							// The label joins the name with the R.array.parent entry at parentRel,
							// so parentRel must be a numeric index whenever parentName is passed.
							sendHandlerMessage(REFRESH_PARENT, parentName+"("+getResources().getStringArray(R.array.parent)[Integer.parseInt(parentRel)]+")");
						}
						if(mobile != null){
							sendHandlerMessage(REFRESH_PHONE, mobile);
						}
						if(sex != null){
							sendHandlerMessage(REFRESH_SEX, sex);
						}
					}else{
						HttpUtil.showToast(context, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				if(error.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")){
					HttpUtil.showToast(context, getResString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, getResString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Edits the sign text shown in text1; the positive button sends the entry through
	 * modifyUserInfo as the first argument.
	 */
	private void showSignDialog(){
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView.findViewById(R.id.name);
		// While the label still shows the placeholder, the field starts empty instead of holding
		// the placeholder text.
		if(!text1.getText().toString().equals(getResString(R.string.ethint))){
			secondPwd.setText(text1.getText().toString());
		}
		
		AlertDialog dlg = new AlertDialog.Builder(context)
		.setTitle("\u4fee\u6539\u4e2a\u6027\u7b7e\u540d")
		.setView(textEntryView)
		.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				modifyUserInfo(secondPwd.getText().toString(),null, null, null, null, null,null);
			}
		})
		.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.create();
		dlg.show();
	}

	/**
	 * Uses the same input layout as the sign dialog, but the text is sent as the address argument.
	 */
	private void showAddressDialog(){
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView.findViewById(R.id.name);
		if(!addressTv.getText().toString().equals(getResString(R.string.ethint))){
			secondPwd.setText(addressTv.getText().toString());
		}
		
		AlertDialog dlg = new AlertDialog.Builder(context)
		.setTitle("\u4fee\u6539\u4f4f\u5740")
		.setView(textEntryView)
		.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				modifyUserInfo(null, null, secondPwd.getText().toString(), null, null, null,null);
			}
		})
		.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.create();
		dlg.show();
	}

	private void showPhoneDialog(){
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView.findViewById(R.id.name);
		// The length filter stops typing past 11 characters, and the positive button sends only an
		// entry of exactly 11; for 10 digits a toast is shown and no request goes out.
		secondPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		if(!phoneTv.getText().toString().equals(getResString(R.string.ethint))){
			secondPwd.setText(phoneTv.getText().toString());
		}
		
		
		secondPwd.setInputType(InputType.TYPE_CLASS_PHONE);
		AlertDialog dlg = new AlertDialog.Builder(context)
		.setTitle("\u4fee\u6539\u8054\u7cfb\u7535\u8bdd")
		.setView(textEntryView)
		.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(secondPwd.getText().toString().length() != 11){
					HttpUtil.showToast(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7");
				}else{
					modifyUserInfo(null, null, null, null, null, secondPwd.getText().toString(),null);
				}
			}
		})
		.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.create();
		dlg.show();
	}

	/**
	 * The current label preselects item 0 or 1 of R.array.sex; text matching neither literal, such
	 * as the edit prompt set by requestForPerson, leaves item 0 selected.
	 */
	private void showSexDialog(String sex){
		int id = 0;
		if(sex.equals("\u7537")){
			id = 0;
		}else if(sex.equals("\u5973")){
			id = 1;
		}
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);  
	    builder.setTitle("\u9009\u62e9\u6027\u522b");
	    builder.setSingleChoiceItems(getResources().getStringArray(R.array.sex), id, new DialogInterface.OnClickListener() {  
	          
	        @Override  
	        public void onClick(DialogInterface dialog, int whichButton) {  
	            // Choosing item 0 sends M and item 1 sends F; the dialog closes after a tap
	            // without waiting for a confirm button.
	            switch (whichButton) {  
	            case 0:
	            	modifyUserInfo(null, null, null, null, null, null,"M");
	                break;  
	            case 1:
	            	modifyUserInfo(null, null, null, null, null, null,"F");
	            	break;
	            }
	            dialog.dismiss();  
	        }  
	    });
	    AlertDialog dialog = builder.create();
	    dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A FINISH result from request code 0 or from the EditActivity request asks
		// MainActivityT17 to run loginToT.
		if(requestCode == 0 && resultCode == AppApplication.RESULT_CODE.FINISH){
			((MainActivityT17)getActivity()).loginToT();
		}else if(requestCode == AppApplication.REQUEST_CODE.FINISH && resultCode == AppApplication.RESULT_CODE.FINISH){
			((MainActivityT17)getActivity()).loginToT();
		}else if(requestCode == AppApplication.REQUEST_CODE.MODIFY_PHONENUM && resultCode == AppApplication.RESULT_CODE.SUCCESS){
			requestForPerson();
		}else if(requestCode == AppApplication.REQUEST_CODE.FINISH && resultCode == AppApplication.RESULT_CODE.SWITCH_USER_SUCCESS){
			intent = new Intent(context, GuideActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
		else if(requestCode == SCANER_CODE && resultCode == Activity.RESULT_FIRST_USER){
			String result = data.getExtras().getString("result");
			requestForQrcode(result);
		}
	}

	/**
	 * Shown when no class is stored, with a single button that only dismisses the dialog.
	 */
	private void showClassDialog(){
		AlertDialog.Builder builder =new AlertDialog.Builder(context);
		builder.setTitle(R.string.meiyouquanxian);

		builder.setMessage(getResString(R.string.meiyouquanxian_label));
		builder.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
}
