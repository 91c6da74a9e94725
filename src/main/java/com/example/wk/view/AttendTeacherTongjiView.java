/*
 * Shows one school's teacher attendance counts for a single day. reqForTongji posts the school id
 * and a yyyy-MM-dd date to the punch-record count service; on code 0 it writes the date with its
 * weekday and five counts into the header's text views. The right button opens a date picker
 * seeded with the last requested date and requests the picked date, and the left button sends
 * TO_BACK to HeadAttendanceTeacherAcitivity. clear empties the date and the counts but keeps the
 * school name set in initView.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.HeadAttendanceTeacherAcitivity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.TimePickerUtil;
import com.example.wk.util.Week;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校长-老师管理页面  老师统计
 * 
 * 
 */
public class AttendTeacherTongjiView extends RelativeLayout implements View.OnClickListener{

	private ImageButton leftBtn;
	private TextView rightBtn;

	private TextView conut, date, in, out, notin, notout, total;// 学校名称、日期、各项统计、总数

	private ProgressDialog pd;

	private Context context;
	
	/**
	 * Holds the last date passed to reqForTongji, which seeds the picker; it is null until the
	 * first request.
	 */
	private String nowDate;

	public AttendTeacherTongjiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.attendancehead2, this);
		

		initView();
	}

	/**
	 * 初始化UI 
	 */
	private void initView() {
		
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		
		conut = (TextView) findViewById(R.id.count);
		// The school name is set once here from MainLogic's current school, while reqForTongji
		// reads that school's id each time it sends a request.
		conut.setText(MainLogic.getIns().getCurSchool().getName());
		
		date = (TextView) findViewById(R.id.time);
		in = (TextView) findViewById(R.id.in);
		out = (TextView) findViewById(R.id.out);
		notin = (TextView) findViewById(R.id.notin);
		notout = (TextView) findViewById(R.id.notout);
		total = (TextView) findViewById(R.id.sum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			HeadAttendanceTeacherAcitivity.sendHandlerMessage(HeadAttendanceTeacherAcitivity.TO_BACK, null);
			break;
		case R.id.rightBtn:
			
			// The picked date goes straight to reqForTongji, which also stores it as nowDate.
			TimePickerUtil.showDatePickerUtilToday(context, null ,nowDate, new TimePickerUtil.TimePickerCallBack() {
				
				@Override
				public void callback(String date) {
					reqForTongji(date);
				}
			});
			
			break;
		default:
			break;
		}
	}

	/**
	 * 清空显示的数据 
	 */
	public void clear() {
		date.setText("");
		in.setText("");
		out.setText("");
		notin.setText("");
		notout.setText("");
		total.setText("");
	}
	
	/**
	 * 考勤统计老师端请求（日期date:yyyy-MM-dd）
	 * @param datetime
	 */
	public void reqForTongji(final String datetime) {
		
		// The date is stored before the request is sent, so the picker reopens on the attempted
		// date even when the request fails.
		nowDate=datetime;

		// The dialog is kept in the shared pd field, which onfinish dismisses.
		pd = ProgressDialog.show(context, "", "正在加载...");

		JSONObject param = new JSONObject();// 请求最外层JSON串
		JSONObject data = new JSONObject();// JSON串里面最核心的data部分

		try {
			data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			data.put("datetime",datetime);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v2.punch.record.teacher.count");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {

						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");

						if (returnCode.equals("0")) {

							// The date label is the requested string followed by its weekday,
							// which is parsed with the yyyy-MM-dd pattern.
							date.setText(datetime + "  "
									+ Week.getWeekOfDate(datetime, "yyyy-MM-dd"));
							// Response keys map to views as follows: in to in, smin to out, out to
							// notin, smnoin to notout, and total to total.
							in.setText(data.optString("in") );
							out.setText(data.optString("smin"));
							notin.setText(data.optString("out"));
							notout.setText(data.optString("smnoin"));
							total.setText(data.optString("total"));

						} else {
							// On a non-zero code the previous counts stay on screen and only the
							// server message is shown.
							Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
									.show();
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
}
