/*
 * Fetches the holiday advice text for the chosen term, class and grade, and lets root 1 edit it.
 * onCreate sends reqForHoliday, and initView binds the single text view. The callback stores the
 * text in MainLogic and shows it. goToEdit opens ChengzhangHolidayEditActivity with the shown
 * text, and a SUCCESS result for REFRESH repeats the request.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ChengzhangF18 extends ChengzhangNewBaseFragment implements View.OnClickListener {
	private Context context;
	private TextView content;

	// life cycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		// The request is sent once per fragment creation, before onCreateView binds the content
		// view.
		reqForHoliday();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp18, null);
		initView(view);
		return view;
	}
	/**
	 * 
	 * initView(初始化控件)
	 * @param view
	 */
	private void initView(View view) {
		content = (TextView) view.findViewById(R.id.tv);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
	}
/**
 * 
 * reqForHoliday(http请求)
 */
	private void reqForHoliday() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Each known root also sends gra_id from the chosen term's grade_id. School and
			// student come from MainLogic or from stored settings depending on root. Any other
			// value, including the -1 default, sends only the term.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("student", MainLogic.getIns().getGrowthCurStudent()
						.getId());
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
				break;
			case 1:
				data.put("student", MainLogic.getIns().getGrowthCurStudent()
						.getId());
				data.put("sch_id", ConfigApp.getConfig().getString(
						"schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
				break;
			case 2:
				data.put("student", ConfigApp.getConfig().getString(
						"Id", ""));
				data.put("sch_id", ConfigApp.getConfig().getString(
						"schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);

				break;
			default:
				break;
			}
			// No term_number is sent, so one advice text is requested per term.
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			param.put("biz", "com.api.v1.grow.holiday.advice.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.school-app.example/api", npList, "POST",
				new HttpResultCallback<String>() {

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
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							// Only code "0" counts as success; other codes show the server message
							// as a toast. A null data object leaves the text as it was.
							if (returnCode.equals("0")) {
								if (data != null) {
									// An empty gha_content is stored as a single space, so ""
									// becomes " ". After a successful response with data, the
									// stored holiday text is therefore never empty.
									if (StringUtil.isStringEmpty(data
											.optString("gha_content"))) {
										MainLogic.getIns().setGrowthHoliday(
												" ");
									} else {
										MainLogic.getIns().setGrowthHoliday(
												data.optString("gha_content"));
									}
									// The shown text is read back from MainLogic, so it always
									// matches what was stored.
									content.setText(MainLogic.getIns()
											.getGrowthHoliday());
								}

							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						if (exception != null) {
							exception.printStackTrace();
						}
						// The error text is compared with a fixed network-failure message to
						// choose the network toast; any other error gets the generic one.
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
	public void goToEdit() {
		// Only root 1 opens the editor; for other values this does nothing.
		if (ConfigApp.getConfig().getInt("root", -1) == 1) {
			Intent intent = new Intent(context,
					ChengzhangHolidayEditActivity.class);
			// The editor starts from the displayed text, which may be the single-space
			// placeholder.
			intent.putExtra("content", content.getText().toString());
			getActivity().startActivityForResult(intent,
					AppApplication.REQUEST_CODE.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the editor refetches the advice.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH
				&& resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForHoliday();
		}
	}

	@Override
	public boolean getEdit() {
		// Editing is offered only when is_now is 0 and root is 1, the same root check goToEdit
		// makes.
		return MainLogic.getIns().getChooseTerm().is_now == 0
				&& ConfigApp.getConfig().getInt("root", -1) == 1;
	}

}
