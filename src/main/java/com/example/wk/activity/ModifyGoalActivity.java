/*
 * Lets the user edit one goal's title and content and saves it to the server. The two fields are
 * filled from the "line1" and "line2" extras, and the "position" extra is kept for the request.
 * The right button sends a modify request built from those fields, stored config values and the
 * term chosen in MainLogic. On code "0" the screen returns SUCCESS and closes; otherwise the
 * server message is shown.
 */
package com.example.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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

// 添加与修改确认界面
public class ModifyGoalActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton leftBtn;
	private TextView rightBtn;
	private Context context;
	private EditText et1, et2;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_goal_edit);
		context = this;
		// A missing extra gives 0, which is then sent as the goal number.
		position = getIntent().getIntExtra("position", 0);
		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		et1 = (EditText) findViewById(R.id.et1);
		et1.setText(this.getIntent().getStringExtra("line1"));
		et2 = (EditText) findViewById(R.id.et2);
		et2.setText(this.getIntent().getStringExtra("line2"));
		et2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows a warning once the content reaches 800 characters, for example on the
				// 800th typed character; nothing here shortens the text, so longer content can
				// still be sent.
				if (s.length() >= 800) {
					Toast.makeText(context, "输入字数不能超过800字",
							Toast.LENGTH_LONG).show();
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			reqForModifyGoal();
			break;
		}

	}

	/**
	 * Reads the field text at click time, so every edit made before the tap is included.
	 */
	private void reqForModifyGoal() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			// cls_id is put twice, and JSONObject.put replaces the earlier value, so the chosen
			// term's class id is the one sent rather than the stored classId.
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("student", ConfigApp.getConfig().getString("Id", ""));
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("number", position);
			// The goal id comes from the "id" extra of the intent that started this screen.
			data.put("gtg_id", getIntent().getStringExtra("id"));
			data.put("g_title", et1.getText().toString());
			data.put("g_content", et2.getText().toString());

			param.put("biz", "com.api.v1.grow.term.goal.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// The progress dialog is closed first in both the success and error callbacks, so it does
		// not stay open whatever the outcome.
		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.service.example/api", npList, "POST", new HttpResultCallback<String>() {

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
					String returnMessage = response.optString("message");
					response.optJSONObject("data");
					// Only code "0" counts as saved; the caller gets SUCCESS with no data, and any
					// other code leaves the screen open with the message shown.
					if (returnCode.equals("0")) {
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					} else {
						Toast.makeText(context, returnMessage,
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(
							context, context
									.getString(R.string.othererror));
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				exception.printStackTrace();
				// The connection-failure message selects the network-error string; other failures
				// use the generic one.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(
							context, context
									.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(
							context, context
									.getString(R.string.othererror));
				}
			}
		});
	}

}
