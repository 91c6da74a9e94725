/*
 * Shows one album's photos in a pull-to-refresh multi-column grid. It loads them from the server
 * in pages of limit items, and it lets the owner edit the album, add photos for upload and
 * multi-select photos to delete. onCreate reads the album id, name and flags from the launching
 * intent, builds the views and adapter, then requests page 1; each load-more request raises page
 * while total exceeds the loaded count. imgListShow is the list the adapter draws, and every
 * response replaces it or appends to it in place. Delete-selection mode is held only by delRel
 * being visible. A static Handler lets other screens post REFRESH, SHOW_PB or HIDE_PB to the live
 * instance.
 */
package com.example.wk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.PictureListAdapter2;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.util.UploadImgManager;
import com.example.wk.view.MultiColumnListView;
import com.example.wk.view.MultiColumnPullToRefreshListView;
import com.example.wk.view.PLA_AdapterView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人相册照片页
 */
public class SelfPhotoAlbumActivity3 extends BaseActivity implements View.OnClickListener,GetBitmapCallBack{

	/**
	 * Set to this activity in onCreate before initView runs, because initView casts it to Activity
	 * and onClick casts it to BaseActivity.
	 */
	private Context context;
	private ImageButton leftBtn;
	private TextView rightBtn;
	private TextView menuBtn1,menuBtn2,cancelBtn;
	private TextView delBtn;
	private TextView cancelBtn2;
	/**
	 * 显示相册名称
	 */
	private TextView wk;
	/**
	 * Overlay behind the menu; tapping it closes the menu the same way cancelBtn does.
	 */
	private RelativeLayout zhebi;
	/**
	 * Holds menuBtn1 (open the album editor) and menuBtn2 (enter delete mode); rightBtn toggles
	 * it.
	 */
	private RelativeLayout menuRel;
	/**
	 * delRel being visible is the only marker of delete-selection mode, which changes what an item
	 * tap does. takePhotoRel holds the add button and is slid in and out by showAdd and
	 * dismissAdd.
	 */
	private LinearLayout delRel,takePhotoRel,topRel;
	private String albumName,albumId;
	/**
	 * isSelf shows addImg and rightBtn and lets the viewer edit; isShare defaults to true, is
	 * passed to the album editor and is updated from its result.
	 */
	private boolean isSelf;
	private boolean isShare;
	
	/**
	 * 瀑布流列表
	 */
	private MultiColumnPullToRefreshListView columnPullToRefreshListView;
	/**
	 * Reused for the viewer and upload screens; onCreate and the menuBtn1 case use their own local
	 * intents instead.
	 */
	private Intent intent;
	/**
	 * Paths handed to the upload screen; cleared and rebuilt before each launch.
	 */
	private ArrayList<String> imgList=new ArrayList<String>();
	private List<String> ids=new ArrayList<String>();
	private PictureListAdapter2 adapter;
	/**
	 * The same instance is given to the adapter, so responses must clear and add to it in place
	 * rather than replace it.
	 */
	private List<ImageEntity> imgListShow = new ArrayList<ImageEntity>();
	/**
	 * page is 1-based and only moves through load-more, rollback on error or a reset to 1 on
	 * refresh. For example, with total 80 and limit 36: page 1 gives 80>36, so page 2 loads; then
	 * 80>72, so page 3 loads; then 80>108 fails and loading stops.
	 */
	private int page=1;
	private int limit=36;
	/**
	 * Server-reported photo count, overwritten by every successful response.
	 */
	private int total = 0;
	/**
	 * Message codes understood by the handler built in initHandler.
	 */
	public static final int REFRESH = 1000;
	public static final int SHOW_PB = 1001;
	public static final int HIDE_PB = 1002;
	/**
	 * Static so sendHandlerMessage can reach the current instance from other screens; it is null
	 * before onCreate and after onDestroy, and messages sent then are dropped.
	 */
	private static Handler handler;
	private ProgressBar pb;
	private RelativeLayout top;

	RelativeLayout full;
	public int id;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photolist_layout2);
		initHandler();
		Intent intent = getIntent();
		// isSelf defaults to false, so the add and menu controls stay hidden unless the caller
		// asks for them.
		isSelf=intent.getBooleanExtra("isSelf", false);
		albumName=intent.getStringExtra("albumName");
		albumId=intent.getStringExtra("albumId");
		isShare=intent.getBooleanExtra("isShare", true);
		context=this;
		// Views and the adapter must exist before the first request, because its callback notifies
		// the adapter and ends the list's load-more state.
		initView();
		requestForPhotos();

	}

	private ImageView addImg;
	private void initView() {

		leftBtn=(ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		wk = (TextView)findViewById(R.id.wk);
		wk.setText(albumName);
		rightBtn=(TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);

		takePhotoRel=(LinearLayout) findViewById(R.id.takePhotoRel);
		addImg = (ImageView)findViewById(R.id.addImg);
		addImg.setOnClickListener(this);

		top = (RelativeLayout)findViewById(R.id.top);

		columnPullToRefreshListView = (MultiColumnPullToRefreshListView)findViewById(R.id.multiColumnPullToRefreshListView);
		columnPullToRefreshListView.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				
				// More pages remain only while the server total exceeds the pages already
				// requested.
				if(total>limit*page){
					page++;
					requestForPhotos();
				}else {
					// Ends the list's loading state when there is nothing more to fetch, so a
					// later pull can trigger again.
					columnPullToRefreshListView.onLoadMoreComplete();
				}
			}

			@Override
			public void onAdd() {

				// The list calls onAdd and onDismiss to show or hide the add bar.
				showAdd();
			}

			@Override
			public void onDismiss() {

				dismissAdd();
			}
		});

		topRel=(LinearLayout) findViewById(R.id.topRel);
		delRel=(LinearLayout) findViewById(R.id.delRel);
		delRel.setOnClickListener(this);
		menuRel=(RelativeLayout) findViewById(R.id.menuRel);
		menuBtn1=(TextView) findViewById(R.id.menuBtn1);
		menuBtn1.setOnClickListener(this);
		menuBtn2=(TextView) findViewById(R.id.menuBtn2);
		menuBtn2.setOnClickListener(this);
		cancelBtn=(TextView) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		zhebi=(RelativeLayout) findViewById(R.id.zhebi);
		zhebi.setOnClickListener(this);
		delBtn=(TextView) findViewById(R.id.delBtn);
		delBtn.setOnClickListener(this);
		cancelBtn2=(TextView) findViewById(R.id.cancelBtn2);
		cancelBtn2.setOnClickListener(this);

		pb = (ProgressBar)findViewById(R.id.pb);
		// Each map is checked separately for a matching value, so the bar shows if any entry is
		// tagged self_photo and any entry carries this album id.
		if(UploadImgManager.getIns().taglist.containsValue("self_photo")&&UploadImgManager.getIns().albumIdList.containsValue(albumId)){
			showPb();
		}

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// 三列显示时单张图片的宽度
		int w = (width-10-6-18) / 3;
		adapter = new PictureListAdapter2(context,imgListShow,w);
		columnPullToRefreshListView.setAdapter(adapter);

		if(isSelf){
			addImg.setVisibility(View.VISIBLE);
		}else{
			// Other users' albums get neither the menu button nor the add button.
			rightBtn.setVisibility(View.GONE);
			addImg.setVisibility(View.GONE);
		}

		columnPullToRefreshListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// In delete mode a tap only flips that photo's chosen flag and redraws; it does
				// not open the viewer.
				if(delRel.getVisibility()==View.VISIBLE){
					imgListShow.get(position).setIsChoose(!imgListShow.get(position).getIsChoose());
					adapter.notifyDataSetChanged();
					return;
				}
				// The viewer gets the whole list through MainLogic plus the tapped index; its
				// REFRESH result is handled in onActivityResult.
				MainLogic.getIns().setBigImageEntites(imgListShow);
				intent=new Intent(context, PictureShowActivity3.class);
				intent.putExtra("index", position);
				if(isSelf){
					intent.putExtra("isEdit", true);
				}
				intent.putExtra("type", 2);
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
			}
		});

		// Styles the top bar by the stored "root" value, defaulting to 0. Each listed case hides
		// pb, overriding the showPb call above; any other value leaves pb as set there.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
			case 0:
				pb.setVisibility(View.GONE);
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				rightBtn.setBackgroundResource(R.drawable.topbtn_red);
				addImg.setBackgroundResource(R.drawable.addpic2);
				break;
			case 1:
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				rightBtn.setBackgroundResource(R.drawable.topbtn_red);
				pb.setVisibility(View.GONE);
				addImg.setBackgroundResource(R.drawable.addpic2);
				break;
			case 2:
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				rightBtn.setBackgroundResource(R.drawable.topbtn_red);
				pb.setVisibility(View.GONE);
				addImg.setBackgroundResource(R.drawable.addpic2);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 删除照片的方法
	 */
	public void requestForDeletePhotos(){
		JSONObject param=new JSONObject();
		JSONObject data=new JSONObject();

		JSONArray upo_id = new JSONArray();
		// Collects the server ids of chosen photos; with none chosen the user is prompted and no
		// request is sent.
		for (int i=0;i<imgListShow.size();i++){
			if(imgListShow.get(i).getIsChoose()){
				upo_id.put(imgListShow.get(i).getId());
			}
		}
		if(upo_id.length()==0){
			Toast.makeText(context,"请选择要删除的图片",Toast.LENGTH_SHORT).show();
			return;
		}

		// Request shape is a biz name plus a data object with the ids and the stored user id and
		// token, which default to empty strings; it is sent as the single form field "params".
		try {
			data.put("upo_id", upo_id);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v2.user.photo.delete");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList=new ArrayList<NameValuePair>();
		BasicNameValuePair bn=new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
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
					String returnMessage=response.optString("message");
					JSONObject data = response.optJSONObject("data");
					// Code "0" means success: leave delete mode, restore the add bar, and have
					// this screen and SelfPhotoActivity refresh. The queued REFRESH also hides pb
					// and reloads page 1 once the handler runs it.
					if(returnCode.equals("0")){
						delRel.setVisibility(View.GONE);
						takePhotoRel.setVisibility(View.VISIBLE);
						Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
						sendHandlerMessage(REFRESH,null);
						SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.REFRESH,null);
						page = 1;
						requestForPhotos();

					}else{
						Toast.makeText(context,returnMessage,Toast.LENGTH_LONG).show();
					}
					LogUtil.e("response", response.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception ex) {
				HttpUtil.disProgress();
				// Only one exact error text selects the network-error string; any other text, even
				// with different wording, shows the generic error.
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}
		});
	}

	/**
	 * 加载照片列表
	 */
	public void requestForPhotos(){
		JSONObject param=new JSONObject();
		JSONObject data=new JSONObject();
		// Requests one page of this album: uam_id, the current page and limit items, with the
		// stored user id and token.
		try {
			data.put("uam_id", albumId);
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v2.user.photo.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList=new ArrayList<NameValuePair>();
		BasicNameValuePair bn=new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				HttpUtil.disProgress();
				LogUtil.e("result",result);
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				
				// Completes load-more before parsing, so the list is not left in its loading state
				// when the JSON fails to parse.
				columnPullToRefreshListView.onLoadMoreComplete();
				try {
					JSONObject response = new JSONObject(object);
					String returnCode = response.optString("code");
					String returnMessage=response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if(returnCode.equals("0")){
						if(data !=null){
							if(page==1){
								total=data.optInt("total");
							}
							// Refreshed on every successful response; onLoadMore compares it
							// against limit*page.
							total=data.optInt("total");
							List<ImageEntity> list = new ArrayList<ImageEntity>();
							JSONArray items = data.optJSONArray("items");
							if(items !=null){
								for(int i=0;i<items.length();i++){
									ImageEntity entity = new ImageEntity();
									JSONObject obj = items.optJSONObject(i);
									// Each item becomes an ImageEntity; like_user equal to 1 marks
									// the photo as liked by this user.
									entity.setId(obj.optString("upo_id"));
									entity.setImg(obj.optString("upo_photo"));
									entity.setZan(obj.optInt("like_user")==1);
									entity.setZanCount(obj.optInt("like_total"));
									entity.setMesCount(obj.optInt("comment_total"));
									// A missing or zero width or height is replaced by 1, so the
									// adapter never receives a zero dimension.
									entity.setWidth(obj.optInt("upo_width")==0?1:obj.optInt("upo_width"));
									entity.setHeight(obj.optInt("upo_height")==0?1:obj.optInt("upo_height"));
									list.add(entity);
								}
							}

							// Page 1 replaces the list (first load or refresh); later pages are
							// appended in server order.
							if(page==1){
								imgListShow.clear();
								imgListShow.addAll(list);
							}else{
								imgListShow.addAll(list);
							}
							adapter.notifyDataSetChanged();
						}
					}else{
						// A non-zero code shows the server's message and leaves the list
						// unchanged.
						Toast.makeText(context,returnMessage,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception ex) {
				columnPullToRefreshListView.onLoadMoreComplete();
				// A failed load-more page is undone so the next load-more requests the same page
				// again; page 1 is never decremented.
				if(page>1){
					page--;
				}
				HttpUtil.disProgress();
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}
		});
	}

	private void initHandler() {
		// Created without a Looper argument, so it is bound to the main thread that runs onCreate.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case REFRESH:
						// REFRESH also hides pb, then reloads from page 1 so new or removed photos
						// appear.
						hidepb();
						page=1;
						requestForPhotos();
						break;
					case SHOW_PB:
						showPb();
						break;
					case HIDE_PB:
						hidepb();
						break;
					default:
						break;
				}
			}

		};
	}

	/**
	 * Safe to call from any screen; it does nothing when no instance currently holds the handler.
	 */
	public static void sendHandlerMessage(int what,Object object){
		if(handler !=null){
			Message msg = handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed before the field is cleared, so a queued REFRESH cannot run
		// against a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn://返回按钮
			onBackPressed();
			break;
		case R.id.rightBtn:
			// In delete mode this clears every selection and edit flag, leaves delete mode and
			// opens the menu; otherwise it toggles the menu. Either way the add bar is hidden.
			if(delRel.getVisibility()==View.VISIBLE){
				for (ImageEntity pictureitem:imgListShow) {
					pictureitem.setIsChoose(false);
					pictureitem.setEdit(false);
				}
				adapter.notifyDataSetChanged();
				delRel.setVisibility(View.GONE);
				menuRel.setVisibility(View.VISIBLE);
			}else{
				if(menuRel.getVisibility()==View.VISIBLE){
					menuRel.setVisibility(View.GONE);
				}else{
					menuRel.setVisibility(View.VISIBLE);
				}
			}
			takePhotoRel.setVisibility(View.GONE);
			break;
		case R.id.zhebi:
		case R.id.cancelBtn:
			// Closing the menu brings the add bar back.
			menuRel.setVisibility(View.GONE);
			takePhotoRel.setVisibility(View.VISIBLE);
			break;
		case R.id.menuBtn1:
			// Opens the album editor; a SUCCESS result with a name updates the title, and FINISH
			// closes this screen too.
			Intent intent = new Intent(context,EditAblumActivity.class);
			intent.putExtra("id", albumId);
			intent.putExtra("name", albumName);
			intent.putExtra("isShare", isShare);
			intent.putExtra("type", 2);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
			menuRel.setVisibility(View.GONE);
			takePhotoRel.setVisibility(View.VISIBLE);
			break;
		case R.id.menuBtn2:
			menuRel.setVisibility(View.GONE);
			// Enters delete mode: every photo shows its edit state and none starts out chosen.
			for (ImageEntity pictureitem:imgListShow) {
				pictureitem.setIsChoose(false);
				pictureitem.setEdit(true);
			}
			adapter.notifyDataSetChanged();
			delRel.setVisibility(View.VISIBLE);
			break;
		case R.id.addImg:
			((BaseActivity)context).selectPhotoNew(this, 99);
			break;
		case R.id.cancelBtn2:
			// Leaves delete mode without sending a request, clearing all selection and edit flags.
			for (ImageEntity pictureitem:imgListShow) {
				pictureitem.setIsChoose(false);
				pictureitem.setEdit(false);
			}
			adapter.notifyDataSetChanged();
			delRel.setVisibility(View.GONE);
			takePhotoRel.setVisibility(View.VISIBLE);
			break;
		case R.id.delBtn:
			requestForDeletePhotos();
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==AppApplication.REQUEST_CODE.REFRESH && resultCode==AppApplication.RESULT_CODE.SUCCESS){
			// With no non-empty name in the result, reload from page 1. With a name, only the
			// title and isShare change and nothing is reloaded.
			if(data==null||StringUtil.isStringEmpty(data.getStringExtra("name"))){
				page=1;
				requestForPhotos();

			}else{
				albumName=data.getStringExtra("name");
				wk.setText(albumName);
				isShare=data.getBooleanExtra("isShare", isShare);
			}

		}else if(requestCode==AppApplication.REQUEST_CODE.REFRESH && resultCode==AppApplication.RESULT_CODE.FINISH){
			finish();
		}else if(requestCode==AppApplication.REQUEST_CODE.CHOOSE_IMG && resultCode==AppApplication.RESULT_CODE.SUCCESS){
			// Copies the picked paths from the shared Bimp.drr list into imgList before opening
			// the upload screen.
			imgList.clear();
			for(String item:Bimp.drr){
				imgList.add(item);
			}
			Bimp.drr.size();
			showuploadpictures(imgList);
		}
	}
	private void showuploadpictures(ArrayList<String> imgList){
		// Opens the upload screen for this album with automatic upload on; it is not started for a
		// result.
		intent=new Intent(context, AddPhotoActivity2.class);
		intent.putExtra("type", 0);
		intent.putExtra("albumId", albumId);
		intent.putExtra("mode", 2);
		intent.putStringArrayListExtra("list", imgList);
		intent.putExtra("autoUpload", true);
		startActivity(intent);
	}

	public void showPb(){
		pb.setVisibility(View.VISIBLE);
	}
	public void hidepb(){
		pb.setVisibility(View.GONE);
	}
	
	
	private boolean isFling = false;
	private TranslateAnimation mShowAction;
	public void showAdd(){
		// Runs 100 ms later on the main thread and slides the add bar up from two of its own
		// heights below into place over 300 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isFling = false;
				mShowAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 2.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mShowAction.setDuration(300);
				mShowAction.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				takePhotoRel.startAnimation(mShowAction);
				takePhotoRel.setVisibility(View.VISIBLE);

			}
		}, 100);

	}

	public void dismissAdd(){
		// Slides the add bar from its place down by two of its heights over 300 ms. Visibility is
		// set to GONE at once and again when the animation ends.
		isFling = true;
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 2.0f);
		mShowAction.setDuration(300);
		mShowAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				takePhotoRel.setVisibility(View.GONE);
			}
		});
		takePhotoRel.startAnimation(mShowAction);
		takePhotoRel.setVisibility(View.GONE);

	}


	@Override
	public void onGetBitmap(Bitmap bitmap, String imgPath) {
		// A single image replaces imgList and is also appended to Bimp.drr before the upload
		// screen opens.
		imgList.clear();
		imgList.add(0, imgPath);
		Bimp.drr.add(imgPath);
		showuploadpictures(imgList);
	}

	/**
	 * Left empty; this screen reacts only to onGetBitmap from the picker callbacks.
	 */
	@Override
	public void onDeleteBitmap(int index) {

	}

	@Override
	public void onBigImage() {

	}

}
