/*
 * Shows a paged grid of class album photos that the user can tap to select, then hands the
 * selected positions to the album activity. The photo list lives in MainLogic's shared image list.
 * requestForPhotos fills it page by page, the adapter draws it through an ImageFetcher, and the
 * item click handler flips each entry's chosen flag while mSelectPositions records the same
 * positions. onCreate must run initData before onCreateView, because the grid, onResume and
 * onPause all use the fetcher and adapter it builds. Scrolling to the end requests the next page,
 * and isRun keeps only one such request in flight.
 */
package com.example.wk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.GrowthClassPhotoAlbumActivity;
import com.example.wk.adapter.ShiShangImageAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DensityUtil;
import com.example.wk.util.ImageCache;
import com.example.wk.util.ImageFetcher;
import com.example.wk.util.UploadImgManager;
import com.example.wk.util.WindowUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片展示
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class GrowthClassImageGridFragment extends Fragment implements View.OnClickListener {
	// Set when onScroll starts a next-page request and cleared by either response callback, so
	// reaching the end again during a load sends nothing more.
	boolean isRun = false;
	ArrayList<String> ids = new ArrayList<String>();
	int pageIndext = 1;
	boolean islastpage = false;
	// One-based page sent to the server; a page 1 response replaces the shared image list, and
	// later pages are appended to it.
	private int page = 1;
	private int limit = 10;
	private String albumName;
	private int space = 20;
	public static ArrayList<ImageEntity> arrayList = new ArrayList<ImageEntity>();
	public int id;
	private static final String IMAGE_CACHE_DIR = "photo";
	private static final String IMAGE_ITEM_CACHE_DIR = "item";

	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private ImageFetcher mImageFetcher;
	ShiShangImageAdapter mAdapter;
	int cuPage = 1;
	private String albumId;
	GridView gridView_showPicture;
	private Context context;
	private Intent intent;
	private ImageButton leftBtn;
	private TextView albumNameTv;
	private RelativeLayout top;
	private LinearLayout pro;
	private TextView wk;
	private TextView rightBtn;
	// Photo count reported by the server, read only from page 1 responses; onScroll stops paging
	// once limit * page reaches it.
	private int total;
	// Column count used to work out the thumbnail width in initData and the item height on layout.
	private int cloumt = 2;
	private int selectposition = -1;

	/**
	 * 筛选选中的图片在集合的位置跟图片的id一一对应
	 */
	private List<Integer> mSelectPositions = new ArrayList<Integer>();
	public ProgressBar pb;
	private CallBack back;

	public GrowthClassImageGridFragment() {
	}

	// The arguments are only stored in fields, so an instance built with the empty constructor has
	// a null albumId, context, name and callback.
	public GrowthClassImageGridFragment(String albumId, Context context, String albumName, CallBack back) {
		this.context = context;
		this.albumId = albumId;
		this.back = back;
		this.albumName = albumName;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the fetcher finish loads again after onPause told it to exit early, then redraws
		// the grid from the shared list.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unpauses work so no load stays blocked, makes pending loads stop early and flushes the
		// cache before the fragment leaves the screen.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
		// Empties the shared image list so the adapter does not show this album's photos the next
		// time it is used.
		MainLogic.getIns().clearImageList();
		mAdapter = null;
		System.gc();
	}

	private void initData() {

		// Converts the 20 dp spacing to pixels for the current screen density.
		mImageThumbSpacing = DensityUtil.dip2px(getActivity(), space);
		// The width less the spacing is divided by cloumt. For example, a width of 1080 px and
		// spacing of 60 px give (1080 - 60 * 1) / 2 = 510.
		mImageThumbSize = (WindowUtil.getWindowWidth(getActivity()) - mImageThumbSpacing * (cloumt - 1)) / cloumt;
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory
													// cache to 25% of app
													// memory

		// The ImageFetcher takes care of loading images into our
		// ImageView
		// children asynchronously
		mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
		mImageFetcher.setLoadingImage(R.drawable.icon_loading);
		mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
		mAdapter = new ShiShangImageAdapter(getActivity(), mImageFetcher);

		int hight = AppApplication.getIns().getWindowHeight();
		int width = AppApplication.getIns().getWindowWidth();
		if (hight > width) {
			hight = hight;
		} else {
			hight = width;
		}
		hight = hight / 2;

		cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_ITEM_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory
													// cache to 25% of app
													// memory

	}

	public ArrayList<String> getidsarr(ArrayList<ImageEntity> arrayList) {

		ArrayList<String> list = new ArrayList<String>();
		for (ImageEntity info : arrayList) {
		}

		return list;
	}

	// Each id goes in front of the string built so far, followed by a comma, so ["a", "b"] gives
	// "b,a," and an empty list gives an empty string.
	public String getIds(ArrayList<String> ids) {
		String idss = "";
		int i = 0;
		for (String id : ids) {
			idss = id + "," + idss;
			i++;
		}
		return idss;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cz_class_picture_show_layout, container, false);
		leftBtn = (ImageButton) v.findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		albumNameTv = (TextView) v.findViewById(R.id.albumName);
		albumNameTv.setText(albumName);
		pb = (ProgressBar) v.findViewById(R.id.pb);
		// The progress bar is shown when an upload tagged "class_photo" is pending and one of the
		// pending uploads targets this album; refresh hides it again.
		HashMap<String, String> taglist = UploadImgManager.getIns().taglist;
		if (taglist.containsValue("class_photo")
				&& UploadImgManager.getIns().albumIdList.containsValue(albumId)) {
			showPb();
		}
		
		gridView_showPicture = (GridView) v.findViewById(R.id.PullToRefreshGridView_showPicture);
		gridView_showPicture.setAdapter(mAdapter);
		gridView_showPicture.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Fires on every scroll callback while the last item is visible, so the checks
				// below must stop repeated requests.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {

					// With limit 10 and total 25, page 2 gives 20 < 25 and page 3 is requested; at
					// page 3, 30 < 25 fails and paging stops.
					if (limit * page < total && !isRun) {
						isRun = true;
						pro.setVisibility(View.VISIBLE);
						page++;
						requestForPhotos();
					}
				}
			}
		});
		pro = (LinearLayout) v.findViewById(R.id.pro);
		top = (RelativeLayout) v.findViewById(R.id.top);
		wk = (TextView) v.findViewById(R.id.wk);
		wk.setText("班级相册");
		rightBtn = (TextView) v.findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);

		// Each of the root values 0, 1 and 2 sets the same top bar backgrounds and hides the
		// loading footer; any other value leaves both as the layout defines them.
		int root = ConfigApp.getConfig().getInt("root", 0);
		switch (root) {
		case 0:
			pro.setVisibility(View.GONE);
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			pro.setVisibility(View.GONE);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			pro.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// Runs on every layout pass and sets the item height only when the grid is at least one
		// thumbnail plus spacing wide.
		gridView_showPicture.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final int numColumns = (int) Math
						.floor(gridView_showPicture.getWidth() / (mImageThumbSize + mImageThumbSpacing));
				if (numColumns > 0) {
					final int columnWidth = (gridView_showPicture.getWidth() - (cloumt - 1) * mImageThumbSpacing
							/ numColumns) - mImageThumbSpacing;
					mAdapter.setItemHeight(columnWidth);
				}
			}
		});
		gridView_showPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				
				
				// Toggles the chosen flag on the shared list entry and keeps mSelectPositions in
				// step, so tapping twice deselects.
				if (MainLogic.getIns().getImageList().get(position).getIsChoose()) {
					MainLogic.getIns().getImageList().get(position).setIsChoose(false);
					// Boxing the position makes remove drop that value rather than the element at
					// that index.
					mSelectPositions.remove(Integer.valueOf(position));
				} else {
					MainLogic.getIns().getImageList().get(position).setIsChoose(true);
					mSelectPositions.add(position);
				}
				
				mAdapter.notifyDataSetChanged();

			}
		});
		pageIndext = 2;
		return v;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			back.onfinish();
			break;
		case R.id.rightBtn:
			// Sends the selected positions to the album activity's handler, and only when at least
			// one photo is chosen.
			if(mSelectPositions.size()!=0){
				GrowthClassPhotoAlbumActivity.sendHandlerMessage(GrowthClassPhotoAlbumActivity.FINISH, mSelectPositions);
			}else{
				Toast.makeText(context, "请选择图片", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	public interface CallBack {
		public void onfinish();
		public void onselectPhoto();
	}

	// Posts the album id, page, limit and stored user id and token to the photo find endpoint, and
	// turns each returned item into an editable ImageEntity with its id and photo URL.
	public void requestForPhotos() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {

			data.put("cam_id", albumId);
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v2.class.photo.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(getActivity(), param, new IApiResponseJson() {

			@Override
			public void onResponse(JSONObject object) {
				isRun = false;
				String returnCode = object.optString("code");
				String returnMessage = object.optString("message");
				JSONObject data = object.optJSONObject("data");
				if (returnCode.equals("0")) {
					if (data != null) {
						if (page == 1) {
							total = data.optInt("total");
						}
						List<ImageEntity> list = new ArrayList<ImageEntity>();
						JSONArray items = data.optJSONArray("items");
						if (items != null) {
							for (int i = 0; i < items.length(); i++) {

								ImageEntity info = new ImageEntity();
								info.setEdit(true);

								JSONObject obj = items.optJSONObject(i);
								info.setId(obj.optString("cpo_id"));
								info.setImg(obj.optString("cpo_photo"));
								list.add(info);
							}
						}
						pro.setVisibility(View.GONE);
						// A first page replaces the list and clears selections, since the old
						// positions no longer point at the same photos.
						if (page == 1) {
							MainLogic.getIns().setImageList(list);
							mSelectPositions.clear();
						} else {
							MainLogic.getIns().addImageList(list);
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}

					}
				} else {
					pro.setVisibility(View.GONE);
					// The toast is skipped when the fragment is no longer attached to an activity.
					if (getActivity() != null) {
						Toast.makeText(getActivity().getApplicationContext(), returnMessage, Toast.LENGTH_LONG).show();
					}
				}

			}

			@Override
			public void onErrorResponse() {
				isRun = false;
				if (pro != null) {
					pro.setVisibility(View.GONE);
				}

			}

			@Override
			public void onfinish() {

			}
		});
	}

	public void showPb() {
		pb.setVisibility(View.VISIBLE);
	}
	public void hidepb() {
		pb.setVisibility(View.GONE);
	}
	// Hides the upload progress bar and reloads from page 1, which replaces the list and clears
	// selections.
	public void refresh(){
		hidepb();
		page = 1;
		requestForPhotos();
	}

}
