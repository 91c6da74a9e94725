/*
 * Shows a paged list of system notices fetched from a server, with pull-down to reload and
 * load-more when the last row becomes visible. Each response is parsed into SystemNotice objects
 * stored in MainLogic's shared notice list, which the adapter and the detail view read by index.
 * Paging depends on page and total: a page 1 response replaces the shared list, and later pages
 * append to it. Item taps and the back button go to SystemNoticeMainActivity as handler messages,
 * and the constructor requests the first page.
 */
package com.example.wk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wk.activity.SystemNoticeMainActivity;
import com.example.wk.adapter.SystemNoticeAdapter;
import com.example.wk.bean.SystemNotice;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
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

public class SystemNoticeListView extends RelativeLayout implements
		View.OnClickListener, GetBitmapCallBack {
	private Context context;
	private ImageButton leftBtn;
	private ListView listView;
	private RelativeLayout top;
	private SystemNoticeAdapter adapter;
	/**
	 * One-based page of the latest request; it moves back one page when a request fails.
	 */
	private int page = 1;
	/**
	 * Item count reported by the server, 0 until the first successful response, so load-more is
	 * refused before then.
	 */
	private int total = 0;
	private final int limit = 15;

	private PullToRefreshListView mPullRefreshListView;

	public SystemNoticeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.systemnotice_list, this);
		initView();
		// initView runs first so the adapter and listeners exist before the first page is
		// requested.
		requestForNoticeList();
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = mPullRefreshListView.getRefreshableView();
		adapter = new SystemNoticeAdapter(context);
		listView.setAdapter(adapter);
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		// A missing root setting reads as 0; roles 0, 1 and 2 get identical backgrounds and other
		// values keep the layout defaults.
		if (ConfigApp.getConfig().getInt("root", 0) == 2) {
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		} else if (ConfigApp.getConfig().getInt("root", 0) == 1) {
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		} else if (ConfigApp.getConfig().getInt("root", 0) == 0) {
			top.setBackgroundResource(R.drawable.bg_top);

			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		}
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes the response clear and replace the shared
						// list. onRefreshComplete is called as soon as requestForNoticeList
						// returns, and the progress dialog covers the wait.
						page = 1;
						requestForNoticeList();
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up only ends the gesture; the last-item listener loads more pages.
						mPullRefreshListView.onRefreshComplete();
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// More items remain while page * limit < total. With total 40: on page 2,
						// 30 < 40, so page 3 is requested; on page 3, 45 >= 40, so the
						// no-more-data toast appears.
						if (page * limit < total) {
							page += 1;
							requestForNoticeList();
							mPullRefreshListView.onRefreshComplete();
						} else {
							mPullRefreshListView.onRefreshComplete();
							Toast.makeText(context, "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The ListView position is shifted down by one to give the notice index, because
				// the pull-to-refresh list places a header row before the first notice.
				SystemNoticeMainActivity.sendHandlerMessage(SystemNoticeMainActivity.TO_DETAIL, arg2 - 1);
			}

		});

	}

	/**
	 * Posts a JSON envelope of biz and data (limit, usr_role, page, usr_token) as a single form
	 * field named params.
	 */
	private void requestForNoticeList() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("limit", limit);
			// usr_role is the stored root plus one: root 2 sends 3, and a missing root reads as -1
			// and sends 0.
			data.put("usr_role", ConfigApp.getConfig().getInt("root", -1) + 1);
			data.put("page", page);
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.notice.find");
			param.put("data", data);
		} catch (JSONException e) {
			// A failure while building the JSON is only logged; the request is still sent with
			// whatever was put.
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// The progress dialog shown here is dismissed by both onHandlerPost and onError.
		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						// Passes the raw response body through unchanged.
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							// Any code other than "0" shows the server's message and leaves the
							// list as it was.
							if (returnCode.equals("0")) { // 0表示获取成功
								if (data != null) {
									// total is refreshed on every successful page, so the
									// load-more check uses the latest count.
									total = data.optInt("total");
									List<SystemNotice> list = new ArrayList<SystemNotice>();
									JSONArray items = data
											.optJSONArray("items");
									// If items is missing, the shared list is not touched, even on
									// page 1.
									if (items != null) {
										for (int i = 0; i < items.length(); i++) {
											SystemNotice sn = new SystemNotice();
											JSONObject obj = items
													.optJSONObject(i);
											sn.setTitle(obj
													.optString("sne_title"));
											sn.setContent(obj.optString("sne_content"));
											sn.setId(obj.optString("sne_id"));
											// Only the leading part of sne_create_time, from index
											// 0 to 10, is kept as the displayed time.
											sn.setTime(StringUtil.subString(obj
													.optString("sne_create_time"),
													0, 10));
											list.add(sn);
										}
										// The list is cleared only after all items are parsed, so
										// a parse failure leaves the old notices in place; only
										// page 1 clears, and later pages append.
										if (page == 1) {
											MainLogic.getIns()
													.getSystemNoticeList()
													.clear();
										}
										MainLogic.getIns()
												.getSystemNoticeList()
												.addAll(list);
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A body that is not valid JSON shows the generic error toast; page is
							// not rolled back on this path.
							e.printStackTrace();
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Moving page back lets the next load-more retry the failed page; page 1
						// is never lowered.
						if (page > 1) {
							page -= 1;
						}
						// The error text is matched against the fixed network message to choose
						// between the network-error toast and the generic one.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// The activity's handler, not this view, handles TO_BACK.
			SystemNoticeMainActivity.sendHandlerMessage(SystemNoticeMainActivity.TO_BACK, null);
			break;
		}
	}

	/**
	 * Bitmap events are ignored by this list view.
	 */
	@Override
	public void onDeleteBitmap(int position) {
		
	}

	@Override
	public void onGetBitmap(Bitmap bitmap, String url) {
		
	}

	@Override
	public void onBigImage() {

	}
}
