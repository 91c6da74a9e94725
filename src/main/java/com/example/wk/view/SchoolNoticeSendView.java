/*
 * A form for writing a school notice with a title and a body. Pressing send checks that both are
 * non-empty, then posts the notice. The JSON request is sent as one form field over HttpUtil, and
 * a progress indicator stays up until a callback ends it. A success shows a toast and sends the
 * same handler message as the back button. The grid view in the layout is hidden here.
 */
package com.example.wk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.SchoolNoticeActivity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeSendView extends RelativeLayout implements View.OnClickListener {
	private EditText nameEt;
	private EditText contentEt;
	private BaseGridView gridView;
	private ImageButton leftBtn;
	private TextView rightBtn;
	private TextView top;
	private Context context;
	public SchoolNoticeSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.schoolnews_send, this);
		this.context = context;
		initView();
	}
	
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.name);
		contentEt = (EditText) findViewById(R.id.content);
		gridView = (BaseGridView) findViewById(R.id.gridview);
		gridView.setVisibility(View.GONE);
		top = (TextView) findViewById(R.id.wk);
		top.setText("最新公告");
	}
	/**
	 * Empties both fields, so the form starts blank when it is shown again.
	 */
	public void clear() {
		nameEt.setText("");
		contentEt.setText("");
	}
	/**
	 * Needs MainLogic to hold a current school, since its id is read twice while the payload is
	 * built.
	 */
	private void reqForSendNotice() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("snc_title", nameEt.getText().toString());
			data.put("snc_content", contentEt.getText().toString());
			data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			// The same school id is sent a second time, as a one-item list.
			data.put("id", new JSONArray().put(MainLogic.getIns().getCurSchool().getId()));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.pc.school.notice.create");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The whole JSON request is serialised into a single form parameter named params.
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		String url = "https://admin.school-notice.example/api";
		// Both onHandlerPost and onError dismiss this progress indicator, so it cannot stay up
		// after either outcome.
		HttpUtil.showProgress(context, null, context.getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute(
			url, npList, "POST",new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				// The raw body is passed on unchanged, so onHandlerPost parses exactly what the
				// server sent.
				return result;
			}
	
			@Override
			public void onHandlerPost(String result) {
				HttpUtil.disProgress();
				try {
					// A body that is not valid JSON falls into the catch below and shows the
					// generic error toast.
					JSONObject response = new JSONObject(result);
					LogUtil.e("response", result);
					String	returnCode = response.optString("code");
					String	returnMessage = response.optString("message");
					// A code of 0 counts as success. Any other code shows the server's message and
					// keeps the form filled, so the user can retry.
					if (returnCode.equals("0")) {
						HttpUtil.showToast(context, context.getString(R.string.fasongchenggong));
						SchoolNoticeActivity.sendHandlerMessage(1000, null);
					}else {
						HttpUtil.showToast(context, returnMessage);
					}
			
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
	
			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// Only an exact match with this one connection-failure message text gets the
				// network-error toast; any other error text gets the generic one.
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else {
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}

	private void regEt() {
		// The title is checked first, so when both fields are empty only the title toast appears.
		// The request runs only when both checks pass.
		if(StringUtil.isStringEmpty(nameEt.getText().toString())){
			Toast.makeText(context, context.getString(R.string.biaotimunengweikong), Toast.LENGTH_LONG).show();
		}else if (StringUtil.isStringEmpty(contentEt.getText().toString())) {
			Toast.makeText(context, context.getString(R.string.nengrongbuenngweikong), Toast.LENGTH_LONG).show();
		}else {
			reqForSendNotice();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			SchoolNoticeActivity.sendHandlerMessage(1000, null);
			break;
		case R.id.rightBtn:
			regEt();
			break;
		
		}
	}
}
