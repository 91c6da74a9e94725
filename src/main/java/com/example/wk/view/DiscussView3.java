/*
 * Shows a pull-to-refresh list and loads it page by page from one of two server calls: a
 * forum-post query kept in MainLogic's discuss list, or a class-message query kept in its
 * receive-notice list. Which buttons and menus show, and which call runs, depend on the stored
 * "root" config value. The shared fields page, total and curClassId decide which call the
 * end-of-list listener repeats and for which class. Picking a class resets page to 1 and switches
 * the query. Both requests replace the stored list on page 1 and append after it, then refresh the
 * shared adapter. Navigation goes back to ReceiveMainActivity2 through its static handler
 * messages.
 */
package com.example.wk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activity.ReceiveMainActivity2;
import com.example.wk.adapter.ReceiveNoticeAdapter2;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.ReceiveNotice;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.SchoolClassBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ClassPickerUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.StringUtil;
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

public class DiscussView3 extends RelativeLayout implements View.OnClickListener{

	private Context ctx;
	/**
	 * Public so callers can redraw it; it is built once in initView and never replaced.
	 */
	public ReceiveNoticeAdapter2 adapter;
	public SchoolClassBean schoolBean;  //学校班级
	private String name = "";
	/**
	 * One-based page of the latest request. The end-of-list listener raises it, a failed request
	 * lowers it again, and a class pick resets it to 1.
	 */
	public int page = 1;
	/**
	 * Item count from the most recent page-1 response. Both requests read it only while page is 1,
	 * so later pages keep the first count.
	 */
	private int total;  //总条数
	/**
	 * Used only in the paging check; both requests send a literal 10 as their limit, which matches
	 * this value.
	 */
	private final int limit = 10;
	private RelativeLayout title;
	private ImageButton leftBtn;
	private ImageButton rightBtn;
	private TextView discuss; //我来说两句
	private RelativeLayout top;
	private LinearLayout menuLayout;
	private TextView hots; //热帖
	private RelativeLayout chooseClassRel;
	private RelativeLayout addDisscussRel; //发帖
	private RelativeLayout zhebiRel;
	private PullToRefreshListView mPullRefreshListView;
	private ListView list;
	/**
	 * Class chosen in a picker. Null or empty means no class is chosen; a request given "-1" reads
	 * its id from here.
	 */
	private String curClassId;
	
	public DiscussView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.discuss2, this);
		initView();
	}
	
	public void req(){
		requestForDisscussList(null);
	}
	
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		discuss = (TextView) findViewById(R.id.discusssend);
		discuss.setOnClickListener(this);
		
		top = (RelativeLayout) findViewById(R.id.top);
		title = (RelativeLayout) findViewById(R.id.title);
		hots = (TextView) findViewById(R.id.hots);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		chooseClassRel = (RelativeLayout) findViewById(R.id.chooseRel);
		addDisscussRel = (RelativeLayout) findViewById(R.id.newDiscussRel);
		zhebiRel = (RelativeLayout) findViewById(R.id.zhebi);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		
		// Values 2 and 1 hide the title, menu, class chooser, new-post row, zhebi overlay and
		// right button, and keep the discuss button. Value 0 shows the title and right button,
		// hides the discuss button, and wires the chooser, new-post row and overlay to onClick.
		// Any other value keeps the layout's defaults.
		if(ConfigApp.getConfig().getInt("root", 0) == 2){
			top.setBackgroundResource(R.drawable.bg_top);
			title.setVisibility(View.GONE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setBackgroundResource(R.drawable.topbtn_red);
			
			menuLayout.setVisibility(View.GONE);
			chooseClassRel.setVisibility(View.GONE);
			addDisscussRel.setVisibility(View.GONE);
			zhebiRel.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}else if(ConfigApp.getConfig().getInt("root", 0) == 1){
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setBackgroundResource(R.drawable.topbtn_red);
			title.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			chooseClassRel.setVisibility(View.GONE);
			addDisscussRel.setVisibility(View.GONE);
			zhebiRel.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}else if(ConfigApp.getConfig().getInt("root", 0) == 0){
			top.setBackgroundResource(R.drawable.bg_top);
			title.setVisibility(View.VISIBLE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setVisibility(View.GONE); 
			menuLayout.setVisibility(View.GONE); 
			chooseClassRel.setOnClickListener(this);
			addDisscussRel.setOnClickListener(this);
			zhebiRel.setVisibility(View.GONE);
			zhebiRel.setOnClickListener(this);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);
		}
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		list = mPullRefreshListView.getRefreshableView();
		adapter = new ReceiveNoticeAdapter2(ctx);
		list.setAdapter(adapter);
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// With limit 10 and total 25: page 1 gives 10 < 25 and loads page 2, page 2 gives
				// 20 < 25 and loads page 3, and page 3 gives 30, which is not below 25, so loading
				// stops.
				if (page * limit < total) {
					page++;
					// A picked class pages through that class's notices; otherwise role 0 pages
					// through the forum posts and every other role pages through class notices.
					if (!StringUtil.isStringEmpty(curClassId)) {
						requestForDisscussList("-1");
					} else if (ConfigApp.getConfig().getInt("root", 0) == 0) {
						reqForNewDisscussList();
					} else {
						requestForDisscussList(null);
					}
					// The request is asynchronous, so the refresh indicator is cleared here rather
					// than when the page arrives.
					mPullRefreshListView.onRefreshComplete();
				} else {
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});

		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clears the red-point rows with model code 1008 for this user and the tapped
				// message's pmg_id. The position is reduced by one before it indexes the stored
				// receive-notice list, then the adapter redraws.
				new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", 1008, ConfigApp.getConfig().getString("newId", ""), MainLogic.getIns().getReceiveNotice().get(arg2 - 1).getPmg_id()).execute();
				adapter.notifyDataSetChanged();
			}
		});
		// Runs after the root branches, so an is_graduate of 0 hides the discuss and right buttons
		// whatever root is.
		if (ConfigApp.getConfig().getInt("is_graduate", 1) == 0) {
			discuss.setVisibility(View.GONE); 
			rightBtn.setVisibility(View.GONE); 
		}
	}

	/**
	 * Redraws from the data already held in MainLogic without making a request.
	 */
	public void updateView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} 
	}

	public void doBack(){
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.leftBtn:
			// Navigation is delegated to the hosting activity's handler rather than done here.
			ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_BACK, null);
			break;
		case R.id.rightBtn:
			// Shows the menu with the zhebi overlay behind it; tapping the overlay hides both
			// again.
			zhebiRel.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.zhebi:
			zhebiRel.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			break;
		case R.id.discusssend:   //我来说两句
			ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_ADD_NEW, null);
			break;
		case R.id.newDiscussRel:
			// When a class is already chosen, the add-post screen opens for it at once. Otherwise
			// a picker opens, and only a real class choice goes on to that screen.
			if( !StringUtil.isStringEmpty(curClassId)){  //发帖  已选班级
				ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_ADD_NEW,  curClassId);
			}else{
				ClassPickerUtil.showClassPickerWithAll(ctx, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {
					@Override
					public void callback(String classId, String className) {
						// The 全园 entry or an empty id clears the choice, shows a toast and resets
						// the label, so no add-post message is sent.
						if (classId.equals("全园") || StringUtil.isStringEmpty(classId)) {
							curClassId = "";
							Toast.makeText(ctx, "必须选择班级进行发帖", Toast.LENGTH_LONG).show();
							hots.setText("热帖");
						}else{
							curClassId = classId;
							ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_ADD_NEW,  classId);
							hots.setText(className);
						}
					}
				});
			}
			// Runs right after the picker is shown, so the menu closes before the user has chosen.
			zhebiRel.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			break;
		case R.id.chooseRel:
			ClassPickerUtil.showClassPickerWithAll(ctx, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {
				@Override
				public void callback(String classId, String className) {
					// 全园 reloads forum posts from page 1. Any other class loads that class's
					// messages from page 1 and is stored, so later pages fetch with "-1" and reuse
					// it.
					if (classId.equals("全园")) {
						page = 1;
						curClassId = "";
						reqForNewDisscussList();
						hots.setText("热帖");
					} else {
						page = 1;
						curClassId = classId;
						requestForDisscussList(classId);
						hots.setText(className);
					}
				}
			});
			zhebiRel.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	public final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			}
		}
	};
	
	/**
	 * Posts the forum query for the current school at the current page and fills MainLogic's
	 * discuss list.
	 */
	public void reqForNewDisscussList(){
		JSONObject param = new JSONObject(); 
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			data.put("page", page);
			data.put("limit", 10);
			param.put("biz", "com.api.v1.new.forum.post.find"); 
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// Captures the page that was asked for. A response is dropped if page has changed since
		// then, for example after a class pick reset it to 1.
		final int reqPage = page;
		ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				if (reqPage != page) {
					return;
				}
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data"); 
				List<Discuss> discussList = new ArrayList<Discuss>();
				if (returnCode.equals("0")) {
					if (data != null) {
						if (page == 1) { 
							total = data.optInt("total"); 
						}
						JSONArray items = data.optJSONArray("items");
						if (items != null) {
							for (int i = 0; i < items.length(); i++) {
								JSONObject obj = items.optJSONObject(i);
								Discuss discuss = new Discuss();
								String level = obj.optString("usr_role");
								String level2 = ""; 
								if (level.equals("2") || level.equals("1")) {
									level2 = "老师";
								} 
								// Root is usr_role minus one, so "2" gives 1. Roles "1" and "2"
								// also get the 老师 suffix on the name.
								discuss.setRoot(Integer.valueOf(level).intValue() - 1);
								discuss.setName(obj.optString("usr_name") + level2);
								discuss.setId(obj.optString("fpt_id"));
								// Dashes become dots, then characters 5 up to 16 of the modified
								// time are kept.
								discuss.setTime(obj.optString("fpt_modify_time").replace("-", ".").substring(5, 16));
								discuss.setContent(obj.optString("fpt_content"));
								discuss.setUserId(obj.optString("usr_id"));
								discuss.setCommentNum(obj.optInt("rep_num"));
								discuss.setVoice(obj.optString("fpt_voice"));
								discuss.setTop(obj.optString("gra_year"));
								discuss.setVisitCount(obj.optInt("fpt_visit_count"));

								// The voice length is parsed only when a voice path is present;
								// otherwise it keeps the bean's default.
								if (!StringUtil.isStringEmpty(obj.optString("fpt_voice"))) {
									discuss.setVoiceLength(Integer.parseInt(obj.optString("fpt_voice_length")));
								}
								discuss.setGravatar(obj.optString("usr_avatar"));
								JSONArray picItems = obj.optJSONArray("pho_items");
								if (picItems != null) {
									// One image entry is made for each pho_items element, in
									// server order.
									ImageEntity[] pics = new ImageEntity[picItems.length()];
									for (int j = 0; j < picItems.length(); j++) {
										ImageEntity entity = new ImageEntity();
										JSONObject picObj = picItems.optJSONObject(j);
										entity.setId(picObj.optString("fpp_id"));
										entity.setImg(picObj.optString("fpp_url"));
										pics[j] = entity;
									}
									discuss.setPicture(pics);
								}
								discussList.add(discuss);
							}
						}
						// Page 1 replaces the stored posts and also calls updataDot; later pages
						// are appended to the list.
						if (page == 1) {
							MainLogic.getIns().setDiscuss(discussList);
							adapter.notifyDataSetChanged();
							if (page == 1) {
								adapter.updataDot();
							}
						} else {
							MainLogic.getIns().addDiscuss(discussList);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
				} 
			}

			@Override
			public void onErrorResponse() {
				// Undoes the increment from the end-of-list listener, so the next scroll asks for
				// the same page again. Page 1 is never lowered.
				if (page > 1) {
					page--;
				}
			} 
			@Override
			public void onfinish() {

			}
		});
	}

	/**
	 * Posts the class-message query and fills MainLogic's receive-notice list. Null or empty
	 * classId uses the configured class, "-1" uses curClassId, and any other value is sent as
	 * given.
	 */
	public void requestForDisscussList(String classId) {
		JSONObject param = new JSONObject(); 
		JSONObject data = new JSONObject();
		try {
			if(StringUtil.isStringEmpty(classId)){
				data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
			}else{
				if (classId.equals("-1")) {
					data.put("cls_id", curClassId);
				} else {
					data.put("cls_id", classId);
				}
			}
			data.put("usr_id", ConfigApp.getConfig().getString("Id", "")); 
			data.put("page", page);
			data.put("limit", 10);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.punch.message.parent.find"); 
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		// Closed in both callbacks, so the loading dialog ends whether the request succeeds or
		// fails.
		HttpUtil.showProgress(ctx, null, "正在加载...");
		final int reqPage = page;
		ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				// Closed before the stale-page check, so a dropped response still removes the
				// dialog.
				HttpUtil.disProgress();
				if (reqPage != page) {
					return;
				}
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data"); 
				List<ReceiveNotice> discussList = new ArrayList<ReceiveNotice>();
				if (returnCode.equals("0")) {
					if (data != null) {  
						if (page == 1) { 
							total = data.optInt("total"); 
						}
						JSONArray items = data.optJSONArray("items");
						if (items != null) {
							for (int i = 0; i < items.length(); i++) {
								JSONObject obj = items.optJSONObject(i);
								ReceiveNotice discuss = new ReceiveNotice();
								discuss.setPmg_id(obj.optString("pmg_id"));
								discuss.setPmg_sender_id(obj.optString("pmg_sender_id"));
								discuss.setPmg_content(obj.optString("pmg_content"));
								discuss.setPmg_create_time(obj.optString("pmg_create_time"));
								discuss.setPmg_is_read(obj.optString("pmg_is_read"));
								discuss.setPmg_picture(obj.optString("pmg_picture"));
								discuss.setPmg_sender_name(obj.optString("pmg_sender_name"));
								discuss.setPmg_type(obj.optString("pmg_type"));

								if (page == 1) {

								}
								discussList.add(discuss);
							}
						}
						// Page 1 replaces the stored messages; later pages are appended before the
						// adapter redraws.
						if (page == 1) {
							MainLogic.getIns().setReceiveNotice(discussList);
							adapter.notifyDataSetChanged();
						} else {
							MainLogic.getIns().addReceiveNotice(discussList);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
				}
				
			}

			@Override
			public void onErrorResponse() {
				HttpUtil.disProgress();
				// Rolls back a scroll increment so a failed page is asked for again next time.
				if (page > 1) {
					page--;
				}
			} 

			@Override
			public void onfinish() { 
			}
		});
	}
}
