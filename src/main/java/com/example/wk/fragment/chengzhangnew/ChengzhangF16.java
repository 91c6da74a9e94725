/*
 * Fetches and shows height, weight and left and right vision for the chosen term and student, and
 * lets nonzero roots edit them. onCreate sends reqForHealth before any view exists, and initView
 * binds the four text views. The callback writes those views and stores a GrowthHealthBean in
 * MainLogic. goToEdit seeds ChengzhangHealthEditActivity from that stored bean rather than from
 * the text views. A SUCCESS result for REFRESH refetches.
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

import com.example.wk.activity.ChengzhangHealthEditActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.GrowthHealthBean;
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

public class ChengzhangF16 extends ChengzhangNewBaseFragment implements View.OnClickListener {
	private Context context;
	private TextView tv1, tv2, tv3, tv4;

	// life cycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		// The request is sent once per fragment creation, not each time the view is recreated.
		reqForHealth();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp16, null);
		initView(view);
		return view;
	}

	/**
	 * 
	 * initView(初始化控件)
	 * 
	 * @param view
	 */
	private void initView(View view) {
		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		tv3 = (TextView) view.findViewById(R.id.tv3);
		tv4 = (TextView) view.findViewById(R.id.tv4);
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
	 * reqForHealth(http请求)
	 */
	private void reqForHealth() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Root 0 uses MainLogic's school and growth student, root 1 uses the stored schoolId
			// with the growth student, and root 2 uses the stored schoolId and stored Id. Any
			// other value, including the -1 default, sends only the term.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("student", MainLogic.getIns().getGrowthCurStudent()
						.getId());
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			case 1:
				data.put("student", MainLogic.getIns().getGrowthCurStudent()
						.getId());
				data.put("sch_id", ConfigApp.getConfig().getString(
						"schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			case 2:
				data.put("student", ConfigApp.getConfig().getString(
						"Id", ""));
				data.put("sch_id", ConfigApp.getConfig().getString(
						"schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;

			default:
				break;
			}
			// No term_number is sent here, so one health record is requested per term.
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			param.put("biz", "com.api.v1.grow.health.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		// The whole JSON request is sent as the single form field params.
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
							// On code "0" a bean is always stored. When data is null it is a fresh
							// empty bean and the views are left as they were. Any other code shows
							// the server message as a toast.
							if (returnCode.equals("0")) {
								GrowthHealthBean ghb = new GrowthHealthBean();
								if (data != null) {
									// optString yields "" for a missing key, so an absent field
									// shows its label with no value, for example 体重(kg): with
									// nothing after it.
									ghb.setHeight(data.optString("ghh_height"));
									ghb.setWeight(data.optString("ghh_weight"));
									ghb.setId(data.optString("ghh_id"));
									ghb.setLeft(data.optString("ghh_left_vision"));
									ghb.setRight(data
											.optString("ghh_right_vision"));

									tv1.setText("我的身高(cm):" + ghb.getHeight());
									tv2.setText("体重(kg):" + ghb.getWeight());
									tv3.setText("视力(左):" + ghb.getLeft());
									tv4.setText("视力(右):" + ghb.getRight());

								}
								// goToEdit later reads these values back from MainLogic.
								MainLogic.getIns().setGrowthHealth(ghb);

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
		// Here the root default is 0, so an unset root blocks editing just like root 0. Roots 1, 2
		// and any other nonzero value open the editor.
		if (ConfigApp.getConfig().getInt("root", 0) != 0) {
			Intent intent = new Intent(context,
					ChengzhangHealthEditActivity.class);
			// The values come from the stored bean, not the text views, so the editor gets the
			// bare values without the labels.
			intent.putExtra("height", MainLogic.getIns().getGrowthHealth()
					.getHeight());
			intent.putExtra("weight", MainLogic.getIns().getGrowthHealth()
					.getWeight());
			intent.putExtra("left", MainLogic.getIns().getGrowthHealth()
					.getLeft());
			intent.putExtra("right", MainLogic.getIns().getGrowthHealth()
					.getRight());
			getActivity().startActivityForResult(intent,
					AppApplication.REQUEST_CODE.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the editor refetches the data.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH
				&& resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForHealth();
		}
	}

	@Override
	public boolean getEdit() {
		// Editing is offered only when is_now is 0 and root is 1 or 2. goToEdit's own check is
		// wider and accepts any nonzero root.
		return MainLogic.getIns().getChooseTerm().is_now == 0
				&& (ConfigApp.getConfig().getInt("root", -1) == 1 || ConfigApp
						.getConfig().getInt("root", -1) == 2);
	}

}
