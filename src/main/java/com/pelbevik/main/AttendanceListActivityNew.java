/*
 * Shows one class's attendance counts for a single day and lets the user step or pick the date,
 * querying the server again each time. onCreate binds the views and reads cls_id, title and date
 * from the launching intent, then wires the date controls. Every date change goes through
 * reqForAttendance, which posts a punch-record count request and fills the count labels from the
 * reply. The date in t_date is the shared state: requests read it, and the row clicks pass it with
 * classId to the detail screens.
 */
package com.pelbevik.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.util.ToastUtil;
import com.code.check.utils.TimeUtils;
import com.example.wk.activity.BaseActivity;
import com.example.wk.activity.LeaveManageActivityNew;
import com.example.wk.activity.LeaveManageActivityNew2;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.StringUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceListActivityNew extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout top;
	private TextView wk, in, sick, t_wdy, t_wly, trouble, out, sum, arrive, left,
			scanIn, scanOut;

	private ImageButton leftBtn;

	private LinearLayout mTroubleStudent, mSickStudent,
			layoutwdy, layoutwly;
	private TextView rightBtn2;

	@SuppressWarnings("unused")
	private int id;

	private Context context;

	private ProgressDialog pd;

	private String classId = "";
	TextView t_date;
	TextView t1;
	TextView t2;
	TextView t3;
	ImageView img_wdy;
	ImageView img_wly;
	TextView intotal;
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	ImageView img_next;
	ImageView img_pre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendancelist2new);
		context = this;
		// classId is fixed for the life of the screen; only the date changes.
		classId = getIntent().getStringExtra("cls_id");
		initView();
		intotal = (TextView) findViewById(R.id.intotal);
		img_wdy = (ImageView) findViewById(R.id.img_wdy);
		img_wly = (ImageView) findViewById(R.id.img_wly);
		img_pre = (ImageView) findViewById(R.id.img_pre);
		img_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves one day back with no lower bound, then queries the new date.
				t_date.setText(TimeUtils.beforeday(t_date.getText().toString()));
				reqForAttendance(MainLogic.getIns().getCurSchool().getId(),
						classId, t_date.getText().toString());
			}
		});
		img_next = (ImageView) findViewById(R.id.img_next);
		img_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Computes the next day and checks it before touching the label. When
				// TimeUtils.isaftoday rejects it, a toast appears and neither the label nor the
				// data changes, so the label never moves past today.
				if (TimeUtils.isaftoday(
						AttendanceListActivityNew.this,
						TimeUtils.afterday(t_date.getText().toString()))) {
					ToastUtil.showToast(AttendanceListActivityNew.this,
							"选择日期不能超过当天！");
				} else {
					t_date.setText(TimeUtils.afterday(t_date.getText()
							.toString()));
					reqForAttendance(MainLogic.getIns().getCurSchool().getId(),
							classId, t_date.getText().toString());
				}
			}
		});
		// t_date is assigned after the arrow listeners are registered, which works because they
		// only read it on click; the initial request at the end of onCreate must stay after this
		// line.
		t_date = (TextView) findViewById(R.id.t_date);
		t_date.setText(getIntent().getStringExtra("date"));
		t_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerUtil.showDatePicker2(
						AttendanceListActivityNew.this,
						t_date,
						t_date.getText().toString(),
						new TimePickerUtil.TimePickerCallBack() {
							@Override
							public void callback(String next) {
								// A picked date gets the same future check as the next arrow, and
								// a rejected date leaves the label and counts unchanged.
								if (TimeUtils.isaftoday(
										AttendanceListActivityNew.this, next)) {
									ToastUtil.showToast(
											AttendanceListActivityNew.this,
											"选择日期不能超过当天！");
								} else {
									t_date.setText(next);
									reqForAttendance(MainLogic.getIns()
											.getCurSchool().getId(), classId,
											t_date.getText().toString());
								}
							}
						});
			}
		});
		// Initial load for the date the caller passed in.
		reqForAttendance(MainLogic.getIns().getCurSchool().getId(), classId,
				t_date.getText().toString());
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);

		wk = (TextView) findViewById(R.id.wk);
		in = (TextView) findViewById(R.id.in);
		sick = (TextView) findViewById(R.id.sick);
		t_wdy = (TextView) findViewById(R.id.t_wdy);
		t_wly = (TextView) findViewById(R.id.t_wly);
		trouble = (TextView) findViewById(R.id.trouble);
		out = (TextView) findViewById(R.id.out);
		sum = (TextView) findViewById(R.id.sum);
		arrive = (TextView) findViewById(R.id.arrive);
		left = (TextView) findViewById(R.id.left);

		scanIn = (TextView) findViewById(R.id.scan_in);
		scanOut = (TextView) findViewById(R.id.scanOut);

		mSickStudent = (LinearLayout) findViewById(R.id.linearLayout2);
		mSickStudent.setOnClickListener(this);
		layoutwly = (LinearLayout) findViewById(R.id.layoutwly);
		layoutwdy = (LinearLayout) findViewById(R.id.layoutwdy);
		layoutwly.setOnClickListener(this);
		layoutwdy.setOnClickListener(this);

		mTroubleStudent = (LinearLayout) findViewById(R.id.layout6);
		mTroubleStudent.setOnClickListener(this);

		Calendar c = Calendar.getInstance();

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn2 = (TextView) findViewById(R.id.rightBtn2);
		rightBtn2.setOnClickListener(this);
		wk.setText(getIntent().getStringExtra("title"));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Shows a progress dialog, builds a request of the form {biz, data}, where data holds the
	 * school, the optional class, the date and the stored user token, and posts it. onfinish
	 * dismisses the dialog.
	 */
	private void reqForAttendance(String schoolId, String classId, String date) {
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", schoolId);
			// When StringUtil.isStringEmpty reports the class id empty, cls_id is left out of data
			// rather than sent as an empty value.
			if (!StringUtil.isStringEmpty(classId)) {
				data.put("cls_id", classId);
			}
			data.put("datetime", date);
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v4.punch.record.count");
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
					public void onResponse(JSONObject response) {
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						// Only code "0" updates the labels. Any other code shows the server
						// message as a long toast and keeps the previous counts on screen.
						if (returnCode.equals("0")) {

							// optInt yields 0 for a missing or non-numeric key, so a partial reply
							// shows 0 for each absent count instead of failing.
							if (data != null) {
								int ins = data.optInt("in");
								int bing_leave = data.optInt("bing_leave");
								int shi_leave = data.optInt("shi_leave");
								int noin = data.optInt("noin");
								int total = data.optInt("total");
								int sin = data.optInt("sin");
								int snoin = data.optInt("snoin");
								int smin = data.optInt("smin");
								int smnoin = data.optInt("smnoin");
								int go_school = data.optInt("go_school");
								int gono_school = data.optInt("gono_school");
								int leave_school = data.optInt("leave_school");
								in.setText(ins + "");
								sick.setText(bing_leave + "");
								trouble.setText(shi_leave + "");
								out.setText(noin + "");
								sum.setText(total + "");
								arrive.setText(sin + "");
								left.setText(snoin + "");
								scanIn.setText(smin + "");
								scanOut.setText(smnoin + "");
								// intotal shows go_school, t_wdy shows gono_school and t_wly shows
								// leave_school; the last two labels sit in the rows that open the
								// not-arrived and not-left lists.
								intotal.setText(go_school + "");
								t_wdy.setText(gono_school + "");
								t_wly.setText(leave_school + "");
							}
						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {

					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each detail screen receives the date currently shown and classId, so it opens on the
		// same day as this summary.
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		// linearLayout2 is the row bound to mSickStudent and opens LeaveManageActivityNew2;
		// layout6, bound to mTroubleStudent, opens LeaveManageActivityNew.
		case R.id.linearLayout2:

			intent = new Intent(AttendanceListActivityNew.this,
					LeaveManageActivityNew2.class);
			intent.putExtra("date", t_date.getText().toString());
			intent.putExtra("cls_id", classId);
			startActivity(intent);
			break;
		// Both rows open XsTjListActivity and differ only in title and status: "0" for the
		// not-arrived list, "1" for the not-left list.
		case R.id.layoutwdy:
			intent = new Intent(AttendanceListActivityNew.this,
					XsTjListActivity.class);
			intent.putExtra("cls_id", classId);
			intent.putExtra("title", "未到园");
			intent.putExtra("status", "0");
			intent.putExtra("date", t_date.getText().toString());
			startActivity(intent);
			break;
		case R.id.layoutwly:
			intent = new Intent(AttendanceListActivityNew.this,
					XsTjListActivity.class);
			intent.putExtra("cls_id", classId);
			intent.putExtra("title", "未离园");
			intent.putExtra("status", "1");
			intent.putExtra("date", t_date.getText().toString());
			startActivity(intent);
			break;
		case R.id.layout6:

			intent = new Intent(AttendanceListActivityNew.this,
					LeaveManageActivityNew.class);
			intent.putExtra("date", t_date.getText().toString());
			intent.putExtra("cls_id", classId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
