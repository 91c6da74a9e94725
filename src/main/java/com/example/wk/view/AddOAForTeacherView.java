/*
 * Builds the teacher-side screen for writing an office notice: choosing recipients, checking the
 * message length and posting the notice to the server. Recipients live in the shared MainLogic
 * department list. The add control either fetches staff into that list (reqGetList then initData)
 * or, when the list is already filled, shows the AddOAListDialogView overlay, whose callbacks copy
 * between each item's checked and checkedSure flags. reqSendOA uses the displayed names only to
 * test that someone is chosen and takes the receiver ids from items marked checkedSure. Hiding the
 * view clears both the display and the shared staff items, so the next add triggers a fresh fetch.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.RequestQueue;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.OAForTeacherMainActivity;
import com.example.wk.bean.BuMeng;
import com.example.wk.bean.BuMengstfItem;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.Constant;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制OA写通知界面
 *
 */
public class AddOAForTeacherView extends RelativeLayout implements
		View.OnClickListener {
	private RequestQueue mrq;
	private Context ctx;
	private ImageButton leftBtn;
	private TextView wk;

	private TextView edit_sendto;
	private ImageView btnAddPersons;
	RelativeLayout r_addLayout;
	private AddOAListDialogView addOaListDialogView;

	private EditText content;
	private TextView noticesend;

	private TextView hintTv;
	private TextView t_count;

	/**
	 * Loading dialog created in reqGetList and dismissed in that request's onfinish callback.
	 */
	private ProgressDialog pd;
	/**
	 * Its state is sent as is_msg, "1" when checked and "0" otherwise.
	 */
	CheckBox checkBox_isMs;

	public AddOAForTeacherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.addoateacher, this);
		initView();
	}

	/**
	 * Every visibility change resets the recipient display. Hiding also empties the shared staff
	 * items, and showing sets the header to the selected teacher group's department name.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Runs before either branch so the display never shows names from an earlier visit.
		oncanclse();
		if (visibility != View.VISIBLE) {
			if (MainLogic.getIns().getBuMengsList() != null
					&& MainLogic.getIns().getBuMengsList().getBuMengstfItems() != null) {
				// The list object is emptied rather than removed, so a later add click sees size 0
				// and calls reqGetList again.
				MainLogic.getIns().getBuMengsList().getBuMengstfItems()
						.clear();
			}
		} else {
			String title = MainLogic.getIns().getSelectTeacherGroup()
					.getDpm_name();
			wk.setText(title);
		}
	}

	// 初始化
	public void initView() {
		// Must run after the layout is inflated, because every field here is looked up among the
		// inflated children.
		checkBox_isMs=(CheckBox) findViewById(R.id.checkBox_isMs);
		checkBox_isMs.setChecked(false);
		noticesend = (TextView) findViewById(R.id.noticesend);
		edit_sendto = (TextView) findViewById(R.id.edit_sendto);
		t_count = (TextView) findViewById(R.id.t_count);
		t_count.setText("已选" + "0" + "人");
		content = (EditText) findViewById(R.id.content);
		noticesend.setOnClickListener(this);
		hintTv = (TextView) findViewById(R.id.hintTv);
		hintTv.setText("输入字数" + Constant.MESSAGE_LENGTH + "字，短信将被截取");

		wk = (TextView) findViewById(R.id.wk);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		btnAddPersons = (ImageView) findViewById(R.id.btnAddPersons);
		btnAddPersons.setOnClickListener(this);

		r_addLayout = (RelativeLayout) findViewById(R.id.r_addLayout);
		r_addLayout.setOnClickListener(this);

		addOaListDialogView = (AddOAListDialogView) findViewById(R.id.addOAForTeacherView);
		// The two callbacks give confirm/cancel behaviour over two flags per item: checked is the
		// live state inside the dialog, checkedSure is the last confirmed state.
		addOaListDialogView
				.setBack(new AddOAListDialogView.CallBack() {

					@Override
					public void onResult() {
						// On confirm, checked is copied into checkedSure and the names are joined
						// with a trailing space each. For example, with A and B ticked out of
						// three, the display reads "A B " and the count shows 2.
						String sendto = "";
						int count = 0;
						for (int i = 0; i < MainLogic.getIns().getBuMengsList()
								.getBuMengstfItems().size(); i++) {
							BuMengstfItem st = MainLogic.getIns()
									.getBuMengsList().getBuMengstfItems().get(i);
							if (st.isChecked()) {
								st.setCheckedSure(true);
								sendto = new StringBuilder(String
										.valueOf(sendto))
										.append(st.getUsr_name()).append(" ")
										.toString();
								count++;
							} else {
								st.setCheckedSure(false);
							}
						}
						edit_sendto.setText(sendto);
						t_count.setText("已选" + count + "人");
					}

					@Override
					public void onCancle() {
						// On cancel, checked is restored from checkedSure, so ticks made since the
						// last confirm are dropped, and the display is rebuilt from the confirmed
						// items.
						String sendto = "";
						int count = 0;
						for (int i = 0; i < MainLogic.getIns().getBuMengsList()
								.getBuMengstfItems().size(); i++) {
							BuMengstfItem st = MainLogic.getIns()
									.getBuMengsList().getBuMengstfItems().get(i);

							if (st.isCheckedSure()) {
								st.setChecked(true);
								sendto = new StringBuilder(String
										.valueOf(sendto))
										.append(st.getUsr_name()).append(" ")
										.toString();
								count++;
							} else {
								st.setChecked(false);
							}
						}

						edit_sendto.setText(sendto);
						t_count.setText("已选" + count + "人");
					}
				});
		addOaListDialogView.setVisibility(View.GONE);
		hintTv.setText("输入字数超过" + Constant.MESSAGE_LENGTH + "字，信息无法发送");
		// The hint appears only while the text is longer than MESSAGE_LENGTH. At exactly
		// MESSAGE_LENGTH characters it is hidden; one character more shows it.
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (content.getText().toString().length() > Constant.MESSAGE_LENGTH) {
					hintTv.setVisibility(View.VISIBLE);
				} else {
					hintTv.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 清空已选收件人的显示
	private void oncanclse() {
		String sendto = "";
		int count = 0;
		edit_sendto.setText(sendto);
		t_count.setText("已选" + count + "人");
	}

	// 请求发送通知接口
	private void reqSendOA() {
		// Sends only if both the recipient text and the content contain something other than
		// spaces. Only spaces are removed for this test, so content made of newlines alone counts
		// as non-empty.
		String t_sendto = edit_sendto.getText().toString();

		// This tests the displayed names, not the checkedSure flags that supply the actual
		// receivers.
		if (t_sendto.replace(" ", "").equals("")) {
			Toast.makeText(ctx, "收件人不能为空", Toast.LENGTH_SHORT).show();
		} else {
			String t_content = content.getText().toString();
			if (t_content.replace(" ", "").equals("")) {
				Toast.makeText(ctx, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {

				JSONObject param = new JSONObject();
				JSONObject data = new JSONObject();
				JSONObject map = new JSONObject();
				try {
					data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
					data.put("uac_id",
							ConfigApp.getConfig().getString("newId", ""));
					// Receiver ids are collected as strings from every item whose confirmed flag
					// is set.
					JSONArray array = new JSONArray();
					for (int i = 0; i < MainLogic.getIns().getBuMengsList()
							.getBuMengstfItems().size(); i++) {
						BuMengstfItem st = MainLogic.getIns().getBuMengsList()
								.getBuMengstfItems().get(i);
						if (st.isCheckedSure()) {
							array.put(st.getUsr_id() + "");
						}
					}
					data.put("dpm_id",
							ConfigApp.getConfig().getString("dpmId", ""));
					data.put("onr_receiver", array);
					data.put("one_content", t_content);
					data.put("is_msg", checkBox_isMs.isChecked() ? "1" : "0");

					data.put("usr_token", ConfigApp.getConfig().getString(
							"userToken", ""));

					// The server reads biz to choose the operation. The whole param object is sent
					// as the text of a single form field named "params".
					param.put("biz", "com.api.v2.office.notice.create");
					param.put("data", data);

					map.put("params", param);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				List<NameValuePair> npList = new ArrayList<NameValuePair>();
				BasicNameValuePair bn = new BasicNameValuePair("params",
						param.toString());
				npList.add(bn);
				HttpUtil.showProgress(ctx, null, "正在发送...");
				HttpUtil.httpExecute("https://admin.school-oa.example/api", npList, "POST",
						new HttpResultCallback<String>() {

							// A code of "0" counts as success: a toast is shown and the activity
							// is sent message 1007. Any other code shows the server's message. A
							// response that cannot be parsed shows a generic error, and null is
							// returned.
							@Override
							public String onResult(String result) {
								try {
									HttpUtil.disProgress();
									JSONObject response = new JSONObject(result);
									LogUtil.e("response", response.toString());
									String returnCode = response
											.optString("code");
									String returnMessage = response
											.optString("message");
									if (returnCode.equals("0")) {
										HttpUtil.showToast(ctx, "发送成功");
										OAForTeacherMainActivity
												.sendHandlerMessage(
														1007,
														null);
									} else {
										HttpUtil.showToast(ctx, returnMessage);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									HttpUtil.showToast(ctx, getResources()
											.getString(R.string.othererror));
									result = null;
								}
								return result;
							}

							@Override
							public void onHandlerPost(String object) {

							}

							// The error text is compared with the network-failure message to
							// choose between the network and generic error strings.
							@Override
							public void onError(String result,
									Exception exception) {
								HttpUtil.disProgress();
								if (result
										.equals("无法连接到网络，请检查您的网络环境！")) {
									HttpUtil.showToast(ctx, getResources()
											.getString(R.string.netwrokerror));

								} else {
									HttpUtil.showToast(ctx, getResources()
											.getString(R.string.othererror));
								}
							}

						});

			}
		}
	}

	// 加号加载收件人列表
	private void reqGetList() {
		// Fetches the staff of the department stored as dpmId. On code "0" with a data object,
		// initData replaces the shared list. The overlay opens only if at least one selectable
		// person remains; otherwise a toast reports that there is no one to choose.
		pd = ProgressDialog.show(ctx, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("dpm_id", ConfigApp.getConfig().getString("dpmId", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.department.staff.one.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(ctx, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						String returnCode = response.optString("code");
						String returnMessage = response
								.optString("message");
						JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0")) {
							if (data != null) {
								initData(data);
								if (MainLogic.getIns().getBuMengsList()
										.getBuMengstfItems() == null
										|| MainLogic.getIns().getBuMengsList()
												.getBuMengstfItems().size() == 0) {
									Toast.makeText(ctx, "没有可选收件人",
											Toast.LENGTH_LONG).show();
								} else {
									addOaListDialogView
											.setVisibility(View.VISIBLE);
								}
							}
						} else {
							Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {

					}

					@Override
					public void onfinish() {
						pd.dismiss();
					}
				});

	}

	/**
	 * Builds a fresh BuMeng from the response and stores it as the shared list, skipping the
	 * current user. For example, if the config Id is "12" and stf_items holds ids 12, 15 and 20,
	 * the list keeps only 15 and 20.
	 */
	private void initData(JSONObject data) {
		String userid = ConfigApp.getConfig().getString("Id", "");
		BuMeng buMeng = new BuMeng();
		buMeng.setDpm_id(data.optString("dpm_id"));
		buMeng.setDpm_name(data.optString("dpm_name"));
		JSONArray array = data.optJSONArray("stf_items");
		BuMengstfItem buMengstfItem;
		ArrayList<BuMengstfItem> BuMengstfItemList = new ArrayList<BuMengstfItem>();
		for (int j = 0; j < array.length(); j++) {
			JSONObject jsonitem = array.optJSONObject(j);
			String use_id = jsonitem.optString("usr_id");
			if (!userid.equals(use_id + "")) {
				buMengstfItem = new BuMengstfItem();
				buMengstfItem.setDsr_department_id(jsonitem
						.optString("dsr_department_id"));
				buMengstfItem.setDsr_role(jsonitem.optInt("dsr_role"));
				buMengstfItem.setUsr_id(use_id);
				buMengstfItem.setUsr_name(jsonitem.optString("usr_name"));
				buMengstfItem.setUsr_avatar(jsonitem.optString("usr_avatar"));
				BuMengstfItemList.add(buMengstfItem);
			}

		}
		buMeng.setBuMengstfItems(BuMengstfItemList);
		MainLogic.getIns().setBuMengsList(buMeng);
	}

	/**
	 * Sending is allowed only when the text is at most MESSAGE_LENGTH characters, matching the
	 * hint watcher's threshold.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			OAForTeacherMainActivity.sendHandlerMessage(
					OAForTeacherMainActivity.TO_BACK, null);
			break;
		case R.id.noticesend:
			// 点击发送时判断输入的字符数
			if (content.getText().toString().length() <= Constant.MESSAGE_LENGTH) {
				reqSendOA();
			} else {
				Toast.makeText(
						ctx,
						"输入字数超过" + Constant.MESSAGE_LENGTH + "字，信息无法发送",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.r_addLayout:
			// Forwards to btnAddPersons so the row and the icon share one code path.
			btnAddPersons.performClick();
			break;
		case R.id.btnAddPersons:
			// A staff list that is already loaded is reused, keeping earlier selections. A fetch
			// happens only when the list is missing or empty.
			if (MainLogic.getIns().getBuMengsList().getBuMengstfItems() == null
					|| MainLogic.getIns().getBuMengsList().getBuMengstfItems()
							.size() <= 0) {
				reqGetList();
			} else {
				addOaListDialogView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

}
