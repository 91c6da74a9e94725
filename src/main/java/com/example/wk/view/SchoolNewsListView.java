/*
 * Shows a paged, pull-to-refresh list of school news and forwards taps to SchoolNewsActivity
 * through its static sendHandlerMessage. The constructor inflates the layout, wires the views and
 * requests page 1 straight away. Reaching the last visible item requests the next page while page
 * * limit is below the total the server reported. Each response is parsed into SchoolNewsBean
 * objects kept in the MainLogic singleton, replacing the list on page 1 and appending otherwise,
 * and the adapter is then notified. The page counter is shared state: it is advanced before a
 * request and stepped back when that request fails.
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

import com.example.wk.activity.SchoolNewsActivity;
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

public class SchoolNewsListView extends RelativeLayout implements View.OnClickListener {
	
	private ProgressDialog pd;
	private RelativeLayout top;
	private ImageButton leftBtn;
	private TextView rightBtn;
	private Context context;
	private ListView listView;
	private SchoolNewsAdapter adapter;
	
	private PullToRefreshListView refreshListView;	//下拉刷新
	/**
	 * 1-based page number sent as "page"; advanced by the last-item listener and rolled back when
	 * a later page fails.
	 */
	private int page = 1;		//分页
	private static final int limit = 10;	//每页10条数据
	/**
	 * Set only from the page-1 response and 0 until then, so no further page is requested before
	 * that first answer arrives.
	 */
	private int total;	//总共多少条
	
	public SchoolNewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	    LayoutInflater.from(context).inflate(R.layout.schoolnews, this);
	    
	    initView();
	    requestForSchoolNews();
	}

	private void initView() {
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Worked example: with limit 10 and total 25, page 2 gives 20 < 25, so page 3 is
				// fetched; on page 3, 30 < 25 fails and the "no more data" toast appears instead.
				if (page * limit < total) {
					page++;// 加载下一页数据
					requestForSchoolNews();
					refreshListView.onRefreshComplete();
				}else {
				// 没有更多数据
					refreshListView.onRefreshComplete();
					Toast.makeText(context, "没有更多数据", 
						Toast.LENGTH_SHORT).show();
				}
			}
		});

		listView = refreshListView.getRefreshableView();
		adapter = new SchoolNewsAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 列表带有下拉刷新头部，位置需减一
				SchoolNewsActivity.sendHandlerMessage(1001, 
						MainLogic.getIns().getSnb().get(arg2 - 1).getId());
			}
		});
		
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		
		// The "root" setting picks the header style. All three cases use the same backgrounds,
		// only 0 keeps the right button visible, and any other value leaves the layout's defaults.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0 :
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1 :
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setVisibility(View.GONE);
			break;
		case 2 :
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setVisibility(View.GONE);
			break;
		}
	}

	public void requestForSchoolNews(){
		
		// A new dialog is shown for every request and dismissed in both response callbacks; pd
		// holds only the latest one.
		pd = ProgressDialog.show(context, "", "正在加载...");
	    
	    JSONObject param = new JSONObject();
	    JSONObject data = new JSONObject();
	    try {
	    	// A missing "root" falls back to -1 here, not 0 as in initView, so only an explicit 0
	    	// takes the id from MainLogic's current school; every other case uses the stored
	    	// "schoolId".
	    	switch (ConfigApp.getConfig().getInt("root", -1)) {
				case 0:
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
					break;
				default:
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
					break;
			}
	    	data.put("page", page);
	    	data.put("limit", limit);
	        data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
	        
	        param.put("biz", "com.api.v2.school.news.find");
	        param.put("data", data);
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
	    
	    ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
            
            @Override
            public void onResponse(JSONObject response) {
                String returnCode = response.optString("code");
                String returnMessage = response.optString("message");
                JSONObject data = response.optJSONObject("data");
                // Only code "0" counts as success; any other code shows the server's message.
                if (returnCode.equals("0")) {
                	List<SchoolNewsBean> snblist = new ArrayList<SchoolNewsBean>();
                	JSONArray items = data.optJSONArray("items");
                	if (items != null) {
                		for (int i = 0; i < items.length(); i++) {
                			SchoolNewsBean snb = new SchoolNewsBean();
                			JSONObject jobj = items.optJSONObject(i);
                			snb.setContent(jobj.optString("snw_content"));
                			snb.setTime(jobj.optString("snw_create_time"));
                			snb.setTitle(jobj.optString("snw_title"));
                			snb.setId(jobj.optString("snw_id"));
                			snblist.add(snb);
                		}
                	}
                	// total is read only on page 1 and stays fixed while later pages are appended.
                	if (page == 1) {
                		total = data.optInt("total");
                		MainLogic.getIns().setSnb(snblist);
                	}else {
                		MainLogic.getIns().addSnb(snblist);
                	}
                	adapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    // Undo the page++ made by the last-item listener, so the next scroll asks for
                    // the same page again.
                    if (page > 1) {
                    	page--;
                    }
                }
                pd.dismiss();
            }

            @Override
            public void onErrorResponse() {
            	// Same rollback for a failed request, so a transport error does not skip a page.
            	if (page > 1) {
            		page--;
            	}
            	pd.dismiss();
            }

			@Override
			public void onfinish() {
			}
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn :
			SchoolNewsActivity.sendHandlerMessage(1000, null);
			break;
		case R.id.rightBtn :
			SchoolNewsActivity.sendHandlerMessage(1002, null);
			break;
		}
	}

}
