/*
 * Shows the growth record's "me" profile for the chosen student and term. onCreateView binds the
 * views and then calls reqForFamily, which posts a JSON request to the server. On success the
 * response is parsed into a MeInfo, stored in MainLogic, and shown in the head image and eight
 * text lines. The config value "root" decides where the student and school ids come from and where
 * the displayed name comes from. Editing is offered only for root 2: goToEdit opens the edit
 * activity, and a successful return makes onActivityResult repeat the request.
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

import com.example.wk.activity.ChengzhangMeEditActivity;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.MeInfo;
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

public class ChengzhangFme extends ChengzhangNewBaseFragment implements View.OnClickListener {
	/**
	 * Last profile parsed from the server; it stays null until the first successful response, so
	 * goToEdit passes null before then.
	 */
	private MeInfo me;
	private ImageView headImg;
	/**
	 * Filled in this order: name, nickname, class, gender, birthday, blood type, hobby and ideal.
	 */
	private TextView line1;
	private TextView line2;
	private TextView line3;
	private TextView line4;
	private TextView line5;
	private TextView line6;
	private TextView line7;
	private TextView line8;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp1me, null);
		// initView must run before reqForFamily, because the response callback writes into the
		// views it binds.
		initView(view);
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
		line6 = (TextView) view.findViewById(R.id.line6);
		line7 = (TextView) view.findViewById(R.id.line7);
		line8 = (TextView) view.findViewById(R.id.line8);
	}

	public void onStart() {
		super.onStart();
	}

	public void onClick(View v) {

	}

	/**
	 * An empty path loads the loading drawable directly; otherwise the URL is loaded with that
	 * same drawable as placeholder and error image.
	 */
	private void setPhoto(String path) {
		if (StringUtil.isStringEmpty(path)) {
			Picasso.with(context)
			.load(R.drawable.icon_loading)
			.into(headImg);
		} else {
			Picasso.with(context).load(path)
			.placeholder(R.drawable.icon_loading)
			.error(R.drawable.icon_loading)
			.into(headImg);
		}
	}

	/**
	 * Builds {"biz": ..., "data": {...}} and sends it as a single form field named "params" in a
	 * POST.
	 */
	private void reqForFamily() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// For root 0, the student and school come from MainLogic; for 1, the student comes
			// from MainLogic and the school from config "schoolId"; for 2, the student comes from
			// config "Id". Any other value sends only the term.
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
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;
			case 2:
				data.put("student", ConfigApp.getConfig().getString("Id", ""));
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
				break;

			default:
				break;
			}

			// The term is added for every root value, after the switch.
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			param.put("biz", "com.api.v1.grow.me.find");
			param.put("data", data);

		} catch (JSONException e) {
			// If a put fails, the request is still sent with whatever fields were already added.
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://server.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						// Passes the raw response body through unchanged to onHandlerPost.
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

							// Only code "0" fills the page; any other code shows the server's
							// message as a toast. A success without a "data" object changes
							// nothing.
							if (returnCode.equals("0")) {
								if (data != null) {
									me = new MeInfo();
									me.setId(data.optString("gme_id"));
									me.setMePhoto(data.optString("gme_photo"));
									me.setTerm(data.optString("gme_term"));
									me.setBirthday(data
											.optString("usr_birthday"));
									me.setGender(data.optString("usr_gender"));
									me.setStudent(data.optString("gme_student"));
									me.setNickname(data
											.optString("gme_nickname"));
									me.setBooldtype(data
											.optString("gme_booldtype"));
									me.setHobby(data.optString("gme_hobby"));
									me.setIdeal(data.optString("gme_ideal"));
									 // Stored in MainLogic before name and class are set on the
									 // same object, so holders of that reference see those two
									 // fields added afterwards.
									 MainLogic.getIns().setGrowthMeInfo(me);

									setPhoto(me.getMePhoto());
									me.setName(ConfigApp.getConfig().getString(
											"Name", ""));
									me.setClassname(MainLogic.getIns()
											.getChooseTerm().cls_name);
									// line1 follows the same root rules as the request: roots 0
									// and 1 use the MainLogic student's name, root 2 uses config
									// "Name", and other values leave line1 unchanged.
									switch (ConfigApp.getConfig().getInt(
											"root", -1)) {
									case 0:
										line1.setText("我的大名："
												+ MainLogic.getIns()
														.getGrowthCurStudent()
														.getName());
										break;
									case 1:
										line1.setText("我的大名："
												+ MainLogic.getIns()
														.getGrowthCurStudent()
														.getName());
										break;
									case 2:
										line1.setText("我的大名："
												+ ConfigApp.getConfig()
														.getString("Name", ""));
										break;

									default:
										break;
									}
									line2.setText("我的小名:  "
											+ me.getNickname());
									line3.setText("班级："
											+ MainLogic.getIns().getChooseTerm().cls_name);
									String gender = me.getGender();
									// Only "M" shows 男; any other value, including the empty
									// string optString gives for a missing key, shows 女.
									if (me.getGender().equals("M")) {
										line4.setText("性别:  男");
									} else {
										line4.setText("性别:  女");
									}
									String birth = me.getBirthday();
									// A non-empty birthday is cut to its first ten characters,
									// which drops any trailing time part; an empty one is printed
									// as is.
									if (!StringUtil.isStringEmpty(me
											.getBirthday())) {
										line5.setText("出生年月日:  "
												+ me.getBirthday().substring(0,
														10));
									} else {
										line5.setText("出生年月日:  "
												+ me.getBirthday());
									}
									line6.setText("我的血型:  " + me.getBooldtype());
									line7.setText("我的爱好:  " + me.getHobby());
									line8.setText("我的理想:  " + me.getIdeal());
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
						// The error text is compared with one fixed network-failure message: a
						// match shows the netwrokerror string, and anything else shows othererror.
						if (exception != null) {
							exception.printStackTrace();
						}
						if (error.equals( "无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, context.getString(R.string.othererror));
						}
					}
				});
	}

	@Override
	public void goToEdit() {
		// Only root 2 can edit; the current profile travels as extra "meInfo", and the activity is
		// started through the host with REQUEST_CODE.REFRESH.
		if (ConfigApp.getConfig().getInt("root", -1) == 2) {
			Intent intent = new Intent(context,
					ChengzhangMeEditActivity.class);
			intent.putExtra("meInfo", me);
			getActivity().startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the profile only when the request code is REFRESH and the result is SUCCESS.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForFamily();
		}
	}

	@Override
	public boolean getEdit() {
		// True only when the chosen term's is_now equals 0 and root is 2.
		return (MainLogic.getIns().getChooseTerm().is_now == 0&&ConfigApp
				.getConfig().getInt("root", -1)==2);
	}
}
