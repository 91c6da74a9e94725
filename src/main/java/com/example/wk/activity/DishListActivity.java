/*
 * Shows a paged list of meal plans for a school and reports the tapped row to the caller. onCreate
 * builds the list and requests page 1. Reaching the last row requests the next page while page
 * times limit is below the total reported with page 1. Each response is parsed into DishBean items
 * kept in MainLogic's shared dish list, and the adapter is then reset or notified. Back returns
 * -1.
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

public class DishListActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton leftBtn;
	private Context context;
	private PullToRefreshListView refreshView;
	private ListView listView;
	private DishNewAdapter adapter;
	/**
	 * page is 1-based, limit is the number of rows per page, and total is set only from the page 1
	 * response.
	 */
	private int page = 1;
	private final int limit = 20;
	private RelativeLayout top;
	private int total = 0;
	private ProgressDialog pd;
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
		refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// With total 45, page 1 gives 20 < 45 and loads page 2, then 40 < 45 loads page 3,
				// and then 60 ≥ 45 shows the toast. onRefreshComplete runs right after the request
				// starts, not when it returns.
				if (page * limit < total) {
					page += 1;
					reqForDishList();
					refreshView.onRefreshComplete();
				} else {
					refreshView.onRefreshComplete();
					Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is shifted down by one, so position 1 returns result code 0.
				setResult(arg2 - 1);
				finish();
			}
		});
		// Roles 0, 1 and 2 all set the same header and button backgrounds, and any other value,
		// including the default -1, keeps the layout's own.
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
		default:
			break;
		}
	}

	/**
	 * Returns true only when the package manager finds info for the name, with uninstalled
	 * packages included by the flag; a null or empty name returns false.
	 */
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	public void reqForDishList() {
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Role 0 takes the school from MainLogic's current school, and any other role,
			// including a missing one (-1), uses the stored "schoolId".
			if (ConfigApp.getConfig().getInt("root", -1) != 0) {
				data.put("drc_school_id",
						ConfigApp.getConfig().getString("schoolId", ""));
			} else {
				data.put("drc_school_id", MainLogic.getIns().getCurSchool()
						.getId());
			}
			data.put("page", page);
			data.put("limit", limit);
			param.put("biz", "com.api.v2.daily.recipe.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						String returnCode=response.optString("code");
						String returnMessage=response.optString("message");
						JSONObject data=response.optJSONObject("data");
						if (returnCode.equals("0")) {
							if (data!=null) {
								JSONArray items=data.optJSONArray("items");
								List<DishBean>list=new ArrayList<DishBean>();
								// Page 1 replaces the shared list and the total, while later pages
								// append. drc_create_time is cut to its first 10 characters.
								if (page==1) {
									total=data.optInt("total");
								}
								if (items!=null) {
									for (int i = 0; i < items.length(); i++) {
										JSONObject obj=items.optJSONObject(i);
										DishBean db=new DishBean();
										db.setTitle(obj.optString("drc_title"));
										db.setTime(StringUtil.subString(obj.optString("drc_create_time"), 0, 10));
										db.setId(obj.optString("drc_id"));
										list.add(db);
									}
								}
								if (page==1) {
									MainLogic.getIns().getDishlist().clear();
									MainLogic.getIns().getDishlist().addAll(list);
									listView.setAdapter(adapter);
								}else{
									MainLogic.getIns().getDishlist().addAll(list);
									adapter.notifyDataSetChanged();
								}
								
							
							}
						} else {
							Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
						// On failure page steps back, so the next scroll asks for the same page
						// again; page never drops below 1.
						if (page > 1) {
							page -= 1;
						}
					}

					@Override
					public void onfinish() {
						pd.dismiss();
					}
				});
	}
	@Override
	public void onBackPressed() {
		// -1 tells the caller that no row was chosen.
		setResult(-1);
		finish();

	}

}
