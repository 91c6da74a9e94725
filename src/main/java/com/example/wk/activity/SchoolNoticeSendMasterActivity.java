/*
 * Lets a user compose a school notice with a title, a body and one or more target schools, then
 * posts it to the server. Schools are picked in the embedded ChooseSchoolView, whose callback
 * fills the id array and the name label. The send button runs regEt, which calls reqForSendNotice
 * only once the title, the body and the school label are all non-empty. The request wraps the
 * fields in a biz/data JSON envelope sent as one form field, and success closes the screen. The
 * selection flags kept on MainLogic's shared school list are reset in onDestroy.
 */
package com.example.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.Schools;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.BaseGridView;
import com.example.wk.view.ChooseSchoolView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeSendMasterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton leftBtn;
	private TextView rightBtn;
	private EditText nameEt;
	private EditText contentEt;
	private Context context;
	private BaseGridView gridView;
	/**
	 * School ids for the request's id field. The chooser callback builds this array and
	 * reqForSendNotice reads it, so it stays null until a choice has been confirmed.
	 */
	private JSONArray array;
	private TextView top;
	private TextView schTv;
	private RelativeLayout schRel;
	private ChooseSchoolView dialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolnews_send_master);
		context = this;
		this.initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.name);
		contentEt = (EditText) findViewById(R.id.content);
		gridView = (BaseGridView) findViewById(R.id.gridview);
		// The grid in this layout is hidden and never filled by this screen.
		gridView.setVisibility(View.GONE);
		top = (TextView) findViewById(R.id.wk);
		top.setText("最新公告");
		schTv = (TextView) findViewById(R.id.schTv);
		schRel = (RelativeLayout) findViewById(R.id.schRel);
		schRel.setOnClickListener(this);
		dialogView = (ChooseSchoolView) findViewById(R.id.dialog);
		// Each confirmed choice replaces both the array and the label. For example, schools with
		// ids x and y named A and B give [x, y] and "A、B". An empty list gives an empty array and
		// an empty label, which regEt then rejects.
		dialogView.setBack(new ChooseSchoolView.CallBack() {
			@Override
			public void onResult(List<Schools> list) {
				array = new JSONArray();
				String str = "";
				for (int i = 0; i < list.size(); i++) {
					array.put(list.get(i).getId());
					// The first name goes in without a separator, and each later one is prefixed
					// with 、.
					if (StringUtil.isStringEmpty(str)) {
						str += list.get(i).getName();
					} else {
						str += "、" + list.get(i).getName();
					}
				}
				schTv.setText(str);
			}

			// Cancelling leaves any earlier selection in the array and the label untouched.
			@Override
			public void onCancle() {

			}
		});
	}

	/**
	 * Reads the user id, school id and token from ConfigApp (an empty string when absent), plus
	 * the two text fields and the chosen ids, and posts them under the notice-create biz name. If
	 * building the JSON throws, the request is still sent with whatever fields were put before the
	 * failure.
	 */
	private void reqForSendNotice() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("snc_title", nameEt.getText().toString());
			data.put("snc_content", contentEt.getText().toString());
			data.put("sch_id",
					ConfigApp.getConfig().getString("schoolId", ""));
			data.put("id", array);
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.pc.school.notice.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 组装网络请求数据
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole envelope travels as the single form parameter named params.
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);

		HttpUtil.showProgress(context, null,
				context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						// The progress dialog is closed first so that it goes away on every
						// outcome, including replies that can't be parsed.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", result);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							// Code "0" means success. Any other code shows the server's message,
							// which is empty when the reply has none.
							if (returnCode.equals("0")) {
								HttpUtil.showToast(
										context,
										context.getString(R.string.fasongchenggong));
								finish();
							} else {
								HttpUtil.showToast(context, returnMessage);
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
						// Only this exact error text maps to the network-error toast; every other
						// failure shows the generic error.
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
	 * Checks the title, then the body, then the school label, and stops at the first empty one
	 * with its own toast. Only when all three are filled is the request sent.
	 */
	private void regEt() {
		if (StringUtil.isStringEmpty(nameEt.getText().toString())) {
			Toast.makeText(context,
					context.getString(R.string.biaotimunengweikong),
					Toast.LENGTH_LONG).show();
		} else if (StringUtil.isStringEmpty(contentEt.getText().toString())) {
			Toast.makeText(context,
					context.getString(R.string.nengrongbuenngweikong),
					Toast.LENGTH_LONG).show();
		} else if (StringUtil.isStringEmpty(schTv.getText().toString())) {
			Toast.makeText(context, "请选择学校", Toast.LENGTH_LONG).show();
		} else {
			reqForSendNotice();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			regEt();
			break;
		case R.id.schRel:
			// Shows the school chooser, which reports back through onResult or onCancle.
			dialogView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The chooce flags live on the shared MainLogic school list, not in this activity, so each
		// one is cleared here before the activity is torn down.
		for (int i = 0; i < MainLogic.getIns().getSchools().size(); i++) {
			MainLogic.getIns().getSchools().get(i).setChooce(false);
		}
		super.onDestroy();
	}
}
