/*
 * Shows a class's photo albums in a pull-to-refresh list, loading 50 at a time from the class
 * album query for the stored classId and user. Each response turns its items into AlbumBean
 * entries with up to four thumbnail paths and stores them in MainLogic's photo album list: page 1
 * replaces the list and later pages append to it. A new adapter is then set on the list. Tapping
 * an album hands the stored entry to GrowthClassPhotoActivity. The page field is raised by the
 * end-of-list listener and rolled back on error, and callers start the first load through
 * requestForPhotoList.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.GrowthClassPhotoActivity;
import com.example.wk.adapter.ClassPhotoAdapterGrow;
import com.example.wk.bean.AlbumBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthClassPhotoView extends RelativeLayout implements View.OnClickListener {
	private Context context;
	private ClassPhotoAdapterGrow adapter;
	private RelativeLayout top;
	private PullToRefreshListView refreshView;
	private ListView listView;
	public int page = 1;
	private int limit = 50;
	/**
	 * Created only when a request is made with isShow true, and dismissed under the same flag.
	 */
	private ProgressDialog pd;
	private ImageButton leftBtn;
	private TextView wk;

	/**
	 * Replaced by each successful response and compared with page * limit to decide whether more
	 * pages exist.
	 */
	private int total;
	private ImageView hintImg;
	private boolean isEdit = false;

	public GrowthClassPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.cz_classphoto_list, this);
		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		wk = (TextView) findViewById(R.id.wk);
		wk.setText("班级相册");
		hintImg = (ImageView) findViewById(R.id.hintImg);
		refreshView = (PullToRefreshListView) findViewById(R.id.listView);
		listView = refreshView.getRefreshableView();
		refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// With limit 50 and total 120: page 1 gives 50 < 120 and loads page 2, page 2
				// gives 100 < 120 and loads page 3, and page 3 gives 150 >= 120, so loading stops.
				if (page * limit >= total) {
					refreshView.onRefreshComplete();
				} else {
					page++;
					requestForPhotoList(false);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position is reduced by one before it indexes MainLogic's stored album list,
				// and that entry is sent with TO_ALBUM.
				GrowthClassPhotoActivity.sendHandlerMessage(GrowthClassPhotoActivity.TO_ALBUM, MainLogic.getIns().getPhotoAlbumList().get(arg2 - 1));
			}
		});
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		// All three handled values set the same backgrounds; any other value keeps the layout's
		// defaults.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		}
	}

	/**
	 * The isShow flag decides whether a blocking progress dialog is shown for this request; scroll
	 * loads pass false.
	 */
	public void requestForPhotoList(boolean isShow) {
		if (isShow) {
			pd = ProgressDialog.show(context, "", "正在加载...");
		}
		JSONObject param = new JSONObject(); 
		JSONObject data = new JSONObject();
		try {
			data.put("page", page);
			data.put("limit", limit);
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v2.class.album.limit.find"); 
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data"); 
				if (returnCode.equals("0")) {
					List<AlbumBean> albumList = new ArrayList<AlbumBean>();
					if (data != null) {
						total = data.optInt("total");
						JSONArray items = data.optJSONArray("items");
						if (items != null) {
							for (int i = 0; i < items.length(); i++) {
								AlbumBean ab = new AlbumBean();
								JSONObject obj = items.optJSONObject(i);
								ab.setId(obj.optString("cam_id"));
								ab.setName(obj.optString("cam_name"));
								// Dashes become dots and the first ten characters of the modified
								// time are kept.
								ab.setTime(obj.optString("cam_modify_time").replace("-", ".").substring(0, 10));
								ab.setUper(obj.optString("usr_name"));
								ab.setSum(obj.optString("sum"));
								ab.setSeeCount(obj.optString("cam_visit_count"));

								JSONArray photos = obj.optJSONArray("pho_items");
								if (photos != null && photos.length() != 0) {
									// At most four photo paths are kept. Slots beyond the album's
									// photo count stay null, and empty names are stored unchanged.
									String[] ps = new String[4];
									for (int j = 0; j < photos.length() && j < ps.length; j++) {
										JSONObject ph = photos.optJSONObject(j);
										String ss = ph.optString("cpo_photo");
										if (!StringUtil.isStringEmpty(ss)) {
											// 将文件名最后一个字符换成 "1"（缩略图）
											String s = ss.substring(0, ss.lastIndexOf("."));
											String s2 = ss.substring(ss.lastIndexOf("."), ss.length());
											ss = s.substring(0, s.length() - 1) + "1" + s2;
										}
										ps[j] = ss;
									}
									ab.setPhotos(ps);
								} else {
									// Albums without photos are kept only when root is 1; for
									// every other value they are skipped.
									if (ConfigApp.getConfig().getInt("root", 0) != 1) {
										continue;
									}
								}
								albumList.add(ab);
							}
						}
					}
					// The first page replaces the stored album list and later pages are added to it.
					// Each response puts a new adapter on the list view.
					if (page == 1) {
						MainLogic.getIns().setPhotoAlbumList(albumList);
					} else {
						MainLogic.getIns().getPhotoAlbumList().addAll(albumList);
					}
					adapter = new ClassPhotoAdapterGrow(context, 2);
					listView.setAdapter(adapter);
					// The hint image shows only for root 1 when this page produced no albums;
					// otherwise it stays hidden.
					if (ConfigApp.getConfig().getInt("root", 0) == 1) {
						if (albumList.size() == 0) {
							hintImg.setVisibility(View.VISIBLE);
						} else {
							hintImg.setVisibility(View.GONE);
						}
					} else {
						hintImg.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
				// The dialog exists only when isShow was true, so it is dismissed under the same
				// flag.
				if (isShow) {
					pd.dismiss();
				} 
			}

			@Override
			public void onErrorResponse() {
				// Undoes the scroll increment so the same page is asked for again. Page 1 stays
				// unchanged.
				if (page > 1) {
					page--;
				}
				if (isShow) {
					pd.dismiss();
				} 
			}

			@Override
			public void onfinish() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// Navigation back is delegated to the activity's static handler.
			GrowthClassPhotoActivity.sendHandlerMessage(GrowthClassPhotoActivity.TO_BACK, null);
			break;
		default:
			break;
		}
	}
}
