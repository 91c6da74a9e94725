/*
 * Shows a school page whose one list view switches between news, notices and photo albums, plus a
 * paging banner of introduction images. Tab clicks set type and swap in that tab's adapter.
 * Requests post JSON through ApiManage or HttpUtil, and the responses are parsed into beans and
 * stored in the shared MainLogic lists before the adapter is notified. When the config value
 * "root" is 0, bottom bars offer send and delete actions, and onResume reloads the current tab.
 * Delete requests arrive through the static handler as messages, are confirmed in dialogs, and end
 * by reloading the affected list from its first page.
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

/**
 * Paging state is kept per tab: page2/total2 for news and page3/total3 for notices, and type
 * decides which MainLogic list the item-click and pull-up handlers index.
 */
public class LeftAcitivity1 extends BaseActivity implements View.OnClickListener {
	private BaseListView listView;
	private LinearLayout menuLayout;
	private LinearLayout menuLayout2;
	private RelativeLayout bottomLayout;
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
	private SchoolNewsAdapter2 adapter2;
	private SchoolNoticeAdapter2 adapter3;
	private SchoolPhotoAdapter adapter4;
	/**
	 * Page numbers start at 1 and are sent with each request; a page-1 response replaces the
	 * shared list while any later page is appended to it.
	 */
	private int page2 = 1;
	private int page3 = 1;
	private int page4 = 1;
	/**
	 * Totals come from the server's "total" field and are read only from page-1 responses; pull-up
	 * needs page * limit < total, so with limit 10 and total 25 pages 2 and 3 load and the next
	 * pull finds 30 not below 25.
	 */
	private int total2 = 0;
	private int total3 = 0;
	private int total4 = 0;
	private int limit = 10;
	private Intent intent;

	/**
	 * These values match the literal cases 2, 3 and 4 in the item-click and pull-up switches.
	 */
	private final int NEWS = 2;
	private final int NOTICE = 3;
	private final int PHOTO = 4;
	private int type = NEWS;

	/**
	 * Per-tab edit flags, flipped by the delete buttons and copied into every bean of that tab's
	 * list.
	 */
	private boolean isEdit2 = false;
	private boolean isEdit3 = false;
	private boolean isEdit4 = false;

	private MyPullToRefreshScrollView refreshView;
	private MyScrollView mScrollView;

	// ====Big Image
	private ImagePagerAdapter imageAdapter;
	/**
	 * imgAddList holds the banner image URLs shared with imageAdapter; dotList holds the indicator
	 * dots that MyOnPageChangeListener recolours.
	 */
	private List<String> imgAddList = new ArrayList<String>();
	private List<ImageView> dotList = new ArrayList<ImageView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_left1);
		// initView must run before any request, since the response handlers notify the adapters it
		// creates.
		initView();

		initHandler();
		// When root is 0 the news request is left out here because onResume, which follows
		// onCreate, already resets page2 and requests news while type is still NEWS.
		if (ConfigApp.getConfig().getInt("root", -1) != 0)
			requestForSchoolNews();
		reqForIntroduce();

	}

	/**
	 * The static reference lets sendHandlerMessage reach the live instance; instanceHandler
	 * remembers this instance's own handler so onDestroy clears the static only if no newer
	 * instance has replaced it.
	 */
	private static Handler mHandler;

	private Handler instanceHandler;

	/**
	 * Messages are dropped when no instance has registered a handler; the object becomes msg.obj
	 * and handleMessage calls toString on it to get the id, so it must not be null.
	 */
	public static void sendHandlerMessage(int what, Object object) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Message codes that handleMessage maps to the news, notice and album delete confirmations.
	 */
	public static final int DELETE_NEWS = 1002;
	public static final int DELETE_NOTICE = 1003;
	public static final int DELETE_ALBUM = 1004;

	private void initHandler() {
		// The no-argument Handler binds to the calling thread's looper, which is the main thread
		// here, so the dialogs are built on the UI thread.
		mHandler = instanceHandler = new Handler() {

			@Override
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
				}
			}
		};
	}

	/**
	 * Lets onStart scroll to the top only the first time, not each time the user returns from
	 * another screen.
	 */
	private boolean first = true;

	@Override
	public void onStart() {
		super.onStart();
		if (first) {
			first = false;
			mScrollView.smoothScrollTo(0, 0);
		}
	}

	private void initView() {
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		menuLayout2 = (LinearLayout) findViewById(R.id.menuLayout2);
		refreshView = (MyPullToRefreshScrollView) findViewById(R.id.scrollView);
		// mScrollView is the scroll view inside the pull-to-refresh wrapper, and it is what
		// onStart scrolls.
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

		// With root 0 the send and delete buttons get listeners and the news bar is shown; 1 and 2
		// hide the whole bottom layout; any other value, including the -1 default, leaves the
		// inflated layout as it is with no bottom listeners.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			deleteTv2.setOnClickListener(this);
			sendTv2.setOnClickListener(this);
			bottomLayout2.setVisibility(View.VISIBLE);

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

		// Each adapter is created once and then swapped into listView by onClick, so the adapter
		// shown and type must always change together.
		adapter2 = new SchoolNewsAdapter2(context);
		adapter3 = new SchoolNoticeAdapter2(context);
		adapter4 = new SchoolPhotoAdapter(context, 0);
		listView.setAdapter(adapter2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the MainLogic list of the current tab. The visit count is
				// raised locally by parsing its string, so "7" becomes "8" before the detail
				// screen loads; the counts are built from optInt, so they parse.
				switch (type) {
				case 2:
					intent = new Intent(context, SchoolNewsDetailActivity.class);
					intent.putExtra("id", MainLogic.getIns().getSnb().get(position).getId());

					intent.putExtra("type", MainLogic.getIns().getSnb().get(position).getType());
					MainLogic.getIns().getSnb().get(position)
							.setCount((Integer.parseInt(MainLogic.getIns().getSnb().get(position).getCount()) + 1) + "");
					startActivity(intent);
					adapter2.notifyDataSetChanged();
					break;
				case 3:
					intent = new Intent(context, SchoolNoticeDetailActivity.class);
					intent.putExtra("id", MainLogic.getIns().getSchoolNotices().get(position).getSncId());
					startActivity(intent);
					MainLogic.getIns().getSchoolNotices().get(position)
							.setCount((Integer.parseInt(MainLogic.getIns().getSchoolNotices().get(position).getCount()) + 1) + "");
					adapter3.notifyDataSetChanged();
					break;
				case 4:
					// Albums open in mode 0 with their name and id, the same extras createAlbum
					// sends to the photo screen.
					intent = new Intent(context, SchoolPhotoAlbumActivity2.class);
					intent.putExtra("mode", 0);
					intent.putExtra("albumName", MainLogic.getIns().getPhotoAlbumList2().get(position).getName());
					intent.putExtra("albumId", MainLogic.getIns().getPhotoAlbumList2().get(position).getId());
					startActivity(intent);
					break;
				}
			}

		});

		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			// Pull-down does nothing; only pull-up loads more.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				switch (type) {
				case 2:
					// Worked case: page2 = 2, limit 10, total2 = 25 gives 20 < 25, so page 3 is
					// requested.
					if (page2 * limit < total2) {
						page2 += 1;
						requestForSchoolNews();
						// The request is asynchronous, so the refresh indicator is closed at once
						// rather than when the data arrives.
						refreshView.onRefreshComplete();
					} else {
						refreshView.onRefreshComplete();
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:

					if (page3 * limit < total3) {
						page3 += 1;
						requestForSchoolNotice();
						refreshView.onRefreshComplete();
					} else {
						refreshView.onRefreshComplete();
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
					}

					break;
				// Albums are fetched without paging, so a pull-up on this tab only ends the
				// refresh.
				case 4:
					refreshView.onRefreshComplete();
					break;
				}
			}
		});

		initViewPager();
	}

	private void initViewPager() {
		new ImageView(context);
		// The adapter gets imgAddList, which reqForIntroduce fills before calling
		// notifyDataSetChanged on it.
		imageAdapter = new ImagePagerAdapter(context, imgAddList, R.drawable.defaultbg1).setInfiniteLoop(true);
	}

	@Override
	public void onClick(View v) {
		// Each tab has two view ids that behave the same.
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.item1:
		case R.id.item12:
			Intent intent = new Intent(context, SchoolIntroductionActivity.class);
			startActivity(intent);
			break;
		case R.id.item2:
		case R.id.item22:
			type = NEWS;
			listView.setAdapter(adapter2);
			// A tab fetches only when its shared list is empty, so going back to a tab keeps the
			// pages already loaded.
			if (MainLogic.getIns().getSnb().size() == 0) {
				page2 = 1;
				requestForSchoolNews();
			}

			// Bar visibility is changed only for root 0, the only case where initView wired the
			// bottom buttons.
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
			// Unlike news and notices, the album request has no page value to reset.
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
			intent = new Intent(context, SchoolNewsSendMasterActivity.class);
			startActivity(intent);
			break;
		case R.id.deleteTv2:
			// Toggling sets the edit flag on every loaded bean, and the button text switches
			// between "完成" (done) and "删除" (delete).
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
			intent = new Intent(context, SchoolNoticeSendMasterActivity.class);
			startActivity(intent);
			break;
		case R.id.deleteTv3:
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
			// Creating an album first asks for its name in a dialog.
			showCreateDialog();
			break;
		case R.id.deleteTv4:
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
		}
	}

	/**
	 * Uses the MainLogic current school when root is 0 and the stored schoolId otherwise. A
	 * JSONException only prints its trace, and the request is still posted with the fields already
	 * set.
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
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				final JSONObject data = response.optJSONObject("data");

				// Code "0" means success. Each item becomes a bean, and the first entry of
				// pho_items, if any, supplies its image URL.
				if (returnCode.equals("0")) {
					List<SchoolNewsBean> snblist = new ArrayList<>();

					JSONArray items = data.optJSONArray("items");
					if (items != null) {
						for (int i = 0; i < items.length(); i++) {
							SchoolNewsBean snb = new SchoolNewsBean();
							JSONObject jobj = items.optJSONObject(i);
							snb.setContent(jobj.optString("snw_content"));
							snb.setTime(jobj.optString("snw_create_time"));
							snb.setTitle(jobj.optString("snw_title"));
							snb.setId(jobj.optString("snw_id"));
							snb.setType(jobj.optString("snw_type"));
							snb.setCount(jobj.optInt("visit_count") + "");

							JSONArray imgs = jobj.optJSONArray("pho_items");
							if (imgs != null && imgs.length() > 0) {
								JSONObject imgjobj = imgs.optJSONObject(0);
								snb.setImg(imgjobj.optString("snp_url"));
							}
							snblist.add(snb);
						}
					}
					// page2 is read when the response arrives, so this branch depends on the page
					// value at that moment, not at send time.
					if (page2 == 1) {
						total2 = data.optInt("total");
						MainLogic.getIns().setSnb(snblist);
					} else {
						MainLogic.getIns().addSnb(snblist);
					}
					adapter2.notifyDataSetChanged();
				} else {
					// Any other code shows the server's message and leaves the list unchanged.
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
	 * Builds the same request as the news one, with page3 and a different biz, and appends later
	 * pages straight onto the list returned by getSchoolNotices.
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
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				final JSONObject data = response.optJSONObject("data");
				if (returnCode.equals("0")) {
					List<SchoolNoticeBean> snblist = new ArrayList<>();

					JSONArray items = data.optJSONArray("items");
					if (items != null) {
						for (int i = 0; i < items.length(); i++) {
							SchoolNoticeBean snb = new SchoolNoticeBean();
							JSONObject jobj = items.optJSONObject(i);
							snb.setContent(jobj.optString("snc_content"));
							snb.setTime(jobj.optString("snc_create_time"));
							snb.setTitle(jobj.optString("snc_title"));
							// sncId is what the item click passes to the notice detail screen; the
							// separate id field is stored alongside it.
							snb.setSncId(jobj.optString("snc_id"));
							snb.setCount(jobj.optInt("snc_visit_count") + "");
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
				// Rolls back a page advanced by pull-up so the next pull asks for the same page
				// again; page 1 is never decremented.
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
	 * Fetches every album in one request and replaces the whole shared album list with the result.
	 */
	public void requestForPhotoList() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			if (ConfigApp.getConfig().getInt("root", -1) != 0) {
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			} else {
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			}

			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.school.album.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				final JSONObject data = response.optJSONObject("data");

				if (returnCode.equals("0")) {
					List<AlbumBean> albumList = new ArrayList<>();
					if (data != null) {
						JSONArray items = data.optJSONArray("items");
						if (items != null) {
							for (int i = 0; i < items.length(); i++) {
								AlbumBean ab = new AlbumBean();
								JSONObject obj = items.optJSONObject(i);
								ab.setId(obj.optString("sam_id"));
								ab.setName(obj.optString("sam_name"));
								// Dates turn "yyyy-MM-dd hh:mm:ss" into "yyyy.MM.dd" by replacing
								// dashes with dots and keeping the first 10 characters.
								ab.setTime(obj.optString("sam_modify_time").replace("-", ".").substring(0, 10));
								ab.setCreateTime(obj.optString("sam_create_time").replace("-", ".").substring(0, 10));
								ab.setUper(obj.optString("usr_name"));
								JSONArray photos = obj.optJSONArray("pho_items");
								if (photos != null && photos.length() != 0) {
									String[] ps = new String[4];
									for (int j = 0; j < photos.length(); j++) {
										JSONObject phoobj = photos.optJSONObject(j);
										String ss = phoobj.optString("spo_photo");
										// replace the last character of the file name (before the extension) with "1"
										if (!StringUtil.isStringEmpty(ss)){
											// Worked case: "pic_0.png" splits into "pic_0" and
											// ".png", the last character of "pic_0" becomes "1",
											// and the result is "pic_1.png".
											String s = ss.substring(0,ss.lastIndexOf("."));
		 									String s2 = ss.substring(ss.lastIndexOf("."), ss.length());
		 									ss = s.substring(0,s.length()-1)+"1"+s2;
										}
											
										ps[j] = ss;
									}
									ab.setPhotos(ps);
								} else {
									// Albums without photos are skipped unless root is 0; here an
									// unset root defaults to 0, so it counts as 0.
									if (ConfigApp.getConfig().getInt("root", 0) != 0)
										continue;
								}
								albumList.add(ab);
							}
						}
					}
					// The whole list is replaced, which is why callers need not reset a page
					// number first.
					MainLogic.getIns().setPhotoAlbumList2(albumList);
					adapter4.notifyDataSetChanged();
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

	@Override
	public void onDestroy() {
		// Clearing the shared MainLogic lists makes the next instance start empty, so its tab
		// switches see size 0 and fetch again.
		MainLogic.getIns().getSnb().clear();
		MainLogic.getIns().getSchoolNotices().clear();
		MainLogic.getIns().getPhotoAlbumList2().clear();
		if (mHandler == instanceHandler)
			mHandler = null;
		// Drops pending delete messages so no dialog is built for a destroyed activity.
		instanceHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Confirming sends the remove request; cancelling does nothing.
	 */
	public void showDeleteNewsDialog(final String newsId) {
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("删除园所新闻").setMessage("是否删除该园所新闻？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						requestForDeleteNews(newsId);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dlg.show();
	}

	public void showDeleteNoticeDialog(final String noticeId) {
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("删除园所公告").setMessage("是否删除该园所公告？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						requestForDeleteNotice(noticeId);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dlg.show();
	}

	public void showDeleteDialog(final String albumId) {
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("删除相册").setMessage("删除相册将失去所有图片，是否确定？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						requestForDeleteAlbum(albumId);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dlg.show();
	}

	/**
	 * Sends the user id, "newId", the album id and the token. On success it reloads all albums,
	 * flips isEdit4 and sets the button text to "删除".
	 */
	public void requestForDeleteAlbum(String albumId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("sam_id", albumId);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.school.album.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				final JSONObject data = response.optJSONObject("data");

				if (returnCode.equals("0")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					requestForPhotoList();
					isEdit4 = !isEdit4;
					deleteTv4.setText("删除");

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
	 * The news id is sent as a one-element array together with the user id. Success resets page2
	 * to 1 and refetches, which replaces the list and total2.
	 */
	public void requestForDeleteNews(String newsId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray ids = new JSONArray();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			ids.put(newsId);
			data.put("id", ids);

			param.put("biz", "com.api.v1.pc.school.news.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				final JSONObject data = response.optJSONObject("data");

				if (returnCode.equals("0")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					page2 = 1;
					requestForSchoolNews();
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
	 * Works like the news removal, but resets page3 and refetches the notices.
	 */
	public void requestForDeleteNotice(String noticeId) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray ids = new JSONArray();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			ids.put(noticeId);
			data.put("id", ids);

			param.put("biz", "com.api.v1.pc.school.notice.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				final JSONObject data = response.optJSONObject("data");

				if (returnCode.equals("0")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					page3 = 1;
					requestForSchoolNotice();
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
	 * LengthFilter caps the album name at 12 characters; an empty name is rejected later, in
	 * createAlbum.
	 */
	private void showCreateDialog() {
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.create_album_dialog, null);
		final EditText nameEdit = (EditText) textEntryView.findViewById(R.id.name);
		nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("新建主题").setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						createAlbum(nameEdit.getText().toString());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dlg.show();
	}

	/**
	 * The request JSON is posted as the form field "params". On code "0" the new sam_id opens
	 * AddPhotoActivity2 for a REFRESH result. Errors pick the network or other string resource by
	 * comparing the error text with the no-network message.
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
			BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
			npList.add(bn);
			HttpUtil.httpExecute("https://school-admin.example/api", npList, "POST", new HttpResultCallback<String>() {

				@Override
				public String onResult(String result) {
					JSONObject response;
					try {
						response = new JSONObject(result);
						LogUtil.e("response", result);
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						final JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0")) {
							String id = data.optString("sam_id");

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
				public void onError(String error, Exception exception) {
					if (error.equals("无法连接到网络，请检查您的网络环境！"))
						HttpUtil.showToast(context, getResources().getString(R.string.netwrokerror));
					else
						HttpUtil.showToast(context, getResources().getString(R.string.othererror));
				}

				@Override
				public void onHandlerPost(String object) {

				}

			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a SUCCESS result from the REFRESH request reloads the album list.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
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
		// For root 0, each return to the screen reloads the current tab from its first page, so
		// sends and deletes made in other screens show up.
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
			}
		}
	}

	/**
	 * Clears MainLogic's big image entities and shows a progress dialog that both callbacks
	 * dismiss. Parsing happens in onHandlerPost, while onResult only passes the raw string
	 * through.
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
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, "", "正在加载...");
		HttpUtil.httpExecute("https://school-admin.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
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
						if (pitems != null && pitems.length() > 0) {
							List<ImageEntity> imgs = new ArrayList<ImageEntity>();
							for (int i = 0; i < pitems.length(); i++) {
								ImageEntity img = new ImageEntity();
								img.setImg(pitems.optJSONObject(i) .optString("img_url"));
								img.setPosition(i);
								// Entries with an empty img_url are dropped, so an image's index
								// in imgs can be lower than its setPosition value.
								if (!StringUtil.isStringEmpty(img.getImg()))
									imgs.add(img);
							}

							for (int i = 0; i < imgs.size(); i++) {
								// Inserting at index i puts the new URLs ahead of anything already
								// in imgAddList, in response order.
								imgAddList.add(i, imgs.get(i).getImgs());
							}
							imageAdapter.notifyDataSetChanged();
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
				if (error.equals("无法连接到网络，请检查您的网络环境！"))
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				else
					HttpUtil.showToast(context, getString(R.string.othererror));
			}
		});

	}

	/**
	 * Recolours the dots by taking the page position modulo the image count, because the
	 * infinite-loop adapter uses positions beyond that count; with 3 images, page 7 highlights dot
	 * 1.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			for (int i = 0; i < dotList.size(); i++) {
				if (position % imgAddList.size() == i)
					dotList.get(i).setImageResource(R.drawable.xy_ico5);
				else
					dotList.get(i).setImageResource(R.drawable.xy_ico6);
			}
		}
	}
}
