/*
 * Lets the user pick photos and send them to a photo album: either an existing album named by the
 * incoming albumId, or a new one that is created first on the server. Selected paths live in
 * imgList, kept index-for-index with the shared Bimp.drr list, and a compact grid and a full grid
 * show that list and open the pickers when tapped. On upload, a missing albumId triggers a
 * create-album POST whose returned id feeds upload(). upload() hands the non-empty paths to
 * UploadImgManager for the current mode, tells the album screens through their static handlers,
 * then either finishes or routes back to the album through mHandler. A location listener runs
 * between onStart and onStop and supplies coordinates and an address for class albums.
 */
package com.example.wk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.util.LogUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.example.wk.adapter.ImageGridAdapter2;
import com.example.wk.adapter.ImageGridAdapter2all;
import com.example.wk.application.AppApplication;
import com.example.wk.imgpicker.AlbumHelper;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.util.UploadImgManager;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GetBitmapCallBack so the pickers started through BaseActivity can report a new photo
 * path to onGetBitmap or a removal to onDeleteBitmap.
 */
public class AddPhotoActivity2 extends BaseActivity implements View.OnClickListener,
		GetBitmapCallBack {

	/**
	 * Static so sendHandlerMessage can reach it; it is assigned in initHandler during each
	 * onCreate and stays null until then.
	 */
	public static Handler mHandler;
	public static final int BACK_TO_ALBUM = 1000;
	GridView gridView, gridView2;
	private Context context;
	ImageGridAdapter2 adapter;
	ImageGridAdapter2all adapter2all;
	public int type = -1;
	public static final int ADD_PHOTO = 0, NEW_ALBUM = 1;
	private String albumNamestring;
	EditText edit_albumName;
	private String albumId;
	/**
	 * Read from the isNew extra; when true, a finished upload opens the album screen through
	 * BACK_TO_ALBUM instead of just finishing.
	 */
	private boolean isNew = false;
	/**
	 * Paths chosen for upload; an empty string entry acts as the add slot that opens the picker
	 * when tapped. After onCreate it is cleared and refilled in place rather than reassigned, so
	 * it stays the same object that was passed to both adapters.
	 */
	private List<String> imgList = new ArrayList<String>();

	/**
	 * Values of mode, taken from the mode extra; they choose the title, the create request, the
	 * upload call and the screen BACK_TO_ALBUM opens.
	 */
	public static final int SCHOOL = 0;
	public static final int CLASS = 1;
	public static final int SELF = 2;
	private ImageButton leftBtn;

	private TextView wk;

	Handler mhandler = new Handler();
	private LinearLayout selectPhotoRel;
	private LinearLayout takePhotoRel;
	private RadioGroup group;
	private RadioButton gongkai, bugongkai;
	private RelativeLayout top;
	private TextView upload;
	private int mode;
	LinearLayout laout_ys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getIns().setHead(false);
		setContentView(R.layout.classphoto_addalbum);
		Intent intent = getIntent();
		// getStringArrayListExtra returns null when the extra is absent, hence the fallback to an
		// empty list.
		imgList = intent.getStringArrayListExtra("list");
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		type = intent.getIntExtra("type", -1);
		albumId = intent.getStringExtra("albumId");
		albumNamestring = intent.getStringExtra("albumName");
		isNew = intent.getBooleanExtra("isNew", false);
		mode = intent.getIntExtra("mode", -1);

		t_location = (TextView) findViewById(R.id.t_location);
		
		laout_ys = (LinearLayout) findViewById(R.id.laout_ys);
		selectPhotoRel = (LinearLayout) findViewById(R.id.selectPhotoRel);
		selectPhotoRel.setOnClickListener(this);
		takePhotoRel = (LinearLayout) findViewById(R.id.takePhotoRel);
		takePhotoRel.setOnClickListener(this);
		group = (RadioGroup) findViewById(R.id.group);
		gongkai = (RadioButton) findViewById(R.id.gongkai);
		bugongkai = (RadioButton) findViewById(R.id.bugongkai);
		edit_albumName = ((EditText) findViewById(R.id.albumName));
		edit_albumName.setText(albumNamestring);
		context = this;
		// initView reads context, so context must be set first; gridView2 is only assigned inside
		// initView, which is why the visibility switch below comes after it.
		initView();
		// No albumId means a new album: the name field and the visibility radio group are shown
		// and the full grid is hidden. With an existing album, only the full grid is shown.
		if (StringUtil.isStringEmpty(albumId)) {
			edit_albumName.setVisibility(View.VISIBLE);
			laout_ys.setVisibility(View.VISIBLE);
			gridView2.setVisibility(View.GONE);
		} else {
			laout_ys.setVisibility(View.GONE);
			edit_albumName.setVisibility(View.GONE);
			gridView2.setVisibility(View.VISIBLE);
		}
		// SCHOOL and unknown modes keep the layout's default title and radio labels.
		switch (mode) {
		case CLASS:
			wk.setText("班级相册");
			gongkai.setText("公开到学校");
			bugongkai.setText("仅本班级可见");

			break;

		case SELF:
			wk.setText("个人相册");
			break;
		default:
			break;
		}
		initHandler();
		// Runs after initHandler so a BACK_TO_ALBUM posted during the simulated click, which calls
		// onClick synchronously, finds a handler.
		boolean auto=getIntent().getBooleanExtra("autoUpload", false);
		if(auto){
			upload.performClick();
		}
	}

	/**
	 * Wraps the object in a message for mHandler; a call before initHandler has run is ignored.
	 */
	public static void sendHandlerMessage(int what, Object object) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(msg);
		}
	}

	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Intent intent = null;
				int what = msg.what;
				switch (what) {
				case BACK_TO_ALBUM:

					// Each branch opens the matching album screen with refresh set and finishes
					// this one; a mode other than the three constants does nothing.
					if (mode == CLASS) {
						intent = new Intent(AddPhotoActivity2.this,
								ClassPhotoAlbumActivity3.class);
						intent.putExtra("albumName", albumNamestring);
						intent.putExtra("albumId", albumId);
						intent.putExtra(
								"uper",
								ConfigApp.getConfig()
										.getString("Id", ""));
						intent.putExtra("mode", CLASS);
						intent.putExtra("refresh", true);
						startActivity(intent);
						finish();
					} else if (mode == SELF) {
						intent = new Intent(AddPhotoActivity2.this,
								SelfPhotoAlbumActivity3.class);
						intent.putExtra("isSelf", true);
						intent.putExtra("mode", SELF);
						intent.putExtra("albumName", albumNamestring);
						intent.putExtra("albumId", albumId);
						intent.putExtra("refresh", true);
						startActivity(intent);
						finish();
					}

					else if (mode == SCHOOL) {
						intent = new Intent(AddPhotoActivity2.this,
								SchoolPhotoAlbumActivity2.class);
						intent.putExtra("mode", SCHOOL);
						intent.putExtra("albumName", albumNamestring);
						intent.putExtra("albumId", albumId);
						intent.putExtra("refresh", true);
						// Unlike the other two branches, this one uses startActivityForResult with
						// the REFRESH request code.
						startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
						finish();
					}

					break;
				default:
					break;
				}

			}
		};
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		wk = (TextView) findViewById(R.id.wk);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		upload = (TextView) findViewById(R.id.upload);
		upload.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView2 = (GridView) findViewById(R.id.gridview2);
		// The cell size splits the screen width into four columns less a 35-pixel allowance; for
		// example, a 1080-pixel-wide screen gives (1080 - 35) / 4 = 261.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int size = (width - 35) / 4;
		adapter = new ImageGridAdapter2(context, imgList, null, size);

		adapter2all = new ImageGridAdapter2all(context, imgList, null, size);

		gridView.setAdapter(adapter);
		gridView2.setAdapter(adapter2all);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the small grid shows at most 8 items
				int size = imgList.size();
				if (size >= 8) {
					size = 8;
				}
				// Trace: with 10 photos, size caps at 8, so taps on positions 0 to 7 act on a
				// photo, and a tap past them opens the full grid because imgList holds at least 8
				// entries. With 3 photos, a tap at position 3 opens the picker.
				if (arg2 <= size - 1) {
					// An empty entry is the add slot; a real path is passed by its index to
					// selectPhotoWithDeleteNew, and that index must match Bimp.drr for
					// onDeleteBitmap.
					if (imgList.get(arg2).equals("")) {
						((BaseActivity) context).selectPhotoNew(
								AddPhotoActivity2.this, 99);
					} else {
						((BaseActivity) context)
								.selectPhotoWithDeleteNew(
										AddPhotoActivity2.this, arg2,
										99);
					}
				} else {
					if (imgList.size() < 8) {
						((BaseActivity) context).selectPhotoNew(
								AddPhotoActivity2.this, 99);
					} else {
						gridView2.setVisibility(View.VISIBLE);
						adapter2all.notifyDataSetChanged();
					}
				}
			}
		});
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int size = imgList.size();
				// The full grid has no cap: any position past the list opens the picker.
				if (arg2 <= size - 1) {
					if (imgList.get(arg2).equals("")) {
						((BaseActivity) context).selectPhotoNew(
								AddPhotoActivity2.this, 99);
					} else {
						((BaseActivity) context)
								.selectPhotoWithDeleteNew(
										AddPhotoActivity2.this, arg2,
										99);
					}
				} else {
					((BaseActivity) context).selectPhotoNew(
							AddPhotoActivity2.this, 99);
				}
			}
		});

		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		upload.setBackgroundResource(R.drawable.topbtn_red);

	}

	public void setNameVisible(int type) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.upload:
			// Without an albumId the album must be created first; the upload then continues from
			// the create callback through upload() with the new id.
			if (StringUtil.isStringEmpty(albumId)) {
				// An empty list, or an add slot in the first position, means nothing is selected,
				// since new photos are inserted at index 0.
				if (imgList.size() == 0 || imgList.get(0).equals("")) {
					Toast.makeText(context,
							getString(R.string.weixuanzetupian), Toast.LENGTH_LONG)
							.show();
				} else if (checkInput()) {

					// Only CLASS and SELF create albums here; SCHOOL and unknown modes fall to
					// default and send nothing.
					switch (mode) {
					case CLASS:
						int netType2 = getNetworkType();
						// 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE. Wifi creates
						// the album at once, mobile asks for confirmation first, and any other
						// value, including -1 for no network, only shows a toast.
						if (netType2 == 1) {
							createClassAlbum(
									edit_albumName.getText().toString(),
									group.getCheckedRadioButtonId() == R.id.gongkai);
						} else if (netType2 == 0) {
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									this);
							dialog.setTitle("温馨提示");
							dialog.setMessage("您正在使用非wifi网络，上传照片将产生流量费用");
							dialog.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The name and the visibility choice are read when the
											// button is pressed, not when the dialog was built.
											createClassAlbum(
													edit_albumName.getText()
															.toString(),
													group.getCheckedRadioButtonId() == R.id.gongkai);

										}
									});
							dialog.setNegativeButton("取消", null);
							dialog.show();
						} else {
							Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT)
									.show();

						}
						break;
					case SELF:

						int netType = getNetworkType();
						if (netType == 1) {
							createSelfAlbum(edit_albumName.getText().toString(),
									group.getCheckedRadioButtonId() == R.id.gongkai);

						} else if (netType == 0) {
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									this);
							dialog.setTitle("温馨提示");
							dialog.setMessage("当前不是在wifi环境下，您确定上传");
							dialog.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											createSelfAlbum(edit_albumName
													.getText().toString(),
													group.getCheckedRadioButtonId() == R.id.gongkai);
										}
									});
							dialog.setNegativeButton("取消", null);
							dialog.show();
						} else {
							Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT)
									.show();

						}
						break;
					default:
						break;
					}

				}
			} else {

				// For an existing album, the upload starts at once with the name and id taken from
				// the intent.
				upload(albumNamestring, albumId);

			}
			break;
		case R.id.takePhotoRel:
			((BaseActivity) context).doTakePhoto2(this);
			break;
		case R.id.selectPhotoRel:
			((BaseActivity) context).doSelectImages(this, 99);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the active network's type constant, or -1 when getActiveNetworkInfo returns null.
	 */
	private int getNetworkType() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info != null) {
			return info.getType();
		} else {
			return -1;
		}
	}

	/**
	 * Clears the local list and both shared Bimp lists so a later pick starts empty; it runs after
	 * every upload and when leaving through back.
	 */
	private void uploaded() {
		imgList.clear();
		Bimp.bmp.clear();
		Bimp.drr.clear();

	}

	/**
	 * Queues the upload, asks the album screens to show progress and refresh, then leaves. With
	 * isNew, BACK_TO_ALBUM is only queued on the handler, so uploaded() below still runs before
	 * the album screen is opened.
	 */
	private void uploadSelfImage(String[] bitmap) {
		UploadImgManager.getIns().uploadSelfImage(bitmap, albumId);
		SelfPhotoAlbumActivity3.sendHandlerMessage(SelfPhotoAlbumActivity3.SHOW_PB, albumId);
		SelfPhotoAlbumActivity3.sendHandlerMessage(SelfPhotoAlbumActivity3.REFRESH, null);
		SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.REFRESH, null);
		if (isNew) {
			HttpUtil.showToast(context,
					getString(R.string.zhengzaifasong));
			sendHandlerMessage(BACK_TO_ALBUM, null);
		} else {
			HttpUtil.showToast(context, getString(R.string.zhengzaifasong));
			finish();
		}
		uploaded();

	}

	/**
	 * Follows the same order as uploadSelfImage, with the class screens notified instead.
	 */
	private void uploadClassImage(String[] bitmap) {
		UploadImgManager.getIns().uploadClassImage(bitmap, albumId);
		ClassPhotoAlbumActivity3.sendHandlerMessage(ClassPhotoAlbumActivity3.SHOW_PB, albumId);
		ClassPhotoAlbumActivity3.sendHandlerMessage(ClassPhotoAlbumActivity3.REFRESH, null);
		ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.REFRESH, null);
		if (isNew) {
			HttpUtil.showToast(context,
					getString(R.string.zhengzaifasong));
			sendHandlerMessage(BACK_TO_ALBUM, null);
		} else {
			HttpUtil.showToast(context, getString(R.string.zhengzaifasong));
			finish();
		}
		uploaded();

	}

	/**
	 * Unlike the other two, this sends only the progress message to the school album screen, with
	 * no refresh messages.
	 */
	private void uploadSchoolImage(String[] bitmap) {
		UploadImgManager.getIns().uploadSchoolImage(bitmap, albumId);
		SchoolPhotoAlbumActivity2.sendHandlerMessage(SchoolPhotoAlbumActivity2.SHOW_PB, albumId);
		if (isNew) {
			HttpUtil.showToast(context, getString(R.string.zhengzaifasong));
			sendHandlerMessage(BACK_TO_ALBUM, null);
		} else {
			HttpUtil.showToast(context, getString(R.string.zhengzaifasong));
			finish();
		}
		uploaded();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// On a successful pick, Bimp.drr holds the full selection, so imgList is rebuilt from it
		// in place to keep the two lists index-aligned.
		case AppApplication.REQUEST_CODE.CHOOSE_IMG:


			if (resultCode == AppApplication.RESULT_CODE.SUCCESS) {
				imgList.clear();
				imgList.addAll(Bimp.drr);
				int isize = Bimp.drr.size();

				adapter.notifyDataSetChanged();
				// The full grid is refreshed only while shown; the compact grid's click handler
				// calls notifyDataSetChanged when it makes the full grid visible.
				if (gridView2.getVisibility() == View.VISIBLE) {
					adapter2all.notifyDataSetChanged();
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onGetBitmap(Bitmap bitmap, String path) {

		// Keeps Bimp.drr below 99 entries. New paths are added at the front of both lists, so an
		// index names the same photo in imgList and Bimp.drr.
		if (Bimp.drr.size() < 99) {
			int isize = Bimp.drr.size();
			// At 98 entries, an add slot held past them at index 98 of imgList is removed before the
			// new path is inserted.
			if (isize == 98 && imgList.size() > 98) {
				imgList.remove(98);
				imgList.add(0, path);
				Bimp.drr.add(0, path);
				adapter.notifyDataSetChanged();

				if (gridView2.getVisibility() == View.VISIBLE) {
					adapter2all.notifyDataSetChanged();
				}

			} else {

				// Otherwise the path is just prepended to both lists; once Bimp.drr reaches 99
				// entries, the outer check drops the new photo.
				imgList.add(0, path);
				Bimp.drr.add(0, path);
				adapter.notifyDataSetChanged();
				if (gridView2.getVisibility() == View.VISIBLE) {
					adapter2all.notifyDataSetChanged();
				}
			}

		}

	}

	@Override
	public void onDeleteBitmap(int position) {

		// Removes the same index from both lists, which relies on them staying aligned.
		imgList.remove(position);
		Bimp.drr.remove(position);
		int isize = imgList.size();
		adapter.notifyDataSetChanged();
		if (gridView2.getVisibility() == View.VISIBLE) {
			adapter2all.notifyDataSetChanged();
		}

	}

	@Override
	public void onBigImage() {

	}

	@Override
	public void onBackPressed() {
		// For a new album, the first back press only collapses the full grid. Otherwise
		// AlbumHelper's hasBuildImagesBucketList flag is cleared and the shared lists are emptied
		// before leaving.
		if (StringUtil.isStringEmpty(albumId)
				&& gridView2.getVisibility() == View.VISIBLE) {
			gridView2.setVisibility(View.GONE);
		} else {
			AlbumHelper.getHelper().hasBuildImagesBucketList = false;
			uploaded();
			super.onBackPressed();
		}

	}

	/**
	 * Rejects only an empty name, with a toast; returns true otherwise.
	 */
	private boolean checkInput() {
		boolean isValid = true;
		String albumName=edit_albumName.getText().toString();
		if (StringUtil
				.isStringEmpty(albumName)) {
			Toast.makeText(context, "请输入文字描述", Toast.LENGTH_LONG).show();
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Builds params as {"biz": ..., "data": {...}} and sends it as one form field named params.
	 * uam_share is 0 when the gongkai button is checked and 1 otherwise; the user id, newId and
	 * token come from ConfigApp and default to empty strings.
	 */
	private void createSelfAlbum(String str, boolean isGongkai) {
		if (StringUtil.isStringEmpty(str)) {
			Toast.makeText(context, "请输入相册主题", Toast.LENGTH_LONG).show();
		}  else {
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			JSONObject map = new JSONObject();
			try {
				data.put("uam_share", isGongkai ? 0 : 1);
				data.put("uam_user_id",
						ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id",
						ConfigApp.getConfig().getString("newId", ""));
				data.put("usr_token",
						ConfigApp.getConfig().getString(
								"userToken", ""));
				data.put("uam_name", str);
				param.put("biz", "com.api.v1.user.album.create");
				param.put("data", data);
				map.put("params", param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					param.toString());
			npList.add(bn);
			// The progress dialog stays up until onError or onHandlerPost dismisses it.
			HttpUtil.showProgress(context, null,
					getString(R.string.zhengzaifasong));
			HttpUtil.httpExecute("https://photo-service.example/api", npList, "POST", new HttpResultCallback<String>() {

						@Override
						public String onResult(String result) {
							return result;
						}

						@Override
						public void onError(String message, Exception ex) {
							HttpUtil.disProgress();
							// The message is compared with a fixed text to choose between the
							// netwrokerror and othererror strings.
							if (message.equals("无法连接到网络，请检查您的网络环境！")) {
								HttpUtil.showToast(context,
										getResources()
												.getString(R.string.netwrokerror));
							} else {
								HttpUtil.showToast(context,
										getResources()
												.getString(R.string.othererror));
							}
						}

						@Override
						public void onHandlerPost(String object) {
							HttpUtil.disProgress();
							try {
								JSONObject response = new JSONObject(object);
								LogUtil.e("response", object);
								String returnCode = response
										.optString("code");
								String returnMessage = response
										.optString("message");
								JSONObject data = response
										.optJSONObject("data");
								// Code "0" means the album was created: the returned uam_id
								// becomes the album id passed to upload(), which starts the photo
								// upload. Any other code shows the server's message instead.
								if (returnCode.equals("0")) {
									String id = data.optString("uam_id");
									upload(str, id);
								} else {
									HttpUtil.showToast(context, returnMessage);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	/**
	 * Stores the id and name in fields so BACK_TO_ALBUM can pass them on. It copies imgList, drops
	 * the first empty add slot (List.remove(Object) removes only the first match), and calls the
	 * upload for the current mode; for example, ["a.jpg", "b.jpg", ""] becomes ["a.jpg", "b.jpg"].
	 */
	private void upload(String str, String id) {
		albumId = id;
		albumNamestring = str;
		if (imgList.size() == 0 || imgList.get(0).equals("")) {
			Toast.makeText(context, getString(R.string.weixuanzetupian), Toast.LENGTH_LONG).show();
		} else {

			String[] bitMap;
			List<String> tempList = new ArrayList<String>();
			tempList.addAll(imgList);
			tempList.remove("");
			bitMap = new String[tempList.size()];
			tempList.toArray(bitMap);
			if (mode == SELF) {
				uploadSelfImage(bitMap);
			} else if (mode == CLASS) {

				uploadClassImage(bitMap);
			} else if (mode == SCHOOL) {

				uploadSchoolImage(bitMap);
			}
		}
	}

	/**
	 * Uses the same request shape as createSelfAlbum with the class album fields, plus the latest
	 * location fix. Before the listener has fired, latitude and longitude are 0 and addrStr is
	 * null.
	 */
	private void createClassAlbum(String albumName, boolean isGongkai) {
		if (StringUtil.isStringEmpty(albumName)) {
			Toast.makeText(context, "请输入相册主题", Toast.LENGTH_LONG).show();
		}  else {
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			JSONObject map = new JSONObject();
			try {
				data.put("cam_share", isGongkai ? 0 : 1);
				data.put("cam_creator",
						ConfigApp.getConfig().getString("Id", ""));

				data.put("cam_lat", latitude+"");
				data.put("cam_lng", longitude+"");
				data.put("cam_location", addrStr);

				data.put("uac_id",
						ConfigApp.getConfig().getString("newId", ""));
				data.put("usr_token",
						ConfigApp.getConfig().getString(
								"userToken", ""));
				data.put("cam_name", albumName);
				param.put("biz", "com.api.v1.class.album.create");
				param.put("data", data);
				map.put("params", param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					param.toString());
			npList.add(bn);
			HttpUtil.showProgress(context, null,
					getString(R.string.zhengzaifasong));
			HttpUtil.httpExecute("https://photo-service.example/api", npList, "POST", new HttpResultCallback<String>() {

				@Override
				public String onResult(String result) {
					return result;
				}

				@Override
				public void onError(String message, Exception ex) {
					HttpUtil.disProgress();
					if (message.equals("无法连接到网络，请检查您的网络环境！")) {
						HttpUtil.showToast(context,
								getResources()
										.getString(R.string.netwrokerror));
					} else {
						HttpUtil.showToast(context,
								getResources()
										.getString(R.string.othererror));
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
						if (returnCode.equals("0")) {
							// On success the new cam_id goes to upload(), which takes the
							// uploadClassImage path in CLASS mode.
							String id=data.optString("cam_id");
							upload(albumName, id);
						} else {
							HttpUtil.showToast(context, returnMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}
	
	public void logMsg(String str) {
		LogUtils.e(str);
	}
	
	
	/**
	 * Created anew in every onStart and stopped in onStop, so the listener only receives fixes
	 * while the screen is started.
	 */
	LocationService locationService;
	@Override
	public void onStop() {
		locationService.unregisterListener(mListener);
		locationService.stop();		
		super.onStop();
	}
	
	
	@Override
	public void onStart() {		
		super.onStart();
		 locationService = new LocationService(this);
			locationService.registerListener(mListener);
			locationService.setLocationOption(locationService
					.getDefaultLocationClientOption());
			locationService.start();
	}
	
	TextView t_location;
	double latitude,longitude;
	String addrStr;
	/**
	 * Updates the fields read by createClassAlbum, ignoring null results and location type 167.
	 * The address label is set through handler.post, so the TextView change runs on that handler's
	 * looper.
	 */
	private BDLocationListener mListener=new BDLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && (location.getLocType() != 167)) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				
				addrStr = location.getAddrStr();
				if(!StringUtil.isStringEmpty(addrStr)){
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							t_location.setText(addrStr);
						}
					});
				}
				
				
			}
		}
	};
	/**
	 * Created during construction of the activity, so it is bound to the looper of the thread that
	 * built the activity.
	 */
	Handler handler=new Handler();

}
