/*
 * Shows the photos of one class album in a multi-column pull-to-refresh grid, loading them page by
 * page from a POST request and letting the user open a picture, edit the album, add photos or
 * delete a chosen set. onCreate reads the album extras, installs the handler, builds the views and
 * then starts the first request, whose callback fills imgListshow, the list that both the adapter
 * and the item click handler read. The page and total fields link the load-more listener to the
 * response handler: page is raised before a request and lowered again when it fails. Delete mode
 * lives only in the visibility of delRel, which the click handlers test to decide whether a tap
 * chooses a picture or opens it. New photos from the picker or camera are collected in imgList and
 * passed to AddPhotoActivity2 for upload.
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
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

@SuppressLint({ "NewApi", "ValidFragment" }) 
public class ClassPhotoAlbumActivity3 extends BaseActivity implements View.OnClickListener,GetBitmapCallBack {

	private RelativeLayout top;
	private ImageButton leftBtn;
	private TextView wk;
	private TextView rightBtn;
	private MultiColumnPullToRefreshListView columnPullToRefreshListView;

	private PictureListAdapter2 adapter;
	boolean isRun = false;
	private boolean isFling = false;

	private Context context;
	private Intent intent;

	private ImageView addImg;
	private String albumName;
	private String albumId;

	private LinearLayout delRel;

	private RelativeLayout zhebi;
	private TextView delBtn;
	private TextView cancelBtn2;

	private TextView menuBtn1;
	private TextView menuBtn2;
	public int id;

	private RelativeLayout menuRel;
	private TextView cancelBtn;
	private ProgressBar pb;

	// Backing list of the adapter: cleared and refilled when page is 1, appended to for later
	// pages, and toggled item by item in delete mode; each change is followed by
	// notifyDataSetChanged.
	private List<ImageEntity> imgListshow = new ArrayList<ImageEntity>();

	ArrayList<String> ids = new ArrayList<String>();

	int pageIndext = 1;

	boolean ischoose = false;
	boolean isdel = false;
	boolean islastpage = false;
	private LinearLayout topRel;
	private LinearLayout takePhotoRel;

	private String classId;

	// Static so other screens can post REFRESH, SHOW_PB or HIDE_PB through sendHandlerMessage
	// without a reference to this activity; ownHandler keeps this instance's own handler so
	// onDestroy can tell whether the static one still belongs to it.
	private static Handler handler;
	private Handler ownHandler;
	// page starts at 1 and only ever counts pages of limit items; total is the item count reported
	// by the server and decides whether load-more asks for another page.
	private int page = 1;
	private int limit = 500;
	private int total;
	private boolean isEdit;
	private boolean isShare;

	private RadioGroup group;
	private RadioButton gongkai;
	private RadioButton bugongkai;
	private TranslateAnimation mShowAction;
	private TextView btn;

	private int type;
	public static final int TYPE_CLASS = 1;
	public static final int TYPE_SELF = 2;

	// Paths handed to the upload screen; it is cleared before each fill so only the latest batch
	// is passed on.
	private ArrayList<String> imgList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photolist_layout2);
		initHandler();
		Intent intent = getIntent();
		albumName = intent.getStringExtra("albumName");
		albumId = intent.getStringExtra("albumId");
		// Both flags default to true when the caller leaves the extra out.
		isShare = intent.getBooleanExtra("isShare", true);
		isEdit = intent.getBooleanExtra("isEdit", true);
		Log.e("isEdit", intent.getBooleanExtra("isEdit", true) + "");
		context = this;
		initView();
		// Must run after initView, because the response callback uses the list view and adapter
		// created there.
		requestForPhotos();
	}

	private void initHandler() {
		// The handler is static, so each onCreate replaces it. Messages sent through
		// sendHandlerMessage reach the most recently created instance while it is alive.
		handler = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Resetting page to 1 makes the response handler replace the list instead of
				// appending to it.
				case REFRESH://刷新图片
					hidepb();
					page = 1;
					requestForPhotos();
					break;
				case SHOW_PB://显示进度条
					showPb();
					break;
				case HIDE_PB://隐藏进度条
					hidepb();
					break;

				default:
					break;
				}
			}
		};
	}
	public static final int REFRESH = 1000,SHOW_PB = 1001,HIDE_PB = 1002;
	// When no instance is alive the static handler is null and the message is dropped without
	// error.
	public static void sendHandlerMessage(int what,Object object){
		if (handler != null) {
			Message msg = handler.obtainMessage(what,object);
			handler.sendMessage(msg);
		}
	}

	private void initView() {

		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		wk = (TextView) findViewById(R.id.wk);
		wk.setText(albumName);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);		
		takePhotoRel = (LinearLayout)findViewById(R.id.takePhotoRel);
		addImg = (ImageView) findViewById(R.id.addImg);
		addImg.setOnClickListener(this);
		columnPullToRefreshListView = (MultiColumnPullToRefreshListView) findViewById(R.id.multiColumnPullToRefreshListView);
		columnPullToRefreshListView
				.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() { // 滚动到底部
						// With limit 500: total 480 on page 1 gives 480 <= 500, so the spinner
						// just stops; total 730 makes page 2 and asks for it.
						if (total <= limit * page) {
							columnPullToRefreshListView.onLoadMoreComplete();
						} else {
							page++;
							requestForPhotos();
						}
					}

					@Override
					public void onAdd() {
						showAdd();
					}

					@Override
					public void onDismiss() {
						dismissAdd();
					}

				});
		  
		topRel = (LinearLayout) findViewById(R.id.topRel);
		delRel = (LinearLayout) findViewById(R.id.delRel);
		delRel.setOnClickListener(this);
		menuRel = (RelativeLayout) findViewById(R.id.menuRel);
		menuBtn1 = (TextView) findViewById(R.id.menuBtn1);
		menuBtn1.setOnClickListener(this);
		menuBtn2 = (TextView) findViewById(R.id.menuBtn2);
		menuBtn2.setOnClickListener(this);

		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		zhebi = (RelativeLayout) findViewById(R.id.zhebi);
		zhebi.setOnClickListener(this);

		delBtn = (TextView) findViewById(R.id.delBtn);
		delBtn.setOnClickListener(this);

		cancelBtn2 = (TextView) findViewById(R.id.cancelBtn2);
		cancelBtn2.setOnClickListener(this);

		pb = (ProgressBar) findViewById(R.id.pb);
		
		// When UploadImgManager holds an upload tagged "class_photo" for this album, the progress
		// bar is shown at once and stays until hidepb runs, for example on a HIDE_PB or REFRESH
		// message.
		if (UploadImgManager.getIns().taglist.containsValue("class_photo")
				&& UploadImgManager.getIns().albumIdList
						.containsValue(albumId)) {
			showPb();
		}

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);// 根据Display获取DisplayMetrics对象
		int deviceWidth = dm.widthPixels;// 获取以像素为单位的屏幕宽度
		// Three columns sharing the screen width less 32 pixels of spacing; a 1080-pixel screen
		// gives (1080 - 32) / 3 = 349 with integer division.
		int itemWidth = (deviceWidth - 10 - 4 - 18) / 3;
		adapter = new PictureListAdapter2(context, imgListshow, itemWidth);
		columnPullToRefreshListView.setAdapter(adapter);

		// The stored "root" value picks the layout: 0 and 2 hide the menu button, the add button
		// and the progress bar, while 1 keeps the progress bar and shows the menu button only
		// under the classId test below.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			pb.setVisibility(View.GONE);

			top.setBackgroundResource(R.drawable.bg_top);

			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);

			rightBtn.setVisibility(View.GONE);
			addImg.setVisibility(View.GONE);
			addImg.setBackgroundResource(R.drawable.addpic2);
			break;
		case 1:

			top.setBackgroundResource(R.drawable.bg_top);

			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);

			// A null classId or one equal to the stored "classId" shows the menu button; any other
			// value also hides the add button.
			if (classId == null
					|| ConfigApp.getConfig().getString("classId", "")
							.equals(classId)) {
				rightBtn.setVisibility(View.VISIBLE);
			} else {
				rightBtn.setVisibility(View.GONE);
				addImg.setVisibility(View.GONE);
			}
			addImg.setBackgroundResource(R.drawable.addpic2);

			break;
		case 2:

			top.setBackgroundResource(R.drawable.bg_top);

			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			pb.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			addImg.setVisibility(View.GONE);
			addImg.setBackgroundResource(R.drawable.addpic2);
			break;
		}

		columnPullToRefreshListView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						// In delete mode a tap marks the picture as chosen, or unmarks a chosen
						// one. Choices are cleared by cancelBtn2, rightBtn and menuBtn2.
						if (delRel.getVisibility() == View.VISIBLE) {
							imgListshow.get(position).setIsChoose(!imgListshow.get(position).getIsChoose());
							adapter.notifyDataSetChanged();
						} else {
							// The whole list goes to MainLogic so PictureShowActivity3 can page
							// through it starting at the tapped position; only root 1 opens it
							// editable, and "isHis" is the inverse of this screen's isEdit.
							MainLogic.getIns().setBigImageEntites(imgListshow);
							intent = new Intent(context,PictureShowActivity3.class);
							intent.putExtra("index", position);
							switch (ConfigApp.getConfig().getInt("root", 0)) {
							case 0:
								intent.putExtra("isEdit", false);
								break;
							case 1:
								intent.putExtra("isEdit", true);
								break;

							case 2:
								intent.putExtra("isEdit", false);
								break;
							}
							intent.putExtra("type", 1);
							intent.putExtra("isHis", isEdit?false:true);
							// Started with the REFRESH request code, so a SUCCESS result reloads
							// the photos through onActivityResult.
							startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
						}
					}
				});

		// Runs after the root switch, so a stored "is_graduate" of 0 or a non-editable album hides
		// both buttons whatever the role; a missing "is_graduate" counts as 1 and changes nothing.
		if (ConfigApp.getConfig().getInt("is_graduate", 1) == 0||!isEdit) {
			rightBtn.setVisibility(View.GONE);
			addImg.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			// In delete mode the menu button leaves that mode, clears every choice and edit mark
			// and opens the menu; otherwise it toggles the menu. The add bar is hidden in both
			// cases.
			if (delRel.getVisibility() == View.VISIBLE) {
				for (ImageEntity pictureitem : imgListshow) {
					pictureitem.setIsChoose(false);
					pictureitem.setEdit(false);
				}
				adapter.notifyDataSetChanged();
				delRel.setVisibility(View.GONE);
				menuRel.setVisibility(View.VISIBLE);
			} else {
				if (menuRel.getVisibility() == View.VISIBLE) {
					menuRel.setVisibility(View.GONE);
				} else {
					menuRel.setVisibility(View.VISIBLE);
				}
			}
			takePhotoRel.setVisibility(View.GONE);
			break;
		case R.id.zhebi:
		case R.id.cancelBtn:
			menuRel.setVisibility(View.GONE);
			takePhotoRel.setVisibility(View.VISIBLE);
			break;
		case R.id.menuBtn1:
			// Returns through onActivityResult with the REFRESH request code: a SUCCESS result
			// carrying a new name updates the title and share flag, while FINISH closes this
			// screen too.
			Intent intent = new Intent(context, EditAblumActivity.class);
			intent.putExtra("id", albumId);
			intent.putExtra("name", albumName);
			intent.putExtra("isShare", isShare);
			intent.putExtra("type", 1);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
			menuRel.setVisibility(View.GONE);
			takePhotoRel.setVisibility(View.VISIBLE);
			break;
		case R.id.menuBtn2:
			menuRel.setVisibility(View.GONE);
			// Enters delete mode: every item is marked editable and unchosen before delRel is
			// shown, since the item click handler tests delRel to decide between choosing and
			// opening.
			for (ImageEntity pictureitem : imgListshow) {
				pictureitem.setIsChoose(false);
				pictureitem.setEdit(true);
			}
			adapter.notifyDataSetChanged();
			delRel.setVisibility(View.VISIBLE);

			break;
		case R.id.addImg:
			((BaseActivity) context).selectPhotoNew(this, 99);
			break;
		case R.id.cancelBtn2:
			for (ImageEntity pictureitem : imgListshow) {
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
	// Starts the upload screen for this album with automatic upload on; it is not started for a
	// result, so this list is refreshed only when a REFRESH message arrives.
	private void showuploadpictures(final ArrayList<String> imgList){
		intent = new Intent(context,AddPhotoActivity2.class);
		intent.putExtra("type", 0);
		intent.putExtra("albumId", albumId);
		intent.putExtra("mode", 1);
		intent.putStringArrayListExtra("list", imgList);
		intent.putExtra("autoUpload",true);
		startActivity(intent);
	}

	// Wraps cam_id, page, limit and the stored user id and token in a JSON body with the "find"
	// biz name and sends it as the single form field "params"; the value of page at reply time
	// decides whether the list is replaced or extended.
	public void requestForPhotos() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("cam_id", albumId);
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v2.class.photo.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null,
				getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList,
				"POST", new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						LogUtil.e("result", result);
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						// Stopping the load-more spinner before parsing means it ends even when
						// the reply is not valid JSON.
						columnPullToRefreshListView.onLoadMoreComplete();
						try {
							JSONObject response = new JSONObject(object);

							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");

							JSONObject data = response.optJSONObject("data");

							// Code "0" means success; any other code lowers page back by one, so
							// the next scroll to the bottom asks for the same page again, and
							// shows the server's message.
							if (returnCode.equals("0")) {
								if (data != null) {
									if (page == 1) {
										total = data.optInt("total");
									}
									total = data.optInt("total");
									List<ImageEntity> list = new ArrayList<ImageEntity>();
									JSONArray items = data.optJSONArray("items");
									if (items != null) {
										for (int i = 0; i < items.length(); i++) {
											ImageEntity entity = new ImageEntity();
											JSONObject obj = items
													.optJSONObject(i);
											entity.setId(obj
													.optString("cpo_id"));
											entity.setImg(obj
													.optString("cpo_photo"));
											// A like_user of 1 marks the picture as liked by the
											// current user; any other value, including a missing
											// one, leaves it unliked.
											entity.setZan(obj
													.optInt("like_user") == 1 ? true
													: false);
											entity.setZanCount(obj
													.optInt("like_total"));
											entity.setMesCount(obj
													.optInt("comment_total"));
											// optInt gives 0 for a missing size, so a missing or
											// zero width or height is stored as 1 and no item
											// carries a zero dimension.
											entity.setWidth(obj
													.optInt("cpo_width") == 0 ? 1
													: obj.optInt("cpo_width"));
											entity.setHeight(obj
													.optInt("cpo_height") == 0 ? 1
													: obj.optInt("cpo_height"));
											list.add(entity);
										}
									}
									// Page 1 replaces the contents, as after REFRESH, an album
									// edit or a delete; higher pages append to what is already
									// shown.
									if (page == 1) {
										imgListshow.clear();
										imgListshow.addAll(list);
									} else {
										imgListshow.addAll(list);
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								if (page > 1) {
									page--;
								}
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String error, Exception exception) {
						columnPullToRefreshListView.onLoadMoreComplete();
						// A failed request also lowers page so a later load-more retries it; the
						// toast shows the network message only when the error text equals the
						// no-connection message, and a general error otherwise.
						if (page > 1) {
							page--;
						}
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

	// Collects the ids of every chosen picture into one array; with none chosen no request is sent
	// and the user is asked to choose first.
	public void requestForDeletePhotos() {
		JSONObject param = new JSONObject();// 整个json
		JSONObject data = new JSONObject();
		JSONArray upo_id = new JSONArray();

		for (int i = 0; i < imgListshow.size(); i++) {
			if (imgListshow.get(i).getIsChoose()) {
				upo_id.put(imgListshow.get(i).getId());
			}
		}
		if (upo_id.length() != 0) {
			try {

				data.put("cpo_id", upo_id);
				data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
				data.put("usr_token",
						ConfigApp.getConfig().getString("userToken", ""));
				param.put("biz", "com.api.v2.class.photo.remove");
				param.put("data", data);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			NameValuePair bn = new BasicNameValuePair("params", param.toString());
			npList.add(bn);
			HttpUtil.showProgress(context, null,
					getString(R.string.zhengzaijiazai));
			HttpUtil.httpExecute("https://admin.example/api", npList,
					"POST",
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

								response.optJSONObject("data");

								if (returnCode.equals("0")) {
										delRel.setVisibility(View.GONE);
										
										takePhotoRel.setVisibility(View.VISIBLE);
										Toast.makeText(context, "删除成功",
												Toast.LENGTH_LONG).show();

										// After a successful delete the screen leaves delete mode,
										// posts REFRESH to the static handler, tells
										// ClassPhotoActivity to refresh, and reloads from page 1
										// so the removed pictures disappear.
										sendHandlerMessage(REFRESH, null);
										ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.REFRESH, null);
										page = 1;
										requestForPhotos();
								} else {
									Toast.makeText(context, returnMessage,
											Toast.LENGTH_LONG).show();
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
										getString(R.string.netwrokerror));
							} else {
								HttpUtil.showToast(context,
										getString(R.string.othererror));
							}

						}

					});
		} else {
			Toast.makeText(context, "请选择要删除的图片", Toast.LENGTH_SHORT).show();
		}

	}

	public void showPb() {
		pb.setVisibility(View.VISIBLE);
	}

	public void hidepb() {
		pb.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed first; the static handler is cleared only while it still
		// points at this instance, so a newer instance's handler is left in place.
		super.onDestroy();
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
		}
		if (handler == ownHandler) {
			handler = null;
		}
		ownHandler = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10005 with result 3: a non-empty "name" keeps and shows the edited album name and share flag.
		// Otherwise the photos are reloaded from page 1. Result 1 closes this screen.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			if (data != null && !StringUtil.isStringEmpty(data.getStringExtra("name"))) {
				albumName = data.getStringExtra("name");
				wk.setText(albumName);
				isShare = data.getBooleanExtra("isShare", isShare);
			} else {
				page = 1;
				requestForPhotos();
			}

		} else if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.FINISH) {
			finish();
		
		} else if (requestCode == AppApplication.REQUEST_CODE.CHOOSE_IMG && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			// A successful pick leaves its paths in Bimp.drr; they are copied into imgList and
			// handed on for upload.
			imgList.clear();
			imgList.addAll(Bimp.drr);
			showuploadpictures(imgList);
		}
	}

	// After a 100 ms delay the add bar slides up from two of its own heights below into place over
	// 300 ms and is made visible; isFling is cleared.
	public void showAdd() {
		(new Handler()).postDelayed(new Runnable() {

			public void run() {
				isFling = false;
				mShowAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 2.0F,
						Animation.RELATIVE_TO_SELF, 0.0F);
				mShowAction.setDuration(300L);
				mShowAction
						.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {
							}

							public void onAnimationRepeat(Animation animation) {
							}

							public void onAnimationEnd(Animation animation) {
							}
						});
				takePhotoRel.startAnimation(mShowAction);
				takePhotoRel.setVisibility(View.VISIBLE);
			}
		}, 100L);
	}

	// The add bar slides down by two of its own heights over 300 ms; it is set GONE at once and
	// again when the animation ends.
	public void dismissAdd() {
		isFling = true;
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, 2.0F);
		mShowAction.setDuration(300L);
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
	public void onGetBitmap(Bitmap bitmap, String path) {
		// A single captured photo replaces imgList, is also appended to Bimp.drr, and goes
		// straight to the upload screen.
		imgList.clear();
		imgList.add(0, path);
		Bimp.drr.add(path);
		showuploadpictures(imgList);
	}

	// Left empty; these two methods exist only to satisfy GetBitmapCallBack.
	@Override
	public void onDeleteBitmap(int index) {
	}

	@Override
	public void onBigImage() {
	}

}
