/*
 * Shows one day's leave records for a school, and optionally for a class, in a pull-to-refresh
 * list. It uses the same page/total paging and stores rows in MainLogic's shared leave-record
 * list. The day comes from the date intent extra and defaults to today, and only records whose
 * lrd_type is "0" are kept. The delete control is hidden and no message handler is registered. The
 * adapter callback calls the modify API and marks that record agreed.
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
 * 请假记录界面
 * 
 */
public class LeaveManageActivityNew extends BaseActivity implements
		View.OnClickListener {

	private ImageButton leftBtn; // 左边按钮
	private ListView list;
	/**
	 * Page size sent with each request; with page it decides whether another page exists.
	 */
	private int limit = 10;
	/**
	 * Next page to request: starts at 1 and is incremented after each successful load.
	 */
	private int page = 1;
	private PullToRefreshListView refreshlist;
	private LeaveRecordAdapter adapter;
	private ProgressDialog pd;
	private TextView wk;
	/**
	 * Server-reported total, read only from the first page's response.
	 */
	private int total;
	private RelativeLayout top;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaverecords);
		context = this;
		initView();
		requestForLeaveRecords(1);
	}

	private void initView() {
		// Hides the delete control from the shared layout, since this screen has no delete mode.
		findViewById(R.id.delete).setVisibility(View.GONE);
		wk = (TextView) findViewById(R.id.wk);
		wk.setText("请假管理");
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);

		// 设置ListView
		refreshlist = (PullToRefreshListView) findViewById(R.id.listview);
		list = refreshlist.getRefreshableView();
		refreshlist
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// page already holds the next page number; requestForLeaveRecords decides
						// whether it exists.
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
		default:
			break;
		}

	}

	public void requestForLeaveRecords(int targetPage) {
		// With limit 10 and total 15, page 2 passes because 10 < 15, while page 3 stops because 20
		// is not below 15 and shows the no-more toast.
		if (page == 1 || (page - 1) * limit < total) {
			page = targetPage;
		} else {
			Toast.makeText(this, getString(R.string.meiyougengduoshuju),
					Toast.LENGTH_SHORT).show();
			refreshlist.onRefreshComplete();
			return;
		}

		pd = ProgressDialog.show(this, "", getString(R.string.zhengzaijiazai));

		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// With more than one school, the currently selected school is sent; otherwise the
			// schoolId saved in ConfigApp is sent, or an empty string if none is saved.
			if(MainLogic.getIns().getSchools().size() > 1)
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			else
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			// cls_id is added only when the extra is present and non-empty; otherwise no cls_id
			// field is sent.
			if (!StringUtil.isStringEmpty(getIntent().getStringExtra("cls_id")))
				data.put("cls_id", getIntent().getStringExtra("cls_id"));
			// Today's date as yyyy-MM-dd in the device's default time zone, used only when no date
			// extra is given.
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			String day = dateformat.format(date);
			String dates = getIntent().getStringExtra("date");
			if (StringUtil.isStringEmpty(dates))
				data.put("datetime", day);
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
						String message = response.optString("message");
						JSONObject data = response.optJSONObject("data");

						if (returnCode.equals("0")) {
							if (page == 1) {
								// total is read only on the first page and reused by the paging
								// check afterwards.
								total = data.optInt("total");
							}

							JSONArray array = data.optJSONArray("items");
							List<LeaveRecords> rlist = new ArrayList<LeaveRecords>();
							if (array != null && array.length() != 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									// Only lrd_type "0" records are kept, so the label below
									// always resolves to R.string.shijia. total and the paging
									// check still count the server's rows, not the kept ones.
									if(obj.optString("lrd_type").equals("0")){
									LeaveRecords record = new LeaveRecords();
									record.setId(obj.optString("lrd_id"));
									// Dashes become dots and the first ten characters are kept, so
									// the value needs at least ten characters or substring throws.
									record.setStartTime(obj.optString(
											"lrd_start_time").replace("-", ".")
											.substring(0, 10));
									record.setEndTime(obj.optString(
											"lrd_end_time").replace("-", ".")
											.substring(0, 10));
									record.setType(obj.optString("lrd_type")
											.equals("0") ? getString(R.string.shijia)
											: getString(R.string.bingjia));

									record.setExplain(obj
											.optString("lrd_reason"));
									record.setAgree(obj.optString("lrd_is_read")
											.equals("1"));
									// Delete, edit and modify flags are not set here and stay at
									// whatever LeaveRecords starts with.
									record.setName(obj.optString("usr_name"));
									rlist.add(record);
									}
								}
							}
							// Page 1 replaces MainLogic's list and later pages append to it; the
							// adapter callback indexes into this shared list.
							if (page == 1) {
								MainLogic.getIns().setLeaveRecords(rlist);
							} else {
								MainLogic.getIns().addLeaveRecords(rlist);
							}

							if (page == 1) {
								// The adapter is built only on page 1; its callback looks up the
								// record by index in MainLogic's list when it fires.
								adapter = new LeaveRecordAdapter(
										LeaveManageActivityNew.this,
										new LeaveRecordAdapter.ClickCallBack() {

											@Override
											public void onItemClick(int index) {
												requestChangeType(
														index,
														MainLogic.getIns()
																.getLeaveRecords()
																.get(index)
																.getId());
											}
										});
								list.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// Advances only on a "0" code, so a failed page is requested again on
							// the next scroll to the end.
							page++;
						} else {
							Toast.makeText(LeaveManageActivityNew.this,
									message, Toast.LENGTH_LONG).show();
						}
						pd.dismiss();
						refreshlist.onRefreshComplete();
					}

					@Override
					public void onErrorResponse() {
						pd.dismiss();
						refreshlist.onRefreshComplete();
					}

					@Override
					public void onfinish() {
					}
				});
	}

	/**
	 * On success, marks the row at position in MainLogic's list as agreed and redraws. position is
	 * used as given, so it must still match lrd_id's row when the response arrives.
	 */
	public void requestChangeType(final int position, final String lrd_id) {

		pd = ProgressDialog.show(this, "", "正在请求...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("lrd_id", lrd_id + "");
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			// usr_id is read from the Id config entry and uac_id from newId.
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v2.leave.record.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String message = response.optString("message");
				response.optJSONObject("data");

				if (returnCode.equals("0")) {
					MainLogic.getIns().getLeaveRecords().get(position)
							.setAgree(true);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(LeaveManageActivityNew.this, message,
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onErrorResponse() {
			}

			@Override
			public void onfinish() {
				// This progress dialog is closed only in onfinish, unlike the list request, which
				// closes it in onResponse and onErrorResponse.
				pd.dismiss();
			}
		});
	}
}
