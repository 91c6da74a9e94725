/*
 * Lets a teacher record a manual check-in or check-out for several students at once. The intent's
 * type (0 arrival, 1 departure) sets the title and is sent as the record remark. The date and time
 * default to now, and the time can be changed with a picker. An in-layout dialog view returns the
 * chosen students through a callback into array. Sending posts the school id, the student ids, the
 * type and a compact timestamp. A success sets a result and closes the screen, while a failure
 * leaves it open to retry.
 */
package com.example.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.TimePickerUtil;
import com.example.wk.view.AddAttDialogView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动签到
 */
public class AttendanceAddActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout chooseTimeRel,chooseStudentRel;
    private TextView dateTv,timeTv,chooseTv,sendBtn,wk;
    private ImageButton leftBtn;
	private int type;// 1：离开,0:到达
	private static Handler mHandler;
	private String dateTime;
	private JSONArray array;
	private Context context;
	private AddAttDialogView dialogView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendanceadd_layout);
		context = this;
		// A missing extra gives -1, which leaves the title unchanged and is sent as prd_remark.
		type = getIntent().getIntExtra("type", -1);
		initView();
	}
	
	private void initView(){
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		wk = (TextView) findViewById(R.id.wk);
		dialogView = (AddAttDialogView) findViewById(R.id.dialog);
		chooseTimeRel = (RelativeLayout) findViewById(R.id.chooseTimeRel);
		chooseTimeRel.setOnClickListener(this);
		chooseStudentRel = (RelativeLayout) findViewById(R.id.chooseStudentRel);
		chooseStudentRel.setOnClickListener(this);
		dateTv = (TextView) findViewById(R.id.dateTv);
		timeTv = (TextView) findViewById(R.id.timeTv);
		chooseTv = (TextView) findViewById(R.id.chooseTv);
		sendBtn = (TextView) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		switch (type) {
		case 0:
			wk.setText("手动签到");
			break;
		case 1:
			wk.setText("手动签退");
			break;
		default:
			break;
		}
		dateTv.setText(DateUtil.getNowDate("yyyy年MM月dd日"));
		timeTv.setText(DateUtil.getNowTime("HH:mm"));
		dialogView = (AddAttDialogView) findViewById(R.id.dialog);
		dialogView.setBack(new AddAttDialogView.CallBack() {
			@Override
			public void onResult(JSONArray jsonarray) {
				// Each callback replaces the whole selection, and the label shows its size.
				array = jsonarray;
				chooseTv.setText("已选择"+array.length()+"人");
			}

			@Override
			public void onCancle() {
			}
		});
		
	}
	
	/**
	 * 创建批量考勤记录
	 * 
	 * @param array
	 *            所选学生
	 */
	private void reqForRcordCreate(JSONArray array) {
		// Joins "yyyy年MM月dd日", "HH:mm" and "00", then strips the unit characters and colon to give
		// a 14-digit yyyyMMddHHmmss value.
		dateTime = dateTv.getText().toString() + timeTv.getText().toString()+"00";
		dateTime = dateTime.replace("年", "").replace("月", "").replace("日", "").replace(":", "");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Falls back to an empty string when no school id is stored.
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("stu_ids", array);
			data.put("prd_remark", type);
			data.put("prd_client_time", dateTime);

			param.put("biz", "com.api.v2.punch.record.create.teacher");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.attendance.example/api", npList, "POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				// The dialog is dismissed first, so it closes whatever the reply contains.
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					response.optJSONObject("data");
					if (returnCode.equals("0")) {
						// Reports AppApplication.RESULT_CODE.SUCCESS to the starting activity
						// before closing.
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					} else {
						// The server's message is shown and the screen stays open, so the same
						// selection can be sent again.
						Toast.makeText(AttendanceAddActivity.this, returnMessage,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AttendanceAddActivity.this, "提交失败，请重试",Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				Toast.makeText(AttendanceAddActivity.this, "提交失败，请重试",Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.chooseTimeRel:
			// The request reads timeTv's text at send time, so whatever it shows then is
			// submitted.
			TimePickerUtil.showTimePicker(context, timeTv, timeTv.getText().toString());
			break;
		case R.id.chooseStudentRel: // 选择学生
			// Passes type so the dialog knows which kind of record is being built.
			dialogView.setVisibility(View.VISIBLE,type);
			break;
		case R.id.sendBtn:// 批量考勤
			// Blocks sending with no selection, including before the dialog has ever returned.
			if (array != null && array.length()>0) {
				reqForRcordCreate(array);
			} else {
				Toast.makeText(context, "未选择学生", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Empties the dialog view's list field before the activity is destroyed.
		dialogView.list.clear();
		super.onDestroy();
	}
}
