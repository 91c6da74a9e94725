/*
 * Shows a paged list of videos fetched by POST from a remote API, lets the user filter it through
 * a popup of parent and child video types, and opens a player after registering each chosen video
 * with the server. Each request wraps a "biz" action name and a "data" object in one form field
 * called "params" and treats code "0" as success. Results and type selections live in the
 * MainLogic singleton: the video list grows page by page, and the VideoCondition holds parent
 * types with their selected child positions. Back clears this shared state, and destroy replaces
 * the condition.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.VideoConditionKidAdapter;
import com.example.wk.adapter.VideoConditionParentAdapter;
import com.example.wk.adapter.VideoListAdapter;
import com.example.wk.bean.VideoBean;
import com.example.wk.bean.VideoCondition;
import com.example.wk.bean.VideoConditionKid;
import com.example.wk.bean.VideoConditionParent;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表页
 */
public class VideoListActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private View line, zhebi;
	private ImageButton leftBtn;
	private TextView searchBtn;
	private PullToRefreshListView refreshview;
	private ListView listview;
	private VideoListAdapter videoAdapter;
	private PopupWindow popupWindow;
	private VideoConditionParentAdapter parentadapter;
	private VideoConditionKidAdapter kidadapter;
	private EditText conditionEt;
	
	/**
	 * page is 1-based and is rolled back when a later page fails; total is read only from the
	 * first page's response and decides whether scrolling loads more.
	 */
	private int page = 1, total;
	private final int limit = 10;
	/**
	 * True while a list request is in flight, so reaching the last row again does not start an
	 * overlapping load.
	 */
	private boolean loading;
	
	/**
	 * Filter values sent with every list request; they start empty and change only when a search
	 * is run from the popup.
	 */
	private String vdo_type = "", vdo_parenttype = "", vdo_name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.videolist_layout);
		initView();
		// The first page loads right away with empty filters.
		reqForVideoList();
	}
	
	private void initView(){
		line = findViewById(R.id.line);
		zhebi = findViewById(R.id.zhebi);
		
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		searchBtn = (TextView) findViewById(R.id.rightBtn);
		searchBtn.setOnClickListener(this);
		
		refreshview = (PullToRefreshListView) findViewById(R.id.listview);
		listview = refreshview.getRefreshableView();
		videoAdapter = new VideoListAdapter(context);
		listview.setAdapter(videoAdapter);
		
		// Clicks lead to the play-permission request, not straight to playback.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The refreshable ListView counts a leading header row in position, so subtracting
				// one gives the index into MainLogic's video list.
				reqForVideoEnable(position - 1);
			}
		});
		
		refreshview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if(loading){
					refreshview.onRefreshComplete();
					return;
				}
				// Loads more only while fewer rows have been requested than total; with total 25
				// and limit 10, pages 2 and 3 load, and at page 3 (30 ≥ 25) the user is told there
				// is no more data.
				if(page*limit < total){
					page++;
					reqForVideoList();
					// The request is asynchronous, so the refresh indicator is released at once;
					// the loading flag, not the indicator, guards against duplicate loads.
					refreshview.onRefreshComplete();
				}else{
					refreshview.onRefreshComplete();
					Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	/**
	 * Built lazily on the first tap of the search button, and kept for reuse afterwards.
	 */
	protected void initPopuptWindow() {
        // 获取自定义布局文件
		View popupWindow_view = getLayoutInflater().inflate(R.layout. video_popmenu, null, false);
        // 创建PopupWindow实例，宽高均为MATCH_PARENT
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置动画效果
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// A background drawable is set so the focusable popup can be dismissed by touches outside
		// it.
		ColorDrawable dw = new ColorDrawable(00000000);
		popupWindow.setBackgroundDrawable(dw);
		
        TextView backBtn = (TextView) popupWindow_view.findViewById(R.id.backbtn);
        backBtn.setOnClickListener(this);
        conditionEt = (EditText) popupWindow_view.findViewById(R.id.conditionEt);
        popupWindow_view.findViewById(R.id.searchBtn).setOnClickListener(this);
        
        GridView gridviewP = (GridView) popupWindow_view.findViewById(R.id.gridview_parent);
        parentadapter = new VideoConditionParentAdapter(context);
        GridView gridviewK = (GridView) popupWindow_view.findViewById(R.id.gridview_kid);
        kidadapter = new VideoConditionKidAdapter(context);
        gridviewP.setAdapter(parentadapter);
        gridviewP.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the selected parent index on the shared condition. Both grids are
				// refreshed because the child selection is looked up through that index.
				MainLogic.getIns().getVideoCondition().setPosition(position);
				parentadapter.notifyDataSetChanged();
				kidadapter.notifyDataSetChanged();
			}
        	
        });
        gridviewK.setAdapter(kidadapter);
        gridviewK.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The child choice is stored on the currently selected parent, so each parent type
				// keeps its own child selection when the user switches between them.
				MainLogic.getIns().getVideoCondition().getList().get(MainLogic.getIns().getVideoCondition().getPosition()).setPosition(position);
				kidadapter.notifyDataSetChanged();
			}
        	
        });
        
    }
	
	/**
	 * Despite the name this returns nothing: it creates the popup once, and otherwise dismisses
	 * the existing one so the caller's showAsDropDown can display it again.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			 popupWindow.dismiss();
		} else {
			 initPopuptWindow();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			// Type data is fetched only while the shared condition is empty; the popup opens
			// immediately and its adapters are refreshed when the types arrive.
			if(MainLogic.getIns().getVideoCondition().getList().size() == 0){
				reqForVideoType();
			}
			getPopupWindow();
			// The popup drops down below the line view under the title bar.
			popupWindow.showAsDropDown(line);
			break;
		case R.id.backbtn:
			popupWindow.dismiss();
			break;
		case R.id.searchBtn:
			vdo_name = conditionEt.getText().toString();
			if(MainLogic.getIns().getVideoCondition().getList().size() > 0){
				// The parent id comes from the selected parent. The child id comes from that
				// parent's own child list at its stored position, which the child grid click sets.
				vdo_parenttype = MainLogic.getIns().getVideoCondition().getList().get(MainLogic.getIns().getVideoCondition().getPosition()).getId();
				vdo_type = MainLogic.getIns().getVideoCondition().getList().get(MainLogic.getIns().getVideoCondition().getPosition()).getList().get(MainLogic.getIns().getVideoCondition().getList().get(MainLogic.getIns().getVideoCondition().getPosition()).getPosition()).getId();
			}else{
				vdo_parenttype = "";
				vdo_type = "";
			}
			popupWindow.dismiss();
			// Resetting to page 1 makes the response replace the list instead of appending to it,
			// and also refreshes total for the new filter.
			page = 1;
			reqForVideoList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// finish only schedules closing, so the shared list and condition are still cleared
		// afterwards and the next visit starts empty.
		finish();
		MainLogic.getIns().getVideolist().clear();
		MainLogic.getIns().getVideoCondition().refresh();
		System.gc();
	}
	
	private void reqForVideoList(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("vdo_type", vdo_type);
			data.put("vdo_parent_type", vdo_parenttype);
			data.put("vdo_name", vdo_name);
			data.put("page", page);
			data.put("limit", limit);
			// User id, account id and token come from the app config and default to empty strings
			// when absent.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.video.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole JSON envelope travels as the string value of a single "params" form field.
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
		// Set just before the call and cleared in both the success and error callbacks.
		loading = true;
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				loading = false;
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if(data != null){
							// Only the first page carries the total used for paging; later pages
							// keep the earlier value.
							if(page == 1){
								total = data.optInt("total");
							}
							JSONArray items = data.optJSONArray("items");
							List<VideoBean> list = new ArrayList<VideoBean>();
							if(items != null){
								for (int i = 0; i < items.length(); i++) {
									JSONObject jobj = items.optJSONObject(i);
									VideoBean vb = new VideoBean();
									vb.setId(jobj.optString("vdo_id"));
									vb.setImgUrl(jobj.optString("vdo_cover"));
									vb.setName(jobj.optString("vdo_name"));
									vb.setTime(jobj.optString("vdo_modify_time"));
									vb.setUper(jobj.optString("vdo_desc"));
									vb.setVideoUrl(jobj.optString("vdo_url"));
									vb.setType(jobj.optString("type_name"));
									vb.setSize(jobj.optString("vdo_size"));
									vb.setLength(jobj.optString("vdo_length"));
									list.add(vb);
								}
							}
							// On page 1 the list is cleared before adding, so a new search or the
							// initial load replaces old rows; later pages append.
							if(page == 1){
								MainLogic.getIns().getVideolist().clear();
							}
							MainLogic.getIns().getVideolist().addAll(list);
							videoAdapter.notifyDataSetChanged();
						}
					} else {
						// A rejected page is undone so the next scroll to the bottom retries the
						// same page number instead of skipping it.
						if(page > 1){
							page--;
						}
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					HttpUtil.disProgress();
					// A malformed response is handled like a rejection: the page number is rolled
					// back and a generic error is shown.
					if(page > 1){
						page--;
					}
					HttpUtil.showToast(context,getString(R.string.othererror));
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				loading = false;
				if(page > 1){
					page--;
				}
				// The network-failure message from HttpUtil is matched exactly; every other
				// failure gets the generic error text.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context,getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context,getString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Fetches the two-level type tree and installs it as the shared VideoCondition, which the
	 * popup grids display.
	 */
	private void reqForVideoType(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.videotype.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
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
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if(data != null){
							JSONArray items = data.optJSONArray("items");
							List<VideoBean> list = new ArrayList<VideoBean>();
							if(items != null){
								VideoCondition vc = new VideoCondition();
								// A synthetic "all" parent with an empty id is put at index 0. Its
								// children are an "all" child followed by every real child of
								// every parent, so it covers all types.
								VideoConditionParent allvcp = new VideoConditionParent();
								allvcp.setId("");
								allvcp.setName(getString(R.string.quanbu));
								VideoConditionKid allvck = new VideoConditionKid();
								allvck.setId("");
								allvck.setName(getString(R.string.quanbu));
								allvcp.getList().add(0,allvck);
								for (int i = 0; i < items.length(); i++) {
									JSONObject jobj = items.optJSONObject(i);
									VideoConditionParent vcp = new VideoConditionParent();
									// Each real parent starts with the same "all" child object, so
									// index 0 of every child list means no child filter within
									// that parent.
									vcp.getList().add(allvck);
									vcp.setId(jobj.optString("vte_id"));
									vcp.setName(jobj.optString("vte_name"));
									JSONArray itemkids = jobj.optJSONArray("child_items");
									if(itemkids != null){
										for (int j = 0; j < itemkids.length(); j++) {
											JSONObject jobj2 = itemkids.optJSONObject(j);
											VideoConditionKid vck = new VideoConditionKid();
											vck.setId(jobj2.optString("child_vte_id"));
											vck.setName(jobj2.optString("child_vte_name"));
											vcp.getList().add(vck);
											allvcp.getList().add(vck);
										}
									}
									vc.getList().add(vcp);
								}
								// Inserting the "all" parent at index 0 after the loop puts it
								// first. With two parents holding 2 and 3 children, the condition
								// has 3 parents and the "all" parent has 1 + 5 children.
								vc.getList().add(0,allvcp);
								// The condition is swapped in before the adapters are notified, so
								// the grids redraw from the new tree.
								MainLogic.getIns().setVideoCondition(vc);
								parentadapter.notifyDataSetChanged();
								kidadapter.notifyDataSetChanged();
								return;
							}
						}
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					HttpUtil.disProgress();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context,getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context,getString(R.string.othererror));
				}
			}
		});
	}
	
	/**
	 * Registers a play of the video at position and, when the server answers with data, starts
	 * VideoPlayActivity with the video URL and the returned vsc_id and vlg_id.
	 */
	private void reqForVideoEnable(final int position){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("user_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("acc_id", ConfigApp.getConfig().getString("newId", ""));
			// The position must still be valid in the shared list. It is read again in the
			// callback to get the URL, so the list should not change between request and reply.
			data.put("vdo_id", MainLogic.getIns().getVideolist().get(position).getId());
			param.put("biz", "com.api.v1.video.control.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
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
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if(data != null){
							Intent intent = new Intent(context, VideoPlayActivity.class);
							intent.putExtra("url", MainLogic.getIns().getVideolist().get(position).getVideoUrl());
							intent.putExtra("vsc_id", data.optString("vsc_id"));
							intent.putExtra("vlg_id", data.optString("vlg_id"));
							startActivity(intent);
						}
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
							.show();
					}
				} catch (JSONException e) {
					HttpUtil.disProgress();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context,getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context,getString(R.string.othererror));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Replaces the shared condition with a new instance, dropping the types and selections
		// loaded in this screen.
		MainLogic.getIns().setVideoCondition(new VideoCondition());
		System.gc();
		super.onDestroy();
	}
	
}
