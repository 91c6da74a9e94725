/*
 * A scrollable, paged list of school notices with a header bar whose send button depends on the
 * stored role. Building the view inflates the layout, wires the list and buttons, then requests
 * page one at once. Each request posts a JSON query through ApiManage. A success replaces the
 * shared notice list held by MainLogic on page one and appends to it on later pages, then tells
 * the adapter to redraw. Scrolling to the last row asks for the next page while the running page
 * count times the page size is still below the total the server gave.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.SchoolNoticeActivity;
import com.example.wk.adapter.SchoolNewsAdapter;
import com.example.wk.bean.SchoolNewsBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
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

public class SchoolNoticeListView extends RelativeLayout implements View.OnClickListener{
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private SchoolNewsAdapter adapter;
	private TextView wk;
	private ImageButton leftBtn;
	private TextView rightBtn;
	private RelativeLayout top;
	/**
	 * One-based page number sent with each request. It is raised before a later page is asked for
	 * and lowered again if that request fails.
	 */
	private int page=1;
	private ProgressDialog pd;
	/**
	 * Notice count from the page-one response. It stays 0 until that response arrives, so no
	 * further page is requested before then.
	 */
	private int total;
	private final int limit = 10;
	private Context context;
	public SchoolNoticeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.schoolnews, this);
		// initView must run before the first request, because the response handler uses the
		// adapter it creates.
		initView();
		requestForSchoolNotice();
	}
	private void initView() {
		wk = (TextView) findViewById(R.id.wk);
		wk.setText("最新公告");
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		refreshListView.setOnLastItemVisibleListener(
				new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					// With total 25 and limit 10: page 1 gives 10 < 25, so page 2 loads; 20 < 25
					// loads page 3; 30 < 25 fails and only the toast shows.
					if(page*limit<total){
						page++;
						requestForSchoolNotice();
						refreshListView.onRefreshComplete();
					}else{
						refreshListView.onRefreshComplete();
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT)
						.show();
					}
				}
		});
		listView = refreshListView.getRefreshableView();
		adapter = new SchoolNewsAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				// Subtracting one from the row position indexes the shared MainLogic list, so the
				// row at position 1 sends the id of item 0 with message 1001.
				SchoolNoticeActivity.sendHandlerMessage(
									1001,
				MainLogic.getIns().getSnb().get(position-1).getId());
			}
		});
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		// the send button is shown only for role 0
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setVisibility(android.view.View.VISIBLE);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setVisibility(android.view.View.GONE);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setVisibility(android.view.View.GONE);
			break;
		}
	}
	/**
	 * A new progress dialog is opened on every call and kept in pd, so that the response and error
	 * paths can dismiss it.
	 */
	public void requestForSchoolNotice(){
		pd = ProgressDialog.show(context, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Unlike initView, this lookup defaults to -1, so a missing role takes the stored
			// schoolId branch.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				// Role 0 sends the school currently chosen in MainLogic; every other role sends
				// the saved school id.
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId",""));
				break;
			}
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken",""));
			param.put("biz", "com.api.v1.school.notice.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage()
			.postHttpJson(context, param, new IApiResponseJson() {
			
		@Override
		public void onResponse(JSONObject response) {
			String returnCode = response.optString("code");
			String returnMessage = response.optString("message");
			JSONObject data = response.optJSONObject("data");
			if (returnCode.equals("0")) {
				List<SchoolNewsBean> snblist = new ArrayList<SchoolNewsBean>();
				// A response with no items array still reaches the page handling below, as an
				// empty list.
				JSONArray items = data.optJSONArray("items");
				if(items!=null){
					for(int i = 0;i<items.length();i++){
						SchoolNewsBean snb = new SchoolNewsBean();
						JSONObject jobj = items.optJSONObject(i);
						snb.setContent(jobj.optString("snc_content"));
						snb.setTime(jobj.optString("snc_create_time"));
						snb.setTitle(jobj.optString("snc_title"));
						snb.setId(jobj.optString("snc_id"));
						snblist.add(snb);
					}
				}
				// Only page one sets total and replaces the list; later pages append, so rows keep
				// their order across pages.
				if(page==1){
					total = data.optInt("total");
					MainLogic.getIns().setSnb(snblist);
				}else
					MainLogic.getIns().addSnb(snblist);
				
				adapter.notifyDataSetChanged();
			} else {
				// Rolling the page back means the next scroll to the end asks for the same page
				// again instead of skipping it.
				if(page>1) page--;
				Toast.makeText(context, returnMessage,
						Toast.LENGTH_LONG).show();
			}
			pd.dismiss();
		}
		
		@Override
		public void onErrorResponse() {
			// A transport error rolls the page back the same way as an error code does, but shows
			// no toast.
			if(page>1) page--;
			pd.dismiss();
		}
	
		@Override
		public void onfinish() {
		}
		});
	}
	@Override
	public void onClick(View v) {
		// The back button sends message 1000 and the send button sends 1002 to the hosting
		// activity's handler.
		switch(v.getId()){
		case R.id.leftBtn:
			SchoolNoticeActivity.sendHandlerMessage(
								1000, null);
		break;
		case R.id.rightBtn:
			SchoolNoticeActivity.sendHandlerMessage(
								1002, null);
		break;
		}
		
	}

}
