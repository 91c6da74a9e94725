/*
 * Shows the term goal for one numbered issue of the growth record: a title from tv1 and an HTML
 * body in a WebView. onCreateView binds the views, writes the issue heading from page, and posts a
 * goal query for number page + 1. The response callback uses only the first item and keeps its
 * gtg_id and raw HTML for editing. goToEdit opens ModifyGoalActivity for root 1, and a successful
 * refresh result queries the goal again.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ModifyGoalActivity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF9New extends ChengzhangNewBaseFragment implements
		View.OnClickListener {
	private TextView tv1, title;
	private WebView content1;

	private ImageView headImg;
	/**
	 * gtg_id of the displayed goal; it stays null until a response with at least one item arrives.
	 */
	private String id;
	/**
	 * Raw HTML of the goal body, kept so the editor receives the markup as the server sent it.
	 */
	private String line2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp9, null);
		initView(view);
		reqForGoal();
		// context is reassigned to the hosting activity after the request is sent; the callbacks
		// read it for toasts and string resources.
		context = getActivity();
		return view;
	}

	private void initView(View view) {
		tv1 = (TextView) view.findViewById(R.id.tv1);
		content1 = (WebView) view.findViewById(R.id.content1);
		title = (TextView) view.findViewById(R.id.title);
		// page is zero-based, so page 0 gives issue 1 in the heading.
		title.setText("第" + (page + 1) + "期");

	}

	@Override
	public void onStart() {
	
		super.onStart();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Sends the JSON as the single form field params and writes the reply into tv1, content1, id
	 * and line2.
	 */
	private void reqForGoal() {

		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// A missing root reads as -1 and takes the default branch, so only term and gtg_number
			// are sent. Root 0 takes the school from MainLogic, while roots 1 and 2 take the
			// stored schoolId.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;

			case 1:
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;

			case 2:
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			default:
				break;
			}
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			// The server count starts at 1, so page 4 requests gtg_number 5.
			data.put("gtg_number", page + 1);
			param.put("biz", "com.api.v1.grow.term.goal.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://admin.growth.example/api", npList, "POST",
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

							// Only code "0" updates the page; any other code shows the server
							// message. A missing data object or an empty items array keeps the
							// earlier content.
							if (returnCode.equals("0")) {
								if (data != null) {

									JSONArray array0 = data
											.optJSONArray("items");
									new ArrayList<Object>();
									if (array0 != null && array0.length() > 0) {
										// Only the first goal item is displayed, even when several
										// are returned.
										JSONObject obj = array0
												.optJSONObject(0);
										tv1.setText(obj.optString("g_title"));
										Html.fromHtml(obj.optString("g_content"));
										String optString = obj
												.optString("g_content");
										line2 = optString;
										// The HTML is loaded with a null base URL, so relative
										// resource links in it cannot resolve.
										content1
												.loadDataWithBaseURL(
														null,
														optString,
														"text/html",
														"UTF-8",
														null);
										content1.getSettings()
												.setLayoutAlgorithm(
														WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕
										id = obj.optString("gtg_id");
									}

								}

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

						if (exception != null) {
							exception.printStackTrace();
						}
						// Only this exact fixed message selects the network-error string; any
						// other error text selects the generic one.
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
		// Only root 1 can edit. The editor gets the goal id, title, raw HTML and the one-based
		// issue number.
		if (ConfigApp.getConfig().getInt("root", -1) == 1) {
			Intent intent = new Intent(context, ModifyGoalActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("line1", tv1.getText().toString());
			intent.putExtra("line2", line2);
			intent.putExtra("position", page + 1);
			// Started from the fragment itself, so the result comes back to this fragment's
			// onActivityResult.
			startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for the REFRESH request code combined with a SUCCESS result.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForGoal();
		}

	}

	@Override
	public boolean getEdit() {
		// True only for root 1 when the chosen term's is_now equals 0.
		if ((MainLogic.getIns().getChooseTerm().is_now == 0)
				&& (ConfigApp.getConfig().getInt("root", -1) == 1)) {
			return true;
		}
		return false;
	}
}
