/*
 * Edits a single holiday text whose meaning depends on the stored root setting: with root 1 it is
 * the class holiday advice, and with root 2 it is the student's holiday plan. onCreate reads root
 * once into a field, and both initView and onClick switch on it, so the label, hint, length limit
 * and the request sent on confirm all follow the same value. Each request wraps a biz name and a
 * data object into one params form field and posts it. It finishes with a SUCCESS result on code 0
 * and otherwise toasts the server message. With any other root no limit is set and confirm sends
 * nothing.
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

public class ChengzhangHolidayEditActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton leftBtn;
	private TextView rightBtn;

	private EditText et1;
	private TextView wk;

	/**
	 * These are character limits for the advice (root 1) and plan (root 2) texts, each enforced by
	 * a LengthFilter and warned about by a TextWatcher.
	 */
	private final int root1_max = 420;
	private final int root2_max = 350;

	private int root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_holiday_edit);

		// This must be read before initView, which branches on it.
		root = ConfigApp.getConfig().getInt("root", -1);

		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		et1 = (EditText) findViewById(R.id.et1);
		wk = (TextView) findViewById(R.id.wk);
		et1.setText(getIntent().getStringExtra("content"));
		switch (root) {
			case 1:
				wk.setText("假期嘱咐");
				et1.setHint("假期嘱咐字数能超过350字");
				// The LengthFilter rejects input past 420 characters, so the text never grows
				// beyond that limit.
				et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(root1_max)});
				et1.addTextChangedListener(new TextWatcher() {		
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Because the filter caps the length, this fires when an edit leaves the
						// text at exactly the limit, for example when typing the 420th character.
						if (s.length() >= root1_max) {
							Toast.makeText(context, "输入字数不能超过"+root1_max+"字", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				break;
			case 2:
				wk.setText("假期计划");
				et1.setHint("假期计划字数能超过350字");
				// Here the cap is 350 characters, and the watcher below warns when the text
				// reaches it.
				et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(root2_max)});
				et1.addTextChangedListener(new TextWatcher() {		
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (s.length() >= root2_max) {
							Toast.makeText(context, "输入字数不能超过"+root2_max+"字", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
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
			// The confirm action follows the same root value that set up the label and limit, so
			// advice and plan requests never mix.
			switch (root) {
			case 1:
				reqForModifyHoliday();
				break;
			case 2:
				reqForModifyHolidayPlan();
				break;
	
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the class-level holiday advice, identified by grade, school, class and term with no
	 * student id.
	 */
	private void reqForModifyHoliday() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("gra_id",
					MainLogic.getIns().getChooseTerm().grade_id);
			data.put("sch_id",
					ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id",
					MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term",
					MainLogic.getIns().getChooseTerm().gtm_term);
			// The id is sent empty, and no existing record id is taken from MainLogic here.
			data.put("gha_id", "");
			data.put("gha_content", et1.getText().toString());
			param.put("biz", "com.api.v1.grow.holiday.advice.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null,context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute(
				"https://admin.growth.example/api", npList,
				"POST", new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						JSONObject response = null;
						try {
							response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response
									.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response
									.optJSONObject("data");
							// On success nothing is written back to MainLogic, and the caller only
							// receives the SUCCESS code.
							if (returnCode.equals("0")) {
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							}else {
							    Toast.makeText(context, returnMessage,Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A response that is not valid JSON shows the generic error toast in
							// addition to logging the trace.
							e.printStackTrace();
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						exception.printStackTrace();
						if(error.equals("无法连接到网络，请检查您的网络环境！")){//网络不给力
							HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
						}else{//程序错误
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}

					}
				});
	}
	
	/**
	 * Posts the student's holiday plan, identified by the stored Id setting together with school,
	 * grade, class and term.
	 */
	private void reqForModifyHolidayPlan() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("cls_id",
					ConfigApp.getConfig().getString("classId", ""));
			data.put("gra_id",
					MainLogic.getIns().getChooseTerm().grade_id);
			data.put("sch_id",
					ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id",
					MainLogic.getIns().getChooseTerm().cls_id);
			data.put("student",
					ConfigApp.getConfig().getString("Id", ""));
			data.put("term",
					MainLogic.getIns().getChooseTerm().gtm_term);
			// The plan id is sent empty, as the advice request does for its own id.
			data.put("ghp_id", "");
			// The wish shown on the plan page is sent back unchanged, so saving the plan keeps it.
			String wish = MainLogic.getIns().getGrowthHolidayWish();
			// A null wish is sent as an empty string, and any other wish is trimmed of surrounding
			// whitespace.
			data.put("ghp_wish", wish == null ? "" : wish.trim());
			data.put("ghp_content", et1.getText().toString());
			param.put("biz",
					"com.api.v1.grow.holiday.plan.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null,context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute(
				"https://admin.growth.example/api", npList,
				"POST", new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						JSONObject response = null;
						try {
							response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response
									.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response
									.optJSONObject("data");
							// As with the advice request, success only sets the result and closes,
							// and a non-zero code shows the server message.
							if (returnCode.equals("0")) {
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							}else {
							    Toast.makeText(context, returnMessage,Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						exception.printStackTrace();
						// Only an exact match on this message selects the network-error toast, and
						// everything else gets the generic one.
						if(error.equals("无法连接到网络，请检查您的网络环境！")){//网络不给力
							HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
						}else{//程序错误
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}

					}
				});
	}

}
