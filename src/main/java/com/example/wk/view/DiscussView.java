/*
 * Shows a paged list of discussion posts, either for the whole school or for one class, inside a
 * custom RelativeLayout, and passes navigation to DiscussMainActivity through its static
 * sendHandlerMessage. The constructor inflates the layout and then initView sets up the header
 * from the stored "root" value and wires the list listeners. req() picks one of the two request
 * methods. Both post JSON through ApiManage, turn the returned items into Discuss objects and
 * store them in MainLogic's shared discuss list, replacing it on page 1 and appending otherwise.
 * The fields page, total and curClassId are shared by the scroll listener, the class picker
 * callbacks and the response handlers.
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
import com.example.wk.activity.DiscussMainActivity;
import com.example.wk.adapter.DiscussAdapter;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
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

public class DiscussView extends RelativeLayout implements View.OnClickListener{
	
	private ImageButton leftBtn,rightBtn;
	private TextView hots,discuss;
	private ListView list;
	private Context ctx;
	private String name = "";
	private DiscussAdapter adapter;
	public SchoolClassBean schoolBean ;
	/**
	 * One-based page number sent with each request. The last-item listener raises it, the class
	 * picker resets it to 1, and the error handlers lower it again.
	 */
	public int page = 1;
	/**
	 * Page size sent as "limit". The last-item check multiplies page by the literal 10, so the two
	 * values must stay equal.
	 */
	private final int limit = 10;
	private LinearLayout menuLayout;
	private RelativeLayout chooseClassRel;//切换班级
	private RelativeLayout addDisscussRel;//发帖
	private RelativeLayout title,zhebiRel;
	private RelativeLayout top;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Total post count on the server. It is only read from page-1 responses and tells the scroll
	 * listener whether more pages exist.
	 */
	private int total;
    /**
     * Empty means no class is selected, which for root 0 selects the school-wide list. It is set
     * by either class picker callback.
     */
    private String curClassId;
	public DiscussView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.discuss, this);
		
		initView();
	}
	/**
	 * A root value of 0 loads the school-wide list, or the class picked last. Any other value loads
	 * the class list, where a null class id falls back to the stored "classId".
	 */
	public void req(){
		if(ConfigApp.getConfig().getInt("root",0) == 0 && StringUtil.isStringEmpty(curClassId)){
			reqForNewDisscussList();
		}else{
			requestForDisscussList(curClassId);
		}
			
	}
	private void initView(){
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
		// Each root value styles the header differently. For 1 and 2 the menu, the class picker
		// and the right button are hidden. For 0 the send button is hidden and posting goes
		// through the drop-down menu opened by rightBtn instead.
		if(ConfigApp.getConfig().getInt("root",0)==2){
			top.setBackgroundResource(R.drawable.bg_top);
			title.setVisibility(View.GONE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setBackgroundResource(R.drawable.topbtn_red);
			menuLayout.setVisibility(View.GONE);
			chooseClassRel.setVisibility(View.GONE);
			addDisscussRel.setVisibility(View.GONE);
			zhebiRel.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			
		}else if(ConfigApp.getConfig().getInt("root",0)==1){
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setBackgroundResource(R.drawable.topbtn_red);
			title.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			chooseClassRel.setVisibility(View.GONE);
			addDisscussRel.setVisibility(View.GONE);
			zhebiRel.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}else if (ConfigApp.getConfig().getInt("root",0)==0){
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
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.listview);
		list = mPullRefreshListView.getRefreshableView();
		adapter = new DiscussAdapter(ctx);
		list.setAdapter(adapter);
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Loads the next page only while the rows already requested are fewer than total.
				// For example, with total 25: page 1 gives 10<25 and loads page 2, page 2 gives
				// 20<25 and loads page 3, and page 3 gives 30, which stops. onRefreshComplete runs
				// on both branches so the list leaves its refreshing state.
				if(page*10<total)
				{
					page++;
					
					req();
					
					mPullRefreshListView.onRefreshComplete();
				}
				else
				{
					mPullRefreshListView.onRefreshComplete();
				}
				
			}
        });
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// The click position is reduced by one before indexing MainLogic's discuss list,
				// because the pull-to-refresh list puts its own header at position 0. After
				// opening the post, the stored red-dot rows for that post and the "newId" user are
				// deleted: code 1002 for the post and 2003 for its comments. The adapter is then
				// notified so the dots redraw.
				DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_COMMIT, MainLogic.getIns().getDiscuss().get(arg2-1));
				//清空话题红点数据
				new Delete().from(RedPointBean.class).where(
		    			"modelCode = ? and uacId = ? and modelId = ?", 1002,ConfigApp.getConfig().getString("newId", ""),MainLogic.getIns().getDiscuss().get(arg2-1).getId()).execute();
				//清空评论红点数据
				new Delete().from(RedPointBean.class).where(
		    			"modelCode = ? and uacId = ? and modelId = ?", 2003,ConfigApp.getConfig().getString("newId", ""),MainLogic.getIns().getDiscuss().get(arg2-1).getId()).execute();
				adapter.notifyDataSetChanged();
				
			}
		});
		
		// Runs after the root branches, so a stored is_graduate of 0 hides both posting buttons
		// whatever the root value.
		if(ConfigApp.getConfig().getInt("is_graduate", 1) == 0){
			discuss.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			
		}
	}
	public void updateView(){
		
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	public void doBack() {
		// Delegates to adapter.stop(), as stopVoice does.
		if (adapter != null) adapter.stop();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_BACK, null);
			break;
		case R.id.rightBtn://下拉选择框

			zhebiRel.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.zhebi:
			zhebiRel.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			break;
		case R.id.discusssend:
			DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_ADD_NEW, null);
			break;
		case R.id.newDiscussRel://发新帖子
			// With no class chosen, a picker is shown first. Choosing "全园" or an empty id clears
			// curClassId and shows a toast instead of opening the editor. A real class is kept in
			// curClassId, so later taps skip the picker.
			if(StringUtil.isStringEmpty(curClassId)){
				ClassPickerUtil.showClassPickerWithAll(ctx, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {
					
					@Override
					public void callback(String classId, String className) {
						if(classId.equals("全园") || StringUtil.isStringEmpty(classId)){
							curClassId = "";
							Toast.makeText(ctx, "必须选择班级进行发帖", Toast.LENGTH_LONG).show();
							hots.setText("热帖");
						}else{
							curClassId = classId;
							DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_ADD_NEW, classId);
							hots.setText(className );
						}
					}
				});
			}else{
				DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_ADD_NEW, curClassId);
			}
			
			// The menu and overlay are hidden right away, before the user answers the picker.
			zhebiRel.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			break;
		case R.id.chooseRel://切换班级
			ClassPickerUtil.showClassPickerWithAll(ctx, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {
				
				@Override
				public void callback(String classId, String className) {
					// page is reset to 1 before the request, so the response replaces the shared
					// list and rereads total instead of appending to the old class's posts.
					if(classId.equals("全园")){
						page = 1;
						curClassId = "";
						reqForNewDisscussList();
						hots.setText("热帖");
					}else{
						page = 1;
						curClassId = classId;
						requestForDisscussList(classId);
						hots.setText(className );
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
	public final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		}
	};
	//查询幼儿园最新话题列表（新的接口）
	public void reqForNewDisscussList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		try{
			// The request body nests the school id, paging values and user token under "data".
			// "biz" names the server operation.
			data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			data.put("page", page);
			data.put("limit", limit);
			jsonObject.put("biz", "com.api.v1.new.forum.post.find");
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			jsonObject.put("data", data);
			
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		// The page is captured so that a late response can be dropped. For example, if page 3 is
		// in flight when the class picker resets page to 1, the page-3 reply no longer matches and
		// is ignored.
		final int reqPage = page;
		ApiManage.getApiManage().postHttpJson(ctx, jsonObject, new IApiResponseJson(){

			@Override
			public void onErrorResponse() {
				// Rolls page back after a failure so the next scroll to the end asks for the same
				// page again. For example, page 3 fails, page returns to 2, and the next trigger
				// requests 3.
				if(page > 1) page--;
			}

			@Override
			public void onResponse(JSONObject response) {
				if(reqPage != page) return;
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data=response.optJSONObject("data");
				List<Discuss> discussList = new ArrayList<Discuss>();
				if (returnCode.equals("0")) {
					if (data != null) {
						if(page==1){
							total = data.optInt("total");
						}
						JSONArray jsonArray = data
								.optJSONArray("items");
						if(jsonArray!=null){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.optJSONObject(i);
								Discuss discuss = new Discuss();
								String name = obj.optString("usr_role");
								String teacher = "";
								// Roles "1" and "2" get the teacher suffix on the display name.
								// The stored root is the role minus one, so "2" becomes 1.
								if(name.equals("2") || name.equals("1")){
									teacher = "老师";
								}
								discuss.setRoot(Integer.valueOf(name) - 1);
								discuss.setName(obj.optString("usr_name")+teacher);
								discuss.setId(obj.optString("fpt_id"));
								// For a value in the form yyyy-MM-dd HH:mm:ss, the dashes become
								// dots, and characters 5 to 15 keep "MM.dd HH:mm", dropping the
								// year and seconds.
								discuss.setTime(obj.optString("fpt_modify_time").replace("-",".").substring(5, 16));
								discuss.setContent(obj.optString("fpt_content"));
								discuss.setUserId(obj.optString("usr_id"));
								discuss.setCommentNum(obj.optInt("rep_num"));
								discuss.setVoice(obj.optString("fpt_voice"));
								discuss.setTop(obj.optString("gra_year"));
								discuss.setVisitCount(obj.optInt("fpt_visit_count"));//浏览次数
								if(!StringUtil.isStringEmpty(obj.optString("fpt_voice"))){
									// The voice length is parsed only when a voice URL is present.
									discuss.setVoiceLength(Integer.parseInt(obj.optString("fpt_voice_length")));
								}
								
								discuss.setGravatar(obj.optString("usr_avatar"));
								JSONArray Pictures = obj.optJSONArray("pho_items");
								if(Pictures!=null){
									// One ImageEntity per entry in pho_items, in the same order.
									ImageEntity entitys[] = new ImageEntity[Pictures.length()];
									for(int j=0;j<Pictures.length();j++){
										ImageEntity entity = new ImageEntity();
										JSONObject pobj = Pictures.optJSONObject(j);
										entity.setId(pobj.optString("fpp_id"));
										entity.setImg(pobj.optString("fpp_url"));
										entitys[j] = entity;
									}
									discuss.setPicture(entitys);
								}
								discussList.add(discuss);
							}
						}
						
						// Page 1 replaces the shared list and also refreshes the red dots through
						// updataDot. Later pages are appended.
						if(page==1){
							MainLogic.getIns().setDiscuss(discussList);
							adapter.notifyDataSetChanged();
							if(page == 1){
							  adapter.updataDot();
							}
							
						}else{
							MainLogic.getIns().addDiscuss(discussList);
							adapter.notifyDataSetChanged();
						}
						
					}
				} else {
					// Any code other than "0" shows the server's message as a toast and leaves the
					// list unchanged.
					Toast.makeText(ctx , returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
			}
			
		});
	}
	//查询班级话题列表
	public void requestForDisscussList(String classId) {
		
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Chooses cls_id: an empty argument uses the stored "classId", "-1" uses curClassId,
			// and any other value is sent as given.
			if(StringUtil.isStringEmpty(classId)){
				data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
            }else if(classId.equals("-1")){
            	data.put("cls_id", curClassId);
            }else{
            	data.put("cls_id", classId);
            }
			data.put("usr_id",ConfigApp.getConfig().getString("Id", ""));
			data.put("page",page);
			data.put("limit",limit);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			jsonObject.put("biz", "com.api.v2.class.forum.post.find");
			jsonObject.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final int reqPage = page;
		// The progress dialog is dismissed in both callbacks, before the stale-page check, so a
		// dropped response still closes it.
		HttpUtil.showProgress(ctx, null, "正在加载...");
		ApiManage.getApiManage().postHttpJson(ctx, jsonObject, new IApiResponseJson(){

			@Override
			public void onErrorResponse() {
				HttpUtil.disProgress();
				if(page > 1) page--;
			}

			@Override
			public void onResponse(JSONObject response) {
				HttpUtil.disProgress();
				if(reqPage != page) return;
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				List<Discuss> discussList = new ArrayList<Discuss>();
				if (returnCode.equals("0")) {
					if (data != null) {
						if(page==1){
							total = data.optInt("total");
						}
						JSONArray jsonArray = data
								.optJSONArray("items");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.optJSONObject(i);
								Discuss discuss = new Discuss();
								String name = obj.optString("usr_role");
								String teacher = "";
								if(name.equals("2") || name.equals("1")){
									teacher = "老师";
								}
								discuss.setRoot(Integer.valueOf(name) - 1);
								discuss.setName(obj.optString("usr_name")+teacher);
								
								discuss.setId(obj.optString("fpt_id"));
								discuss.setTime(obj.optString("fpt_modify_time").replace("-",".").substring(5, 16));
								discuss.setContent(obj.optString("fpt_content"));
								discuss.setUserId(obj.optString("usr_id"));
								discuss.setCommentNum(obj.optInt("rep_num"));
								discuss.setVoice(obj.optString("fpt_voice"));
								discuss.setTop(obj.optString("gra_year"));
								discuss.setVisitCount(obj.optInt("fpt_visit_count"));//浏览次数
								if(!StringUtil.isStringEmpty(obj.optString("fpt_voice"))){
									discuss.setVoiceLength(Integer.parseInt(obj.optString("fpt_voice_length")));
								}
								
								discuss.setGravatar(obj.optString("usr_avatar"));
								JSONArray Pictures = obj.optJSONArray("pho_items");
								if(Pictures!=null){
									ImageEntity entitys[] = new ImageEntity[Pictures.length()];
									for(int j=0;j<Pictures.length();j++){
										ImageEntity entity = new ImageEntity();
										JSONObject pobj = Pictures.optJSONObject(j);
										entity.setId(pobj.optString("fpp_id"));
										entity.setImg(pobj.optString("fpp_url"));
										entitys[j] = entity;
									}
									discuss.setPicture(entitys);
								}
								// Mark where the graduation year changes from the previous post
								if(page != 1 || i != 0){
									// The first post of page 1 keeps its default flag. The first
									// post of a later page is compared with the last post already
									// in the shared list, and every other post with the previous
									// one in this batch. For example, gra_year values A, A, B give
									// false for the second post and true for the third.
									if(i==0&&MainLogic.getIns().getDiscuss().size()>0){
										discuss.setShow(!MainLogic.getIns().getDiscuss().get(MainLogic.getIns().getDiscuss().size()-1).getTop().equals(discuss.getTop()));
									}else if(discussList.size()>0){
										discuss.setShow(!discussList.get(discussList.size()-1).getTop().equals(discuss.getTop()));
									}
								}
								
								
									discussList.add(discuss);
								
								
								
							}
							
						// As in the school-wide request, page 1 replaces the shared list and later
						// pages append, but red dots are not refreshed here.
						if(page==1){
							MainLogic.getIns().setDiscuss(discussList);
							adapter.notifyDataSetChanged();
						}else{
							MainLogic.getIns().addDiscuss(discussList);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(ctx , returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
				
			}
			
		});
		
	}
	/**
	 * Lets the hosting screen stop the adapter through adapter.stop() when it needs to.
	 */
	public void stopVoice(){
		adapter.stop();
	}

}
