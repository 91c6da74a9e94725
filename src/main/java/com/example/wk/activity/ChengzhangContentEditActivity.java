/*
 * Lets a user edit one term's growth-record comment and post it to the server, working in teacher
 * or parent mode depending on the "root" config value. onCreate reads the term number and the
 * role, then initView fills the editor from the "str" extra and sets the label and hint for that
 * role. The save button switches on the same role to one of two request builders. Each builder
 * wraps the text with the class, grade and term from MainLogic's chosen term and POSTs it; a reply
 * code of "0" returns SUCCESS and closes the screen. In teacher mode a reply button opens
 * ModifyChengzhangContentActivity, and onActivityResult appends the text it returns.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.logic.MainLogic;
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

/**
 * 成长内容编辑界面
 */
public class ChengzhangContentEditActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton leftBtn;
	private TextView rightBtn;
	private EditText et1;
	private TextView wk;
	private TextView replyBtn;
	private Intent intent;
	/**
	 * Role read once in onCreate. 1 picks the school (teacher) request and shows the reply button,
	 * and 2 picks the family (parent) request; the -1 default matches neither case.
	 */
	private int root;
	/**
	 * Term number from the launching intent, 0 if absent, sent unchanged as term_number by both
	 * requests.
	 */
	private int termNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_holiday_edit);
		termNum=getIntent().getIntExtra("termNum", 0);
		root=ConfigApp.getConfig().getInt("root", -1);
		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		et1 = (EditText) findViewById(R.id.et1);
		wk = (TextView) findViewById(R.id.wk);
		et1.setText(getIntent().getStringExtra("str"));
		replyBtn =(TextView) findViewById(R.id.replyBtn);
		// The filter and the watcher are attached after the preloaded text is set, so that text is
		// neither trimmed nor toasted. Later typing, pasting or appending is capped at 300
		// characters; for example, pasting 350 characters into an empty box keeps the first 300.
		et1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
		et1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Because the filter stops the length at 300, this warning fires once an edit
				// leaves the box at that limit.
				if(s.length()>=300){
	    			Toast.makeText(context, "输入字数不能超过300字",Toast.LENGTH_LONG).show();
	    		}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Any root other than 1 or 2 leaves the layout's own label, hint and reply-button
		// visibility untouched.
		switch (root) {
		case 1:
			wk.setText("老师对我有话说");
			et1.setHint("老师们，快来说说宝贝本期的综合表现吧！（300字以内）");
			replyBtn.setVisibility(View.VISIBLE);
			replyBtn.setOnClickListener(this);
			break;
		case 2:
			wk.setText("父母对我有话说");
			et1.setHint("家长们，快来说说宝贝本期的综合表现吧！（300字以内）");
			replyBtn.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			// Uses the same role switch as the labels, so the endpoint matches the hint the user
			// was shown.
			switch (root) {
			case 1:
				reqForModifyAtSchool();	
				break;
			case 2:
				reqForModifyAtHome();
				break;
			}
			break;
		case R.id.replyBtn:
			// The chosen text comes back through onActivityResult under the GET_TEXT request code.
			intent = new Intent(context, ModifyChengzhangContentActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.GET_TEXT);
			break;
		}
	}
	
	/**
	 * 修改家里成长记录
	 */
	private void reqForModifyAtHome() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			// In parent mode the config "Id" is sent as the student; the school request sends that
			// same value as the teacher instead.
			data.put("student", ConfigApp.getConfig().getString("Id", ""));
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			data.put("gfs_parents_record", et1.getText().toString());
			param.put("biz", "com.api.v1.grow.family.show.record.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The whole JSON envelope, with its "biz" and "data" keys, travels as the single form
		// field "params".
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// The progress dialog opened here is dismissed in both onHandlerPost and onError.
		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.example/api",
				npList, "POST", new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							response.optJSONObject("data");
							// Only the code string "0" counts as success; SUCCESS is reported to
							// the starting activity before this screen closes. Any other code
							// shows the server's message and keeps the edit open for another try.
							if (returnCode.equals("0")) {
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						exception.printStackTrace();
						// The error text is compared with the exact no-network message, which maps
						// to the network-error string; every other failure gets the generic one.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}
					}
				});
	}
	/**
	 * 修改学校成长记录
	 */
	private void reqForModifyAtSchool() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			// In teacher mode the student id comes from MainLogic's current growth student rather
			// than from config.
			data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("teacher", ConfigApp.getConfig().getString("Id", ""));
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			data.put("gss_teacher_record", et1.getText().toString());
			param.put("biz", "com.api.v1.grow.school.show.record.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.example/api",
				npList, "POST", new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							response.optJSONObject("data");
							// Handles the reply the same way as the family request: "0" returns
							// SUCCESS and closes, and anything else shows the server message.
							if (returnCode.equals("0")) {
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						exception.printStackTrace();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful GET_TEXT result is used. The returned text is added to the end of the
		// existing comment, and the length filter still trims the total to 300 characters.
		if(resultCode==AppApplication.RESULT_CODE.SUCCESS&&requestCode==AppApplication.REQUEST_CODE.GET_TEXT){
			et1.append(data.getStringExtra("str"));
		}
	}
	
}
