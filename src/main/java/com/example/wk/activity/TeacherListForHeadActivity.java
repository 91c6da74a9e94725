/*
 * Shows the teachers of the current school in a pull-to-refresh list, ten per page, with a name
 * search. Parsed Teacher rows are stored through MainLogic, where setTeacher replaces the list and
 * addTeacher appends to it, and the item click reads them back from there; the adapter is built
 * with only the context. Reaching the last row requests the next page through ApiManage while
 * total allows it. A search goes through HttpUtil instead, replaces the stored list and sets
 * isSearch, which stops paging. Back in search mode reloads page 1 rather than closing.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.TeacherListAdapter;
import com.example.wk.bean.Teacher;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListForHeadActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private TeacherListAdapter adapter;
	private ProgressDialog pd;
	/**
	 * Current 1-based page; advanced before a request and stepped back on a failed one.
	 */
	private int page = 1;
	private EditText searchEt;
	private TextView searchBtn;
	private ImageButton leftBtn;
	private final int limit = 10;
	/**
	 * Row count reported with the first page; later pages do not update it.
	 */
	private int total;
	/**
	 * True while the list holds search results; paging is off and back reloads the full list.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_list_layout);
		context = this;
		initView();
		reqForTeacherList();
	}

	private void initView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if(isSearch){
					pullListView.onRefreshComplete();
				}else {
					// More rows exist while page times limit is below total. With total 25, pages
					// 1 and 2 load more (10 and 20 are below 25); at page 3, 30 is not, so the
					// toast shows.
					if (page * limit < total) {
						page = page + 1;
						reqForTeacherList();
						// The request is asynchronous, so the refresh indicator is cleared right
						// away, not when the page arrives.
						pullListView.onRefreshComplete();
					} else {
						pullListView.onRefreshComplete();
						Toast.makeText(TeacherListForHeadActivity.this,
								"没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		listView = pullListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the pull-to-refresh header
				Intent intent = new Intent(TeacherListForHeadActivity.this,
						OtherTeacherActivity.class);
				// The list view's header takes row 0, so position 1 is the first stored teacher.
				intent.putExtra("usr_id", MainLogic.getIns().getTeacher()
						.get(position-1).getId());
				startActivity(intent);
			}
		});
		searchEt = (EditText) findViewById(R.id.searchcontent);
		searchBtn = (TextView) findViewById(R.id.searchback);
		searchBtn.setOnClickListener(this);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
	}

	private void reqForTeacherList() {
		// Dismissed in onfinish.
		pd = ProgressDialog.show(context, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.get.teacher.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						List<Teacher> list = new ArrayList<Teacher>();
						// Success is the string code "0"; any other code shows the server's
						// message and leaves page as it was.
						if (returnCode.equals("0")) {
							if (data != null) {
								if (page == 1) {
									total = data.optInt("total");
								}
								JSONArray items = data.optJSONArray("items");
								if (items != null) {
									for (int i = 0; i < items.length(); i++) {
										JSONObject jobj = items
												.optJSONObject(i);
										Teacher teacher = new Teacher();
										teacher.setId(jobj.optString("usr_id"));
										teacher.setCourse(jobj
												.optString("course"));
										teacher.setGravater(jobj
												.optString("usr_avatar"));
										teacher.setName(jobj
												.optString("usr_name"));
										list.add(teacher);
									}
								}
							}
							// Page 1 replaces the stored teachers and builds a fresh adapter;
							// later pages append and refresh the existing one, which page 1 must
							// have created.
							if (page == 1) {
								MainLogic.getIns().setTeacher(list);
								adapter = new TeacherListAdapter(context);
								listView.setAdapter(adapter);
							} else {
								MainLogic.getIns().addTeacher(list);
								adapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onfinish() {
						pd.dismiss();
					}

					@Override
					public void onErrorResponse() {
						// Stepping back lets the next scroll to the end request the same page
						// again; page 1 is never lowered.
						if (page > 1) {
							page = page - 1;
						}

					}
				});

	}

	private void reqForSearchTeacher(String keyword) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			data.put("tea_name", keyword);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.get.teacher.name.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This request sends the JSON as a single "params" form field instead of going through
		// ApiManage.
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(this, null, "正在发送...");
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						// Passes the raw response body through unchanged.
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						// The progress dialog is closed before parsing, so a malformed body still
						// dismisses it; the JSONException is only printed.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							if (returnCode.equals("0")) {
							JSONObject data = response.optJSONObject("data");
							List<Teacher> list = new ArrayList<Teacher>();
							if (data != null) {
								JSONArray items = data.optJSONArray("items");
								if (items != null) {
									for (int i = 0; i < items.length(); i++) {
										JSONObject jobj = items
												.optJSONObject(i);
										Teacher teacher = new Teacher();
										teacher.setId(jobj.optString("usr_id"));
										teacher.setCourse(jobj
												.optString("course"));
										teacher.setGravater(jobj
												.optString("usr_avatar"));
										teacher.setName(jobj
												.optString("usr_name"));
										list.add(teacher);
									}
								}
							}
							// Search results replace the stored list rather than append to it; the
							// adapter is created only if no page has loaded yet.
							MainLogic.getIns().setTeacher(list);
							if (adapter == null) {
								adapter = new TeacherListAdapter(context);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// Set only on a successful search, which turns paging off until back
							// is pressed.
							isSearch = true;
							}else {
								HttpUtil.showToast(TeacherListForHeadActivity.this, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// The error text is compared with one fixed message to choose between the
						// network-error and other-error strings.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.searchback:
			hideKeyboard(searchEt);
			// Only the emptiness check uses the trimmed text; the keyword is sent as typed.
			if (!StringUtil.isStringEmpty(searchEt.getText().toString().trim())) {
				reqForSearchTeacher(searchEt.getText().toString());
			} else {
				Toast.makeText(context, "请输入要搜索的老师姓名", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// leaving search mode reloads the full list instead of closing
		if (isSearch) {
			// Resetting page to 1 makes the reload replace the search results and reread total.
			page = 1;
			searchEt.setText("");
			reqForTeacherList();
			isSearch = false;
		} else {
			finish();
		}
	}

}
