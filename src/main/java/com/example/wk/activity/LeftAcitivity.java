/*
 * Shows one school's front page: an auto-scrolling banner of introduction images and three
 * switchable lists (news, notices and photo albums) inside a pull-to-refresh scroll view. The
 * stored "root" setting decides the role. Value 0 takes the school from MainLogic's current school
 * and gets send and delete bars; other values use the stored "schoolId" and hide the bottom bar.
 * Each list lives in a shared MainLogic collection that the request methods fill through the JSON
 * API manager and that the item-click and delete handlers index by row position. Delete requests
 * from list rows reach this activity through a static Handler, which shows a confirm dialog and
 * then calls the matching remove request.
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
import com.example.wk.view.autoscroll.AutoScrollViewPager;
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

public class LeftAcitivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * The adapter suffixes 2, 3 and 4 match the NEWS, NOTICE and PHOTO values that the type field
	 * takes, and onClick swaps them into the one shared listView.
	 */
	private SchoolNewsAdapter2 adapter2;// 内容adapter
	private SchoolNoticeAdapter2 adapter3;
	private SchoolPhotoAdapter adapter4;
	private AutoScrollViewPager viewpager;// 广告公告栏
	/**
	 * Two copies of the same four-item menu; every tab click updates the marker and text size of
	 * both rows so they always look alike.
	 */
	private LinearLayout menuLayout, menuLayout2;// 菜单
	private BaseListView listView;// listview
	private ImagePagerAdapter imageAdapter;// 广告adapter
	private Intent intent;
	private TextView tv1, tv2, tv3, tv4, tv12, tv22, tv32, tv42;
	private ImageView jiao1, jiao2, jiao3, jiao4, jiao12, jiao22, jiao32, jiao42;
	private RelativeLayout item1, item2, item3, item4, item12, item22, item32,
			item42;
	private TextView schoolName, deleteTv2, sendTv2, deleteTv3, sendTv3,
			deleteTv4, sendTv4;
	private LinearLayout bottomLayout2, bottomLayout3, bottomLayout4, dotLayout;;
	private RelativeLayout top, bottomLayout;
	private MyPullToRefreshScrollView refreshView;
	private MyScrollView mScrollView;
	/**
	 * Paging state for each list: pageN is the last page requested, and totalN is the server's
	 * item count, read only from a page-1 response. limit is the page size sent with every paged
	 * request.
	 */
	private int page2 = 1, page3 = 1, page4 = 1, total2 = 0, total3 = 0,
			total4 = 0, limit = 10;
	/**
	 * type holds one of these and starts as NEWS, so the first list shown, the first adapter and
	 * the larger tab text all match news.
	 */
	private final int NEWS = 2, NOTICE = 3, PHOTO = 4;
	private int type = 2;
	private ImageButton leftBtn;
	/**
	 * Edit mode for each list; toggled by the matching delete button and copied onto every bean in
	 * the shared list.
	 */
	private boolean isEdit2 = false, isEdit3 = false, isEdit4 = false;

	/**
	 * Filled in step by reqForIntroduce: one banner URL and one indicator dot for each image, so
	 * index i in one list matches index i in the other.
	 */
	private List<String> imgAddList = new ArrayList<String>();
	private List<ImageView> dotList = new ArrayList<ImageView>();

	private ImageView midImg;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_left);
		initView();
		initHandler();

		// Role 0 skips this because onResume, which follows onCreate, reloads page 1 of the
		// current tab (news at start) for that role.
		if (ConfigApp.getConfig().getInt("root", -1) != 0)
		{
			requestForSchoolNews();
		}
		// Runs for every role and fills the banner images and dots once for this activity
		// instance.
		reqForIntroduce();
	};

	private void initHandler()
	{
		// Runs on the main thread of the activity that created it; msg.obj must be a non-null id,
		// because each case calls toString() on it.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case DELETE_NEWS:
					// The id is taken from the message, and the dialog's confirm button sends it
					// to the server.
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
			}
		};
	}

	/**
	 * Static so that any class can post without a reference to this activity; it is null before
	 * onCreate and after onDestroy.
	 */
	private static Handler mHandler;
	public static final int DELETE_NEWS = 1002, DELETE_NOTICE = 1003,
			DELETE_ALBUM = 1004;

	/**
	 * Drops the message when no activity is alive instead of failing. Example:
	 * sendHandlerMessage(DELETE_NOTICE, "42") opens the notice delete dialog for id "42".
	 */
	public static void sendHandlerMessage(int msgWhat, Object obj)
	{
		if (mHandler != null)
		{
			Message msg = mHandler.obtainMessage(msgWhat, obj);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// 初始化第一次要移动到顶部
		if (first)
		{
			first = false;
			mScrollView.smoothScrollTo(0, 0);
		}
	}

	private boolean first = true;

	private void initView()
	{
		viewpager = (AutoScrollViewPager) findViewById(R.id.pager);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		menuLayout2 = (LinearLayout) findViewById(R.id.menuLayout2);
		refreshView = (MyPullToRefreshScrollView) findViewById(R.id.scrollView);
		// The inner scroll view is the one that scrolls; the pull-to-refresh wrapper only supplies
		// the refresh gestures.
		mScrollView = refreshView.getRefreshableView();
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		listView = (BaseListView) findViewById(R.id.listView);
		// 菜单项
		item1 = (RelativeLayout) findViewById(R.id.item1);
		item1.setOnClickListener(this);
		item2 = (RelativeLayout) findViewById(R.id.item2);
		item2.setOnClickListener(this);
		item3 = (RelativeLayout) findViewById(R.id.item3);
		item3.setOnClickListener(this);
		item4 = (RelativeLayout) findViewById(R.id.item4);
		item4.setOnClickListener(this);
		item12 = (RelativeLayout) findViewById(R.id.item12);
		item12.setOnClickListener(this);
		item22 = (RelativeLayout) findViewById(R.id.item22);
		item22.setOnClickListener(this);
		item32 = (RelativeLayout) findViewById(R.id.item32);
		item32.setOnClickListener(this);
		item42 = (RelativeLayout) findViewById(R.id.item42);
		item42.setOnClickListener(this);
		// 角
		jiao1 = (ImageView) findViewById(R.id.jiao1);
		jiao2 = (ImageView) findViewById(R.id.jiao2);
		jiao3 = (ImageView) findViewById(R.id.jiao3);
		jiao4 = (ImageView) findViewById(R.id.jiao4);
		jiao12 = (ImageView) findViewById(R.id.jiao12);
		jiao22 = (ImageView) findViewById(R.id.jiao22);
		jiao32 = (ImageView) findViewById(R.id.jiao32);
		jiao42 = (ImageView) findViewById(R.id.jiao42);
		// 字体
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv12 = (TextView) findViewById(R.id.tv12);
		tv22 = (TextView) findViewById(R.id.tv22);
		tv32 = (TextView) findViewById(R.id.tv32);
		tv42 = (TextView) findViewById(R.id.tv42);
		// Gives the news tab the 15-size "selected" text at start, matching type = NEWS.
		tv2.setTextSize(15);
		tv22.setTextSize(15);
		// 顶部
		top = (RelativeLayout) findViewById(R.id.top);
		schoolName = (TextView) findViewById(R.id.schoolname);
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

		// Sets the header per role: 0 enables the send and delete buttons and shows the news bar;
		// 1 and 2 show the stored school name and hide the whole bottom bar; any other value
		// leaves the layout defaults.
		switch (ConfigApp.getConfig().getInt("root", -1))
		{
		case 0:
			deleteTv2.setOnClickListener(this);
			sendTv2.setOnClickListener(this);
			bottomLayout2.setVisibility(View.VISIBLE);

			deleteTv3.setOnClickListener(this);
			sendTv3.setOnClickListener(this);

			deleteTv4.setOnClickListener(this);
			sendTv4.setOnClickListener(this);

			// Role 0 reads the school from MainLogic, so a current school must be set before this
			// activity opens, or this call fails.
			schoolName.setText(MainLogic.getIns().getCurSchool().getName());
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			schoolName.setText(ConfigApp.getConfig()
					.getString("schoolName", ""));
			top.setBackgroundResource(R.drawable.bg_top);
			bottomLayout.setVisibility(View.GONE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			schoolName.setText(ConfigApp.getConfig()
					.getString("schoolName", ""));
			top.setBackgroundResource(R.drawable.bg_top);
			bottomLayout.setVisibility(View.GONE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		default:
			break;
		}
		adapter2 = new SchoolNewsAdapter2(context);
		adapter3 = new SchoolNoticeAdapter2(context);
		adapter4 = new SchoolPhotoAdapter(context, 0);
		// News is the default tab, so its adapter is attached first.
		listView.setAdapter(adapter2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The row position is used directly as an index into the shared MainLogic list for
				// the current tab, so adapter rows must match that list one to one.
				switch (type)
				{
				case 2:
					intent = new Intent(context, SchoolNewsDetailActivity.class);
					intent.putExtra("id", MainLogic.getIns().getSnb()
							.get(position).getId());
					// Raises the shown visit count locally instead of refetching. The count was
					// stored from optInt, so it parses; "5" becomes "6".
					MainLogic
							.getIns()
							.getSnb()
							.get(position)
							.setCount(
									""
											+ (Integer
													.parseInt(MainLogic
															.getIns().getSnb()
															.get(position)
															.getCount()) + 1));
					startActivity(intent);
					// Redraws the row so the new count shows when the user comes back.
					adapter2.notifyDataSetChanged();
					break;
				case 3:
					intent = new Intent(context,
							SchoolNoticeDetailActivity.class);
					intent.putExtra("id", MainLogic.getIns()
							.getSchoolNotices().get(position).getSncId());
					startActivity(intent);
					MainLogic
							.getIns()
							.getSchoolNotices()
							.get(position)
							.setCount(
									""
											+ (Integer.parseInt(MainLogic
													.getIns()
													.getSchoolNotices()
													.get(position).getCount()) + 1));
					adapter3.notifyDataSetChanged();
					break;
				case 4:
					intent = new Intent(context,
							SchoolPhotoAlbumActivity2.class);
					// Album detail opens in mode 0, the same mode used after creating an album.
					intent.putExtra("mode", 0);
					intent.putExtra("albumName", MainLogic.getIns()
							.getPhotoAlbumList2().get(position).getName());
					intent.putExtra("albumId", MainLogic.getIns()
							.getPhotoAlbumList2().get(position).getId());
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		// Gives the scroll view the banner and the second menu row so that it can track where they
		// are while scrolling.
		mScrollView.listenerFlowViewScrollState(viewpager, menuLayout2);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				switch (type)
				{
				case 2:
					// Loads more only while pages already asked for cover fewer items than total.
					// With total2 = 25 and limit 10: page 1 gives 10 < 25, so page 2 is loaded;
					// then 20 < 25, so page 3; then 30 < 25 is false, and the toast appears.
					if (page2 * limit < total2)
					{
						page2++;
						requestForSchoolNews();
						// The spinner is closed right away, not when the response arrives; the
						// adapter redraws later.
						refreshView.onRefreshComplete();
					} else
					{
						refreshView.onRefreshComplete();
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 3:
					if (page3 * limit < total3)
					{
						page3++;
						requestForSchoolNotice();
						refreshView.onRefreshComplete();
					} else
					{
						refreshView.onRefreshComplete();
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 4:
					// Albums come in one request with no paging, so pull-up only closes the
					// spinner.
					refreshView.onRefreshComplete();
					break;
				}
			}
		});
		initViewPager();
	}

	private void initViewPager()
	{
		new ImageView(context);
		// The adapter starts with the empty imgAddList and the default background; reqForIntroduce
		// fills that list later and notifies this adapter.
		imageAdapter = new ImagePagerAdapter(context, imgAddList,
				R.drawable.defaultbg1).setInfiniteLoop(true);
		viewpager.setAdapter(imageAdapter);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Switches pages every 5000 ms; the duration factor of 5.0 slows each page animation.
		viewpager.setInterval(5000);
		viewpager.startAutoScroll();
		viewpager.setAutoScrollDurationFactor(5.0);
		viewpager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.leftBtn:
			onBackPressed();
			break;
		// 菜单项
		case R.id.item1:
		// Either menu copy opens the school introduction; the list tab does not change.
		case R.id.item12:
			Intent intent = new Intent(context, SchoolIntroductionActivity.class);
			startActivity(intent);
			break;
		case R.id.item2:
		case R.id.item22:
			// Each tab case follows the same steps: set type, show only this tab's marker in both
			// rows, enlarge its text to 15, attach its adapter, fetch if the shared list is empty,
			// and for role 0 show only this tab's send/delete bar.
			type = NEWS;
			jiao1.setVisibility(View.GONE);
			jiao2.setVisibility(View.VISIBLE);
			jiao3.setVisibility(View.GONE);
			jiao4.setVisibility(View.GONE);
			jiao12.setVisibility(View.GONE);
			jiao22.setVisibility(View.VISIBLE);
			jiao32.setVisibility(View.GONE);
			jiao42.setVisibility(View.GONE);
			tv2.setTextSize(15);
			tv3.setTextSize(12);
			tv4.setTextSize(12);
			tv22.setTextSize(15);
			tv32.setTextSize(12);
			tv42.setTextSize(12);
			listView.setAdapter(adapter2);
			// An empty shared list means first use in this activity instance, because onDestroy
			// clears it; otherwise the cached rows are shown with no request.
			if (MainLogic.getIns().getSnb().size() == 0)
			{
				page2 = 1;
				requestForSchoolNews();
			}
			// Only role 0 has these bars and listeners; for roles 1 and 2 the parent bar is
			// already hidden.
			if (ConfigApp.getConfig().getInt("root", -1) == 0)
			{
				bottomLayout2.setVisibility(View.VISIBLE);
				bottomLayout3.setVisibility(View.GONE);
				bottomLayout4.setVisibility(View.GONE);
			}
			break;
		case R.id.item3:
		case R.id.item32:
			type = NOTICE;
			jiao1.setVisibility(View.GONE);
			jiao2.setVisibility(View.GONE);
			jiao3.setVisibility(View.VISIBLE);
			jiao4.setVisibility(View.GONE);
			jiao12.setVisibility(View.GONE);
			jiao22.setVisibility(View.GONE);
			jiao32.setVisibility(View.VISIBLE);
			jiao42.setVisibility(View.GONE);
			tv2.setTextSize(12);
			tv3.setTextSize(15);
			tv4.setTextSize(12);
			tv22.setTextSize(12);
			tv32.setTextSize(15);
			tv42.setTextSize(12);
			listView.setAdapter(adapter3);

			if (MainLogic.getIns().getSchoolNotices().size() == 0)
			{
				page3 = 1;
				requestForSchoolNotice();
			}
			if (ConfigApp.getConfig().getInt("root", -1) == 0)
			{
				bottomLayout2.setVisibility(View.GONE);
				bottomLayout3.setVisibility(View.VISIBLE);
				bottomLayout4.setVisibility(View.GONE);
			}
			break;
		case R.id.item4:
		case R.id.item42:
			type = PHOTO;
			jiao1.setVisibility(View.GONE);
			jiao2.setVisibility(View.GONE);
			jiao3.setVisibility(View.GONE);
			jiao4.setVisibility(View.VISIBLE);
			jiao12.setVisibility(View.GONE);
			jiao22.setVisibility(View.GONE);
			jiao32.setVisibility(View.GONE);
			jiao42.setVisibility(View.VISIBLE);
			tv2.setTextSize(12);
			tv3.setTextSize(12);
			tv4.setTextSize(15);
			tv22.setTextSize(12);
			tv32.setTextSize(12);
			tv42.setTextSize(15);
			listView.setAdapter(adapter4);

			// The album request has no paging, so no page reset is needed here.
			if (MainLogic.getIns().getPhotoAlbumList2().size() == 0)
			{
				requestForPhotoList();
			}
			if (ConfigApp.getConfig().getInt("root", -1) == 0)
			{
				bottomLayout2.setVisibility(View.GONE);
				bottomLayout3.setVisibility(View.GONE);
				bottomLayout4.setVisibility(View.VISIBLE);
			}
			break;
		// 发布与删除按钮
		case R.id.sendTv2:
			intent = new Intent(context, SchoolNewsSendMasterActivity.class);
			startActivity(intent);
			break;
		case R.id.deleteTv2:
			// Each press flips edit mode and pushes it onto every loaded news bean, so rows that
			// arrive later on new pages keep whatever state their beans have.
			isEdit2 = !isEdit2;
			for (int i = 0; i < MainLogic.getIns().getSnb().size(); i++)
			{
				MainLogic.getIns().getSnb().get(i).setEdit(isEdit2);
			}
			if (isEdit2)
			{
				// Label reads "完成" (done) while editing and "删除" (delete) otherwise.
				deleteTv2.setText("完成");
			} else
			{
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
			for (int i = 0; i < MainLogic.getIns().getSchoolNotices().size(); i++)
			{
				MainLogic.getIns().getSchoolNotices().get(i).setEdit(isEdit3);
			}
			if (isEdit3)
			{
				deleteTv3.setText("完成");
			} else
			{
				deleteTv3.setText("删除");
			}
			adapter3.notifyDataSetChanged();
			break;
		case R.id.sendTv4:
			// Album creation first asks for a name in a dialog; news and notices open their own
			// send screens instead.
			showCreateDialog();
			break;
		case R.id.deleteTv4:
			isEdit4 = !isEdit4;
			for (int i = 0; i < MainLogic.getIns().getPhotoAlbumList2().size(); i++)
			{
				MainLogic.getIns().getPhotoAlbumList2().get(i)
						.setEdit(isEdit4);
			}
			if (isEdit4)
			{
				deleteTv4.setText("完成");
			} else
			{
				deleteTv4.setText("删除");
			}
			adapter4.notifyDataSetChanged();
			break;
		}
	}

	public void requestForSchoolNews()
	{
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			// The school id comes from MainLogic for role 0 and from stored settings for every
			// other role.
			switch (ConfigApp.getConfig().getInt("root", -1))
			{
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				break;
			}
			// page2 is already advanced by the pull-up handler, or reset to 1 by callers that
			// reload.
			data.put("page", page2);
			data.put("limit", limit);
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			// Every API call sends an envelope of a "biz" operation name plus a "data" object.
			param.put("biz", "com.api.v2.school.news.find");
			param.put("data", data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The call is asynchronous; the results are handled only through the callback, and the
		// shared list changes only on success.
		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						// A code of "0" means success; any other code shows the server's message
						// and leaves the list as it was.
						if (returnCode.equals("0"))
						{
							List<SchoolNewsBean> snblist = new ArrayList<SchoolNewsBean>();
							JSONArray items = data.optJSONArray("items");
							if (items != null)
							{
								for (int i = 0; i < items.length(); i++)
								{
									SchoolNewsBean snb = new SchoolNewsBean();
									JSONObject jobj = items.optJSONObject(i);
									snb.setContent(jobj
											.optString("snw_content"));
									snb.setTime(jobj.optString("snw_create_time"));
									snb.setTitle(jobj.optString("snw_title"));
									snb.setId(jobj.optString("snw_id"));
									snb.setCount(jobj.optInt("visit_count")
											+ "");

									JSONArray imgs = jobj
											.optJSONArray("pho_items");
									// Only the first photo of each news item is kept as its
									// thumbnail; items without photos leave the image unset.
									if (imgs != null && imgs.length() > 0)
									{
										snb.setImg(imgs.optJSONObject(0)
												.optString("snp_url"));
									}
									snblist.add(snb);
								}
							}
							// Page 1 replaces the shared list and records the total, so a reload
							// after a delete or resume drops older pages; later pages append.
							if (page2 == 1)
							{
								total2 = data.optInt("total");
								MainLogic.getIns().setSnb(snblist);
							} else
							{
								MainLogic.getIns().addSnb(snblist);
							}
							adapter2.notifyDataSetChanged();
						} else
						{
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse()
					{
					}

					@Override
					public void onfinish()
					{
					}
				});
	}

	public void requestForSchoolNotice()
	{
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			switch (ConfigApp.getConfig().getInt("root", -1))
			{
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				break;
			}
			data.put("page", page3);
			data.put("limit", limit);
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.school.notice.find");
			param.put("data", data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0"))
						{
							List<SchoolNoticeBean> snblist = new ArrayList<SchoolNoticeBean>();
							JSONArray items = data.optJSONArray("items");
							if (items != null)
							{
								for (int i = 0; i < items.length(); i++)
								{
									SchoolNoticeBean snb = new SchoolNoticeBean();
									JSONObject jobj = items.optJSONObject(i);
									snb.setContent(jobj
											.optString("snc_content"));
									snb.setTime(jobj
											.optString("snc_create_time"));
									snb.setTitle(jobj.optString("snc_title"));
									snb.setSncId(jobj.optString("snc_id"));
									snb.setCount(jobj
											.optInt("snc_visit_count") + "");
									snb.setId(jobj.optString("id"));
									snblist.add(snb);
								}
							}
							if (page3 == 1)
							{
								total3 = data.optInt("total");
								MainLogic.getIns().setSchoolNotices(snblist);
							} else
							{
								// Later notice pages are appended to the shared list in place.
								MainLogic.getIns().getSchoolNotices()
										.addAll(snblist);
							}
							adapter3.notifyDataSetChanged();
						} else
						{
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse()
					{
						// On a failed request the page counter goes back one, so the next pull-up
						// asks for the same page again; page 1 is never lowered.
						if (page3 > 1)
						{
							page3--;
						}
					}

					@Override
					public void onfinish()
					{
					}
				});
	}

	/**
	 * 请求相册列表
	 */
	public void requestForPhotoList()
	{
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			// Same school-id choice as the news and notice requests, written with the test
			// reversed.
			if (ConfigApp.getConfig().getInt("root", -1) != 0)
			{
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
			} else
			{
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			}
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.school.album.find");
			param.put("data", data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0"))
						{
							List<AlbumBean> albumList = new ArrayList<AlbumBean>();
							if (data != null)
							{
								JSONArray items = data.optJSONArray("items");
								if (items != null)
								{
									for (int i = 0; i < items.length(); i++)
									{
										AlbumBean ab = new AlbumBean();
										JSONObject obj = items
												.optJSONObject(i);
										ab.setId(obj.optString("sam_id"));
										ab.setName(obj.optString("sam_name"));
										// Dates become dotted and cut to ten characters, so
										// "YYYY-MM-DD hh:mm:ss" turns into "YYYY.MM.DD".
										ab.setTime(obj
												.optString("sam_modify_time")
												.replace("-", ".")
												.substring(0, 10));
										ab.setCreateTime(obj
												.optString("sam_create_time")
												.replace("-", ".")
												.substring(0, 10));
										ab.setUper(obj.optString("usr_name"));
										JSONArray photos = obj
												.optJSONArray("pho_items");
										if (photos != null
												&& photos.length() != 0)
										{
											String[] ps = new String[4];
											for (int j = 0; j < photos.length(); j++)
											{
												String ss = photos
														.optJSONObject(j)
														.optString(
																"spo_photo");
												// Swaps the character just before the last dot for
												// "1", so "a/pic_0.jpg" becomes "a/pic_1.jpg"; empty
												// paths are stored unchanged.
												if (!StringUtil
														.isStringEmpty(ss))
												{
													// 扩展名前的最后一个字符替换为 1
													ss = ss
															.substring(
																	0,
																	ss.lastIndexOf(".") - 1)
															+ "1"
															+ ss.substring(
																	ss.lastIndexOf("."),
																	ss.length());
												}
												ps[j] = ss;
											}
											ab.setPhotos(ps);
										} else if (ConfigApp.getConfig().getInt(
												"root", 0) != 0)
										{
											continue;
										}
										albumList.add(ab);
									}
								}
							}
							// The whole album list is replaced each time, so a reload after create
							// or delete shows the server's full current set.
							MainLogic.getIns().setPhotoAlbumList2(albumList);
							adapter4.notifyDataSetChanged();
						} else
						{
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse()
					{
					}

					@Override
					public void onfinish()
					{
					}
				});
	}

	// -------------------------------viewpager------------------------------------//
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int currentPosition)
		{
			for (int i = 0; i < dotList.size(); i++)
			{
				// The pager loops without end, so positions run past the image count; with 3
				// images, position 7 gives 7 % 3 = 1, and dot 1 lights up. The two lists grow
				// together, so the modulo runs only when there is at least one image.
				if (currentPosition % imgAddList.size() == i)
					dotList.get(i).setImageResource(R.drawable.xy_ico5);
				else
					dotList.get(i).setImageResource(R.drawable.xy_ico6);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

	}

	// -------------------------生命周期※--------------------------//
	@Override
	public void onDestroy()
	{
		// Clears the shared lists so that the next instance finds them empty and fetches fresh
		// data on tab clicks.
		MainLogic.getIns().getSnb().clear();
		MainLogic.getIns().getSchoolNotices().clear();
		MainLogic.getIns().getPhotoAlbumList2().clear();
		if (mHandler != null)
		{
			// Drops pending messages, and nulling the static makes sendHandlerMessage a no-op
			// until a new activity creates one.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

	public void showDeleteNewsDialog(final String newsId)
	{
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("删除园所新闻")
				.setMessage("是否删除该园所新闻？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton)
							{

								// Deletes only after the user confirms; cancelling just closes the
								// dialog.
								requestForDeleteNews(newsId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
							}
						}).create();
		dlg.show();
	}

	public void showDeleteNoticeDialog(final String noticeId)
	{
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("删除园所公告")
				.setMessage("是否删除该园所公告？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								requestForDeleteNotice(noticeId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
							}
						}).create();
		dlg.show();
	}

	public void showDeleteDialog(final String albumId)
	{
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("删除相册")
				.setMessage("删除相册将失去所有图片，是否确定？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								requestForDeleteAlbum(albumId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
							}
						}).create();
		dlg.show();
	}

	public void requestForDeleteAlbum(String albumId)
	{
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			// Identifies the remover by the stored "Id" and "newId" settings together with the
			// album id.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("sam_id", albumId);
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.school.album.remove");
			param.put("data", data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0"))
						{
							Toast.makeText(context, "删除成功", Toast.LENGTH_LONG)
									.show();
							// Reloads the whole album list and leaves edit mode by flipping the
							// flag and resetting the label to "删除".
							requestForPhotoList();
							isEdit4 = !isEdit4;
							deleteTv4.setText("删除");
						} else
						{
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse()
					{
					}

					@Override
					public void onfinish()
					{
					}
				});
	}

	public void requestForDeleteNews(String newsId)
	{
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray ids = new JSONArray();
		try
		{
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			// The remove API takes an array of ids; one is sent here.
			ids.put(newsId);
			data.put("id", ids);

			param.put("biz", "com.api.v1.pc.school.news.remove");
			param.put("data", data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0"))
						{
							Toast.makeText(context, "删除成功", Toast.LENGTH_LONG)
									.show();
							// Resets to page 1 so the reload replaces the list and refreshes
							// total2 without the deleted item.
							page2 = 1;
							requestForSchoolNews();
						} else
						{
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse()
					{
					}

					@Override
					public void onfinish()
					{
					}
				});
	}

	public void requestForDeleteNotice(String noticeId)
	{
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray ids = new JSONArray();
		try
		{
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			ids.put(noticeId);
			data.put("id", ids);

			param.put("biz", "com.api.v1.pc.school.notice.remove");
			param.put("data", data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						if (returnCode.equals("0"))
						{
							Toast.makeText(context, "删除成功", Toast.LENGTH_LONG)
									.show();
							// Same as for news: page 1 replaces the notice list and refreshes
							// total3.
							page3 = 1;
							requestForSchoolNotice();
						} else
						{
							Toast.makeText(context, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse()
					{
					}

					@Override
					public void onfinish()
					{
					}
				});
	}

	private void showCreateDialog()
	{
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(
				R.layout.create_album_dialog, null);
		final EditText secondPwd = (EditText) textEntryView
				.findViewById(R.id.name);
		// Album names are limited to 12 characters at input time.
		secondPwd.setFilters(new InputFilter[]
		{ new InputFilter.LengthFilter(12) });
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("新建主题")
				.setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// An empty name is caught in createAlbum, not here, so OK always closes
						// the dialog.
						createAlbum(secondPwd.getText().toString());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				}).create();
		dlg.show();
	}

	private void createAlbum(final String albumName)
	{
		// Blank names only show a toast and send nothing.
		if (StringUtil.isStringEmpty(albumName))
		{
			Toast.makeText(context, "请输入相册主题", Toast.LENGTH_LONG).show();
		} else
		{
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			JSONObject map = new JSONObject();
			try
			{
				// Uses MainLogic's current school whatever the role; this path is reached only
				// from sendTv4, whose listener is set only for role 0.
				data.put("sam_school_id", MainLogic.getIns().getCurSchool()
						.getId());
				data.put("usr_token",
						ConfigApp.getConfig().getString("userToken", ""));
				data.put("sam_name", albumName);
				data.put("sam_creator",
						ConfigApp.getConfig().getString("Id", ""));
				param.put("biz", "com.api.v1.school.album.create");
				param.put("data", data);
				map.put("params", param);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Unlike the other requests, this one is sent through HttpUtil as a single form field
			// "params" holding the JSON envelope as text.
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					param.toString());
			npList.add(bn);
			HttpUtil.httpExecute("https://admin.school-portal.example/api", npList,
					"POST", new HttpResultCallback<String>()
					{

						@Override
						public void onHandlerPost(String object)
						{

						}

						@Override
						public String onResult(String result)
						{
							try
							{
								// A body that is not JSON is only printed; the raw text is still
								// returned.
								JSONObject response = new JSONObject(result);
								LogUtil.e("response", result);
								String returnCode = response
										.optString("code");
								String returnMessage = response
										.optString("message");
								JSONObject data = response
										.optJSONObject("data");
								if (returnCode.equals("0"))
								{
									// On success the new album id and the typed name go to
									// AddPhotoActivity2, with isNew set so photos can be added at
									// once.
									String id = data.optString("sam_id");
									HttpUtil.showToast(context, "创建成功");
									AlbumBean ab = new AlbumBean();
									ab.setId(id);
									ab.setName(albumName);
									intent = new Intent(context,
											AddPhotoActivity2.class);
									intent.putExtra("type", 1);
									intent.putExtra("mode", 0);
									intent.putExtra("isNew", true);
									intent.putExtra("albumName", ab.getName());
									intent.putExtra("albumId", ab.getId());
									// Started for a result so that onActivityResult can reload the
									// albums when that screen reports success.
									startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
								} else
								{
									HttpUtil.showToast(context, returnMessage);
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
							return result;
						}

						@Override
						public void onError(String path, Exception e)
						{
							// The error path is compared with the network-failure message to pick
							// between the network-error and other-error strings.
							if (path.equals("无法连接到网络，请检查您的网络环境！"))
							{
								HttpUtil.showToast(context, getResources()
										.getString(R.string.netwrokerror));
							} else
							{
								HttpUtil.showToast(context, getResources()
										.getString(R.string.othererror));
							}
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the add-photo screen started by createAlbum reloads
		// albums.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS)
		{
			requestForPhotoList();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Auto-scroll stops while hidden and restarts in onResume.
		viewpager.stopAutoScroll();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		viewpager.startAutoScroll();
		// Role 0 reloads page 1 of the visible tab on every resume, so returning from the send,
		// detail or album screens shows the server's current list.
		if (ConfigApp.getConfig().getInt("root", -1) == 0)
		{
			switch (type)
			{
			case NEWS:
				page2 = 1;
				requestForSchoolNews();
				break;
			case NOTICE:
				page3 = 1;
				requestForSchoolNotice();
				break;
			case PHOTO:
				// page4 is reset, but the album request sends no page.
				page4 = 1;
				requestForPhotoList();
				break;
			}
		}
	}

	public void reqForIntroduce()
	{
		// Clears the shared big-image list; the banner itself is filled from imgAddList below.
		MainLogic.getIns().getBigImageEntites().clear();

		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			switch (ConfigApp.getConfig().getInt("root", -1))
			{
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				break;
			default:
				data.put("sch_id",
						ConfigApp.getConfig().getString("schoolId", ""));
				break;
			}
			param.put("biz", "com.api.v1.school.introduction.find");
			param.put("data", data);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// A loading dialog covers the request; both onHandlerPost and onError close it.
		HttpUtil.showProgress(context, "", "正在加载...");
		HttpUtil.httpExecute("https://admin.school-portal.example/api", npList,
				"POST", new HttpResultCallback<String>()
				{
					@Override
					public String onResult(String result)
					{
						// Returns the raw body untouched; all parsing and view changes happen in
						// onHandlerPost.
						return result;

					}

					@Override
					public void onHandlerPost(String result)
					{
						// The progress dialog is closed before parsing, so a bad body cannot leave
						// it open.
						HttpUtil.disProgress();

						try
						{
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");

							if (returnCode.equals("0"))
							{
								JSONArray pitems = data.optJSONArray("items");
								if (pitems != null && pitems.length() > 0)
								{
									List<ImageEntity> imgs = new ArrayList<ImageEntity>();
									for (int i = 0; i < pitems.length(); i++)
									{
										ImageEntity img = new ImageEntity();
										img.setImg(pitems.optJSONObject(i)
												.optString("img_url"));
										// Position records the index in the server's array, so
										// after empty URLs are filtered out, positions can skip
										// numbers.
										img.setPosition(i);
										if (!StringUtil.isStringEmpty(img
												.getImg()))
										{
											imgs.add(img);
										}
									}

									for (int i = 0; i < imgs.size(); i++)
									{
										// Each kept image adds one banner URL and one dot at the
										// same index, so the dot lookup in onPageSelected stays in
										// step.
										imgAddList.add(i, imgs.get(i)
												.getImgs());
										ImageView img = new ImageView(context);
										img.setPadding(3, 0, 3, 0);
										img.setImageResource(R.drawable.xy_ico6);
										dotLayout.addView(img);
										dotList.add(img);
									}
									// The first dot is highlighted because the pager starts on
									// item 0.
									if (dotList.size() > 0)
									{
										dotList.get(0).setImageResource(
												R.drawable.xy_ico5);
									}
									// Tells the pager that imgAddList now holds images, so they
									// replace the default background.
									imageAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String path, Exception e)
					{
						// Failures also close the progress dialog and show either the
						// network-error or the other-error string.
						HttpUtil.disProgress();
						if (path.equals("无法连接到网络，请检查您的网络环境！"))
						{
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));
						} else
						{
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}
				});
	}
}
