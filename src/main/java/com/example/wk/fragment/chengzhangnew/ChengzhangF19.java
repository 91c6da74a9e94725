/*
 * Loads a student's holiday wish and plan for the chosen term, shows them in two text views, and
 * lets users whose stored "root" value is 2 open an editor for the plan. The POST is sent from
 * onCreate. Its callback saves both strings on MainLogic's singleton and then fills the views from
 * those saved values. goToEdit passes the displayed plan text to ChengzhangHolidayEditActivity. A
 * REFRESH result reported as SUCCESS sends the same request again, so the views then show the
 * server's copy.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ChengzhangHolidayEditActivity;
import com.example.wk.application.AppApplication;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF19 extends ChengzhangNewBaseFragment implements View.OnClickListener{
	private Context context;
	private TextView content;
	private TextView tv;
	/**
	 * Hint view, shown only for root 2 when no plan text is stored and hidden in every other case.
	 */
	private ImageView mTiShiYu;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Sent before onCreateView inflates tv, content and mTiShiYu, which the response handler
		// writes into.
		reqForHolidaPlan();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp19, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		tv = view.findViewById(R.id.tv);
		mTiShiYu= view.findViewById(R.id.tishiyu);
		content = view.findViewById(R.id.content);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onClick(View v) {
	}
	private void reqForHolidaPlan() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The "root" config value picks where the ids come from. 0 takes student, class and
			// school from MainLogic. 1 takes the school from config. 2 takes student and school
			// from config. Any other value, including the -1 default, sends only the term.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
				case 0:
					data.put("student",  MainLogic.getIns().getGrowthCurStudent().getId());
					data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());

					break;
				case 1:
					data.put("student",  MainLogic.getIns().getGrowthCurStudent().getId());
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));

					data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
					break;
				case 2:
					data.put("student",  ConfigApp.getConfig().getString("Id", "")	);
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
					data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
					break;
				default:
					break;
			}

			data.put("term",  MainLogic.getIns().getChooseTerm().gtm_term);
			param.put("biz", "com.api.v1.grow.holiday.plan.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON envelope travels as one form field named params.
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.example/api", npList,"POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data= response.optJSONObject("data");
					// Only code "0" counts as success; any other code shows the server's message
					// as a long toast.
					if(returnCode.equals("0")){
						if (data!=null) {
							// Empty fields are stored as a single space, so a blank wish or plan
							// still reaches MainLogic as non-empty text. The hint check below
							// treats " " the same as empty.
							if (StringUtil.isStringEmpty(data.optString("ghp_wish"))) {
								MainLogic.getIns().setGrowthHolidayWish(" ");
							}else {
								MainLogic.getIns().setGrowthHolidayWish(data.optString("ghp_wish"));
							}
							if (StringUtil.isStringEmpty(data.optString("ghp_content"))) {
								MainLogic.getIns().setGrowthHolidayPlan(" ");
							}else {
								MainLogic.getIns().setGrowthHolidayPlan(data.optString("ghp_content"));
							}
							tv.setText(MainLogic.getIns().getGrowthHolidayWish());
							MainLogic.getIns().getGrowthHolidayPlan();
							content.setText(MainLogic.getIns().getGrowthHolidayPlan());
							// Example: with root 2, a ghp_content of "" is stored as " ", so the
							// hint appears. With root 1 the hint is hidden whatever the content.
							if (ConfigApp.getConfig().getInt("root", -1) == 2) {
								if (StringUtil.isStringEmpty(MainLogic.getIns().getGrowthHolidayPlan())||MainLogic.getIns().getGrowthHolidayPlan().equals(" ")) {
									mTiShiYu.setVisibility(View.VISIBLE);
								}else {
									mTiShiYu.setVisibility(View.GONE);
								}

							}
							else {
								mTiShiYu.setVisibility(View.GONE);
							}
							
						}
					} else{
						Toast.makeText(context,returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error, Exception exception) {
				if(exception != null){
					exception.printStackTrace();
				}
				// An exact match on this fixed connection-failure text picks the network-error
				// toast; any other error text gets the generic one.
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}

	@Override
	public void goToEdit() {
		// Does nothing unless root is 2. The editor receives the plan as currently displayed,
		// which is " " when the server had none.
		if (ConfigApp.getConfig().getInt("root", -1) == 2) {
			Intent intent = new Intent(context, ChengzhangHolidayEditActivity.class);
			intent.putExtra("content",content.getText().toString());
			getActivity().startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches only for the REFRESH request code combined with the SUCCESS result; any other
		// result leaves the views as they are.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForHolidaPlan();
		}

	}

	@Override
	public boolean getEdit() {
		// Editable only when root is 2 and the chosen term's is_now is 0; both conditions must
		// hold.
		return MainLogic.getIns().getChooseTerm().is_now==0&&ConfigApp.getConfig().getInt("root", -1) == 2;
	}
}
