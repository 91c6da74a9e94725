/*
 * Shows one teacher's punch records for a month in an ExpandableListView, with one group per day
 * and that day's punches as its children. requestForTeacherAttendceList posts the month to the
 * punch-record service, builds day beans from the reply, drops days later than today and installs
 * a fresh adapter with every group expanded. The month is held in nowMonth: setVisibility resets
 * it to the current month and reloads, the month picker on the right button replaces it and
 * reloads, and setIsSelf reloads it unchanged. A child tap opens either the day's photos or a
 * punch video, depending on att_image_switch, and the left button routes back according to the
 * root setting.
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
import com.example.wk.activity.AttendanceActivity;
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

/**
 * 考勤单个老师本人记录
 * 
 */
public class AttendHistoryView extends RelativeLayout implements View.OnClickListener{

	private RelativeLayout top;

	private AttendanceHistoryAdapter2 adapter;
	private ProgressDialog pd;
	private ExpandableListView listView;
	private Intent intent;
	
	/**
	 * Only read when root is 1: then the left button sends message 1000 only if this is set.
	 * setIsSelf writes it and reloads.
	 */
	public boolean isSelf=false;
	
	private ImageButton leftBtn;
	private TextView rightBtn;
	
	private Context context;
	private String nowMonth;// yyyy-MM

	public AttendHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.attendancehistory, this);
		
		nowMonth=DateUtil.getNowMonth();
		
		initView();
	}

	private void initView() {
		listView = (ExpandableListView) this
				.findViewById(R.id.buddy_expandablelistview);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The same att_image_switch value is passed to the adapter when it is built. 0
				// opens a photo gallery, 2 opens a video by attId, and any other value, including
				// the default 1, does nothing on tap.
				switch (ConfigApp.getConfig().getInt("att_image_switch",1)) {
				case 0:
					List<ImageEntity> imgList = new ArrayList<ImageEntity>();
					// the tapped punch's place among the punches that have a photo
					int index = 0;
					for (int i = 0; i < adapter.getChildrenCount(groupPosition); i++) {
						// A child is skipped when its image is the fixed string that
						// requestForTeacherAttendceList stores for an empty prd_photo, or when its
						// image is empty, so it neither enters the gallery nor shifts index.
						if ("https://admin.example/api".equals(adapter
								.getGroup(groupPosition).getList().get(i).getImg())) {
							
						} else if (StringUtil.isStringEmpty(adapter.getGroup(
								groupPosition).getList().get(i).getImg())){
							
						}else {
							ImageEntity imgEntity = new ImageEntity(adapter
									.getGroup(groupPosition).getList().get(i)
									.getImg());
							// Counting only the photos before the tapped child gives its slot in
							// imgList. For example, with photos at children 0, 2 and 3, tapping
							// child 2 gives index 1, which is child 2's slot. If the tapped child
							// has no photo, the gallery opens at the next photo after it.
							if (i < childPosition) {
								index++;
							}
							imgList.add(imgEntity);
						}
					}
					if (imgList.size() > 0) {
						// The gallery list is handed over through MainLogic; only the start
						// position travels as an intent extra.
						MainLogic.getIns().setBigImageEntites(imgList);
						intent = new Intent(context, PictureShowActivity.class);
						intent.putExtra("index", index);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "没有考勤照片", Toast.LENGTH_LONG)
								.show();
					}
					break;
				case 2:
					// attId comes from prd_client_flow_no, and an empty one means there is no
					// video to open.
					if (!StringUtil.isStringEmpty(adapter.getChild(groupPosition,childPosition).getAttId())) {
						intent=new Intent(context,AnimaTestActivity.class);
						intent.putExtra("attId", adapter.getChild(groupPosition,childPosition).getAttId());
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "没有考勤视频", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}

				
				// Returning false leaves the tap unconsumed by this listener.
				return false;
			}
			
		});
		// 拦截分组点击，分组保持展开
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		top = (RelativeLayout) this.findViewById(R.id.top);
		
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
			// root 2 always goes back through AttendanceActivity, root 1 does so only when isSelf
			// is set, and root 0 goes back through the head-teacher activity. Any other value
			// leaves the button without effect.
			if (ConfigApp.getConfig().getInt("root",0)==2) {
				AttendanceActivity.sendHandlerMessage(1000, null);
			}else if (ConfigApp.getConfig().getInt("root",0)==1) {
				if (isSelf) {
					AttendanceActivity.sendHandlerMessage(1000, null);
				}
			}else if (ConfigApp.getConfig().getInt("root",0)==0) {
				HeadAttendanceTeacherAcitivity.sendHandlerMessage(HeadAttendanceTeacherAcitivity.TO_BACK, null);
			}
			break;
		case R.id.rightBtn:
			// 显示月份选择的对话框
			if (StringUtil.isStringEmpty(nowMonth)) {
				nowMonth = DateUtil.getNowMonth();
			}
			// The picker opens on the month last loaded, and the chosen yyyy-MM becomes nowMonth
			// before the reload, so the next pick starts from it.
			TimePickerUtil.showMonthPicker(context, null, nowMonth,
					new TimePickerUtil.TimePickerCallBack() {

						@Override
						public void callback(String date) {
							nowMonth = date;

							requestForTeacherAttendceList(nowMonth);
						}
					});
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取考勤历史记录 老师个人页面请求（月份number:yyyy-MM）
	 * @param month
	 */
	public void requestForTeacherAttendceList(final String month) {
		
		// The dialog is captured in a final local, so each request's onfinish closes that
		// request's own dialog even if a later call replaces pd.
		final ProgressDialog dialog=pd=ProgressDialog.show(context, "", "正在加载...");

		JSONObject param = new JSONObject();// 请求最外层JSON串
		JSONObject data = new JSONObject();// JSON串里面最核心的data部分

		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			// Which teacher is queried depends on root: 1 sends the logged-in user's own Id, 0
			// sends the id selected in MainLogic, and any other value sends no teacher field.
			if (ConfigApp.getConfig().getInt("root",0)==1) {
				data.put("teacher", ConfigApp.getConfig().getString("Id", ""));
			}else if (ConfigApp.getConfig().getInt("root",0)==0) {
				data.put("teacher", MainLogic.getIns().getSelectId()+"");
			}
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			data.put("month", month);

			param.put("biz", "com.api.v2.punch.record.teacher.find");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {

						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						// For a yyyy-MM month this is the two-digit MM used in each day's label.
						String m=month.substring(5, 7);

						if (returnCode.equals("0")) {
							if (data != null) {
								List<AttendanceNewHistoryBean> list = new ArrayList<AttendanceNewHistoryBean>();

								JSONArray items = data.optJSONArray("items");
								SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
								if (items != null) {
									for (int i = 0; i < items.length(); i++) {
										AttendanceNewHistoryBean ah = new AttendanceNewHistoryBean();

										JSONObject obj = items.optJSONObject(i);
										
										if (!StringUtil.isStringEmpty(obj.optString("prd_end_time"))) {
											ah.setDay(obj.optString("prd_end_time").substring(11, 16));
										}
										
										Date nowDate=new Date();
										Date date2=new Date();
										try {
											// The day is built from the requested month and
											// prd_day, so yyyy-MM plus 07 gives yyyy-MM-07. If
											// parsing fails, date2 keeps the time taken when it
											// was constructed.
											date2=sdf.parse(month+"-"+obj.optString("prd_day"));
										} catch (ParseException e) {
											e.printStackTrace();
										}
										
										ah.setDateTime(month+"-"+obj.optString("prd_day"));
										// The label is MM-dd followed by Week's name for that day
										// in parentheses, for example MM-07(...) for prd_day 07.
										ah.setDay(m+"-"+obj.optString("prd_day")+"("+Week.getWeekOfDate(date2)+")");
										
										JSONArray array = obj.optJSONArray("prd_items");
										if (array != null) {
											// The new bean's list is cleared before it is filled
											// with one AttendanceDetail per prd_items entry.
											ah.getList().clear();

											for (int j = 0; j < array.length(); j++) {
												JSONObject detailObj = array
														.optJSONObject(j);
												AttendanceDetail ad = new AttendanceDetail();
												if (!StringUtil.isStringEmpty(detailObj.optString("prd_client_time"))) {
													// For a yyyy-MM-dd HH:mm:ss value, characters 11 to
													// 15 are the HH:mm part.
													ad.setClientTime(detailObj.optString("prd_client_time").substring(11, 16));
												}
												ad.setCardNo(detailObj
														.optString("prd_card_no"));
												ad.setRemark(detailObj
														.optString("prd_remark"));
												ad.setUserId(detailObj
														.optString("prd_user_id"));
												// An empty prd_photo is replaced by a fixed URL
												// string, which the photo tap handler then treats as
												// no photo.
												ad.setImg(StringUtil.isStringEmpty(detailObj.optString("prd_photo")) ? "https://admin.example/api" : detailObj.optString("prd_photo"));
												ad.setAttId(detailObj.optString("prd_client_flow_no"));
												
												
												
												ah.getList().add(ad);
											}

										}

										// date2 is midnight of the record's day, so today and
										// earlier days are kept and only later days are dropped.
										// Inserting at index 0 reverses the response order.
										if (!nowDate.before(date2)) {
											list.add(0, ah);
										}
										
									}
								}

								// A new adapter replaces the old one on each successful load, and
								// the child click handler reads from whichever adapter is current.
								adapter = new AttendanceHistoryAdapter2(context,
										list,ConfigApp.getConfig().getInt("att_image_switch",1));
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();

								// 默认展开所有分组
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									listView.expandGroup(i);
								}

							}
						} else {
							// A non-zero code shows the server message and leaves the previously
							// shown list in place.
							Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
									.show();
						}
					}

			@Override
			public void onErrorResponse() {
			}

			@Override
			public void onfinish() {
				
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
		// Every visibility change, including hiding, resets the month to the current one and
		// reloads, which discards any month picked earlier.
		this.nowMonth=DateUtil.getNowMonth();
		requestForTeacherAttendceList(nowMonth);
	}
	
	public void setIsSelf(boolean booleanExtra) {
		// The flag is stored first, and then the month currently held is reloaded.
		isSelf=booleanExtra;
		requestForTeacherAttendceList(nowMonth);
	}

}
