/*
 * Shows one screen whose single list view displays school news, notices or photo albums, switching
 * the list's adapter and the `type` field when a menu entry is tapped. Each list is fetched by a
 * request method that posts a JSON "biz" command, parses the returned items into beans and stores
 * them in shared lists on the MainLogic singleton, which item clicks index by position and
 * onDestroy clears. The "root" config value sets the role. Only value 0 gets the send/delete
 * bottom bars, the edit-mode toggles and a reload on every onResume, and it takes the school id
 * from the current school instead of the stored "schoolId". Deletions arrive as messages through
 * the static sendHandlerMessage, open a confirm dialog and then call the matching remove request,
 * whose success reloads that list.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.RequestQueue;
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
import org.xutils.x;

/**
 * A single onClick serves the back button, both sets of menu entries and the send/delete buttons
 * of the three bottom bars.
 */
public class LeftAcitivity3 extends BaseActivity implements View.OnClickListener{

	private LinearLayout menuLayout;
	private LinearLayout menuLayout2;
	private MyPullToRefreshScrollView refreshView;
	private MyScrollView mScrollView;
	private BaseListView listView;

	private RelativeLayout top;
	
	private LinearLayout bottomLayout2;
	private TextView deleteTv2;
	private TextView sendTv2;
	private LinearLayout bottomLayout3;
	private TextView deleteTv3;
	private TextView sendTv3;
	private LinearLayout bottomLayout4;
	private TextView deleteTv4;
	private TextView sendTv4;

	private ImageButton leftBtn;
	private RelativeLayout bottomLayout;
	
	private SchoolNewsAdapter2 adapter2;
	private SchoolNoticeAdapter2 adapter3;
	private SchoolPhotoAdapter adapter4;

	private Intent intent;

	/**
	 * Page counters start at 1, one per list. A request sends its list's counter as "page"
	 * together with `limit`, so page N asks for items N*limit-limit+1 through N*limit.
	 */
	private int page2 = 1;
	private int page3 = 1;
	private int page4 = 1;

	/**
	 * Set only from page-1 responses. Pull-up compares page*limit against these to decide whether
	 * another page exists.
	 */
	private int total2 = 0;
	private int total3 = 0;
	private int total4 = 0;

	/**
	 * Page size sent with every list request and used in the pull-up "more pages" test.
	 */
	private int limit = 10;

	/**
	 * List type codes stored in `type`. `type` starts as PHOTO to match adapter4, which initView
	 * puts on the list first.
	 */
	private final int NEWS = 2;
	private final int NOTICE = 3;
	private final int PHOTO = 4;
	private int type = 4;

	/**
	 * Message codes understood by mHandler. Each carries the id of the item to delete in msg.obj.
	 */
	public static final int DELETE_NEWS = 1002;
	public static final int DELETE_NOTICE = 1003;
	public static final int DELETE_ALBUM = 1004;

	/**
	 * Edit-mode flags for the three lists. A delete button toggles its flag and copies it into the
	 * edit flag of every bean already loaded in that list.
	 */
	private boolean isEdit2 = false;
	private boolean isEdit3 = false;
	private boolean isEdit4 = false;

	private RequestQueue mrq;

	private ImagePagerAdapter imageAdapter;

	/**
	 * Image addresses shared with imageAdapter and read by MyOnPageChangeListener to size the dot
	 * indicator. reqForIntroduce fills it.
	 */
	private List<String> imgAddList = new ArrayList<String>();
	private List<ImageView> dotList = new ArrayList<ImageView>();

	/**
	 * Static so that sendHandlerMessage can reach the handler of the newest instance. ownHandler
	 * keeps the one this instance made, so onDestroy clears the static field only if no later
	 * instance has replaced it.
	 */
	private static Handler mHandler;
	private Handler ownHandler;

	/**
	 * True until the first onStart, so the scroll reset happens once and not on every return from
	 * another screen.
	 */
	private boolean first = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_left3);
		// initView must run first because it finds the views and adapters that the handler and the
		// request callbacks use. ownHandler is captured right after initHandler sets the static
		// field.
		initView();
		initHandler();
		ownHandler = mHandler;
		// Non-root roles load albums here. For root (0), onResume runs after onCreate and reloads
		// the current type, which is PHOTO, so each role fetches the album list once at start.
		if (ConfigApp.getConfig().getInt("root", -1) != 0) {
			requestForPhotoList();
		}
	}
	
	/**
	 * Does nothing when no instance has a live handler. obj must be non-null, because
	 * handleMessage calls toString on it to get the id.
	 */
	public static void sendHandlerMessage(int what, Object o) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, o);
			mHandler.sendMessage(msg);
		}
	}
	
	private void initHandler() {
		// Created in onCreate on the main thread, so handleMessage, and the dialogs it opens, run
		// on the UI thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DELETE_NEWS:
					showDeleteNewsDialog(msg.obj.toString());
					break;
					
				case DELETE_NOTICE:
					showDeleteNoticeDialog(msg.obj.toString());
					break;
					
				case DELETE_ALBUM:
					showDeleteDialog(msg.obj.toString());
					break;
					
				default:
					break;
				}
			};
		};
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (first) {
			first = false;
			// Brings the pull-to-refresh scroll view back to the top when the screen first
			// appears.
			mScrollView.smoothScrollTo(0, 0);
		}
	}

	private void initView() {
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		menuLayout2 = (LinearLayout) findViewById(R.id.menuLayout2);
		refreshView = (MyPullToRefreshScrollView) findViewById(R.id.scrollView);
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
		
		// Role setup. Case 0 wires the send/delete buttons and shows the album bar, since albums
		// are listed first. Cases 1 and 2 hide the whole bottom area. Any other value, including
		// -1 when "root" is unset, leaves the layout as inflated.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			deleteTv2.setOnClickListener(this);
			sendTv2.setOnClickListener(this);
			bottomLayout4.setVisibility(View.VISIBLE);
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
		default:
			break;
		}
		
		// Built once and swapped onto the same list view by onClick. Each notifyDataSetChanged
		// call follows a change to the matching MainLogic list.
		adapter2 = new SchoolNewsAdapter2(context);
		adapter3 = new SchoolNoticeAdapter2(context);
		adapter4 = new SchoolPhotoAdapter(context, 0);
		
		
		listView.setAdapter(adapter4);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// `position` indexes the MainLogic list for the current type directly, so that
				// list's order must match what the adapter shows.
				switch (type) {
				case NEWS:
					// 园所新闻
					intent = new Intent(context, SchoolNewsDetailActivity.class);
					intent.putExtra("id", MainLogic.getIns().getSnb().get(position).getId());
					// Bumps the visit count locally so the list shows it without a reload. The
					// count is stored as a string, so "7" is parsed, incremented and stored back
					// as "8".
					MainLogic.getIns().getSnb().get(position).setCount((Integer.parseInt(MainLogic.getIns().getSnb().get(position).getCount()) + 1) + "");
					startActivity(intent);
					adapter2.notifyDataSetChanged();
					break;

				case NOTICE:
					// 园所公告
					intent = new Intent(context, SchoolNoticeDetailActivity.class);
					// Notice details are opened by the snc id, not by the bean's separate id
					// field.
					intent.putExtra("id", MainLogic.getIns().getSchoolNotices().get(position).getSncId());
					startActivity(intent);
					MainLogic.getIns().getSchoolNotices().get(position).setCount((Integer.parseInt(MainLogic.getIns().getSchoolNotices().get(position).getCount()) + 1) + "");
					adapter3.notifyDataSetChanged();
					break;

				case PHOTO:
					// 相册
					intent = new Intent(context, SchoolPhotoAlbumActivity2.class);
					intent.putExtra("mode", 0);
					intent.putExtra("albumName", MainLogic.getIns().getPhotoAlbumList2().get(position).getName());
					intent.putExtra("albumId", MainLogic.getIns().getPhotoAlbumList2().get(position).getId());
					startActivity(intent);
					break;

				default:
					break;
				}
			}

		});
		
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// More pages exist while page*limit < total. With total2 = 25 and limit 10: on
				// page 1, 10 < 25 loads page 2; on page 2, 20 < 25 loads page 3; on page 3, 30 is
				// not below 25, so the "no more data" toast shows.
				switch (type) {
				case NEWS:
					if (page2 * limit < total2) {
						page2++;
						requestForSchoolNews();
						// The request is asynchronous, so the refresh indicator closes right away
						// and the new items appear when the response arrives.
						refreshView.onRefreshComplete();
					} else {
						refreshView.onRefreshComplete();
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					break;

				case NOTICE:
					if (page3 * limit < total3) {
						page3++;
						requestForSchoolNotice();
						refreshView.onRefreshComplete();
					} else {
						refreshView.onRefreshComplete();
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					break;

				case PHOTO:
					// Albums are fetched as one list, so pull-up only closes the indicator.
					refreshView.onRefreshComplete();
					break;

				default:
					break;
				}				
			}
		});
		
		initViewPager();
	}
	
	private void initViewPager() {
		ImageView iv;
		
		iv = new ImageView(context);
		// Binds the pager adapter to imgAddList with a default background image and infinite
		// looping. reqForIntroduce later adds addresses to that list and notifies this adapter.
		imageAdapter = new ImagePagerAdapter(context, imgAddList, R.drawable.defaultbg1).setInfiniteLoop(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.leftBtn:
			onBackPressed();
			break;

		// Each menu entry is handled under two view ids, item1/item12 and so on, so both menu
		// layouts act alike.
		case R.id.item1:
		case R.id.item12:
			// 园所介绍
			Intent intent = new Intent(context, SchoolIntroductionActivity.class);
			startActivity(intent);
			break;

		case R.id.item2:
		case R.id.item22:
			// 园所新闻
			type = NEWS;
			listView.setAdapter(adapter2);
			if (MainLogic.getIns().getSnb().size() == 0) {
				page2 = 1;
				requestForSchoolNews();
			}
			// Root sees only the bottom bar that matches the list now shown. Other roles never
			// have these bars visible.
			if (ConfigApp.getConfig().getInt("root", -1) == 0) {
				bottomLayout2.setVisibility(View.VISIBLE);
				bottomLayout3.setVisibility(View.GONE);
				bottomLayout4.setVisibility(View.GONE);
				
			}
			break;
			
		case R.id.item3:
		case R.id.item32:
			// 园所公告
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
			// 相册
			type = PHOTO;
			listView.setAdapter(adapter4);
			if (MainLogic.getIns().getPhotoAlbumList2().size() == 0) {
				requestForPhotoList();
			}
			if (ConfigApp.getConfig().getInt("root", -1) == 0) {
				bottomLayout2.setVisibility(View.GONE);
				bottomLayout3.setVisibility(View.GONE);
				bottomLayout4.setVisibility(View.VISIBLE);
				
			}
			break;

		case R.id.sendTv2:
			// 发布新闻
			intent = new Intent(context, SchoolNewsSendMasterActivity.class);
			startActivity(intent);
			break;
			
		case R.id.deleteTv2:
			// 删除新闻
			isEdit2 = !isEdit2;
			for (int i = 0; i < MainLogic.getIns().getSnb().size(); i++) {
				MainLogic.getIns().getSnb().get(i).setEdit(isEdit2);
			}
			if (isEdit2) {
				deleteTv2.setText("完成");
			} else {
				deleteTv2.setText("删除");
			}
			adapter2.notifyDataSetChanged();
			break;
			
		case R.id.sendTv3:
			// 发布公告
			intent = new Intent(context, SchoolNoticeSendMasterActivity.class);
			startActivity(intent);
			break;
			
		case R.id.deleteTv3:
			// 删除公告
			isEdit3 = !isEdit3;
			for (int i = 0; i < MainLogic.getIns().getSchoolNotices().size(); i++) {
				MainLogic.getIns().getSchoolNotices().get(i).setEdit(isEdit3);
			}
			if (isEdit3) {
				deleteTv3.setText("完成");
			} else {
				deleteTv3.setText("删除");
			}
			adapter3.notifyDataSetChanged();
			break;
			
		case R.id.sendTv4:
			// 新建相册
			showCreateDialog();
			break;
			
		case R.id.deleteTv4:
			// 删除相册
			isEdit4 = !isEdit4;
			for (int i = 0; i < MainLogic.getIns().getPhotoAlbumList2().size(); i++) {
				MainLogic.getIns().getPhotoAlbumList2().get(i).setEdit(isEdit4);
			}
			if (isEdit4) {
				deleteTv4.setText("完成");
			} else {
				deleteTv4.setText("删除");
			}
			adapter4.notifyDataSetChanged();
			break;
				
		default:
			break;
		}
	}

	
	/**
	 * Request body shape: {"biz": command, "data": {sch_id, page, limit, usr_token}}. Root takes
	 * sch_id from the current school, other roles from the stored "schoolId". If building the JSON
	 * throws, the trace is printed and whatever was built is still posted.
	 */
	public void requestForSchoolNews() {
		JSONObject param = new JSONObject();

		JSONObject data = new JSONObject();
		try {
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
				
			default:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				break;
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
						JSONObject data = response.optJSONObject("data");
						// Code "0" means success. Any other code shows the server's message as a
						// toast and leaves the list unchanged.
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
									// optInt yields 0 when "visit_count" is missing, so the count
									// string is "0" and still parses on item click.
									snb.setCount(jobj.optInt("visit_count") + "");
									JSONArray imgs = jobj.optJSONArray("pho_items");
									// Only the first entry's "snp_url" becomes the row image. News
									// without photos keeps the bean's default image value.
									if (imgs != null && imgs.length() > 0) {
										snb.setImg(imgs.optJSONObject(0).optString("snp_url"));
									}

									snblist.add(snb);
								}
							}
							// page2 is read when the response arrives. Page 1 replaces the shared
							// list and records the total, and later pages are appended.
							if (page2 == 1) {
								total2 = data.optInt("total");
								MainLogic.getIns().setSnb(snblist);
							} else {
								MainLogic.getIns().addSnb(snblist);
							}
							adapter2.notifyDataSetChanged();
						} else {
							Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
						
					}

					@Override
					public void onfinish() {
						
					}
				});
	}
	
	/**
	 * Same request and paging scheme as the news request, with a v1 command. Later pages are
	 * appended straight onto the list returned by getSchoolNotices.
	 */
	public void requestForSchoolNotice() {
		JSONObject param = new JSONObject();

		JSONObject data = new JSONObject();
		try {
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
				
			default:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				break;
			}
			data.put("page", page3);
			data.put("limit", limit);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

			param.put("biz", "com.api.v1.school.notice.find");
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
							List<SchoolNoticeBean> snblist = new ArrayList<SchoolNoticeBean>();
							JSONArray items = data.optJSONArray("items");
							if (items != null) {
								for (int i = 0; i < items.length(); i++) {
									SchoolNoticeBean snb = new SchoolNoticeBean();
									JSONObject jobj = items.optJSONObject(i);
									snb.setContent(jobj.optString("snc_content"));
									snb.setTime(jobj.optString("snc_create_time"));
									snb.setTitle(jobj.optString("snc_title"));
									snb.setSncId(jobj.optString("snc_id"));
									snb.setCount(jobj.optInt("snc_visit_count") + "");
									// A notice carries two ids: "snc_id" opens its detail screen,
									// and "id" is kept separately on the bean.
									snb.setId(jobj.optString("id"));

									snblist.add(snb);
								}
							}
							if (page3 == 1) {
								total3 = data.optInt("total");
								MainLogic.getIns().setSchoolNotices(snblist);
							} else {
								MainLogic.getIns().getSchoolNotices().addAll(snblist);
							}
							adapter3.notifyDataSetChanged();
						} else {
							Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
						// Rolls back the page that pull-up advanced, so the next pull-up asks for
						// the same page again. For example, a failed page 2 sets page3 back to 1.
						if (page3 > 1) {
							page3--;
						}
					}

					@Override
					public void onfinish() {
						
					}
				});
		
	}
	
	/**
	 * Shows a progress dialog and dismisses it on every outcome: after the parsed list is
	 * published, on a non-zero code, and on a transport error. Unlike the other list requests, it
	 * also sends "usr_id", and page4 is reset only in onResume.
	 */
	public void requestForPhotoList() {
		HttpUtil.showProgress(this, "", "正在获取数据...");
		JSONObject param = new JSONObject();

		JSONObject data = new JSONObject();
		try {
			if (ConfigApp.getConfig().getInt("root", -1) != 0) {
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			} else {
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			}
			data.put("page", page4);
			data.put("limit", limit);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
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
						final JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0")) {
							
							// Parsing and string work run on an xUtils background task. The
							// finished list is handed to the main thread with post, so the shared
							// list and adapter only ever see a complete list.
							x.task().run(new Runnable() {

								@Override
								public void run() {
									final List<AlbumBean> albumList = new ArrayList<AlbumBean>();
									if (data != null) {
										JSONArray items = data.optJSONArray("items");
										if (items != null) {
											for (int i = 0; i < items.length(); i++) {
												AlbumBean ab = new AlbumBean();
												JSONObject obj = items.optJSONObject(i);
												ab.setId(obj.optString("sam_id"));
												ab.setName(obj.optString("sam_name"));
												// Keeps the first 10 characters with dashes replaced
												// by dots, so "YYYY-MM-DD hh:mm" becomes
												// "YYYY.MM.DD". The field must hold at least 10
												// characters, or substring throws.
												ab.setTime(obj.optString("sam_modify_time").replace("-", ".").substring(0, 10));
												ab.setCreateTime(obj.optString("sam_create_time").replace("-", ".").substring(0, 10));
												ab.setUper(obj.optString("usr_name"));
												JSONArray photos = obj.optJSONArray("pho_items");
												// An album without photos is listed only when "root"
												// is 0. This check defaults to 0 instead of -1, so
												// an unset "root" also keeps empty albums.
												if (photos == null || photos.length() == 0) {
													if  (ConfigApp.getConfig().getInt("root", 0) != 0) {
														// 非管理员不显示空相册
														continue;
													}
												} else {
													// Only index 0 is ever filled, as the cover. The
													// other three slots stay null.
													String[] ps = new String[4];
													// 只取第一张图片作为封面
													int j = 0;
													if (j < photos.length()) {
														String ss = photos.optJSONObject(j).optString("spo_photo");
														if (!StringUtil.isStringEmpty(ss)) {
															// 将扩展名前的最后一个字符替换为 "1"
															String sss = ss.substring(0, ss.lastIndexOf("."));
															String s4 = ss.substring(ss.lastIndexOf("."), ss.length());
															String s3 = sss.substring(0, sss.length() - 1) + "1";
															ss = s3 + s4;
														}
														ps[j] = ss;
													}
													ab.setPhotos(ps);
												}
												albumList.add(ab);
												
											}
										}
									}
									x.task().post(new Runnable() {

										@Override
										public void run() {
											// Replaces the whole album list, since albums are not
											// paged here.
											MainLogic.getIns().setPhotoAlbumList2(albumList);
											adapter4.notifyDataSetChanged();
											HttpUtil.disProgress();
										}
									});
									
								}
								
							});
							
						} else {
							HttpUtil.disProgress();
							Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
						HttpUtil.disProgress();
					}

					@Override
					public void onfinish() {
						
					}
				});
	
	}


	@Override
	public void onDestroy() {
		// Clears the shared lists so the next instance finds them empty, and its size()==0 checks
		// on menu taps trigger fresh requests.
		MainLogic.getIns().getSnb().clear();
		MainLogic.getIns().getSchoolNotices().clear();
		MainLogic.getIns().getPhotoAlbumList2().clear();
		if (ownHandler != null) {
			// Drops pending delete messages so no dialog opens for a destroyed screen. The static
			// field is cleared only if it still points to this instance's handler.
			ownHandler.removeCallbacksAndMessages(null);
			if (mHandler == ownHandler) {
				mHandler = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * 删除园所新闻
	 */
	public void showDeleteNewsDialog(final String newsId) {
		// The confirm button sends the delete request for this id. Cancel only closes the dialog.
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("删除园所新闻")
				.setMessage("是否删除该园所新闻？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								   requestForDeleteNews(newsId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dlg.show();
	}
	
	/**
	 * 删除园所公告
	 */
	public void showDeleteNoticeDialog(final String noticeId) {
		// Same flow as the news dialog, calling the notice delete request.
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("删除园所公告")
				.setMessage("是否删除该园所公告？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								   requestForDeleteNotice(noticeId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dlg.show();
	}
	
	/**
	 * 删除相册
	 */
	public void showDeleteDialog(final String albumId) {
		// Same flow, calling the album delete request. The message warns that every photo in the
		// album is removed with it.
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("删除相册")
				.setMessage("删除相册将失去所有图片，是否确定？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								requestForDeleteAlbum(albumId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dlg.show();
	}
	
	/**
	 * Sends usr_id, uac_id taken from the stored "newId", the album id and the token. On success,
	 * it reloads the album list and flips isEdit4, which leaves edit mode only when the delete
	 * began from edit mode.
	 */
	public void requestForDeleteAlbum(final String albumId) {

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
							// The reload builds new beans, so the edit flag here only updates the
							// toggle state and the button label to match.
							isEdit4 = !isEdit4;
							deleteTv4.setText("删除");
						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
						
					}

					@Override
					public void onfinish() {
						
					}
				});
	}
	
	/**
	 * The id is sent as a one-element JSON array under "id", with usr_id and no token. Success
	 * resets page2 to 1, so the reload replaces the list and refreshes total2.
	 */
	public void requestForDeleteNews(final String newsId) {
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
							page2 = 1;
							requestForSchoolNews();
						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
						
					}

					@Override
					public void onfinish() {
						
					}
				});
	}
	/**
	 * Same shape as the news delete request. Success reloads notices from page 1.
	 */
	public void requestForDeleteNotice(final String noticeId) {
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
							page3 = 1;
							requestForSchoolNotice();
						} else {
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse() {
						
					}

					@Override
					public void onfinish() {
						
					}
				});
	}

	/**
	 * 新建相册
	 * 
	 */
	private void showCreateDialog() {
		// Inflates the name field and caps input at 12 characters with a LengthFilter. Confirm
		// hands the text to createAlbum, and cancel only closes the dialog.
		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView.findViewById(R.id.name);
		secondPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("新建主题")
				.setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						createAlbum(secondPwd.getText().toString());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dlg.show();
	}

	/**
	 * An empty name stops here with a toast and sends no request. Otherwise it posts through
	 * HttpUtil instead of ApiManage, always using the current school's id whatever the role, with
	 * the user's stored "Id" as creator.
	 */
	private void createAlbum(final String albumName) {
		if (StringUtil.isStringEmpty(albumName)) {
			Toast.makeText(context, "请输入相册主题", Toast.LENGTH_LONG).show();
		} else {

			JSONObject param = new JSONObject();

			JSONObject data = new JSONObject();
			JSONObject map = new JSONObject();
			try {
				data.put("sam_school_id", MainLogic.getIns().getCurSchool().getId());
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				data.put("sam_name", albumName);
				data.put("sam_creator", ConfigApp.getConfig().getString("Id", ""));

				param.put("biz", "com.api.v1.school.album.create");
				param.put("data", data);
				map.put("params", param);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			// The whole command JSON travels as the value of a single "params" form field.
			BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
			npList.add(bn);
			HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
					new HttpResultCallback<String>() {

						@Override
						public String onResult(String result) {
							try {
								JSONObject response = new JSONObject(result);
								LogUtil.e("response", result);
								String returnCode = response.optString("code");
								String returnMessage = response.optString("message");
								final JSONObject data = response.optJSONObject("data");
								// On success the new album id from the response opens
								// AddPhotoActivity2 for a result, marked as new and with mode 0.
								// onActivityResult reloads albums when that screen reports
								// SUCCESS.
								if (returnCode.equals("0")) {
									final String id = data.optString("sam_id");
									HttpUtil.showToast(context, "创建成功");
									AlbumBean ab = new AlbumBean();
									ab.setId(id);
									ab.setName(albumName);
									intent = new Intent(context, AddPhotoActivity2.class);
									intent.putExtra("type", 1);
									intent.putExtra("mode", 0);
									intent.putExtra("isNew", true);
									intent.putExtra("albumName", ab.getName());
									intent.putExtra("albumId", ab.getId());
									startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
								} else {
									HttpUtil.showToast(context, returnMessage);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return result;
						}
						
						@Override
						public void onHandlerPost(String result) {}
						
						@Override
						public void onError(String error, Exception e) {
							// The error text is compared with the fixed network-failure message to
							// choose the network-error resource. Any other failure gets the
							// generic error string.
							if (error.equals("无法连接到网络，请检查您的网络环境！")) {
								HttpUtil.showToast(context, getResources().getString(R.string.netwrokerror));
							} else {
								HttpUtil.showToast(context, getResources().getString(R.string.othererror));
							}
						}
					});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the REFRESH request code is handled, and only a SUCCESS result triggers the album
		// reload.
		switch (requestCode) {
		case AppApplication.REQUEST_CODE.REFRESH:
			if (resultCode == AppApplication.RESULT_CODE.SUCCESS) {
				requestForPhotoList();
			}
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Root reloads the current list from page 1 on every resume, so items added or deleted in
		// other screens show on return. Other roles keep what was loaded, and visit counts are
		// bumped only locally.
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
	 * Marks the dot for the current image. The pager loops, so positions grow past the image count
	 * and are reduced modulo the list size.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < dotList.size(); i++) {
				// With 3 images, position 7 gives 7 % 3 = 1, so dot 1 is highlighted. imgAddList
				// must not be empty when pages change, or the modulo divides by zero.
				if (position % imgAddList.size() == i) {
					dotList.get(i).setImageResource(R.drawable.xy_ico5);
				} else {
					dotList.get(i).setImageResource(R.drawable.xy_ico6);
				}

			}
		}

	}
	
	/**
	 * Clears the shared big-image list, then posts the introduction command as a "params" form
	 * field with a progress dialog. onResult returns the raw text, and the parsing happens in
	 * onHandlerPost.
	 */
	public void reqForIntroduce() {
		MainLogic.getIns().getBigImageEntites().clear();
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;

			default:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				break;
			}
			param.put("biz", "com.api.v1.school.introduction.find");
			param.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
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
						// The progress dialog is dismissed before parsing, so it closes even if
						// the response is not valid JSON.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0") ) {

								JSONArray pitems = data.optJSONArray("items");
								if (pitems != null && pitems.length() > 0) {
									List<ImageEntity> imgs = new ArrayList<ImageEntity>();
									for (int i = 0; i < pitems.length(); i++) {
										ImageEntity img = new ImageEntity();
										img.setImg(pitems.optJSONObject(i).optString("img_url"));
										// The position is the server index, taken before empty
										// addresses are skipped. For items [u, "", v], the kept
										// entries have positions 0 and 2.
										img.setPosition(i);
										if (!StringUtil.isStringEmpty(img.getImg()))
											imgs.add(img);
									}
									for (int i = 0; i < imgs.size(); i++) {
										// Inserts each address at index i, so a later call places
										// the new images ahead of any entries already in the list.
										imgAddList.add(i, imgs.get(i).getImgs());
									}
									imageAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String error, Exception e) {
						// Closes the progress dialog, then picks the network or generic error
						// message by comparing the error text, as createAlbum does.
						HttpUtil.disProgress();
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, getString(R.string.othererror));
						}
					}
				});
	}

}
