/*
 * Shows one month of a student's punch records as an expandable list, with one group per day and
 * the day's punches as its children. Loading starts from setVisibility(VISIBLE), setIsSelf or the
 * month picker, and all three go through requestForAttendceList. That method parses the reply into
 * day beans, newest first, builds a fresh adapter and expands every group. Tapping a punch opens
 * the photo viewer or the video screen, depending on the "att_image_switch" config value, and the
 * left button posts a back message to the hosting activities. nowMonth carries the chosen month
 * between the picker and later reloads.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.AnimaTestActivity;
import com.example.wk.activity.AttendanceListActivity2;
import com.example.wk.activity.AttendanceNewActivity;
import com.example.wk.activity.HeadAttendanceTeacherAcitivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.adapter.AttendanceHistoryAdapter2;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.bean.AttendanceNewHistoryBean;
import com.example.wk.bean.ImageEntity;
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

public class AttendHistoryNewView extends RelativeLayout implements
		View.OnClickListener {

	private ExpandableListView listView;

	private AttendanceHistoryAdapter2 adapter;
	private RelativeLayout top;
	private ProgressDialog pd;

	private Context context;

	private String nowMonth;

	private TextView rightBtn;
	private ImageButton leftBtn;

	/**
	 * When true and "root" is not 2, the month picker is not offered.
	 */
	public boolean isSelf = false;
	private Intent intent;

	public AttendHistoryNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.attendancehistory2, this);
		initView();
	}

	private void initView() {
		listView = (ExpandableListView) findViewById(R.id.buddy_expandablelistview);
		//设置子item点击跳转
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// 0 opens the day's photos and 2 opens the punch's video; 1, the default, and any
				// other value do nothing on a tap.
				switch (ConfigApp.getConfig().getInt("att_image_switch", 1)) {
				case 0:
					// Gathers every punch of the tapped day that has a photo, not only the tapped
					// one, so the viewer can page through the whole day.
					List<ImageEntity> imgList = new ArrayList<ImageEntity>();
					// the tapped punch's place among the punches that have a photo
					int index = 0;
					// 只显示指定图片
					for (int i = 0; i < adapter.getChildrenCount(groupPosition); i++) {
						// Skips the fixed URL that requestForAttendceList stores when a punch has
						// no photo, and also skips empty values.
						if (!"https://admin.school.example/api".equals(adapter.getGroup(
								groupPosition).getList().get(i).getImg())&&!StringUtil.isStringEmpty(adapter.getGroup(
										groupPosition).getList().get(i).getImg())) {
							ImageEntity imgEntity = new ImageEntity(adapter
									.getGroup(groupPosition).getList().get(i)
									.getImg());
							// Counts the photo punches before the tapped child, so the viewer
							// opens on it. For children 0 and 2 with photos, child 1 without, and
							// a tap on child 2, only i=0 counts, which gives index 1, the tapped
							// photo's place in imgList.
							if (i < childPosition) {
								index++;
							}
							imgList.add(imgEntity);
						}
					}
					if(imgList.size()>0){
						// The image list travels through MainLogic and only the start index goes
						// in the intent, so PictureShowActivity must read it from there.
						MainLogic.getIns().setBigImageEntites(imgList);
						intent = new Intent(context, PictureShowActivity.class);
						intent.putExtra("index", index);
						context.startActivity(intent);
					}
					else{
						 Toast.makeText(context, "没有考勤照片",Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					// attId comes from prd_client_flow_no; a punch without one shows a toast
					// instead of opening AnimaTestActivity.
					if(!StringUtil.isStringEmpty(adapter
							.getChild(groupPosition, childPosition).getAttId())){
						intent = new Intent(context, AnimaTestActivity.class);
						intent.putExtra("attId", adapter
								.getChild(groupPosition, childPosition).getAttId());
						context.startActivity(intent);
					}else{
						 Toast.makeText(context, "没有考勤视频", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
				
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
		// 组点击不做任何事件
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming the click stops groups from collapsing, so the days expanded after
				// each load stay open.
				return true;
			}
		});
		// 左右按钮控制
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);

		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		rightBtn.setBackgroundResource(R.drawable.topbtn_red);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// Root 2 sends message 1000 to AttendanceNewActivity; any other root sends TO_BACK to
			// both activities that can host this view.
			if (ConfigApp.getConfig().getInt("root", 0) == 2) {
				AttendanceNewActivity.sendHandlerMessage(1000, null);
			} else {
				AttendanceListActivity2.sendHandlerMessage(AttendanceListActivity2.TO_BACK, null);
				HeadAttendanceTeacherAcitivity.sendHandlerMessage(HeadAttendanceTeacherAcitivity.TO_BACK, null);
			}
			break;
		case R.id.rightBtn:
			// Falls back to the current month if no load has set nowMonth yet, so the picker
			// always has a starting value.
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
				if (!isSelf) {
					TimePickerUtil.showMonthPicker(context, null, nowMonth,
							new TimePickerUtil.TimePickerCallBack() {
								@Override
								public void callback(String date) {
									nowMonth = date;
									requestForAttendceList(nowMonth);
								}
							});
				}
			}
			break;
		}
	}

	/**
	 * month must be "yyyy-MM": the reply handler takes characters 5–6 as the month number and
	 * appends "-" plus prd_day to build a "yyyy-MM-dd" date.
	 */
	public void requestForAttendceList(final String month) {
		final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载...");
		// pd keeps a reference, but only the local dialog is dismissed by this request.
		pd = dialog;
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			if (ConfigApp.getConfig().getInt("root", 0) == 2) {
				// Root 2 asks for the logged-in user's own record; other roles ask for the student
				// currently selected in MainLogic.
				data.put("student", ConfigApp.getConfig().getString("Id", ""));
			} else {
				data.put("student", MainLogic.getIns().getSelectId() + "");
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
								List<AttendanceNewHistoryBean> list = new ArrayList<AttendanceNewHistoryBean>();
								JSONArray items = data.optJSONArray("items");
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								if (items != null) {
									for (int i = 0; i < items.length(); i++) {
										AttendanceNewHistoryBean ah = new AttendanceNewHistoryBean();
										JSONObject obj = items.optJSONObject(i);
										if (!StringUtil.isStringEmpty(obj
												.optString("prd_end_time"))) {
											ah.setDay(obj.optString(
													"prd_end_time").substring(
													11, 16));
										}
										Date nowDate = new Date();
										// If parsing fails, date2 stays at the current time, so
										// the day is kept by the check below and gets today's
										// weekday.
										Date date2 = new Date();
										try {
											date2 = sdf.parse(month + "-"
													+ obj.optString("prd_day"));
										} catch (ParseException e) {
											e.printStackTrace();
										}
										ah.setDateTime(month + "-"
												+ obj.optString("prd_day"));
										// Group label: month number, day and weekday in
										// parentheses, built from the requested month rather than
										// from the server's date.
										ah.setDay(m + "-"
												+ obj.optString("prd_day") + "("
												+ Week.getWeekOfDate(date2)
												+ ")");
										JSONArray array = obj
												.optJSONArray("prd_items");
										if (array != null) {
											// Empties the bean's detail list before filling it, so
											// it holds only this reply's punches.
											ah.getList().clear();
											for (int j = 0; j < array.length(); j++) {
												JSONObject detailObj = array
														.optJSONObject(j);
												AttendanceDetail ad = new AttendanceDetail();
												if (!StringUtil
														.isStringEmpty(detailObj
																.optString("prd_client_time"))) {
													// Characters 11–15 of a "yyyy-MM-dd HH:mm…" time are
													// the HH:mm part.
													ad.setClientTime(detailObj
															.optString(
																	"prd_client_time")
															.substring(11, 16));
												}
												ad.setCardNo(detailObj
														.optString("prd_card_no"));
												ad.setRemark(detailObj
														.optString("prd_remark"));
												ad.setUserId(detailObj
														.optString("prd_user_id"));
												// A missing photo is stored as this fixed URL, which
												// the child-click handler filters out.
												ad.setImg(StringUtil
														.isStringEmpty(detailObj
																.optString("prd_photo")) ? "https://admin.school.example/api"
														: detailObj
																.optString("prd_photo"));
												ad.setAttId(detailObj.optString("prd_client_flow_no"));
												ah.getList().add(ad);
											}
										}
										// Drops days later than now; date2 is parsed at midnight,
										// so today is kept. Inserting at position 0 reverses the
										// server's order.
										if (!nowDate.before(date2)) {
											list.add(0, ah);// 数据按日期倒序排布
										}
									}
								}
								// A new adapter replaces the old one on every successful load, and
								// it gets the same switch value the child-click handler reads.
								adapter = new AttendanceHistoryAdapter2(
										context, list, ConfigApp
												.getConfig().getInt(
														"att_image_switch", 1));
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								// Expands every day so that all punches are visible at once.
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									listView.expandGroup(i);
								}
							}
						} else {
							// A non-zero code leaves the previous list on screen and shows only
							// the server message.
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
					}

					@Override
					public void onfinish() {
						// Runs on success and on error alike, so the loading dialog is always
						// closed.
						dialog.dismiss();
					}
				}) == null) {
			// the same request is still in flight, so ApiManage sent none
			dialog.dismiss();
		}

	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Each time the view is shown it resets to the current month and reloads, so a month
		// picked earlier is not kept.
		if (visibility == View.VISIBLE) {
			nowMonth = DateUtil.getNowMonth();
			requestForAttendceList(nowMonth);
		}
	}

	/**
	 * Also reloads the current month, so the hosting screen can set the mode and trigger the first
	 * load in one call.
	 */
	public void setIsSelf(boolean booleanExtra) {
		isSelf = booleanExtra;
		nowMonth = DateUtil.getNowMonth();
		requestForAttendceList(nowMonth);
	}
}
