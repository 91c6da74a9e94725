/*
 * Shows one month of a student's attendance as a flat list with a header row, one row per day, and
 * lets a day be opened for its punch details. requestForAttendceList turns the month reply into
 * day beans, newest first, stores them in MainLogic and notifies the adapter. The item-click
 * handler reads that same MainLogic list, so a row's data must stay in step with it. Tapping a day
 * that has a last punch time calls requestForAttendceDetail, which stores the punches in MainLogic
 * and then sends message 1001 with the day to AttendanceNewActivity. The "root" config value
 * selects whose record is loaded: 2 for the user's own, 1 for the selected student, and 0 loads
 * nothing on its own.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.RequestQueue;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.AttendanceNewActivity;
import com.example.wk.adapter.AttendanceHistoryNewAdapter;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.bean.AttendanceHistory;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wk.util.Week;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendHistoryNewView2 extends RelativeLayout implements
		View.OnClickListener {

	private ListView listView;

	private AttendanceHistoryNewAdapter adapter;
	private RelativeLayout top;
	private ProgressDialog pd;

	private Context context;

	private String nowMonth;

	private TextView rightBtn;
	private ImageButton leftBtn;

	private RequestQueue mrq;

	public boolean isSelf = false;

	public AttendHistoryNewView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.attendancehistory, this);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		listView.addHeaderView(LayoutInflater.from(context).inflate(
				R.layout.attendancehistory_new_head, null));
		// The adapter is created once here; later loads only notify it after replacing the list
		// held in MainLogic.
		adapter = new AttendanceHistoryNewAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position > 0) {
					// position is one ahead of the MainLogic list because of the header. Days with
					// no end time (empty lastTime) cannot be opened.
					if (!StringUtil.isStringEmpty(MainLogic.getIns()
							.getAttendanceHistorys().get(position - 1)
							.getLastTime())) {
						requestForAttendceDetail(MainLogic.getIns()
								.getAttendanceHistorys().get(position - 1)
								.getDateTime());
					}
				}

			}
		});
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);

		// Roots 0 to 2 all get the same backgrounds; any other value keeps the layout's own.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			if (ConfigApp.getConfig().getInt("root", 0) == 2) {
				AttendanceNewActivity.sendHandlerMessage(1000, null);
			} else {
				// With root 0 the left button does nothing.
				if (ConfigApp.getConfig().getInt("root", 0) == 1) {
					AttendanceNewActivity.sendHandlerMessage(1000, null);
				}

			}
			break;
		case R.id.rightBtn:
			// Gives the picker a starting month when no load has set nowMonth yet.
			if (StringUtil.isStringEmpty(nowMonth)) {
				nowMonth = DateUtil.getNowMonth();
			}
			if (ConfigApp.getConfig().getInt("root", 0) == 2) {
				TimePickerUtil.showMonthPicker(context, null, nowMonth,
						new TimePickerUtil.TimePickerCallBack() {
							@Override
							public void callback(String date) {
								nowMonth = date;
								requestForAttendceList(nowMonth);
							}
						});
			} else {
				// The picker is offered only for root 2, or for root 1 when isSelf is false.
				if (ConfigApp.getConfig().getInt("root", 0) == 1) {
					if (!isSelf) {
						TimePickerUtil.showMonthPicker(context, null,
								nowMonth, new TimePickerUtil.TimePickerCallBack() {
									@Override
									public void callback(String date) {
										nowMonth = date;
										requestForAttendceList(nowMonth);
									}
								});
					}
				}
			}
			break;
		}
	}

	/**
	 * month must be "yyyy-MM": characters 5–6 give the month number, and "-" plus prd_day makes
	 * the "yyyy-MM-dd" date.
	 */
	public void requestForAttendceList(final String month) {
		final ProgressDialog listDialog = ProgressDialog.show(context, "", "正在加载...");
		pd = listDialog;
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			if (ConfigApp.getConfig().getInt("root", 0) == 2) {
				data.put("student", ConfigApp.getConfig().getString("Id", ""));
			} else {
				// For root 0 no "student" key is sent at all.
				if (ConfigApp.getConfig().getInt("root", 0) == 1) {
					data.put("student", MainLogic.getIns().getSelectId() + "");
				}
			}
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			data.put("month", month);
			param.put("biz", "com.api.v3.punch.record.cell.find");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ApiManage.getApiManage().postHttpJson(context, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						String m = month.substring(5, 7);
						if (returnCode.equals("0")) {
							if (data != null) {
								List<AttendanceHistory> list = new ArrayList<AttendanceHistory>();
								JSONArray items = data.optJSONArray("items");
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								if (items != null) {
									for (int i = 0; i < items.length(); i++) {
										AttendanceHistory ah = new AttendanceHistory();
										JSONObject obj = items.optJSONObject(i);
										if (!StringUtil.isStringEmpty(obj
												.optString("prd_end_time"))) {
											// Characters 11–15 of prd_end_time are HH:mm. Rows
											// left without this value cannot be tapped.
											ah.setLastTime(obj.optString(
													"prd_end_time").substring(
													11, 16));
										}
										Date nowDate = new Date();
										// A failed parse leaves date2 at the current time, so the
										// day is kept and labelled with today's weekday.
										Date date2 = new Date();
										try {
											date2 = sdf.parse(month + "-"
													+ obj.optString("prd_day"));
										} catch (ParseException e) {
											e.printStackTrace();
										}
										ah.setDateTime(month + "-"
												+ obj.optString("prd_day"));
										ah.setDay(m + "-"
												+ obj.optString("prd_day") + "("
												+ Week.getWeekOfDate(date2)
												+ ")");
										ah.setCardNum(obj
												.optString("prd_end_card"));
										ah.setRemark(obj
												.optString("prd_remark"));
										// Keeps only days up to today (date2 is midnight), and
										// inserting at 0 reverses the server's order.
										if (!nowDate.before(date2)) {
											list.add(0, ah);// 数据按日期倒序排布
										}
									}
								}
								// The list is stored before the adapter is notified, and the click
								// handler reads the same list by position.
								MainLogic.getIns().setAttendanceHistorys(list);
								adapter.notifyDataSetChanged();
							}
						} else {
							// On a non-zero code the old list stays and only the server message is
							// shown.
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
					}

					@Override
					public void onfinish() {
						// Called on success and on error, so the dialog always closes.
						listDialog.dismiss();
					}
				}) == null) {
			// the same request is still in flight, so ApiManage sent none
			listDialog.dismiss();
		}

	}

	/**
	 * dateTime is the row's "yyyy-MM-dd" value, and it is sent back with message 1001 so the
	 * activity knows which day the details belong to.
	 */
	public void requestForAttendceDetail(final String dateTime) {
		pd = ProgressDialog.show(context, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			if (ConfigApp.getConfig().getInt("root", 0) == 2) {
				// Here usr_id names the student whose punches are fetched: the user's own Id for
				// root 2, the selected id for root 1.
				data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			} else {
				if (ConfigApp.getConfig().getInt("root", 0) == 1) {
					data.put("usr_id", MainLogic.getIns().getSelectId() + "");
				}
			}
			data.put("date_time", dateTime);
			param.put("biz", "com.api.v1.punch.record.detail");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0")) {
							if (data != null) {
								List<AttendanceDetail> list = new ArrayList<AttendanceDetail>();
								JSONArray items = data.optJSONArray("items");
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								if (items != null) {
									for (int i = 0; i < items.length(); i++) {
										AttendanceDetail ad = new AttendanceDetail();
										JSONObject obj = items.optJSONObject(i);
										if (!StringUtil.isStringEmpty(obj
												.optString("prd_client_time"))) {
											// Keeps only the HH:mm part, characters 11–15, of the
											// client time.
											ad.setClientTime(obj.optString(
													"prd_client_time")
													.substring(11, 16));
										}
										ad.setCardNo(obj
												.optString("prd_card_no"));
										ad.setRemark(obj
												.optString("prd_remark"));
										ad.setUserId(obj
												.optString("prd_user_id"));
										// Punches without a photo get this fixed URL instead of an
										// empty string.
										ad.setImg(StringUtil.isStringEmpty(obj
												.optString("prd_photo")) ? "https://admin.school.example/api"
												: obj.optString("prd_photo"));
										ad.setAttId(obj
												.optString("prd_client_flow_no"));
										list.add(ad);
									}
								}
								// The details are stored in MainLogic before the message is sent,
								// so the activity finds them when it handles 1001.
								MainLogic.getIns().setAttdetaillist(list);
								AttendanceNewActivity.sendHandlerMessage(1001,
										dateTime);
							}
						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
					}

					@Override
					public void onfinish() {
						pd.dismiss();
					}
				});

	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			// With root 0 showing the view loads nothing; otherwise it resets to the current month
			// and reloads.
			if (ConfigApp.getConfig().getInt("root", 0) != 0) {
				nowMonth = DateUtil.getNowMonth();
				requestForAttendceList(nowMonth);
			}
		}
	}

	public void setIsSelf(boolean booleanExtra) {
		this.isSelf = booleanExtra;
		// Sets the mode and reloads the current month, except for root 0.
		if (ConfigApp.getConfig().getInt("root", 0) != 0) {
			nowMonth = DateUtil.getNowMonth();
			requestForAttendceList(nowMonth);
		}
	}
}
