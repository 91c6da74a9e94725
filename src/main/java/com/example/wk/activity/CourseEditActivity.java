/*
 * Lets the user create a new weekly plan or edit an existing one. The choice comes from the
 * boolean "isEdit" intent extra, which onCreate reads before initView runs. In edit mode, initView
 * fills the title, goal and seven day fields from intent extras and keeps the plan id, which the
 * modify request sends back. The right button posts every field as one JSON "params" form value
 * through HttpUtil, with a progress dialog that each callback path dismisses. A reply code of "0"
 * sets a SUCCESS result and finishes; in edit mode the id is also returned in the result intent.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wk.application.AppApplication;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseEditActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView leftBtn;
	private TextView rightBtn;
	private EditText week1;
	private EditText week2;
	private EditText week3;
	private EditText week4;
	private EditText week5;
	private EditText week6;
	private EditText week7;
	private EditText nameEt;
	private EditText goalEt;
	private TextView wk;
	/**
	 * Read once in onCreate; it decides both the pre-fill in initView and which request the right
	 * button sends.
	 */
	private boolean isEdit;
	/**
	 * Plan id taken from the "id" extra; it is set only in edit mode and is sent as ccs_id by the
	 * modify request.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.course_editlayout);
		// Must be read before initView, which branches on it; a missing extra means create mode.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		initView();
	}

	private void initView() {
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		week1 = (EditText) findViewById(R.id.week1);
		week2 = (EditText) findViewById(R.id.week2);
		week3 = (EditText) findViewById(R.id.week3);
		week4 = (EditText) findViewById(R.id.week4);
		week5 = (EditText) findViewById(R.id.week5);
		week6 = (EditText) findViewById(R.id.week6);
		week7 = (EditText) findViewById(R.id.week7);
		nameEt = (EditText) findViewById(R.id.nameEt);
		goalEt = (EditText) findViewById(R.id.goalEt);
		wk = (TextView) findViewById(R.id.wk);
		// The create-mode title is set first and is replaced just below when editing.
		wk.setText("创建周计划");
		if (isEdit) {
			id = getIntent().getStringExtra("id");
			wk.setText("编辑周计划");
			// week1 to week7 map to Monday through Sunday, matching the ccs_*_content keys used
			// when saving; a missing extra leaves the field empty.
			week1.setText(getIntent().getStringExtra("week1"));
			week2.setText(getIntent().getStringExtra("week2"));
			week3.setText(getIntent().getStringExtra("week3"));
			week4.setText(getIntent().getStringExtra("week4"));
			week5.setText(getIntent().getStringExtra("week5"));
			week6.setText(getIntent().getStringExtra("week6"));
			week7.setText(getIntent().getStringExtra("week7"));
			nameEt.setText(getIntent().getStringExtra("name"));
			goalEt.setText(getIntent().getStringExtra("goal"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			// One button, two endpoints: edit mode modifies the plan with the stored id, otherwise
			// a new plan is created.
			if (isEdit) {
				reqForModifyCourse();
			} else {
				reqForCreateCourse();
			}

			break;
		}

	}

	/**
	 * Builds {biz, data} with the current user id from ConfigApp and the text of every field, then
	 * sends it as a single form field. Code "0" in the JSON reply means success; any other code
	 * shows the server's message and keeps the screen open so the user can try again.
	 */
	private void reqForCreateCourse() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		// A JSONException is only printed, so the request still goes out with whatever keys were
		// added before it.
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("ccs_title", nameEt.getText().toString());
			data.put("ccs_goal", goalEt.getText().toString());
			data.put("ccs_monday_content", week1.getText().toString());
			data.put("ccs_tuesday_content", week2.getText().toString());
			data.put("ccs_wednesday_content", week3.getText().toString());
			data.put("ccs_thursday_content", week4.getText().toString());
			data.put("ccs_friday_content", week5.getText().toString());
			data.put("ccs_saturday_content", week6.getText().toString());
			data.put("ccs_sunday_content", week7.getText().toString());
			param.put("biz", "com.api.v1.course.schedule.create");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole JSON object is serialised to a string under the form key "params", e.g.
		// params={"biz":"...","data":{...}}.
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// 进度条
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.example/api", npList, null, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						// Dismissed first so the dialog closes on every outcome, including a parse
						// failure below.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", object);
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							response.optJSONObject("data");
							if (returnCode.equals("0")) {
								HttpUtil.showToast(context, "创建成功");
								// No extras are returned here, unlike the modify path, which also
								// hands back the id.
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							} else {
								HttpUtil.showToast(context, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getResources().getString(
											R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Only this exact error text maps to the network error message; every
						// other error shows the generic one.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getResources().getString(
											R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getResources().getString(
											R.string.othererror));
						}
					}
				});
	}

	/**
	 * Same request shape as creation, plus ccs_id from the launching intent and a different biz
	 * name. On success, the id is handed back in the result intent.
	 */
	private void reqForModifyCourse() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("ccs_title", nameEt.getText().toString());
			data.put("ccs_goal", goalEt.getText().toString());
			data.put("ccs_monday_content", week1.getText().toString());
			data.put("ccs_tuesday_content", week2.getText().toString());
			data.put("ccs_wednesday_content", week3.getText().toString());
			data.put("ccs_thursday_content", week4.getText().toString());
			data.put("ccs_friday_content", week5.getText().toString());
			data.put("ccs_saturday_content", week6.getText().toString());
			data.put("ccs_sunday_content", week7.getText().toString());
			// If the intent carried no "id", id is null, and JSONObject.put with a null value
			// removes the key, so ccs_id is then absent.
			data.put("ccs_id", id);
			param.put("biz", "com.api.v2.course.schedule.modify");
			param.put("data", data);
			map.put("params", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// 进度条
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecuteWithBitmap("https://admin.example/api", npList, null, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", object);
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							response.optJSONObject("data");
							if (returnCode.equals("0")) {
								HttpUtil.showToast(context, "修改成功");
								// The result intent carries only the id, not the edited fields.
								Intent idata = new Intent();
								idata.putExtra("id", id);
								setResult(AppApplication.RESULT_CODE.SUCCESS, idata);
								finish();
							} else {
								HttpUtil.showToast(context, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getResources().getString(
											R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getResources().getString(
											R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getResources().getString(
											R.string.othererror));
						}
					}
				});
	}
}
