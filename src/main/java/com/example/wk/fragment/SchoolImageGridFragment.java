/*
 * Shows the photos of one school album as a paged thumbnail grid, with a menu to rename the album,
 * upload photos, or pick photos to delete. The server is asked for one page at a time. Page 1
 * replaces the image list held in MainLogic's singleton, and later pages are appended to it; the
 * adapter and the full-screen viewer work from that list. onCreate must run initData before
 * onCreateView, because the adapter and both image fetchers are created there. A page load starts
 * from a scroll reaching the end of the grid, from a successful delete, or from refresh(). The
 * flags isRun and ischoose gate paging, and the ids chosen in selection mode are what a delete
 * request sends.
 */
package com.example.wk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.AddPhotoActivity2;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.adapter.ShiShangImageAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.ImageCache;
import com.example.wk.util.ImageFetcher;
import com.example.wk.util.LogUtil;
import com.example.wk.util.UploadImgManager;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "ValidFragment"})
public class SchoolImageGridFragment extends Fragment implements
		View.OnClickListener {
	// Static, so every instance of this fragment shares the same list; onDestroy empties it.
	public static ArrayList<ImageEntity> arrayList = new ArrayList<ImageEntity>();
	private static final String IMAGE_CACHE_DIR = "photo";
	private static final String IMAGE_ITEM_CACHE_DIR = "item";
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	ShiShangImageAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	// Static and replaced each time initData runs, so the most recently created instance's fetcher
	// is the one other classes see. It decodes images at a larger size than the grid thumbnails.
	public static ImageFetcher mImageFetcherItem;
	GridView gridView_showPicture;
	public ProgressBar pb;
	private Intent intent;
	private TextView delBtn;
	public int id;
	int type;
	CallBack back;
	// Allows only one page request at a time: onScroll sets it, and both the response and error
	// callbacks clear it.
	boolean isRun = false;
	ArrayList<String> ids = new ArrayList<String>();
	int pageIndext = 1;
	int flag = 0;
	// Selection mode: while true, a tap toggles a photo's chosen flag instead of opening the
	// viewer, and scroll paging is suppressed.
	boolean ischoose = false;
	boolean isdel = false;
	boolean islastpage = false;
	// Pages are numbered from 1 and hold limit photos each; total is the server's item count, and
	// together they decide whether another page exists.
	private int page = 1;
	private int limit = 10;
	private int total;
	LinearLayout pro;
	private String albumId;
	private ImageButton leftBtn;
	private TextView albumNameTv;
	private String albumName;
	private LinearLayout menuLayout;// 下面出现的menu框
	private RelativeLayout editRel;// 编辑
	private RelativeLayout manageRel;// 管理
	private RelativeLayout cancelRel;// 取消
	private RelativeLayout uploadRel;// 上传
	private LinearLayout deleteMenuLayout;// 删除菜单
	private ImageButton menuBtn;
	private TextView deleteBtn;// 删除按钮
	private TextView cancelBtn;// 取消按钮
	private Context context;
	private RelativeLayout zhebi;

	public SchoolImageGridFragment() {
	}

	// Only this constructor sets albumId, albumName, back and context. With the no-argument
	// constructor those stay null, and requests, the rename dialog and the back button would use
	// null.
	@SuppressLint("ValidFragment")
	public SchoolImageGridFragment(String albumId, String albumName,
			CallBack back, Context context) {
		super();
		this.back = back;
		this.albumId = albumId;
		this.context = context;
		this.albumName = albumName;
	}

	RelativeLayout full;

	@Override
	public void onResume() {
		super.onResume();
		// Resumes both fetchers and puts page back to 1, but sends no request here.
		mImageFetcher.setExitTasksEarly(false);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mImageFetcherItem.setExitTasksEarly(false);
		page = 1;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Lets both fetchers stop pending work early and flushes their caches while the fragment
		// is not visible.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		mImageFetcherItem.setExitTasksEarly(true);
		mImageFetcherItem.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes both caches and drops the adapter; the response callbacks check mAdapter for
		// null, so a reply arriving after this point skips the refresh.
		mImageFetcher.closeCache();
		mImageFetcherItem.closeCache();
		arrayList.clear();
		mAdapter = null;
		System.gc();
	}

	// Builds the thumbnail fetcher sized by the image_thumbnail_size dimension, plus a second
	// fetcher for larger images; each cache gets 25% of app memory.
	private void initData() {
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory

		mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
		mImageFetcher.setLoadingImage(R.drawable.icon_loading);
		mImageFetcher.addImageCache(getFragmentManager(), cacheParams);

		mAdapter = new ShiShangImageAdapter(getActivity(), mImageFetcher);

		int height = AppApplication.getIns().getWindowHeight();// 获取手机高度
		int width = AppApplication.getIns().getWindowWidth();// 获取手机宽度
		// The larger fetcher's target size is half the longer screen side, so it is the same in
		// either orientation; for example, 1080x1920 gives max(1920, 1080) / 2 = 960.
		height = height > width ? height : width;
		height = height / 2;
		ImageCache.ImageCacheParams cacheParamsItem = new ImageCache.ImageCacheParams(
				getActivity(), IMAGE_ITEM_CACHE_DIR);
		cacheParamsItem.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory

		mImageFetcherItem = new ImageFetcher(getActivity(), height);
		mImageFetcherItem.addImageCache(getFragmentManager(), cacheParamsItem);
		mImageFetcherItem.setImageFadeIn(false);

	}

	public ArrayList<String> getidsarr(ArrayList<ImageEntity> arrayList) {
		ArrayList<String> ids = new ArrayList<String>();
		for (ImageEntity i : arrayList) {

		}
		return ids;

	}

	// Puts each id, followed by a comma, in front of the string built so far, so the result is in
	// reverse order with a trailing comma: ["7","9"] gives "7," and then "9,7,". An empty list
	// gives "".
	public String getIds(ArrayList<String> ids) {
		String idss = "";
		int i = 0;
		for (String s : ids) {
			idss = s + "," + idss;
			i++;
		}
		return idss;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs here rather than in onCreateView, so mAdapter and the fetchers exist before the
		// view attaches the adapter and before onResume touches the fetchers.
		initData();
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.class_picture_show_layout,
				container, false);
		
		full=(RelativeLayout)v.findViewById(R.id.full);
		
		leftBtn = (ImageButton) v.findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		albumNameTv = (TextView) v.findViewById(R.id.albumName);
		albumNameTv.setText(albumName);
		gridView_showPicture = (GridView) v
				.findViewById(R.id.PullToRefreshGridView_showPicture);
		gridView_showPicture.setAdapter(mAdapter);
		gridView_showPicture.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. It loads the next page only while more items
				// remain, selection mode is off and no page request is pending. For example, with
				// limit 10, page 2 and total 25, 20 < 25, so page 3 is requested.
				if (visibleItemCount + firstVisibleItem == totalItemCount
						&& totalItemCount > 0) {
					if (limit * page < total && !ischoose && !isRun) {
						pro.setVisibility(View.VISIBLE);
						isRun = true;
						page++;
						requestForPhotos();
					}
				}
			}
		});
		delBtn = (TextView) v.findViewById(R.id.delete);
		delBtn.setOnClickListener(this);
		pro = (LinearLayout) v.findViewById(R.id.pro);
		top = (RelativeLayout) v.findViewById(R.id.top);
		wk = (TextView) v.findViewById(R.id.wk);
		editRel = (RelativeLayout) v.findViewById(R.id.editRel);
		editRel.setOnClickListener(this);
		manageRel = (RelativeLayout) v.findViewById(R.id.manageRel);
		manageRel.setOnClickListener(this);
		cancelRel = (RelativeLayout) v.findViewById(R.id.cancelRel);
		cancelRel.setOnClickListener(this);
		uploadRel = (RelativeLayout) v.findViewById(R.id.uploadRel);
		uploadRel.setOnClickListener(this);
		menuLayout = (LinearLayout) v.findViewById(R.id.menuLayout);
		menuBtn = (ImageButton) v.findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(this);
		deleteMenuLayout = (LinearLayout) v
				.findViewById(R.id.deleteMenuLayout);
		deleteBtn = (TextView) v.findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(this);
		cancelBtn = (TextView) v.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		zhebi = (RelativeLayout) v.findViewById(R.id.zhebi);
		zhebi.setOnClickListener(this);
		pb = (ProgressBar) v.findViewById(R.id.pb);

		// If the upload manager has a "school_photo" upload registered for this album, the
		// progress bar starts out visible; hidepb and refresh hide it.
		if (UploadImgManager.getIns().taglist.containsValue("school_photo")
				&& UploadImgManager.getIns().albumIdList.containsValue(albumId))
			showPb();

		// Only role 0 keeps the menu button; roles 1 and 2 hide it, which blocks the edit, manage
		// and upload actions. Any other value skips every branch and keeps the layout's default
		// look.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			pro.setVisibility(View.GONE);
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);

			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			pro.setVisibility(View.GONE);
			menuBtn.setVisibility(View.GONE);

			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			pro.setVisibility(View.GONE);
			menuBtn.setVisibility(View.GONE);
			break;
		}
		wk.setText("校园相册");
		// Works out the column count once the grid has a width. The listener is never removed, but
		// the check that the column count is 0 turns later layouts into no-ops.
		gridView_showPicture.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (mAdapter.getNumColumns() == 0) {
							// With integer division, a width of 720, a thumbnail of 100 and a
							// spacing of 4 give 720 / 104 = 6 columns. The item height is then 720
							// / 6 - 4 = 116, so cells come out about square. A width under one
							// cell gives 0 columns, and nothing is set.
							final int numColumns = (int) Math
									.floor(gridView_showPicture.getWidth()
											/ (mImageThumbSize + mImageThumbSpacing));
							if (numColumns > 0) {
								final int columnWidth = (gridView_showPicture
										.getWidth() / numColumns)
										- mImageThumbSpacing;

								mAdapter.setNumColumns(numColumns);
								mAdapter.setItemHeight(columnWidth);
							}
						}
					}
				});

		gridView_showPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The grid position is the index in MainLogic's image list and in PictureShowActivity.
				if (ischoose) {
					// Flips the chosen flag on the shared entity itself, so requestForDeletePhotos
					// later finds it by scanning the same list.
					MainLogic
							.getIns()
							.getImageList()
							.get(arg2)
							.setIsChoose(
									!MainLogic.getIns().getImageList()
											.get(arg2).getIsChoose());
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(getActivity(),
							PictureShowActivity.class);
					intent.putExtra("index", arg2);
					// Passes the whole current list to the viewer, so the index lines up with the
					// grid position.
					MainLogic.getIns().setBigImageEntites(
							MainLogic.getIns().getImageList());
					startActivity(intent);
				}
			}
		});
		pageIndext = 1;

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			back.onfinish();
			break;
		case R.id.zhebi:
			menuLayout.setVisibility(View.GONE);
			zhebi.setVisibility(View.GONE);
			break;
		case R.id.menuBtn:
			// The menu button has three states: an open menu closes; an open delete bar ends
			// selection mode and clears every photo's chosen and edit flags; otherwise the menu
			// opens together with the zhebi view, and a tap on zhebi closes it again.
			if (menuLayout.getVisibility() == View.VISIBLE) {
				menuLayout.setVisibility(View.GONE);
				zhebi.setVisibility(View.GONE);
			} else if (deleteMenuLayout.getVisibility() == View.VISIBLE) {
				ischoose = false;
				deleteMenuLayout.setVisibility(View.GONE);
				for (ImageEntity pictureitem : MainLogic.getIns().getImageList()) {
					pictureitem.setIsChoose(false);
					pictureitem.setEdit(false);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				menuLayout.setVisibility(View.VISIBLE);
				zhebi.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.editRel:// 编辑
			showDialog();
			menuLayout.setVisibility(View.GONE);
			zhebi.setVisibility(View.GONE);
			break;
		// Enters selection mode: every photo starts unchosen with edit on, and the delete bar
		// replaces the menu.
		case R.id.manageRel:// 管理
			deleteMenuLayout.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.GONE);
			zhebi.setVisibility(View.GONE);
			ischoose = true;
			if (ischoose) {
				for (ImageEntity pictureitem : MainLogic.getIns().getImageList()) {
					pictureitem.setIsChoose(false);
					pictureitem.setEdit(true);
				}
				mAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.uploadRel:// 上传
			// Opens the upload screen for this album with type 0 and mode 0; the grid does not
			// reload here on its own.
			intent = new Intent(getActivity(), AddPhotoActivity2.class);
			intent.putExtra("type", 0);
			intent.putExtra("albumId", albumId);
			intent.putExtra("mode", 0);
			startActivity(intent);
			menuLayout.setVisibility(View.GONE);
			zhebi.setVisibility(View.GONE);
			break;
		case R.id.cancelRel:// 取消
			menuLayout.setVisibility(View.GONE);
			zhebi.setVisibility(View.GONE);
			break;
		// Leaves selection mode the same way as the menu button's second state.
		case R.id.cancelBtn:// 取消
			ischoose = false;
			deleteMenuLayout.setVisibility(View.GONE);
			for (ImageEntity pictureitem : MainLogic.getIns().getImageList()) {
				pictureitem.setIsChoose(false);
				pictureitem.setEdit(false);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.deleteBtn:// 删除
			requestForDeletePhotos();
			break;

		}
	}

	// The request body is {biz, data:{sam_id, page, limit, usr_token}}, using the current page
	// value, so callers set page first: refresh and delete set 1, and onScroll increments it. A
	// missing stored token is sent as "".
	public void requestForPhotos() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sam_id", albumId);
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_token", ConfigApp.getConfig()
					.getString("userToken", ""));

			param.put("biz", "com.api.v1.school.photo.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson() {
					@Override
					public void onResponse(JSONObject response) {
						// Cleared before the code is checked, so a failed reply also unblocks
						// paging.
						isRun = false;
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");

						// Only code "0" with a data object changes the list; any other code shows
						// the server's message instead.
						if (returnCode.equals("0")) {
							if (data != null) {
								if (page == 1) {
									total = data.optInt("total");
								}
								// The total is read again on every successful page, so the paging
								// check uses the server's latest count.
								total = data.optInt("total");
								List<ImageEntity> list = new ArrayList<ImageEntity>();
								JSONArray items = data.optJSONArray("items");
								ImageEntity entity;
								// A missing items array leaves an empty list; for page 1 that
								// empties the grid.
								if (items != null) {
									for (int i = 0; i < items.length(); i++) {
										entity = new ImageEntity();
										JSONObject obj = items.optJSONObject(i);
										entity.setId(obj.optString("spo_id"));
										entity.setImg(obj
												.optString("spo_photo"));
										list.add(entity);
									}
								}
								pro.setVisibility(View.GONE);
								// Page 1 replaces the shared list, and any later page is appended
								// after the photos already loaded.
								if (page == 1) {
									MainLogic.getIns().setImageList(list);
								} else {
									MainLogic.getIns().addImageList(list);
								}
								if (mAdapter != null)
									mAdapter.notifyDataSetChanged();
							}
						} else {
							pro.setVisibility(View.GONE);
							// The fragment may be detached by the time the reply arrives, so the
							// toast is shown only while it is attached to an activity.
							if (getActivity() != null) {
								Toast.makeText(
										getActivity().getApplicationContext(),
										returnMessage, Toast.LENGTH_LONG).show();
							}
						}
					}

					// On a transport error, the loading indicator is hidden and paging is allowed
					// again. page keeps its incremented value.
					@Override
					public void onErrorResponse() {
						isRun = false;
						pro.setVisibility(View.GONE);
					}

					@Override
					public void onfinish() {
					}
				});
	}

	// Renames the album. The JSON goes as a single form field named "params" through HttpUtil, not
	// through the JSON API client the photo requests use. On code "0" the new name replaces
	// albumName and the title; otherwise the server message is shown.
	public void requestForModifyAlbum(final String text) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sam_id", albumId);
			data.put("sam_name", text);
			data.put("usr_token", ConfigApp.getConfig()
					.getString("userToken", ""));
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			param.put("biz", "com.api.v1.school.album.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		final BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.api-host.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						JSONObject response;
						try {
							response = new JSONObject(result);
							// The progress indicator is dismissed on both the parse-success and
							// parse-failure paths of this callback.
							HttpUtil.disProgress();
							LogUtil.e("response", result);
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							if (returnCode.equals("0")) {
								HttpUtil.showToast(context, "修改成功");
								albumName = text;
								albumNameTv.setText(albumName);
							} else {
								HttpUtil.showToast(context, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.disProgress();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}

					}

					@Override
					public void onError(String error, Exception e) {
						// A failure whose message equals one fixed text gets the network error
						// toast; every other failure gets the generic one.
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

	// Collects the ids of chosen photos in list order. An empty array serializes as "[]", and then
	// only a prompt toast is shown and nothing is sent.
	public void requestForDeletePhotos() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		final JSONArray upo_id = new JSONArray();
		for (int i = 0; i < MainLogic.getIns().getImageList().size(); i++) {
			if (MainLogic.getIns().getImageList().get(i).getIsChoose()) {
				upo_id.put(MainLogic.getIns().getImageList().get(i).getId());
			}
		}
		if (!upo_id.toString().equals("[]")) {
			// Selection mode is left before the request is sent, so paging can resume even while
			// the delete is pending.
			ischoose = false;
			deleteMenuLayout.setVisibility(View.GONE);
			zhebi.setVisibility(View.GONE);
			try {
				data.put("spo_id", upo_id);
				data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id",
						ConfigApp.getConfig().getString("newId", ""));
				data.put("usr_token", ConfigApp.getConfig().getString(
						"userToken", ""));

				param.put("biz", "com.api.v1.school.photo.remove");
				param.put("data", data);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			ApiManage.getApiManage().postHttpJson(this, param,
					new IApiResponseJson() {
						@Override
						public void onResponse(JSONObject response) {
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								Toast.makeText(getActivity()
										.getApplicationContext(), "删除成功",
										Toast.LENGTH_LONG).show();
								// After a successful delete, the list is reloaded from page 1,
								// which replaces it, so the removed photos disappear.
								page = 1;
								requestForPhotos();
							} else if (getActivity() != null) {
								Toast.makeText(getActivity()
										.getApplicationContext(), returnMessage,
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onErrorResponse() {
						}

						@Override
						public void onfinish() {
						}
					});
		} else {
			Toast.makeText(context, "请选择要删除的图片", Toast.LENGTH_SHORT).show();
		}
	}

	// Supplied by the host through the four-argument constructor; the back button calls onfinish.
	public interface CallBack {
		public void onselectPhoto();

		public void onfinish();
	}

	// Opens a rename dialog prefilled with the current name, with input capped at 12 characters.
	// Confirming sends whatever text is in the field, even if unchanged; cancel only closes the
	// dialog.
	private void showDialog() {
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.create_album_dialog,
				null);
		final EditText secondPwd = (EditText) textEntryView
				.findViewById(R.id.name);
		secondPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

		secondPwd.setText(albumName);
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("修改相册主题")
				.setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						requestForModifyAlbum(secondPwd.getText().toString());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		dlg.show();
	}

	// Public so outside code can show upload progress on this album's screen.
	public void showPb() {
		pb.setVisibility(View.VISIBLE);
	}

	TextView wk;
	RelativeLayout top;

	public void hidepb() {
		pb.setVisibility(View.GONE);
	}

	// Hides the upload progress bar and reloads from the first page, replacing the shared list.
	public void refresh() {
		hidepb();
		page = 1;
		requestForPhotos();
	}
}
