/*
 * Shows a paged history of weekly plans, fetching 20 items per request from the schedule "find"
 * API. Results go into MainLogic's shared list before the adapter is refreshed. onCreate loads
 * page 1; scrolling to the last item loads the next page while page times limit is below the total
 * reported by page 1. Tapping a row finishes with a result code derived from its position, and
 * Back finishes with -1.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.DishNewAdapter;
import com.example.wk.bean.DishBean;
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

public class CourseListActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ImageButton leftBtn;
	private PullToRefreshListView refreshView;
	private ListView listView;
	private DishNewAdapter adapter;
	/**
	 * 1-based page number; raised before each next-page request and lowered again when a request
	 * fails.
	 */
	private int page = 1;
	private final int limit = 20;
	private ProgressDialog pd;
	private RelativeLayout top;
	/**
	 * Set only from the first page's response, so the paging limit comes from that count.
	 */
	private int total = 0;
	private TextView wk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dishlist_layout);
		context = this;
		initView();
		reqForDishList();
	}

	public void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		refreshView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = refreshView.getRefreshableView();
		adapter = new DishNewAdapter(context);
		listView.setAdapter(adapter);
		wk = (TextView) findViewById(R.id.wk);
		wk.setText("周计划历史");
		refreshView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Example with total 45: after page 1, 20 is below 45, so page 2 loads;
						// after page 2, 40 is below 45, so page 3 loads; then 60 is not below 45,
						// so the no-more toast shows. While total is still 0, nothing further
						// loads.
						if (page * limit < total) {
							page++;
							reqForDishList();
							// Called right after the asynchronous request starts, not when it
							// finishes.
							refreshView.onRefreshComplete();
						} else {
							refreshView.onRefreshComplete();
							Toast.makeText(context, "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position minus one becomes the result code (position 3 returns 2),
				// then the screen closes.
				setResult(arg2 - 1);
				finish();
			}

		});
		// All three known roles use the same header and button drawables; any other value,
		// including the -1 default, keeps the layout's own.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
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

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		}
	}

	/**
	 * Null or empty names return false without a lookup. Otherwise it returns true when the
	 * package manager finds the name, and GET_UNINSTALLED_PACKAGES also counts packages that were
	 * removed but kept their data.
	 */
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void reqForDishList() {
		// A new dialog is stored in pd on every call; onfinish dismisses whichever one is current.
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// A non-zero role uses the class id saved in ConfigApp; role 0, or no saved role, uses
			// the id of MainLogic's current class.
			if (ConfigApp.getConfig().getInt("root", 0) != 0) {
				data.put("ccs_class_id",
						ConfigApp.getConfig().getString("classId", ""));
			} else {
				data.put("ccs_class_id", MainLogic.getIns()
						.getCurClass().getId()
						+ "");
			}
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("page", page);
			data.put("limit", limit);
			param.put("biz", "com.api.v3.course.schedule.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson() {

					@Override
					public void onfinish() {
						pd.dismiss();

					}

					@Override
					public void onResponse(JSONObject object) {
						String returnCode = object.optString("code");
						String returnMessage = object.optString("message");
						JSONObject data = object.optJSONObject("data");
						if (returnCode.equals("0")) {
							if (data != null) {
								JSONArray items = data.optJSONArray("items");
								List<DishBean> list = new ArrayList<DishBean>();
								// Later pages do not update the total.
								if (page == 1) {
									total = data.optInt("total");
								}
								if (items != null) {
									JSONObject obj = null;
									for (int i = 0; i < items.length(); i++) {
										obj = items.optJSONObject(i);
										DishBean db = new DishBean();
										db.setTitle(obj.optString("ccs_title"));
										// Keeps characters 0 to 19 of the create time.
										db.setTime(StringUtil.subString(
												obj.optString("ccs_create_time"),
												0, 19));
										db.setId(obj.optString("ccs_id"));
										db.setFile(obj.optString("csf_file"));
										db.setCount(obj.optInt("ccs_visit_count"));
										list.add(db);
									}
								}
								// Page 1 replaces the shared list and re-attaches the adapter;
								// later pages append and only notify, so earlier rows stay in
								// place.
								if (page == 1) {
									MainLogic.getIns().getDishlist().clear();
									MainLogic.getIns().getDishlist()
											.addAll(list);
									listView.setAdapter(adapter);
								} else {
									MainLogic.getIns().getDishlist()
											.addAll(list);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							// A non-zero code only shows the server message; the page counter is
							// lowered only in onErrorResponse.
							Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
						// Undoes the increment from onLastItemVisible so the same page is
						// requested next time; page never drops below 1.
						if (page > 1) {
							page--;
						}
					}

				});
	}

	@Override
	public void onBackPressed() {
		// Back finishes with result code -1 rather than the default result.
		setResult(-1);
		finish();
	}
}
