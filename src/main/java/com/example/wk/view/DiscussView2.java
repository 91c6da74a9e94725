/*
 * Shows a pull-to-refresh list of either forum posts or class messages, with the stored integer
 * config "root" choosing the mode. In mode 2 req() fetches forum posts and in mode 1 class
 * messages for the configured class. In mode 0 a top-right menu with a mask lets the user pick a
 * class (or "全园") to re-query, or start a new post. Both request methods post a JSON body with
 * page, limit and user token through ApiManage, and on code "0" replace the MainLogic list for
 * page 1 or append to it for later pages, then refresh the adapter. Paging runs on the shared page
 * and total fields: reaching the last item bumps page, replies for a page that is no longer
 * current are dropped, and failures above page 1 roll page back.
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
import com.example.wk.activity.ReceiveMainActivity;
import com.example.wk.adapter.ReceiveNoticeAdapter;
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

public class DiscussView2 extends RelativeLayout implements View.OnClickListener{
	private Context ctx ;
	private RelativeLayout title;
	private TextView hots;
	private ImageButton leftBtn;
	public final Handler handler;
	private TextView discuss;
	private ImageButton rightBtn;
	private LinearLayout menuLayout;
	// 遮罩层
	private RelativeLayout zhebiRel;
	// 选择班级
	private RelativeLayout chooseClassRel;
	private RelativeLayout addDisscussRel;

	// 包含标题头和分类筛选等信息的部分
	private RelativeLayout top;
	
	private ReceiveNoticeAdapter adapter;
	
	public SchoolClassBean schoolBean;
	
	// 加载更多部分
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * 1-based current page, shared by both request methods, the last-item listener and the class
	 * picker callbacks; a reply is applied only while it still matches this value.
	 */
	public int page=1;
	private final int limit = 10;
	/**
	 * Item count reported by the server, written only from page-1 replies; together with limit it
	 * decides whether another page can be loaded.
	 */
	private int total;
	// 可以下拉刷新的listview
	private ListView list;
	/**
	 * Class chosen through the mode-0 menu; null or empty means no class, which sends paging in
	 * mode 0 to the forum list instead of a class list.
	 */
	private String curClassId;
	private String name = "";
	
	/**
	 * Only modes 2 and 1 start a load here; mode 0 and any other root value request nothing until
	 * a class is picked from the menu.
	 */
	public void req() {
		if (ConfigApp.getConfig().getInt("root", 0) == 2){
			reqForNewDisscussList();
		} else if (ConfigApp.getConfig().getInt("root", 0) == 1){
			requestForDisscussList(null);
		}
	}

	public DiscussView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context ;
		// Inflation has to happen before initView, because every findViewById there looks up views
		// inside this inflated layout.
		LayoutInflater.from(context).inflate(R.layout.discuss2, this);
		// handleMessage is empty, so any message sent to this public handler is dropped.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		};
		initView();
	}
	
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		discuss = (TextView) findViewById(R.id.discusssend);
		discuss.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		title = (RelativeLayout)findViewById(R.id.title);
		
		hots = (TextView) findViewById(R.id.hots);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		chooseClassRel = (RelativeLayout) findViewById(R.id.chooseRel);
		addDisscussRel = (RelativeLayout) findViewById(R.id.newDiscussRel);
		zhebiRel = (RelativeLayout)findViewById(R.id.zhebi);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		// Modes 2 and 1 hide the same title, menu, mask, picker rows and right button; only mode 0
		// shows the title and wires the class menu, the mask and the right button to onClick.
		if (ConfigApp.getConfig().getInt("root", 0) == 2){
			top.setBackgroundResource(R.drawable.bg_top);
			title.setVisibility(View.GONE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setBackgroundResource(R.drawable.topbtn_red);
			menuLayout.setVisibility(View.GONE);
			chooseClassRel.setVisibility(View.GONE);
			addDisscussRel.setVisibility(View.GONE);
			zhebiRel.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		} else if (ConfigApp.getConfig().getInt("root", 0) == 1){
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setBackgroundResource(R.drawable.topbtn_red);
			title.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			chooseClassRel.setVisibility(View.GONE);
			addDisscussRel.setVisibility(View.GONE);
			zhebiRel.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}else if (ConfigApp.getConfig().getInt("root", 0) == 0){
			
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
			adapter = new ReceiveNoticeAdapter(ctx);
			list.setAdapter(adapter);
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// With total 25 and limit 10: on page 1, 10 < 25 loads page 2; on page 2, 20 < 25
				// loads page 3; on page 3, 30 < 25 is false, so no further request is made.
				if (page * limit < total){
					 page++;
					// Root 2, and root 0 with no class chosen, page the new list. Every other case
					// pages the class message list of the current class.
					int root = ConfigApp.getConfig().getInt("root", 0);
					if(root==2 || (root==0 && StringUtil.isStringEmpty(curClassId))){
						reqForNewDisscussList();
					}
					else{
						requestForDisscussList(curClassId);
					}
					
					// The refresh indicator is closed as soon as the request is sent, not when its
					// reply arrives.
					mPullRefreshListView.onRefreshComplete();
				} else {
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clears the red-dot rows with model code 2005 for the stored "newId" user and the
				// tapped message, whose pmg_id is taken from MainLogic's receive-notice list at
				// the list position minus one, then redraws so the dot disappears.
				new Delete().from(RedPointBean.class).
				 where("modelCode = ? and uacId = ? and modelId = ?", 2005, ConfigApp.getConfig().getString("newId", ""),MainLogic.getIns().getReceiveNotice().get(arg2-1).getPmg_id()).execute();
				adapter.notifyDataSetChanged();
			}
		});
		
		// Runs after the mode setup, so a stored is_graduate of 0 hides the send and menu buttons
		// whatever the mode chose.
		if(ConfigApp.getConfig().getInt("is_graduate", 1)==0){
			discuss.setVisibility(GONE);
			rightBtn.setVisibility(GONE);
		}
	}
	public void updateView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	public void doBack() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// Going back is handled by the activity through its static message sender, not by this
			// view.
			ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_BACK, null);
			break;
			
		case R.id.rightBtn:
			
			// Mask and menu are shown together; tapping the mask hides both again.
			zhebiRel.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.zhebi:
			
			zhebiRel.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			break;
		case R.id.discusssend:
			ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_ADD_NEW, null);
			break;
		
		case R.id.newDiscussRel:
			// With no class chosen yet, the picker runs first and the compose screen only opens
			// once a real class is picked; otherwise the stored class id goes straight to the
			// compose message.
			if (StringUtil.isStringEmpty(curClassId)){
				ClassPickerUtil.showClassPickerWithAll(ctx, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {

					@Override
					public void callback(String classId,String className) {
						// "全园" or an empty id clears the chosen class and shows a toast.
						if(!classId.equals("全园")&&!StringUtil.isStringEmpty(classId)){
							curClassId=classId;
							ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_ADD_NEW, classId);
							hots.setText(className);
						}else{
							curClassId="";
							Toast.makeText(ctx, "必须选择班级进行发帖", Toast.LENGTH_LONG).show();
							hots.setText("热帖");
						}
						
					}
				});
			} else {
				ReceiveMainActivity.sendHandlerMessage(ReceiveMainActivity.TO_ADD_NEW, curClassId);
			}

			// Mask and menu are hidden as soon as the picker call returns, not after the user
			// picks.
			zhebiRel.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);	
			break;
		case R.id.chooseRel:
			ClassPickerUtil.showClassPickerWithAll(ctx, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {
				@Override
				public void callback(String classId,String className) {
					// Page goes back to 1 in both branches so the reply replaces the list,
					// re-reads total and passes the stale-reply check; "全园" clears the class and
					// loads the forum list.
					if (classId.equals("全园")) {
						page=1;
						curClassId="";
						hots.setText("热帖");
						reqForNewDisscussList();
					} else {
						page=1;
						curClassId=classId;
						hots.setText(className);
						requestForDisscussList(classId);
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
	// 从服务器获取新版动态列表
	public void reqForNewDisscussList() {

		// Request body has the form {"biz": endpoint, "data": {sch_id, page, limit, usr_token}}; a
		// JSONException is only printed and the partly built body is still sent.
		JSONObject param = new JSONObject();

		JSONObject data = new JSONObject();

		try {
			data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			data.put("page", page);
			data.put("limit", limit);

			param.put("biz", "com.api.v1.new.forum.post.find");

			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Page number at send time; if page changes before the reply, for example the user picks a
		// class while page 2 is loading, then 2 != 1 and the page-2 reply is discarded.
		final int reqPage = page;
		ApiManage.getApiManage().postHttpJson(ctx, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						if (reqPage != page)
							return;
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						List<Discuss> discussList = new ArrayList<Discuss>();
						// Only code "0" counts as success; any other code shows the server
						// message.
						if (returnCode.equals("0")) {
							if (data != null) {
								if (page == 1)
									total = data.optInt("total");
								JSONArray items = data.optJSONArray("items");
								if (items != null) {

									for (int i = 0; i < items.length(); i++) {
										JSONObject obj = items.optJSONObject(i);
										Discuss discuss = new Discuss();
										String role = obj.optString("usr_role");
										String end = "";
										// Roles "1" and "2" get 老师 appended to the name, and the
										// stored root is the role minus one, so role "2" becomes
										// 1; Integer.valueOf needs usr_role to be numeric and
										// throws NumberFormatException otherwise.
										if (role.equals("2") || role.equals("1"))
											end = "老师";
										discuss.setRoot(Integer
												.valueOf(role) - 1);
										discuss.setName(obj
												.optString("usr_name") + end);
										discuss.setId(obj.optString("fpt_id"));
										// Dashes become dots, then only characters at indices 5
										// through 15 of the modify time are kept; the string must
										// be at least 16 characters long or substring throws.
										discuss.setTime(obj.optString(
												"fpt_modify_time").replace("-",
												".").substring(5, 16));
										discuss.setContent(obj
												.optString("fpt_content"));
										discuss.setUserId(obj
												.optString("usr_id"));
										discuss.setCommentNum(obj
												.optInt("rep_num"));
										discuss.setVoice(obj
												.optString("fpt_voice"));
										discuss.setTop(obj
												.optString("gra_year"));
										discuss.setVisitCount(obj
												.optInt("fpt_visit_count"));
										// Voice length is parsed only when a voice URL is present,
										// so posts without voice keep the Discuss default length.
										if (!StringUtil.isStringEmpty(obj
												.optString("fpt_voice"))) {
											discuss.setVoiceLength(Integer
													.parseInt(obj
															.optString("fpt_voice_length")));
										}
										discuss.setGravatar(obj
												.optString("usr_avatar"));

										JSONArray picItems = obj
												.optJSONArray("pho_items");
										if (picItems != null) {
											// Array has one ImageEntity per pho_items entry,
											// filled in order; posts without pho_items get no
											// picture array set.
											ImageEntity pics[] = new ImageEntity[picItems
													.length()];
											for (int j = 0; j < picItems
													.length(); j++) {
												ImageEntity entity = new ImageEntity();
												JSONObject picObj = picItems
														.optJSONObject(j);
												entity.setId(picObj
														.optString("fpp_id"));
												entity.setImg(picObj
														.optString("fpp_url"));
												pics[j] = entity;
											}

											discuss.setPicture(pics);

										}
										discussList.add(discuss);
									}

								}
								// First page replaces the shared list and refreshes the red dots;
								// later pages append to it.
								if (page == 1) {
									MainLogic.getIns().setDiscuss(discussList);
									adapter.notifyDataSetChanged();

									if (page == 1)
										adapter.updataDot();

								} else {
									MainLogic.getIns()
											.addDiscuss(discussList);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							// A failed page above 1 is rolled back so the next last-item event
							// asks for the same page again; page 1 stays at 1.
							if (page > 1)
								page--;
							Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
						if (page > 1)
							page--;
					}

					@Override
					public void onfinish() {

					}
				});

	}

	public void requestForDisscussList(final String classId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {

			// cls_id comes from the stored "classId" when no id is passed (mode 1), from
			// curClassId when "-1" is passed, and otherwise from the given id.
			if (StringUtil.isStringEmpty(classId)) {
				data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));

			} else {
				if(classId.equals("-1")){
					data.put("cls_id", curClassId);
				}
				else{
					data.put("cls_id", classId);
				}
			
			}
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("page", page);
			data.put("limit", limit);

			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.punch.message.teacher.find");

			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The progress dialog is closed in both onResponse and onErrorResponse, and before the
		// stale-page check, so a discarded reply still closes it.
		HttpUtil.showProgress(ctx, null, "正在加载...");
		final int reqPage = page;
		ApiManage.getApiManage().postHttpJson(ctx, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {

						HttpUtil.disProgress();
						if (reqPage != page)
							return;
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						List<ReceiveNotice> discussList = new ArrayList<ReceiveNotice>();
						if (returnCode.equals("0")) {
							if (data != null) {
								if (page == 1)
									total = data.optInt("total");
								JSONArray items = data.optJSONArray("items");
								// Each item becomes a ReceiveNotice holding the raw pmg_* strings;
								// no time or role formatting is applied here, unlike the forum
								// list.
								for (int i = 0; i < items.length(); i++) {
									JSONObject obj = items.optJSONObject(i);
									ReceiveNotice discuss = new ReceiveNotice();
									discuss.setPmg_id(obj.optString("pmg_id"));
									discuss.setPmg_sender_id(obj
											.optString("pmg_sender_id"));
									discuss.setPmg_content(obj
											.optString("pmg_content"));
									discuss.setPmg_create_time(obj
											.optString("pmg_create_time"));
									discuss.setPmg_is_read(obj
											.optString("pmg_is_read"));
									discuss.setPmg_picture(obj
											.optString("pmg_picture"));
									discuss.setPmg_sender_name(obj
											.optString("pmg_sender_name"));
									discuss.setPmg_type(obj
											.optString("pmg_type"));

									if (page == 1)
										;

									discussList.add(discuss);
								}
								// Page 1 replaces MainLogic's receive-notice list, which the
								// item-click handler also reads for its red-dot cleanup; later
								// pages append.
								if (page == 1) {
									MainLogic.getIns().setReceiveNotice(
											discussList);
									adapter.notifyDataSetChanged();
								} else {
									MainLogic.getIns().addReceiveNotice(
											discussList);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							if (page > 1)
								page--;
							Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
						HttpUtil.disProgress();
						// Same rollback as in the forum request: only pages above 1 step back, so
						// page never drops below 1.
						if (page > 1)
							page--;
					}

					@Override
					public void onfinish() {

					}
				});
	}
}
