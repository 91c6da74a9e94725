/*
 * Shows a form prefilled with the height, weight and left and right vision passed in by the
 * caller, and on confirm posts the edited values to the growth API as a health-record modify
 * request. The request names the student, school, class, grade and term using ConfigApp settings
 * and the MainLogic singleton, and the stored root value decides where the student id comes from.
 * On a success code, the shared growth-health object in MainLogic takes the returned id and the
 * typed values, and the activity finishes with a SUCCESS result. Otherwise the server message is
 * shown in a toast.
 */
package com.example.wk.activity;

import android.os.Bundle;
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

public class ChengzhangHealthEditActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton leftBtn;
	private TextView rightBtn;

	/**
	 * et1 to et4 hold height, weight, left vision and right vision in that order, and the same
	 * order is used when building the request and when copying values back after success.
	 */
	private EditText et1;
	private EditText et2;
	private EditText et3;
	private EditText et4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_heath_edit);

		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		et4 = (EditText) findViewById(R.id.et4);
		// A missing extra yields null, which setText shows as an empty field.
		et1.setText(getIntent().getStringExtra("height"));
		et2.setText(getIntent().getStringExtra("weight"));
		et3.setText(getIntent().getStringExtra("left"));
		et4.setText(getIntent().getStringExtra("right"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			reqForModifyHealth();
			break;

		default:
			break;
		}
	}

	private void reqForModifyHealth() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// With root 1 the student is the growth student selected in MainLogic, and with root 2
			// it is the stored Id setting. Any other value, including the -1 default, sends none
			// of the student, sch_id, cls_id and gra_id keys.
			int root = ConfigApp.getConfig().getInt("root", -1);
			switch (root) {
			case 1:
				data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id",
						MainLogic.getIns().getChooseTerm().cls_id);
				data.put("gra_id",
						MainLogic.getIns().getChooseTerm().grade_id);
				break;
			case 2:
				data.put("student",
						ConfigApp.getConfig().getString("Id", ""));
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id",
						MainLogic.getIns().getChooseTerm().cls_id);
				data.put("gra_id",
						MainLogic.getIns().getChooseTerm().grade_id);
				break;
			}
			data.put("term",
					MainLogic.getIns().getChooseTerm().gtm_term);
			// The id of the current growth-health record tells the server which record to modify.
			data.put("ghh_id",
					MainLogic.getIns().getGrowthHealth().getId());
			// Values are sent as raw text with no numeric check, so an empty field goes out as an
			// empty string.
			data.put("ghh_height", et1.getText().toString());
			data.put("ghh_weight", et2.getText().toString());
			data.put("ghh_left_vision", et3.getText().toString());
			data.put("ghh_right_vision", et4.getText().toString());
			param.put("biz",
					"com.api.v1.grow.health.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole param object, with the biz name and nested data, is serialized into one form
		// field named params.
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// The progress dialog shown here is dismissed in both onHandlerPost and onError.
		HttpUtil.showProgress(context, null,context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute(
				"https://admin.growth.example/api", npList, "POST",
				new HttpResultCallback<String>() {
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
							// optString returns an empty string for a missing code, so a response
							// without one is treated as a failure.
							if (returnCode.equals("0")) {
								// The record id from the response replaces the stored one, and the
								// fields are copied from the inputs rather than from the response.
								MainLogic.getIns()
										.getGrowthHealth()
										.setId(data.optString("ghh_id"));
								MainLogic.getIns().getGrowthHealth()
										.setHeight(et1.getText().toString());
								MainLogic.getIns().getGrowthHealth()
										.setWeight(et2.getText().toString());
								MainLogic.getIns().getGrowthHealth()
										.setLeft(et3.getText().toString());
								MainLogic.getIns().getGrowthHealth()
										.setRight(et4.getText().toString());
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							}else {
							    Toast.makeText(context, returnMessage,Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						exception.printStackTrace();
						// Only an exact match on this message picks the network-error toast, and
						// any other error text gets the generic one.
						if(error.equals("无法连接到网络，请检查您的网络环境！")){//网络不给力
							HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
						}else{//程序错误
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}

					}
				});
	}
}
