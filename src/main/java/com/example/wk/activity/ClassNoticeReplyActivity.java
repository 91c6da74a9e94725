/*
 * Shows one class notice with its replies, and lets the user reply to it or delete it. onCreate
 * reads the notice id and the isEdit/isSelf flags from the intent, builds the views, then calls
 * reqForDetail. Each of the three requests puts a "biz" operation name and a "data" object into
 * JSON and posts it as a single "params" form field to the same endpoint. Each callback treats
 * code "0" as success and otherwise shows the server message. A successful reply reloads the
 * detail, and a successful delete closes the screen with a SUCCESS result.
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

import com.example.wk.adapter.OAReplyAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.OAReplyBean;
import com.example.wk.bean.OATeacher;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.BaseListView;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassNoticeReplyActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton leftBtn;
	private TextView rightBtn;
	private TextView wk;
	private RelativeLayout top;
	private TextView name;
	private TextView time;
	private TextView count;
	private TextView content;
	private BaseListView listView;
	private TextView sendBtn;
	private EditText sendEt;
	private OAReplyAdapter adapter;
	private OATeacher oa;
	private Context context;
	/**
	 * Together with page 1, this limit asks for every reply in a single page; page is never
	 * advanced in this class.
	 */
	private int limit = 999999;
	private int page = 1;
	private RelativeLayout bottom;
	/**
	 * Notice id from the intent's "id" extra, sent as cne_id in all three requests.
	 */
	private String id;
 
	private boolean isEdit;
	private boolean isSelf;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oareply_layout);
		context = this;
		// Both flags default to true when the caller omits them, so the screen allows editing
		// unless a caller turns it off.
		id = getIntent().getStringExtra("id");
		isEdit = getIntent().getBooleanExtra("isEdit", true);
		isSelf = getIntent().getBooleanExtra("isSelf", true);
		initView();
		reqForDetail();
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		count = (TextView) findViewById(R.id.count);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		listView = (BaseListView) findViewById(R.id.listView);
		adapter = new OAReplyAdapter(context);
		listView.setAdapter(adapter);
		sendEt = (EditText) findViewById(R.id.et);
		sendBtn = (TextView) findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		wk = (TextView) findViewById(R.id.wk);
		wk.setText("班级通知");
	
		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		// graduated users and read-only views can neither delete nor reply
		if (ConfigApp.getConfig().getInt("is_graduate", 1) == 0 || !isEdit) {
			// is_graduate reads as 1 when it is not stored, so these controls stay visible unless
			// it is stored as 0.
			rightBtn.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
		}
		
		rightBtn.setBackgroundResource(R.drawable.topbtn_red);
 
	// For a notice this user did not send, a root of 1 (also the value when unset) hides only the
	// delete button; the reply bar keeps the visibility set above.
	if(!isSelf) {
		if (ConfigApp.getConfig().getInt("root", 1) == 1) {
			rightBtn.setVisibility(View.GONE);
		}

	}

	}
 
	/**
	 * The right button deletes at once, with no confirmation step.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			reqForDelete();
			break;
		case R.id.sendBtn:
			regEt();
			break;

		default:
			break;
		}
	}

	/**
	 * Blank input only shows a prompt and sends no request.
	 */
	private void regEt() {
		if (!StringUtil.isStringEmpty(sendEt.getText().toString()))
			reqForSendReply();
		else
			Toast.makeText(context, "请输入回复内容", Toast.LENGTH_LONG).show();
	}

	/**
	 * Loads the notice text and its full reply list, replacing whatever is shown.
	 */
	private void reqForDetail() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("cne_id", id);
			data.put("usr_token", ConfigApp.getConfig()
					.getString("userToken", ""));
			data.put("page", page);
			data.put("limit", limit);
			param.put("biz", "com.api.v1.class.notice.detail.reply");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// The progress dialog is dismissed in both onHandlerPost and onError, so every outcome
		// closes it.
		HttpUtil.showProgress(this, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://backend.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					// Passes the raw response body through unchanged to onHandlerPost.
					public String onResult(String result) {
						return result;
					}

					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");

							// The code is compared as text; a response with no "code" yields ""
							// and takes the error branch.
							if (returnCode.equals("0")) {
								if (data != null) {
									name.setText(data.optString("sender_name"));
									time.setText(data.optString("sender_time")
											.substring(0, 16));
									content.setText(data.optString("cne_content"));
									String avatar = data
											.optString("sender_avatar");
									JSONArray replyArray = data
											.optJSONArray("items");
									List<OAReplyBean> list = new ArrayList<OAReplyBean>();
									// The reply count label is only written when at least one
									// reply exists, so with zero replies it keeps its earlier
									// text.
									if (replyArray != null
											&& replyArray.length() > 0) {
										count.setText(replyArray.length()
												+ "回复");
										for (int i = 0; i < replyArray.length(); i++) { 
											JSONObject jobj = replyArray
													.optJSONObject(i);
											OAReplyBean bean = new OAReplyBean();
											// Each item's cny_content and usr_name fields become
											// one OAReplyBean, in server order.
											bean.setContenet(jobj
													.optString("cny_content"));
											bean.setName(jobj
													.optString("usr_name"));
											list.add(bean);

										}
									}
									// Clearing before addAll replaces the shared list rather than
									// appending, so a reload after sending does not duplicate
									// replies.
									MainLogic.getIns().getOaReplyList().clear();
									MainLogic.getIns().getOaReplyList()
											.addAll(list);
									adapter.notifyDataSetChanged();

								}

							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}

					}

					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// The error text is matched against one fixed connectivity message; a
						// match shows the network-error string, and anything else shows the
						// generic error.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}
				});
	}

	/**
	 * Posts the text in sendEt as a new reply to this notice.
	 */
	private void reqForSendReply() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// the school id source depends on the user's role
			switch (ConfigApp.getConfig().getInt("root", -1)) {

			// Role 0 takes the school from MainLogic's current school; roles 1 and 2 use the
			// stored schoolId; any other value, including the -1 default, sends no sch_id.
			case 0:
				data.put("sch_id",
						MainLogic.getIns().getCurSchool().getId());
				break;
			case 1:
			case 2:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				break;
			default:
				break;
			}

			data.put("cne_id", id);
			data.put("usr_id", ConfigApp.getConfig()
					.getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig()
					.getString("newId", ""));
			data.put("cny_content", sendEt.getText().toString());
			param.put("biz", "com.api.v1.class.notice.reply.create");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(this, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://backend.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					public String onResult(String result) {
						return result;
					}

					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");

							if (returnCode.equals("0")) {
								// Marks the result as SUCCESS so the caller sees a change even if
								// the user then leaves without further action.
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								Toast.makeText(context,
										getString(R.string.fasongchenggong),
										Toast.LENGTH_LONG).show();
								sendEt.setText("");
								// Re-fetches the whole reply list so the new reply appears;
								// reqForDetail shows its own progress dialog.
								reqForDetail();
								hideKeyboard(sendEt);
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}

					}

					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}
				});
	}

	private void reqForDelete() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		// Unlike the other two requests, cne_id is sent here as a one-element JSON array.
		JSONArray array = new JSONArray();
		try {
			array.put(id);
			data.put("cne_id", array);
			data.put("usr_id", ConfigApp.getConfig()
					.getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig()
					.getString("userToken", ""));
			param.put("biz", "com.api.v1.class.notice.remove");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(this, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://backend.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					public String onResult(String result) {
						return result;
					}

					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");

							if (returnCode.equals("0")) {
								Toast.makeText(context, "删除成功",
										Toast.LENGTH_LONG).show();
								// setResult comes before finish so the SUCCESS code reaches the
								// calling activity.
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}

					}

					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
