/*
 * Shows a school's notices, news and photo albums in one list view, with an image carousel filled
 * by a separate introduction request. Menu clicks set `type`, swap in one of three adapters, and
 * load that list only if its shared MainLogic list is empty; pulling up loads the next page for
 * news and notices. Each request posts a `biz` name and a `data` object, and when the code is "0"
 * it replaces or extends a MainLogic list and then notifies the matching adapter. When config
 * `root` is 0, bottom bars offer send and delete-mode buttons. Delete confirmations arrive through
 * the static handler from sendHandlerMessage, then a remove request is sent, then the list reloads
 * from page 1.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.ImagePagerAdapter;
import com.example.wk.adapter.SchoolNewsAdapter2;
import com.example.wk.adapter.SchoolNoticeAdapter2;
import com.example.wk.adapter.SchoolPhotoAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.AlbumBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.SchoolNewsBean;
import com.example.wk.bean.SchoolNoticeBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.BaseListView;
import com.example.wk.view.MyPullToRefreshScrollView;
import com.example.wk.view.MyScrollView;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftAcitivity2 extends BaseActivity implements View.OnClickListener{
	private MyScrollView mScrollView;
	private MyPullToRefreshScrollView refreshView;
	private BaseListView listView;
	private RelativeLayout top;
	private LinearLayout bottomLayout2,bottomLayout3,bottomLayout4;
	private TextView deleteTv2,sendTv2,deleteTv3,sendTv3,deleteTv4,sendTv4;
	private ImageButton leftBtn;
	private RelativeLayout bottomLayout;
	private Intent intent;
	/**
	 * Current 1-based page for each list: page2 for NEWS, page3 for NOTICE and page4 for PHOTO.
	 * The news and notice requests send their page as `page`.
	 */
	private int page2 = 1;
	private int page3 = 1;
	private int page4 = 1;
	/**
	 * Server totals, stored only when page 1 of that list loads. Pull-up compares page * limit
	 * with them: with limit 10 and total 25, pages 2 and 3 load, then 30 < 25 fails and the
	 * no-more-data toast shows.
	 */
	private int total2 = 0;
	private int total3 = 0;
	private int total4 = 0;
	/**
	 * Page size sent as `limit` and used in the pull-up check.
	 */
	private int limit = 10;
	private final int NEWS = 2;
	private final int NOTICE = 3;
	private final int PHOTO = 4;
	/**
	 * Which list is on screen. It selects the item-click target, the pull-up branch and what
	 * onResume reloads, and it starts on notices to match adapter3, which initView sets first.
	 */
	private int type = NOTICE;
	/**
	 * Delete-mode flags flipped by the delete buttons; each value is copied onto every item of its
	 * list with setEdit.
	 */
	private boolean isEdit2 = false;
	private boolean isEdit3 = false;
	private boolean isEdit4 = false;
	private SchoolNewsAdapter2 adapter2;
	private SchoolNoticeAdapter2 adapter3;
	private SchoolPhotoAdapter adapter4;
	private LinearLayout menuLayout,menuLayout2;				//二级菜单
	private ImageView midImg;	//中间图片
	private ImagePagerAdapter imageAdapter;
	private List<String> imgAddList = new ArrayList<String>();
	private List<ImageView> dotList = new ArrayList<ImageView>();
	/**
	 * Lets onStart scroll to the top only on the first start, not on every return to this screen.
	 */
	private boolean first = true;
	/**
	 * Message codes for the handler; each carries the id of the item to delete in msg.obj.
	 */
	public static final int DELETE_NEWS = 1002;
	public static final int DELETE_NOTICE = 1003;
	public static final int DELETE_ALBUM = 1004;
	/**
	 * Static so other classes can reach the live screen through sendHandlerMessage; set in
	 * initHandler and set back to null in onDestroy.
	 */
	private static Handler mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_left2);
		initView();
		initHandler();
		
		// For root 0, the first notice load comes from onResume, which reloads the current type
		// (notices at start). Other roots load page 1 here, because onResume reloads only for root
		// 0.
		if(ConfigApp.getConfig().getInt("root", -1) != 0){
			requestForSchoolNotice();
		}
		
		// The carousel request runs for every root value.
		reqForIntroduce();
	}
	
	/**
	 * Posts to the current screen's handler. Before initHandler or after onDestroy mHandler is
	 * null and the message is dropped. For the three delete codes `object` must be non-null, since
	 * handleMessage calls toString on it.
	 */
	public static void sendHandlerMessage(int what,Object object){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(msg);
		}
	}
	
	
	private void initHandler(){
		// Created in onCreate on the UI thread, so its messages are handled there and may open
		// dialogs. Unknown codes are ignored.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DELETE_NEWS:
					showDeleteNewsDialog(msg.obj.toString() );
					break;
				case DELETE_NOTICE:
					showDeleteNoticeDialog(msg.obj.toString() );
					break;
				case DELETE_ALBUM:
					showDeleteDialog(msg.obj.toString());
					break;
				}
			}
		};
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(first){
			first = false;
			// The scroll view sits inside the pull-to-refresh wrapper; this returns it to the top
			// once after the content is built.
			mScrollView.smoothScrollTo(0, 0);
		}
	}
	
	private void initView(){
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		menuLayout2 = (LinearLayout) findViewById(R.id.menuLayout2);
		refreshView = (MyPullToRefreshScrollView) findViewById(R.id.scrollView);
		// mScrollView is the wrapper's inner scrollable view, not a separate view from the layout.
		mScrollView = refreshView.getRefreshableView();
		listView = (BaseListView) findViewById(R.id.listView);
		top = (RelativeLayout) findViewById(R.id.top);
		
		bottomLayout2 = (LinearLayout) findViewById(R.id.bottomLayout2);
		deleteTv2 = (TextView) findViewById(R.id.deleteTv2);
		sendTv2 = (TextView) findViewById(R.id.sendTv2);
		
		bottomLayout3 = (LinearLayout) findViewById(R.id.bottomLayout3);
		deleteTv3 = (TextView) findViewById(R.id.deleteTv3);
		sendTv3 = (TextView) findViewById(R.id.sendTv3);
		
		bottomLayout4 = (LinearLayout) findViewById(R.id.bottomLayout4);
		deleteTv4 = (TextView) findViewById(R.id.deleteTv4);
		sendTv4 = (TextView) findViewById(R.id.sendTv4);
		
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		
		// root 0 wires send and delete on all three bars but shows only the notice bar, matching
		// the starting list. Roots 1 and 2 hide the whole bottom area. Any other value leaves the
		// layout as inflated.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			deleteTv2.setOnClickListener(this);
			sendTv2.setOnClickListener(this);
			
			bottomLayout3.setVisibility(View.VISIBLE);
			deleteTv3.setOnClickListener(this);
			sendTv3.setOnClickListener(this);
			
			deleteTv4.setOnClickListener(this);
			sendTv4.setOnClickListener(this);
			
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			bottomLayout.setVisibility(View.GONE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			bottomLayout.setVisibility(View.GONE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		}
		
		// Three adapters share one list view: onClick swaps them, and each is notified after its
		// MainLogic list changes.
		adapter2 = new SchoolNewsAdapter2(context);
		adapter3 = new SchoolNoticeAdapter2(context);
		adapter4 = new SchoolPhotoAdapter(context,0);
		listView.setAdapter(adapter3);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (type) {
				case NOTICE:
					intent = new Intent(context,SchoolNoticeDetailActivity.class);
					// position indexes straight into the shared list, so that list must be the one
					// adapter3 is showing.
					intent.putExtra("id", MainLogic.getIns().getSchoolNotices().get(position).getSncId());
					startActivity(intent);
					// The visit count is kept as a string: it is parsed, incremented and written
					// back so the row shows the new count without a reload ("4" becomes "5"). A
					// non-numeric count makes parseInt throw NumberFormatException.
					MainLogic.getIns().getSchoolNotices().get(position).setCount( Integer.parseInt( MainLogic.getIns().getSchoolNotices().get(position).getCount())+1 +"");
					adapter3.notifyDataSetChanged();
					break;
				case NEWS:
					intent = new Intent(context,SchoolNewsDetailActivity.class);
					intent.putExtra("id", MainLogic.getIns().getSnb().get(position).getId());
					MainLogic.getIns().getSnb().get(position).setCount( Integer.parseInt( MainLogic.getIns().getSnb().get(position).getCount())+1 +"");
					startActivity(intent);
					adapter2.notifyDataSetChanged();
					break;
				case PHOTO:
					intent = new Intent(context,SchoolPhotoAlbumActivity2.class);
					// Albums open with mode 0 plus their name and id; there is no local count to
					// update here.
					intent.putExtra("mode", 0);
					intent.putExtra("albumName", MainLogic.getIns().getPhotoAlbumList2().get(position).getName());
					intent.putExtra("albumId", MainLogic.getIns().getPhotoAlbumList2().get(position).getId());
					startActivity(intent);
					break;
				}
			}
		});
		
		// Only pulling up does anything; pulling down has an empty handler.
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				switch (type) {
				case NOTICE:
					// Example with limit 10 and total 25: page 1 gives 10 < 25, so page 2 loads;
					// page 2 gives 20 < 25, so page 3 loads; page 3 gives 30, and the else branch
					// runs.
					if (page3 * limit <total3 ) {
						page3++;
						requestForSchoolNotice();
						// The refresh ends as soon as the request is sent; the new page is
						// appended later by the response callback.
						refreshView.onRefreshComplete();
					}else{
						refreshView.onRefreshComplete();
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					break;
				case NEWS:
					if (page2 * limit < total2) {
						page2++;
						requestForSchoolNews();
						refreshView.onRefreshComplete();
					}else{
						refreshView.onRefreshComplete();
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					break;
				case PHOTO:
					// The album list has no paging, so pulling up only ends the refresh indicator.
					refreshView.onRefreshComplete();
					break;
				}
			}
		});
		
		initViewPager();
	}
	
	private void initViewPager(){
		new ImageView(context);
		// The adapter is given imgAddList itself, so reqForIntroduce fills that same list and then
		// calls notifyDataSetChanged. Infinite looping is why pager positions can exceed the image
		// count, which MyOnPageChangeListener handles.
		imageAdapter = new ImagePagerAdapter(context, imgAddList,R.drawable.defaultbg1)
				.setInfiniteLoop(true);

	}
	@Override
	public void onClick(View v) {
		// Each menu entry has two ids (item2 and item22, and so on), and both ids run the same
		// branch.
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.item1:
		case R.id.item12:
			Intent intent = new Intent(context,SchoolIntroductionActivity.class);
			startActivity(intent);
			break;
		case R.id.item2:
		case R.id.item22:
			// News is fetched from page 1 only when the shared list is empty; a list kept from an
			// earlier switch is shown as it is.
			type = NEWS;
			listView.setAdapter(adapter2);
			if (MainLogic.getIns().getSnb().size() == 0) {
				page2 = 1;
				requestForSchoolNews();
			}
			
			// Only root 0 has the bars; exactly one bar, the one for the chosen list, stays
			// visible.
			if (ConfigApp.getConfig().getInt("root", -1) == 0) {
				bottomLayout2.setVisibility(View.VISIBLE);
				bottomLayout3.setVisibility(View.GONE);
				bottomLayout4.setVisibility(View.GONE);
			}
			break;
		case R.id.item3:
		case R.id.item32:
			type = NOTICE;
			listView.setAdapter(adapter3);
			if (MainLogic.getIns().getSchoolNotices().size() == 0) {
				page3 = 1;
				requestForSchoolNotice();
			}
			
			if (ConfigApp.getConfig().getInt("root", -1) == 0) {
				bottomLayout2.setVisibility(View.GONE);
				bottomLayout3.setVisibility(View.VISIBLE);
				bottomLayout4.setVisibility(View.GONE);
			}
			break;
		case R.id.item4:
		case R.id.item42:
			type = PHOTO;
			listView.setAdapter(adapter4);
			// Albums reload only when the shared album list is empty; the request sends no page.
			if (MainLogic.getIns().getPhotoAlbumList2().size() == 0) {
				requestForPhotoList();
			}
			if (ConfigApp.getConfig().getInt("root", -1) == 0) {
				bottomLayout2.setVisibility(View.GONE);
				bottomLayout3.setVisibility(View.GONE);
				bottomLayout4.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.sendTv2:	//园所新闻
			intent = new Intent(context,SchoolNewsSendMasterActivity.class);
			startActivity(intent);
			break;
		case R.id.deleteTv2:
			// Flips isEdit2 and applies it to every news item; the label changes between done and
			// delete, and the adapter redraws.
			isEdit2 = !isEdit2 ? true : false;
			for (int i = 0; i < MainLogic.getIns().getSnb().size(); i++) {
				MainLogic.getIns().getSnb().get(i).setEdit(isEdit2);
			}
			if (isEdit2) {
				deleteTv2.setText("完成");
			}else {
				deleteTv2.setText("删除");
			}
			adapter2.notifyDataSetChanged();
			break;
		case R.id.sendTv3:
			intent = new Intent(context,SchoolNoticeSendMasterActivity.class);
			startActivity(intent);
			break;
		case R.id.deleteTv3: //园所公告
			// Same flip for notices, which applies the flag to every item of the shared notice
			// list.
			isEdit3 = !isEdit3 ? true : false;
			for (int i = 0; i < MainLogic.getIns().getSchoolNotices().size(); i++) {
				MainLogic.getIns().getSchoolNotices().get(i).setEdit(isEdit3);
			}
			if (isEdit3) {
				deleteTv3.setText("完成");
			}else {
				deleteTv3.setText("删除");
			}
			adapter3.notifyDataSetChanged();
			break;
		case R.id.sendTv4:	//相簿
			// Opens the new-album dialog; the album is created only after its name is confirmed.
			showCreateDialog();
			break;
		case R.id.deleteTv4:
			// Same flip for albums, which applies the flag to every item of the shared album list.
			isEdit4 = !isEdit4 ? true : false;
			for (int i = 0; i < MainLogic.getIns().getPhotoAlbumList2().size(); i++) {
				MainLogic.getIns().getPhotoAlbumList2().get(i).setEdit(isEdit4);
			}
			if (isEdit4) {
				deleteTv4.setText("完成");
			}else {
				deleteTv4.setText("删除");
			}
			adapter4.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Loads page2 of the news. On success, page 1 replaces the shared list and records total2;
	 * later pages are appended with addSnb.
	 */
	public void requestForSchoolNews(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// root 0 takes the school id from MainLogic's current school; any other root uses the
			// `schoolId` saved in config.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:	//园所
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			}
			data.put("page", page2);
			data.put("limit", limit);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v2.school.news.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				final JSONObject data = response.optJSONObject("data");
				
				if (returnCode.equals("0")) {
					List<SchoolNewsBean> snblist = new ArrayList<SchoolNewsBean>();
					JSONArray items = data.optJSONArray("items");
					if(items != null){
						for (int i = 0; i < items.length(); i++) {
							SchoolNewsBean snb = new SchoolNewsBean();
							JSONObject jobj = items.optJSONObject(i);
							snb.setContent(jobj.optString("snw_content"));
							snb.setTime(jobj.optString("snw_create_time"));
							snb.setTitle(jobj.optString("snw_title"));
							snb.setId(jobj.optString("snw_id"));
							// visit_count is read as an int (0 when missing, per optInt) and
							// stored as a string for the click handler to increment.
							snb.setCount(jobj.optInt("visit_count") +"");
							JSONArray imgs = jobj.optJSONArray("pho_items");
							// The first entry of pho_items becomes the row image; news without
							// photos leaves the image unset.
							if(imgs != null && imgs.length()>0){
								snb.setImg(imgs.optJSONObject(0).optString("snp_url"));
							}
							
							snblist.add(snb);
						}
					}
					// Only page 1 resets total2, so a later page cannot change the pull-up limit.
					if(page2 == 1){
						total2 = data.optInt("total");
						MainLogic.getIns().setSnb(snblist);
					}else{
						MainLogic.getIns().addSnb(snblist);
					}
					adapter2.notifyDataSetChanged();
				}else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onfinish() {
				
			}
			@Override
			public void onErrorResponse() {
				
			}
		});
	}
	
	/**
	 * Loads page3 of the notices. Page 1 replaces the shared list and records total3; later pages
	 * are appended to the list that getSchoolNotices returns.
	 */
	public void requestForSchoolNotice(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:	//园所
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			}
			data.put("page", page3);
			data.put("limit", limit);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.school.notice.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		ApiManage.getApiManage().postHttpJson(this, param,new IApiResponseJson() {

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				final JSONObject data = response.optJSONObject("data");
				
				if (returnCode.equals("0")) {
					List<SchoolNoticeBean> snblist = new ArrayList<SchoolNoticeBean>();
					JSONArray items = data.optJSONArray("items");
					if(items != null){
						for (int i = 0; i < items.length(); i++) {
							SchoolNoticeBean snb = new SchoolNoticeBean();
							JSONObject jobj = items.optJSONObject(i);
							snb.setContent(jobj.optString("snc_content"));
							snb.setTime(jobj.optString("snc_create_time"));
							snb.setTitle(jobj.optString("snc_title"));
							// snc_id is the id that opens the detail screen; the item's separate
							// `id` field is stored as well.
							snb.setSncId(jobj.optString("snc_id"));
							snb.setCount(jobj.optInt("snc_visit_count") +"");
							snb.setId(jobj.optString("id"));
							snblist.add(snb);
						}
					}
					if (page3 == 1) {
						total3 = data.optInt("total");
						MainLogic.getIns().setSchoolNotices(snblist);
					}else{
						MainLogic.getIns().getSchoolNotices().addAll(snblist);
					}
					
					adapter3.notifyDataSetChanged();
				}else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
				
			}

			@Override
			public void onErrorResponse() {
				// Undoes the page increment from the pull-up handler so the next pull asks for the
				// same page again; page 1 is never lowered.
				if (page3 > 1) {
					page3--;
				}
			}
		});

	}
	
	/**
	 * Albums have no paging: each successful response replaces the whole shared album list, even
	 * when it is empty.
	 */
	public void requestForPhotoList(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			if (ConfigApp.getConfig().getInt("root", -1) != 0) {
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			}else {
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			}
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.school.album.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				if (returnCode.equals("0")) {
					List<AlbumBean> list  = new ArrayList<AlbumBean>();
					if (data != null) {
						
						JSONArray items = data.optJSONArray("items");
						if(items != null)
						for (int i = 0; i < items.length(); i++) {
							AlbumBean ab = new AlbumBean();
							JSONObject obj = items.optJSONObject(i);
							ab.setId(obj.optString("sam_id"));
							ab.setName(obj.optString("sam_name"));
							// Turns a timestamp shaped like YYYY-MM-DD hh:mm:ss into YYYY.MM.DD by
							// changing dashes to dots and keeping 10 characters. A value shorter
							// than 10 characters makes substring throw
							// StringIndexOutOfBoundsException.
							ab.setTime(obj.optString("sam_modify_time").replace("-", ".").substring(0, 10));
							ab.setCreateTime(obj.optString("sam_create_time").replace("-", ".").substring(0, 10));
							ab.setUper(obj.optString("usr_name"));
							
							JSONArray photos = obj.optJSONArray("pho_items");
							if(photos != null && photos.length() != 0){
								// Four slots, filled by the photo's index j.
								String[] ps = new String[4];
								for ( int j = 0; j  < photos.length(); j++) {
									String ss = photos.optJSONObject(j).optString("spo_photo");
									
									//获取缩略图
									if (!StringUtil.isStringEmpty(ss)) {
										// Builds the thumbnail URL by replacing the last character
										// before the extension with "1". For example,
										// "a/photo0.jpg" splits into "a/photo0" and ".jpg", drops
										// the "0", and becomes "a/photo1.jpg".
										String s = ss.substring(0, ss.lastIndexOf("."));
										String s2 = ss.substring(ss.lastIndexOf("."), ss.length());
										ss = new StringBuilder(String.valueOf(s.substring(0, s.length() -1))).append("1").append(s2).toString();
									}
									ps[j] = ss;
								}
								ab.setPhotos(ps);
							}else {
								// An album with no photos is kept only when root reads as 0; the
								// default here is 0, not the -1 used elsewhere.
								if (ConfigApp.getConfig().getInt("root", 0) != 0) {
									continue;
								}
							}
							list.add(ab);
						}
					}
					MainLogic.getIns().setPhotoAlbumList2(list);
					adapter4.notifyDataSetChanged();
				}else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
				
			}

			@Override
			public void onErrorResponse() {
				
			}
		});

	}
	
	@Override
	public void onDestroy() {
		// Clears the lists shared through MainLogic, so the next screen starts empty and its menu
		// clicks fetch again.
		MainLogic.getIns().getSnb().clear();
		MainLogic.getIns().getSchoolNotices().clear();
		MainLogic.getIns().getPhotoAlbumList2().clear();
		// Drops queued messages and unpublishes the handler, so later sendHandlerMessage calls do
		// nothing.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}
	/**
	 * 删除园所新闻提示
	 */
	public void showDeleteNewsDialog(final String newsId) {
		// Confirm sends the remove request for newsId; cancel only closes the dialog.
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("删除园所新闻")
				.setMessage("是否删除该园所新闻？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 点击"确认"按钮之后要触发的事件
								requestForDeleteNews(newsId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();// 创建
		// 显示对话框
		dlg.show();
	}
	
	/**
	 * 删除园所公告
	 */
	public void showDeleteNoticeDialog(final String noticeId) {
		// Confirm sends the remove request for noticeId; cancel only closes the dialog.
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("删除园所公告")
				.setMessage("是否删除该园所公告？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 点击"确认"按钮之后要触发的事件
								requestForDeleteNotice(noticeId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();// 创建
		// 显示对话框
		dlg.show();
	}
	
	/**
	 * 删除相册
	 */
	public void showDeleteDialog(final String albumId) {
		// Confirm sends the remove request for albumId; cancel only closes the dialog.
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("删除相册")
				.setMessage("删除相册将失去所有图片，是否确定？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 点击"确认"按钮之后要触发的事件
								requestForDeleteAlbum(albumId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();// 创建
		// 显示对话框
		dlg.show();
	}

	/**
	 * Removes one album by sam_id, sending the user ids and token from config. On success it
	 * reloads the whole album list.
	 */
	public void requestForDeleteAlbum(String albumId){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("sam_id", albumId);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.school.album.remove");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				if (returnCode.equals("0")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					requestForPhotoList();
					// isEdit4 is flipped rather than set to false, while the label is always reset
					// to delete.
					isEdit4 = !isEdit4 ? true : false;
					deleteTv4.setText("删除");
				}else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
				
			}

			@Override
			public void onErrorResponse() {
				
			}
		});

	}
	
	/**
	 * Sends the news id as a one-element JSON array under `id` along with the user id; no token is
	 * added to this request.
	 */
	public void requestForDeleteNews(String newsId){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray ids = new JSONArray();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			ids.put(newsId);
			data.put("id", ids);
			param.put("biz", "com.api.v1.pc.school.news.remove");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				if (returnCode.equals("0")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					// Resets to page 1 so the reload replaces the shared list and total2 instead
					// of appending to them.
					page2 = 1;
					requestForSchoolNews();
				}else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
				
			}

			@Override
			public void onErrorResponse() {
				
			}
		});

	}
	
	
	/**
	 * Same shape as the news removal, using the notice remove biz and a one-element id array.
	 */
	public void requestForDeleteNotice(String noticeId){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray ids = new JSONArray();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			ids.put(noticeId);
			data.put("id", ids);
			param.put("biz", "com.api.v1.pc.school.notice.remove");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				if (returnCode.equals("0")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					// Page 1 again, so the reload replaces the notice list and refreshes total3.
					page3 = 1;
					requestForSchoolNotice();
				}else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
				
			}

			@Override
			public void onErrorResponse() {
				
			}
		});

	}
	
	private void showCreateDialog() {
		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView.findViewById(R.id.name);
		// Album names are limited to 12 characters at input time.
		secondPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("新建主题")
				.setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 点击"确认"按钮之后要触发的事件
						createAlbum(secondPwd.getText().toString());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();// 创建
		dlg.show();
	}


	/**
	 * Rejects an empty name with a toast before building any request.
	 */
	private void createAlbum(final String albumName) {
		if (StringUtil.isStringEmpty(albumName)) {
			Toast.makeText(context, "请输入相册主题", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject jsonParam = new JSONObject();
		JSONObject param = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			// The school id always comes from MainLogic's current school here, whatever the root
			// value.
			param.put("sam_school_id", MainLogic.getIns().getCurSchool().getId());
			param.put("usr_token",ConfigApp.getConfig().getString("userToken",""));
			param.put("sam_name", albumName);
			param.put("sam_creator", ConfigApp.getConfig().getString("Id", ""));
			jsonParam.put("biz", "com.api.v1.school.album.create");
			jsonParam.put("data", param);
			map.put("params", jsonParam);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The JSON body is sent as a form field named `params`, not as a raw JSON body.
		NameValuePair bn = new BasicNameValuePair("params", jsonParam.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				JSONObject response;
				try {
					response = new JSONObject(result);
					LogUtil.e("response", result);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					// On code "0", the new sam_id and the typed name go into the intent for adding
					// photos. The shared album list is not changed here; it reloads in
					// onActivityResult.
					if (returnCode.equals("0")) {
						String id = data.optString("sam_id");
						HttpUtil.showToast(context, "创建成功");	
						
						AlbumBean ab = new AlbumBean();
						ab.setId(id);
						ab.setName(albumName);
						intent = new Intent(context,AddPhotoActivity2.class);
						intent.putExtra("type", 1);
						intent.putExtra("mode", 0);
						intent.putExtra("isNew", true);
						intent.putExtra("albumName", ab.getName());
						intent.putExtra("albumId", ab.getId());
						// The result comes back with REFRESH as the request code; see
						// onActivityResult.
						startActivityForResult(intent,AppApplication.REQUEST_CODE.REFRESH);
					}else {
						HttpUtil.showToast(context, returnMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void onHandlerPost(String object) {


			}

			@Override
			public void onError(String error, Exception exception) {
				// Compares against the network-failure text from HttpUtil to choose between the
				// network and generic error strings.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context,
							getResources().getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context,
							getResources().getString(R.string.othererror));
				}
			}
		});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads albums only when the add-photo screen reports SUCCESS for the REFRESH request.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH&&resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			requestForPhotoList();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		// For root 0, each return to the screen reloads the visible list from page 1, so changes
		// made on the send screens appear. Other roots keep what is already loaded.
		if (ConfigApp.getConfig().getInt("root", -1) == 0) {
			switch (type) {
			case NEWS:
				page2 = 1;
				requestForSchoolNews();
				break;
			case NOTICE:
				page3 = 1;
				requestForSchoolNotice();
				break;
			case PHOTO:
				page4 = 1;
				requestForPhotoList();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Clears the shared big-image list, shows a progress dialog and posts the introduction
	 * request. onResult passes the raw text through unchanged, and onHandlerPost parses it.
	 */
	public void reqForIntroduce() {
		MainLogic.getIns().getBigImageEntites().clear();
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			switch (ConfigApp.getConfig().getInt("root",-1)) {
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			}
			param.put("biz", "com.api.v1.school.introduction.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, "", "正在加载...");
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						// The progress dialog is dismissed on both the result path and the error
						// path.
						HttpUtil.disProgress();
						JSONObject response;
						try {
							response = new JSONObject(result);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								JSONArray pitems = data.optJSONArray("items");
								if (pitems != null
										&& pitems.length() > 0) {
									List<ImageEntity> imgs = new ArrayList<ImageEntity>();
									int i = 0;
									for(  ;i < pitems.length(); i++){
										ImageEntity img = new ImageEntity();
										img.setImg(pitems.optJSONObject(i).optString("img_url"));
										img.setPosition(i);
										// Entries with an empty img_url are skipped, but
										// `position` keeps the server index; urls "", a, b give
										// positions 1 and 2.
										if (!StringUtil.isStringEmpty(img.getImg())) {
											imgs.add(img);
										}
									}
									
									for(i= 0; i < imgs.size(); i++){
										// add(i, ...) inserts at index i, so the new urls go in
										// front of any already in imgAddList, in server order.
										imgAddList.add(i, imgs.get(i).getImgs());
									}
									
									imageAdapter.notifyDataSetChanged();
									// Returns after refreshing the carousel; a non-"0" code or an
									// empty items array leaves the carousel unchanged and shows no
									// message.
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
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
	
	/**
	 * Highlights the dot for the current image. The looping pager can report positions beyond the
	 * image count, so the position is reduced modulo imgAddList.size(): with 3 images, position 7
	 * selects dot 1 (xy_ico5) and the other dots get xy_ico6. When dotList is empty the loop does
	 * not run; with dots but no images, the modulo throws ArithmeticException.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < dotList.size(); i++) {
				if (position % imgAddList.size() == i) {
					dotList.get(i).setImageResource(R.drawable.xy_ico5);
				} else {
					dotList.get(i).setImageResource(R.drawable.xy_ico6);

				}
			}
		}
	}
}
