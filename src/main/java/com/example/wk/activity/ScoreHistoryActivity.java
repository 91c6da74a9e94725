/*
 * Shows the monthly score rows held in MainLogic's shared score list, which ScoreMainActivity
 * fills, and expands a month on tap to show its item-by-item breakdown. Each row's check flag
 * decides whether it is expanded, and its content string caches the breakdown text. A month's
 * breakdown is fetched through reqForContent only when it is expanded and its content is still
 * empty. The reply is written into that bean and the adapter is refreshed. On start the first row
 * is expanded and fetched.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wk.adapter.ScoreAdapter;
import com.example.wk.bean.ScoreMonthBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton leftBtn;
	private ListView listView;
	private ScoreAdapter adapter;
	private RelativeLayout top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_list_layout);
		this.initView();
		// Skipped for an empty list so that get(0) is never called; otherwise the first row opens
		// expanded with its detail requested.
		if (MainLogic.getIns().getScoreList().size() > 0) {
			MainLogic.getIns().getScoreList().get(0).setCheck(true);
			reqForContent(0);
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		adapter = new ScoreAdapter(context);
		listView.setAdapter(adapter);
		// A tap collapses an expanded row, or expands a collapsed one and fetches its detail only
		// when none is cached yet. A month whose reply had no items caches an empty string, so it
		// is fetched again each time it is expanded.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (MainLogic.getIns().getScoreList().get(position).isCheck()) {
					MainLogic.getIns().getScoreList().get(position)
							.setCheck(false);
					adapter.notifyDataSetChanged();
				} else {
					MainLogic.getIns().getScoreList().get(position)
							.setCheck(true);
					if (StringUtil.isStringEmpty(MainLogic.getIns()
							.getScoreList().get(position).getContent())) {
						reqForContent(position);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		top = (RelativeLayout) findViewById(R.id.top);
		// All three known roles use the same header drawables; any other value keeps the layout's
		// own backgrounds.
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

	// 主要的监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		}
	}

	/**
	 * position indexes MainLogic's score list both to read the month and to store the result, so
	 * the list must keep its order while a request is pending.
	 */
	private void reqForContent(final int position) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			// The stored root value is zero-based while the usr_role sent here is not: root 0 is
			// sent as role 1.
			data.put("usr_role", ConfigApp.getConfig().getInt("root", 0) + 1);
			data.put("month", MainLogic.getIns().getScoreList().get(position)
					.getTime());

			param.put("biz", "com.api.v1.user.score.detail.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 组装网络请求数据
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);

		HttpUtil.showProgress(context, null,
				getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						LogUtil.e("result", result);
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							String returnCode = response.optString("code");
							String returnMessage = response.optString(
									"message", "");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								JSONArray items = data.optJSONArray("items");
								String str = "";
								if (items != null) {
									// Builds one line per item as content：score, joined by
									// newlines. For example, items (A, 5) and (B, 3) give
									// "A：5\nB：3". A missing items array leaves an empty string.
									for (int i = 0; i < items.length(); i++) {
										JSONObject obj = items.optJSONObject(i);
										if (i != 0) {
											str += "\n";
										}
										str += obj.optString("content") + "："
												+ obj.optString("score");
									}
								}
								MainLogic.getIns().getScoreList().get(position)
										.setContent(str);
								adapter.notifyDataSetChanged();
							} else {
								// A non-zero code leaves the row expanded with no content and
								// shows the server message.
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that can't be parsed collapses the row again, so the next
							// tap retries the request.
							MainLogic.getIns().getScoreList().get(position)
									.setCheck(false);
							adapter.notifyDataSetChanged();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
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
	}
}
