/*
 * Lets a user edit the end-of-term comment text for the student held in MainLogic and send it to
 * the server. onCreate reads the role value "root" from ConfigApp and builds the views, then fills
 * the editor from the "content" intent extra and caps it at maxLength characters. Pressing the
 * right button submits only when that role value is 1, posting a JSON request through HttpUtil. A
 * server code of "0" sets a success result and closes the screen, and every other outcome shows a
 * toast. The holiday plan request follows the same request and reply path with a different biz
 * name and fields.
 */
package com.example.wk.activity;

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
 * 期末评语编辑界面
 * 学生数据取自 MainLogic.getIns().getGrowthCurStudent()
 */
public class ChengzhangPingyuEditActivity extends BaseActivity implements View.OnClickListener {

	/** 左按钮 **/
	private ImageButton leftBtn;
	/** 右按钮 **/
	private TextView rightBtn;
	/** 编辑 **/
	private EditText et1;
	/** 标题标签 **/
	private TextView wk;
	/**
	 * Character cap shared by the hint, the LengthFilter and the warning toast, so changing it
	 * updates all three.
	 */
	private final int maxLength = 1000;
	/**
	 * Role read from ConfigApp key "root"; it is -1 when the key is absent, and then the right
	 * button does nothing.
	 */
	private int rootType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_pingyu_edit);
		rootType = ConfigApp.getConfig().getInt("root",-1);
		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		et1 = (EditText) findViewById(R.id.et1);
		wk = (TextView) findViewById(R.id.wk);
		// A missing "content" extra gives null, which leaves the editor empty.
		et1.setText(getIntent().getStringExtra("content"));
		wk.setText("期末评语");
		et1.setHint("期末评语字数不能超过" + maxLength + "字");
		// The filter truncates input past the cap, so the text can reach maxLength but never
		// exceed it.
		et1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		et1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Because of the filter, the length can only equal the cap here. For example,
				// pasting 10 characters into 995 keeps 5, the text reaches 1000, and the warning
				// shows.
				if (s.length() >= maxLength)
					Toast.makeText(context, "输入字数不能超过" + maxLength + "字", Toast.LENGTH_LONG).show();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			// Only role 1 submits; any other value, including the -1 default, ignores the tap.
			switch (rootType){
			case 1:
				reqForModifyHoliday();
				break;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 期末评语编辑/创建
		com.api.v1.grow.summary.comment.modify
	 */
	private void reqForModifyHoliday() {
		// Builds params = {biz, data}. The student comes from the current growth student, the
		// teacher and school ids from ConfigApp, and grade, class and term from the chosen term in
		// MainLogic, so both must be set before submitting.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
			data.put("teacher", ConfigApp.getConfig().getString("Id", ""));
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("gsc_id", "");
			data.put("gsc_content",et1.getText().toString());
			param.put("biz", "com.api.v1.grow.summary.comment.modify");
			param.put("data", data);
		} catch (JSONException e) {
			// A JSONException here is only printed, so the request is still sent with whatever
			// fields were added before it.
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole JSON object travels as one form field named "params".
		BasicNameValuePair nameValuePair = new BasicNameValuePair("params", param.toString());
		npList.add(nameValuePair);
		// The progress dialog opened here is closed in both onHandlerPost and onError.
		HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.service.example/api", npList, "POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				// Returns the raw body unchanged; onHandlerPost does the parsing.
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				JSONObject json;
				try {
					json = new JSONObject(result);
					LogUtil.e("response", json.toString());
					String returnCode = json.optString("code");
					String returnMessage = json.optString("message");
					json.optJSONObject("data");
					// Only code "0" counts as success. A numeric 0 also matches, because optString
					// turns it into "0"; a missing code gives a non-matching value and shows the
					// message toast.
					if (returnCode.equals("0")) {
						// Setting the result before finish lets the calling screen see SUCCESS
						// when this one closes.
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					}else{
						Toast.makeText(context,returnMessage,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON shows the generic error toast.
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}

			@Override
			public void onError(String strErrorType, Exception e) {
				HttpUtil.disProgress();
				e.printStackTrace();
				// The error type text is matched exactly. Only the no-network message gives the
				// network toast; any other error gives the generic one.
				if (strErrorType.equals("无法连接到网络，请检查您的网络环境！"))
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				else
					HttpUtil.showToast(context, context.getString(R.string.othererror));
			}
		});
	}
	/**
	 * 假期计划编辑/创建
		com.api.v1.grow.holiday.plan.modify
		ghp_id			假期计划编号
		cls_id			班级ID
		student		学生编号
		ghp_wish		假期愿望名称
		ghp_content		假期计划内容
	 */
	private void reqForModifyHolidayPlan() {
		// Same request shape as the comment request, but the student id comes from ConfigApp key
		// "Id" and the text goes into ghp_content under the holiday plan biz name.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("student", ConfigApp.getConfig().getString("Id", ""));
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("ghp_id", "");
			data.put("ghp_wish", "");
			data.put("ghp_content",et1.getText().toString());//假期计划内容
			param.put("biz", "com.api.v1.grow.holiday.plan.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair nameValuePair = new BasicNameValuePair("params", param.toString());
		npList.add(nameValuePair);
		HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.service.example/api", npList, "POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				JSONObject json;
				try {
					json = new JSONObject(result);
					LogUtil.e("response", json.toString());
					String returnCode = json.optString("code");
					String returnMessage = json.optString("message");
					json.optJSONObject("data");
					if (returnCode.equals("0")) {
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					}else{
						Toast.makeText(context,returnMessage,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Unlike the comment request, a reply that is not JSON is only printed and no
					// toast appears.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String strErrorType, Exception e) {
				HttpUtil.disProgress();
				e.printStackTrace();
				if (strErrorType.equals("无法连接到网络，请检查您的网络环境！"))
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				else
					HttpUtil.showToast(context, context.getString(R.string.othererror));
			}
		});
	}
}
