/*
 * Shows one office notice with its replies and lets the user reply to it or delete it. onCreate
 * reads the notice id extra and loads the detail. A successful reply reloads that detail, and a
 * successful delete closes the screen. Each request wraps a biz name and a data object in one JSON
 * string, sent as the single form field params. Each request shows a progress dialog that both
 * callbacks dismiss, and treats response code "0" as success, otherwise showing the server
 * message. A successful reply or delete sets RESULT_CODE.SUCCESS so the caller can refresh its
 * list.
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

public class OAReplyActivity extends BaseActivity  implements View.OnClickListener{

	private RelativeLayout top,bottom;
	private ImageButton leftBtn;
	private TextView rightBtn;
	private TextView name,count,time,content;
	private BaseListView listView;
	private OAReplyAdapter adapter;
	private EditText sendEt;
	private TextView sendBtn;

	private Context context;
	/**
	 * Notice id from the id extra; it is sent as one_id in every request.
	 */
	private String id;
	/**
	 * With page 1 and this large limit, the detail request asks for all replies in a single page.
	 */
	private int limit=999999;
	private int page=1;
	private OATeacher oa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oareply_layout);
		context=this;
		id=getIntent().getStringExtra("id");
		initView();
		reqForDetail();
	}
	private void initView(){
		top=(RelativeLayout)findViewById(R.id.top);
		leftBtn=(ImageButton)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn=(TextView)findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		name=(TextView)findViewById(R.id.name);
		count=(TextView)findViewById(R.id.count);
		time=(TextView)findViewById(R.id.time);
		content=(TextView)findViewById(R.id.content);
		listView=(BaseListView)findViewById(R.id.listView);
		adapter=new OAReplyAdapter(context);
		listView.setAdapter(adapter);
		sendEt=(EditText)findViewById(R.id.et);
		sendBtn=(TextView)findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		// All three known root values apply the same top-bar drawables; any other value, including
		// the default -1 for a missing key, keeps the layout's own backgrounds.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		}
		bottom=(RelativeLayout)findViewById(R.id.bottom);
		// When is_graduate is 0 the reply bar and the delete button are hidden, so the screen is
		// read-only; a missing key defaults to 1 and keeps them.
		if(ConfigApp.getConfig().getInt("is_graduate", 1)==0){
			bottom.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}
	}
	@Override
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
	 * Sends only when StringUtil.isStringEmpty rejects the input as non-empty; otherwise it shows
	 * a prompt asking for reply content.
	 */
	private void regEt(){
		if (!StringUtil.isStringEmpty(sendEt.getText().toString())) {
			reqForSendReply();
		} else {
			Toast.makeText(context, "请输入回复内容", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Loads the notice text, sender, time and reply list; it runs on create and again after each
	 * successful reply.
	 */
	private void reqForDetail(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("one_id", id);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			data.put("page", page);
			data.put("limit", limit);
			param.put("biz", "com.api.v1.office.notice.detail.reply");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(this, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}
					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							if(returnCode.equals("0")){
								if(data!=null){
									name.setText(data.optString("sender_name"));
									time.setText(data.optString("sender_time").substring(0, 16));
									content.setText(data.optString("one_content"));
									data.optString("sender_avatar");
									JSONArray replyArray = data.optJSONArray("items");
									List<OAReplyBean> list=new ArrayList<OAReplyBean>();
									// The count text is set only when items is non-empty, so with
									// zero replies the count view keeps its earlier text; with 3
									// items it reads "3回复".
									if(replyArray!=null&&replyArray.length()>0){	
										count.setText(replyArray.length()+"回复");
										for (int i = 0; i < replyArray.length(); i++) {
											JSONObject jobj = replyArray.optJSONObject(i);
											OAReplyBean bean=new OAReplyBean();
											// Reply text is read from ony_content, the same key
											// reqForSendReply uses when creating a reply.
											bean.setContenet(jobj.optString("ony_content"));
											bean.setName(jobj.optString("usr_name"));
											list.add(bean);
										}
									}
									// The shared reply list in MainLogic is replaced rather than
									// appended to, so reloading after a send does not repeat
									// earlier replies; the adapter is notified after the swap.
									MainLogic.getIns().getOaReplyList().clear();
									MainLogic.getIns().getOaReplyList().addAll(list);
									adapter.notifyDataSetChanged();
								}
							}else{
								Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();							
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context, getString(R.string.othererror));
						}	
					}
					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Compares the error with the exact no-network message to choose the
						// network-error toast; any other error gets the generic one.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, getString(R.string.othererror));

						}
					}
				});

	}

	/**
	 * Posts the typed text as a new reply to this notice, tagged with the user's ids and a school
	 * id.
	 */
	private void reqForSendReply() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Root 0 takes the school chosen in MainLogic, roots 1 and 2 take the saved schoolId,
			// and any other root sends no sch_id.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:	
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			case 1:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				break;
			case 2:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				break;
			}
			data.put("one_id", id);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("ony_content", sendEt.getText().toString());
			param.put("biz", "com.api.v1.office.notice.reply.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(this, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							response.optJSONObject("data");

							// On success the input is cleared and the detail reloaded to show the
							// new reply. SUCCESS is recorded so OAHeadMainActivity reloads its
							// record list when this screen closes.
							if (returnCode.equals("0")) {
								Toast.makeText(context, getString(R.string.fasongchenggong),Toast.LENGTH_LONG).show();
								sendEt.setText("");
								reqForDetail();
								hideKeyboard(sendEt);
								setResult(AppApplication.RESULT_CODE.SUCCESS);
							} else {
								Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, getString(R.string.othererror));

						}
					}
				});
	}
	//删除自己发的OA
	private void reqForDelete() {
		// Names the notice by one_id and sends the saved user id and token with it.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("one_id", id);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.office.notice.id.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				HttpUtil.disProgress();
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					response.optJSONObject("data");

					// After a successful delete the screen closes with SUCCESS, so the caller's
					// onActivityResult reloads its record list.
					if (returnCode.equals("0")) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// Same mapping of errors to toasts as the other two requests.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, getString(R.string.othererror));

				}
			}
		});
	}

}
