/*
 * Shows a paged list of leave records fetched from a JSON API and lets a tapped record be marked
 * through a second request. onCreate builds the views and loads page 1, and reaching the last
 * visible item loads the next page. Parsed records are stored in the MainLogic singleton, which
 * the adapter's click callback and requestChangeType read by position. The page and total fields
 * are shared across requests: page advances after each successful response, and total is set only
 * from the first page.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.util.StringUtil;
import com.example.wk.adapter.LeaveRecordAdapter;
import com.example.wk.bean.LeaveRecords;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假记录
 */
public class LeaveManageActivityNew2 extends BaseActivity implements View.OnClickListener {

	private Context context;
	private ListView list;
	private LeaveRecordAdapter adapter;
	/**
	 * Record count the server reports in the page-1 response; the paging guard compares it with
	 * limit.
	 */
	private int total;
	/**
	 * Page size assumed by the paging guard; it is not sent in the request.
	 */
	private int limit = 10;
	private PullToRefreshListView refreshlist;

	private RelativeLayout top;

	private ImageButton leftBtn;
	private TextView wk;

	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaverecords);
		context = this;
		initView();
		requestForLeaveRecords(1);

	}

	private void initView() {
		findViewById(R.id.delete).setVisibility(View.GONE);
		wk = (TextView) findViewById(R.id.wk);
		wk.setText("请假管理");
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		refreshlist = (PullToRefreshListView) findViewById(R.id.listview);
		list = refreshlist.getRefreshableView();
		refreshlist
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Passes the field, which already points at the next page after a
						// successful load.
						requestForLeaveRecords(page);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		}
	}

	/**
	 * Next page to load; starts at 1 and is incremented once per successful response.
	 */
	private int page = 1;

	// 查找请假记录 按班级和日期
	public void requestForLeaveRecords(int page) {
		// The check reads the field, not the argument. With limit 10 and total 25, field page 3
		// gives 20 < 25, so it loads; page 4 gives 30, which is not below 25, so the toast shows
		// and the refresh indicator stops. Page 1 always passes because total is not known yet.
		if (this.page == 1 || (this.page - 1) * limit < total){}
		else{
			Toast.makeText(this, getString(R.string.meiyougengduoshuju), Toast.LENGTH_SHORT).show();  
			refreshlist.onRefreshComplete();
			return;
		}
		// Stored before the request so the callback can tell a first load from an appended one.
		this.page = page;
		pd = ProgressDialog.show(this, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// With more than one school, the currently selected school is sent; otherwise the
			// saved schoolId config value, defaulting to an empty string.
			if(MainLogic.getIns().getSchools().size()>1)
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			else
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			
			// cls_id is sent only when the intent extra is non-empty.
			if(!StringUtil.isStringEmpty(getIntent().getStringExtra("cls_id")))
				data.put("cls_id", getIntent().getStringExtra("cls_id"));
			
			// 获取当前时间
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			String format = fmt.format(date);
			
			// A non-empty "date" extra overrides today's date in yyyy-MM-dd form.
			String dates = getIntent().getStringExtra("date");
			if(StringUtil.isStringEmpty(dates))
				data.put("datetime", format);
			else
				data.put("datetime", dates);
			
			param.put("biz", "com.api.v1.leave.record.day.find");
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
						if (returnCode.equals("0")) {
							// total is taken only from the first page, so later responses cannot
							// change the paging limit.
							if (LeaveManageActivityNew2.this.page == 1)
								total = data.optInt("total");
							JSONArray array = data.optJSONArray("items");

							List<LeaveRecords> rlist = new ArrayList<LeaveRecords>();
							if (array == null || array.length() == 0)
								;
							else {
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i); 
									// Only items whose lrd_type is "1" are kept, so a page can add
									// fewer than limit rows.
									if(obj.optString("lrd_type").equals("1")){
										LeaveRecords record = new LeaveRecords();
										record.setId(obj.optString("lrd_id"));
										// Dashes become dots and the first 10 characters are kept,
										// so a yyyy-MM-dd HH:mm:ss value keeps only its yyyy.MM.dd
										// part.
										record.setStartTime(obj
												.optString("lrd_start_time")
												.replace("-", ".").substring(0, 10));
										record.setEndTime(obj
												.optString("lrd_end_time")
												.replace("-", ".").substring(0, 10));
										record.setType(obj.optString("lrd_type").equals("0")?getString(R.string.shijia):getString(R.string.bingjia));
										record.setExplain(
												obj.optString("lrd_reason"));
										// The agree flag comes from lrd_is_read being "1".
										record.setAgree(obj.optString("lrd_is_read").equals("1"));
										record.setName(
												obj.optString("usr_name"));
										rlist.add(record);
									}

								}
							}

							// Page 1 replaces the shared list; later pages append to it.
							if (LeaveManageActivityNew2.this.page == 1)
								MainLogic.getIns().setLeaveRecords(rlist);
							else
								MainLogic.getIns().addLeaveRecords(rlist);
							// The adapter is created only on page 1. Its callback looks up the
							// record id by position in MainLogic's list, so adapter positions must
							// match that list's order.
							if (LeaveManageActivityNew2.this.page == 1){
								adapter = new LeaveRecordAdapter(LeaveManageActivityNew2.this,
										new LeaveRecordAdapter.ClickCallBack() {
											@Override
											public void onItemClick(int position) {
												requestChangeType(position,MainLogic.getIns().getLeaveRecords().get(position).getId());
											}
										});
								list.setAdapter(adapter);
							}
								
							else
								adapter.notifyDataSetChanged();
							// Advances only when the code is "0". On an error code or network
							// failure the page stays the same, so the next request retries it.
							LeaveManageActivityNew2.this.page++;
						} else {

							Toast.makeText(LeaveManageActivityNew2.this,
									returnMessage, Toast.LENGTH_LONG).show();
						}
						// The dialog and the refresh indicator are cleared on both the success and
						// error-code paths.
						pd.dismiss();
						refreshlist.onRefreshComplete();
					}

					@Override
					public void onfinish() {
					}

					@Override
					public void onErrorResponse() {
						pd.dismiss();
						refreshlist.onRefreshComplete();
					}

				});

	}
	
	public void requestChangeType(final int position,String lrd_id) { 
		pd = ProgressDialog.show(this, "", "正在请求...");
		
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject(); 
		
		try {
			
			//{"lrd_id": "", "usr_id":"", "uac_id":"", "usr_token": ""}
			data.put("lrd_id", ""+lrd_id);
			// User credentials are read from ConfigApp, each defaulting to an empty string.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			
			param.put("biz", "com.api.v2.leave.record.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson(){

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				if(returnCode.equals("0")){
		        	// On success, the local record at this position is marked agreed and the list
		        	// is redrawn without reloading from the server.
		        	MainLogic.getIns().getLeaveRecords().get(position).setAgree(true);
		        	adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(LeaveManageActivityNew2.this, returnMessage, Toast.LENGTH_LONG).show();
				}
				
			}

			@Override
			public void onErrorResponse() {
				
			}

			@Override
			public void onfinish() {
				// Here the dialog is dismissed in onfinish, whereas the list request dismisses it
				// in onResponse and onErrorResponse.
				pd.dismiss();
			}
			
		}); 
	}
}
