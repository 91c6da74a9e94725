/*
 * Shows one student's family card for the chosen term. When the view is created it posts a family
 * find request, copies the reply's fields into a FamilyInfo, publishes it to MainLogic, and fills
 * the photo and five text lines. The student id comes from the growth student in MainLogic for
 * roles 0 and 1, and from the stored Id setting for role 2. The last parsed FamilyInfo stays in
 * fi, which goToEdit hands to the family edit screen for role 2. A success result from that screen
 * runs the request again.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ChengzhangFamilyEditActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.FamilyInfo;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF7 extends ChengzhangNewBaseFragment implements
		View.OnClickListener {
	private TextView line1, line2, line3, line4, line5;
	private ImageView headImg;
	/**
	 * Null until the first successful reply; goToEdit puts it into the intent as it is, even
	 * before a reply has set it.
	 */
	private FamilyInfo fi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp7, null);
		initView(view);
		// Runs after initView because the reply handler writes into the views found there.
		reqForFamily();
		return view;
	}

	private void initView(View view) {
		headImg = (ImageView) view.findViewById(R.id.headImg);
		line1 = (TextView) view.findViewById(R.id.line1);
		line2 = (TextView) view.findViewById(R.id.line2);
		line3 = (TextView) view.findViewById(R.id.line3);
		line4 = (TextView) view.findViewById(R.id.line4);
		line5 = (TextView) view.findViewById(R.id.line5);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * An empty path loads the loading drawable directly; otherwise the same drawable serves as the
	 * placeholder and as the fallback if the load fails.
	 */
	private void setPhoto(String path) {
		if (StringUtil.isStringEmpty(path)) {
			Picasso.with(context).load(R.drawable.icon_loading).into(headImg);
		} else {
			Picasso.with(context).load(path).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(headImg);
		}
	}

	private void reqForFamily() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Each role fills student, school and class in its own way; any other role, including
			// the -1 default, sends only the term.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				// 园方
				data.put("student", MainLogic.getIns().getGrowthCurStudent()
						.getId());
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			case 1:
				// 老师
				data.put("student", MainLogic.getIns().getGrowthCurStudent()
						.getId());
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			case 2:
				// 家长
				data.put("student",
						ConfigApp.getConfig().getString("Id", ""));
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			default:
				break;
			}
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			// No type is sent, so the request depends only on role, student, school, class and
			// term.
			param.put("biz", "com.api.v1.grow.family.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = null;
		bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					String returnCode = null;
					String returnMessage = null;

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						JSONObject response = null;
						JSONObject data = null;
						try {
							response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							returnCode = response.optString("code");
							returnMessage = response.optString("message");
							data = response.optJSONObject("data");
							// Only code "0" with a data object replaces fi; a failure code shows
							// the server's message and leaves fi and the lines from any earlier
							// reply in place.
							if (returnCode.equals("0")) {
								if (data != null) {
									fi = new FamilyInfo();
									// optString gives an empty string for a missing key, so a
									// shown line carries just its label when its value is absent.
									fi.setAddress(data.optString("gfy_address"));
									fi.setFamilyPhoto(data
											.optString("gfy_photo"));
									fi.setFatherlike(data
											.optString("gfy_father_like"));
									fi.setFatherMobile(data
											.optString("gfy_father_mobile"));
									fi.setFatherName(data
											.optString("gfy_father_name"));
									fi.setFatherProfession(data
											.optString("gfy_father_profession"));
									fi.setId(data.optString("gfy_id"));
									fi.setMotherlike(data
											.optString("gfy_mother_like"));
									fi.setMotherMobile(data
											.optString("gfy_mother_mobile"));
									fi.setMotherName(data
											.optString("gfy_mother_name"));
									fi.setMotherProfession(data
											.optString("gfy_mother_profession"));
									fi.setMyFavourite(data
											.optString("gfy_my_favourite"));
									fi.setParentsWish(data
											.optString("gfy_parents_wish"));
									fi.setTelephone(data
											.optString("gfy_telephone"));
									fi.setTerm(data.optString("gfy_term"));
									// Published before the views are filled, so MainLogic holds
									// the same object that fi points to.
									MainLogic.getIns().setGrowthFamilyInfo(fi);
									setPhoto(fi.getFamilyPhoto());
									// Only the parents' names, their jobs and their wish are
									// shown; the other parsed fields are kept only in fi and
									// MainLogic.
									line1.setText("我的爸爸：" + fi.getFatherName());
									line2.setText("爸爸的职业:  "
											+ fi.getFatherProfession());
									line3.setText("我的妈妈：" + fi.getMotherName());
									line4.setText("妈妈的职业:  "
											+ fi.getMotherProfession());
									line5.setText("爸爸妈妈对我的期望:  "
											+ fi.getParentsWish());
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
						// The connection-failure text gets the network error string; any other
						// error gets the generic one.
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
		// Only role 2 opens the editor; getEdit also requires is_now to be 0, which is not checked
		// here.
		if (ConfigApp.getConfig().getInt("root", -1) == 2) {
			Intent intent = new Intent(context,
					ChengzhangFamilyEditActivity.class);
			intent.putExtra("familyInfo", fi);
			getActivity().startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reached only if the hosting activity forwards the result, since the editor is started
		// through the activity; a success result reloads the family card.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForFamily();
		}
	}

	@Override
	public boolean getEdit() {

		// Editing is offered when the chosen term has is_now equal to 0 and the stored role is 2.
		return MainLogic.getIns().getChooseTerm().is_now == 0
				&& ConfigApp.getConfig().getInt("root", -1) == 2;
	}
}
