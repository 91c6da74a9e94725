/*
 * Shows a paged list of activities for the current account, loaded from a server API ten items at
 * a time and refreshed by pulling the list down or up. Each request sends the current page and
 * limit and reads back the items plus a total count; the total decides whether another page can be
 * loaded. The fields page, total, adapter and userId are shared between the lifecycle methods, the
 * pull listeners and the HTTP callback. Tapping an item opens its detail screen and deletes its
 * local red-point record. When the stored account id changes, the fragment restarts the matching
 * main activity.
 */
package com.example.wk.fragment.newf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activity.ActiveDetailActivity;
import com.example.wk.activity.MainActivityH17;
import com.example.wk.activity.MainActivityS17;
import com.example.wk.activity.MainActivityT17;
import com.example.wk.adapter.F3a17Adapter;
import com.example.wk.bean.ActiveBean;
import com.example.wk.bean.RedPointBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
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

public class Fragment3a17 extends BaseFragment {
	private PullToRefreshListView refreshView;
	private ListView listView;
	private F3a17Adapter adapter;
	/**
	 * Page size; it is sent as "limit" and used with total to decide whether more pages exist.
	 */
	private final int limit = 10;
	/**
	 * 1-based page to request next; pull-down and the lifecycle reloads reset it to 1, and pull-up
	 * raises it by one.
	 */
	private int page = 1;
	/**
	 * Total item count reported by the last successful response; 0 until one arrives.
	 */
	private int total;
	private Intent intent;
	/**
	 * Account id seen when the fragment was created or an item was last tapped; onResume compares
	 * it with the stored value.
	 */
	private String userId;
	private RelativeLayout top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = ConfigApp.getConfig().getString("newId", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment3a17, null);
		initView(view);
		// Page is reset before the request so the response builds a fresh adapter instead of
		// appending.
		page = 1;
		reqForActiveList();
		return view;
	}
	
	@Override
	public void onActive() {
		super.onActive();
		//加载活动内容信息
		page = 1;
		reqForActiveList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Acts only when the stored account id differs from the snapshot and is not empty.
		// Clearing the id to empty does not trigger a restart.
		if (!userId.equals(ConfigApp.getConfig().getString("newId", ""))
				&& !StringUtil.isStringEmpty(ConfigApp.getConfig().getString(
						"newId", ""))) {
			// The stored root value (0, 1 or 2) picks which main activity to relaunch, with extra
			// page 2. Any other value, including the default -1, leaves the current screen in
			// place.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				intent = new Intent(context, MainActivityH17.class);
				intent.putExtra("page", 2);
				startActivity(intent);
				getActivity().finish();
				break;
			case 1:
				intent = new Intent(context, MainActivityT17.class);
				intent.putExtra("page", 2);
				startActivity(intent);
				getActivity().finish();
				break;
			case 2:
				intent = new Intent(context, MainActivityS17.class);
				intent.putExtra("page", 2);
				startActivity(intent);
				getActivity().finish();
				break;
			}
		}
	}

	private void initView(View view) {
		top = (RelativeLayout) view.findViewById(R.id.top);
		refreshView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		// The inner ListView receives the adapter and item clicks; the wrapper only handles the
		// pull gestures.
		listView = refreshView.getRefreshableView();

		// All three root values set the same background, and any other value keeps the layout
		// default.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			break;
		}

		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase refreshView) {
						// Pull-down always reloads from page 1, which replaces the adapter
						// contents.
						page = 1;
						reqForActiveList();
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase refreshView) {
						// More pages exist only while total exceeds the items already requested:
						// with total 25, page 2 gives 25 > 20 so page 3 loads, and then 25 > 30
						// fails.
						if (total > page * limit) {
							page = page + 1;
							reqForActiveList();
						} else {
							// No request is made here, but the refresh indicator must still be
							// dismissed; it is closed after 600 ms.
							refreshView.postDelayed(new Runnable() {

								@Override
								public void run() {
									refreshView.onRefreshComplete();
								}
							}, 600);
						}
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Refreshing the snapshot here means a later onResume does not treat the current
				// account as a change.
				userId = ConfigApp.getConfig().getString("newId", "");
				intent = new Intent(context, ActiveDetailActivity.class);
				// The refreshable list reports positions one past the adapter index, so position -
				// 1 selects the tapped item.
				intent.putExtra("url",
						((ActiveBean) adapter.getItem(position - 1))
								.getUrl());
				intent.putExtra("isShare",
						((ActiveBean) adapter.getItem(position - 1))
								.isShare());
				intent.putExtra("title",
						((ActiveBean) adapter.getItem(position - 1))
								.getTitle());

				startActivity(intent);
				// Removes the local red-point row for this item and account, using a different
				// modelCode for each root value; other roots delete nothing.
				switch (ConfigApp.getConfig().getInt("root", -1)) {
				case 0:
					new Delete().from(RedPointBean.class)
							.where("modelCode = ? and uacId = ? and modelId = ?",
									Integer.valueOf(3004),
									ConfigApp.getConfig().getString("newId", ""),
									((ActiveBean) adapter.getItem(position - 1))
										.getId()).execute();
					break;
				case 1:
					new Delete().from(RedPointBean.class)
							.where("modelCode = ? and uacId = ? and modelId = ?",
									Integer.valueOf(2004),
									ConfigApp.getConfig().getString("newId", ""),
									((ActiveBean) adapter.getItem(position - 1))
										.getId()).execute();
					break;
				case 2:
					new Delete().from(RedPointBean.class)
							.where("modelCode = ? and uacId = ? and modelId = ?",
									Integer.valueOf(1007),
									ConfigApp.getConfig().getString("newId", ""),
									((ActiveBean) adapter.getItem(position - 1))
										.getId()).execute();
					break;
				}
				// Redraws the list once the local record has been removed.
				adapter.notifyDataSetChanged();
			}

		});
	}
	
	public void reqForActiveList() {
		String url = "https://admin.host.example/api";
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// usr_id comes from the stored "Id" and acc_id from "newId"; a missing value is sent
			// as an empty string.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("acc_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("page", page);
			data.put("limit", limit);
			param.put("biz", "com.api.v2.activity.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<>();
		// The whole JSON request is sent as a single form field named "params".
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute(url, npList,
				"POST", new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						// Hands the raw body through unchanged; onHandlerPost does all the
						// parsing.
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						try {
							JSONObject response = new JSONObject(
									object);
							String returnCode = response
									.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response
									.optJSONObject("data");
							// Only code "0" counts as success; any other code shows the server's
							// message in a long toast.
							if (returnCode.equals("0")) {
								total = data.optInt("total");
								List<ActiveBean> list = new ArrayList<ActiveBean>();
								JSONArray array = data
										.optJSONArray("items");
								for (int i = 0; i < array
										.length(); i++) {
									JSONObject obj = array
											.optJSONObject(i);
									ActiveBean ab = new ActiveBean();
									ab.setId(obj.optString("avy_id"));
									ab.setTitle(obj
											.optString("avy_name"));
									ab.setImg(obj
											.optString("avy_photo"));
									ab.setJoinCount(obj.optInt("avy_user_count"));
									ab.setUrl(obj.optString("avy_href_content"));
									ab.setUrl2(obj.optString("avy_href_user"));
									ab.setTime(obj
											.optString("avy_create_time"));
									// An item is shareable only when avy_share is 0; a missing
									// field defaults to -1 and gives false.
									ab.setShare(obj
											.optInt("avy_share", -1) == 0);
									list.add(ab);
								}
								// A first-page response replaces the adapter and refreshes its
								// dots; later pages are appended to the existing adapter.
								if (page == 1) {
									adapter = new F3a17Adapter(
											context, list);
									listView.setAdapter(adapter);
									if (page == 1) {
										adapter.updataDot();
									}
								} else {
									adapter.addList(list);
								}
							} else {
								Toast.makeText(context,
										returnMessage,
										Toast.LENGTH_LONG).show();
							}
							LogUtil.e("response",
									response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Ends the refresh indicator after success, after a server error code, and
						// after a parse failure.
						refreshView.onRefreshComplete();
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Undoes the page increment from a failed pull-up, so the same page is
						// requested again next time. Page 1 is left as it is.
						if (page > 1) {
							page = page - 1;
						}
						refreshView.onRefreshComplete();
						// A failure whose text matches one specific connectivity message gets a
						// network-error toast; any other failure gets a general access-failed
						// toast.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, "网络错误！");
						} else {
							HttpUtil.showToast(context, "访问失败！");
						}
					}
				});
	}
}
