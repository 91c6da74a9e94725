/*
 * Lists notices awaiting approval for the current user and school, and lets the user approve or
 * reject each one. initView wires the pull-to-refresh list and calls refresh at once. refresh
 * posts a find request through ApiManage and rebuilds the adapter from the response, with type "1"
 * notices before type "0" notices. An approve or reject action in ChecksNoticeAdapter calls
 * reqCheck, which posts the decision and, on success, calls refresh so the list shows the change.
 * The pd field holds whichever progress dialog the latest request opened.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.RequestQueue;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.CheckOAActivity;
import com.example.wk.adapter.ChecksNoticeAdapter;
import com.example.wk.bean.CheckNotice;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOARecordView extends RelativeLayout implements
		View.OnClickListener {
	private ImageButton leftBtn;
	private TextView wk;
    private TextView send;
	private RelativeLayout top;
	private PullToRefreshListView mPullRefreshListView;
	private ListView list;
	private ChecksNoticeAdapter adapter2;
	private RequestQueue mrq;
	/**
	 * Overwritten by each request; each response or error dismisses the dialog currently held
	 * here.
	 */
	private ProgressDialog pd;
	private Context ctx;

	public CheckOARecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		LayoutInflater.from(context).inflate(R.layout.checkview, this);
		initView();
	}

	private void initView() {
		top=(RelativeLayout) findViewById(R.id.top);
		
		send=(TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
	    // The send button starts hidden, so only code that makes it visible again can make its
	    // click branch reachable.
	    send.setVisibility(View.GONE);

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		wk = (TextView) findViewById(R.id.wk);
		
		top.setBackgroundResource(R.drawable.bg_top);
		send.setBackgroundResource(R.drawable.topbtn_red);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		list = mPullRefreshListView.getRefreshableView();
		
		// Pulling down reruns the same request; both response paths call onRefreshComplete to stop
		// the indicator.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		
		refresh();

		

	}
	public void refresh(){
		reqParentNoticeList();
	}

	public void reqParentNoticeList() {
		pd = ProgressDialog.show(ctx, "",
				getResources().getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));

			// With at most one school the id comes from the stored "schoolId" config value; with
			// several, the school currently selected in MainLogic is used.
			if (MainLogic.getIns().getSchools().size() <= 1) {
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
			} else {
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			}
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.noticePrepare.find");

			param.put("data", data);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(ctx, param,
				new IApiResponseJson() {

					@Override
					public void onfinish() {
					}

					@Override
					public void onResponse(JSONObject response) {
						mPullRefreshListView.onRefreshComplete();
						LogUtil.e("response", response.toString());
						String returnCode = response
								.optString("code");
						String returnMessage = response
								.optString("message");
						JSONObject data = response
								.optJSONObject("data");
						if (returnCode.equals("0")) {
							if (data != null) {
								// 0class 1oa
								List<CheckNotice> cnlistClass = new ArrayList<CheckNotice>();
								List<CheckNotice> cnlistoa = new ArrayList<CheckNotice>();
								List<CheckNotice> cnlist = new ArrayList<CheckNotice>();
								JSONArray jsonArray = data
										.optJSONArray("items");
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.optJSONObject(i);
										CheckNotice cn = new CheckNotice();
										cn.setCnp_content(jsonObject
												.optString("cnp_content"));
										cn.setCnp_create_time(jsonObject
												.optString("cnp_create_time"));
										cn.setCnp_id(jsonObject
												.optString("cnp_id"));
										cn.setCnp_school_id(jsonObject
												.optString("cnp_school_id"));
										cn.setCnp_sender(jsonObject
												.optString("cnp_sender"));
										cn.setType(jsonObject
												.optString("type"));

										// Notices whose type is neither "0" nor "1" are dropped
										// from the list.
										if (cn.getType().equals("0")) {
											cnlistClass.add(cn);
										} else if (cn.getType().equals("1")) {
											cnlistoa.add(cn);
										}

									}
									// The first notice of each group gets a header label. Items of
									// types 0, 1, 0 become [type 1 with the "OA" label, first type
									// 0 with the class label, second type 0].
									if(cnlistoa.size()>0){
										cnlistoa.get(0).setShow("OA");
										cnlist.addAll(cnlistoa);
									}
									if(cnlistClass.size()>0){
										cnlistClass.get(0).setShow("班级通知");
										cnlist.addAll(cnlistClass);
									}

									// A fresh adapter is built on every refresh, so earlier rows
									// are fully replaced rather than merged.
									adapter2 = new ChecksNoticeAdapter(
											ctx);
									adapter2.setCallBack(new ChecksNoticeAdapter.CallBack() {
										
										@Override
										public void onClick(boolean is,
												int positon, CheckNotice checkNotice) {
											// The adapter's boolean tells reqCheck whether to
											// approve or reject; the notice's id and type go with
											// it so the server can find the record.
											reqCheck(is, checkNotice.getCnp_id(),checkNotice.getType());
										}
									});
									adapter2.setCnlist(cnlist);
									list.setAdapter(adapter2);
								}

							}
						} else {
							Toast.makeText(ctx, returnMessage,
									Toast.LENGTH_LONG).show();

						}
						// Dismissed after any parsed response, including a non-zero code, but not
						// when data or items is missing before this point.
						pd.dismiss();
					}

					@Override
					public void onErrorResponse() {
						// A failed request only stops the indicator and dialog; the list on screen
						// is left unchanged.
						mPullRefreshListView.onRefreshComplete();
						pd.dismiss();
					}
				});

	}

	public void reqCheck(boolean is, String id,String type) {
		pd = ProgressDialog.show(ctx, "",
				getResources().getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));

			if (MainLogic.getIns().getSchools().size() <= 1) {
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
			} else {
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			}
			// type is sent back as it was received in the list response.
			data.put("type", type);
			data.put("cnp_id", id);
			// 审批状态 1，通过 2，不通过
			data.put("cnp_stt", is ? "1" : "2");
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.noticePrepare.send");
			param.put("data", data);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(ctx, param,
				new IApiResponseJson() {

					@Override
					public void onfinish() {
					}

					@Override
					public void onResponse(JSONObject response) {
						mPullRefreshListView.onRefreshComplete();
						LogUtil.e("response", response.toString());
						String returnCode = response
								.optString("code");
						String returnMessage = response
								.optString("message");
						JSONObject data = response
								.optJSONObject("data");
						// Dismissed before refresh runs, because refresh opens a new dialog and
						// stores it in pd.
						pd.dismiss();
						if (returnCode.equals("0")) {
							// A successful decision reloads the list from the server instead of
							// removing the row locally.
							refresh();
						} else {
							Toast.makeText(ctx, returnMessage,
									Toast.LENGTH_LONG).show();

						}

					}

					@Override
					public void onErrorResponse() {
						mPullRefreshListView.onRefreshComplete();
						pd.dismiss();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// The back and send buttons post their message codes to CheckOAActivity's handler,
			// which acts on them.
			CheckOAActivity.sendHandlerMessage(1000, null);
			break;
		case R.id.send:
			CheckOAActivity.sendHandlerMessage(1001, null);
			break;
		default:
			break;
		}
	}

	public void initType(int type) {
		reqParentNoticeList();
	}

}
