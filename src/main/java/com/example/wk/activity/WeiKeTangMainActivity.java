/*
 * Shows a paged list of class videos fetched from a backend and plays one of them inline, with a
 * toggle that stretches the playing row to nearly fill the screen. reqForWVideoList posts the page
 * request, and its callback appends each item both to videoList, which backs the adapter, and to
 * MainLogic's weiketang list, which the item click passes to the detail screen. getView starts
 * playback only for the row at currentIndex; the scroll listener stops that video when its row
 * leaves the screen and requests the next page when scrolling stops at the list end. The header
 * buttons check a separate camera plugin package against the server's version and either launch
 * one of its screens or offer a download through DownloadService. Results from the detail screen
 * or the plugin reset paging to 1 and reload.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.util.StringUtil;
import com.c.util.SystemUtil;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.WeiKeTangBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.service.DownloadService;
import com.example.wk.service.MessageWKService;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.view.MediaController;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiKeTangMainActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private myAdapter adapter;

	/**
	 * Paging is 1-based, and more pages exist while page*limit < total: with total 120 and limit
	 * 50, pages 1, 2 and 3 load, then 3*50 = 150 stops further requests.
	 */
	private int page = 1;
	/**
	 * Read only from the first page's response, so later pages cannot change it.
	 */
	private int total;
	private final int limit = 50;
	/**
	 * Blocks a second next-page request while one is in flight, and tells onError to undo the page
	 * increment.
	 */
	private boolean mIsLoadingMore;
	/**
	 * Stays -1 until reqForDownload has read the server's plugin version; while it is -1 the
	 * record buttons go through that request.
	 */
	private int newVersion = -1;

	private List<WeiKeTangBean> lists;
	private List<VideoInfo> videoList = new ArrayList<VideoInfo>();
	/**
	 * Top offset of the playing row, saved at expand time and scrolled back by its negative on
	 * shrink.
	 */
	int scrollDistance;
	/**
	 * True while the playing row is expanded; item clicks are ignored and list drags are swallowed
	 * in this state.
	 */
	boolean island;// 横屏与竖屏
	private Context context;
	private Intent intent;
	int height;
	/**
	 * One past the last visible position; it equals videoList.size() only when the final row is on
	 * screen.
	 */
	int lastItem;
	/**
	 * Adapter position of the row that should be playing, or -1 for none.
	 */
	private int currentIndex = -1;
	private String url1 = "http://ht-mobile.cdn.turner.com/nba/big/teams/kings/2014/12/12/HollinsGlassmov-3462827_8382664.mp4";
	private String url2 = "http://ht-mobile.cdn.turner.com/nba/big/teams/kings/2014/12/12/VivekSilverIndiamov-3462702_8380205.mp4";

	/**
	 * Playback offset in milliseconds saved when scrolling stops a video; -1 after the play button
	 * asks for a fresh start.
	 */
	private int playPosition = -1;
	private boolean isPaused = false;
	private boolean isPlaying = false;
	private ImageView hintImg;
	/**
	 * VideoView of the row at currentIndex, taken from that row's holder in getView.
	 */
	VideoView mVideoView;
	/**
	 * Replaced on each getView call, so the one attached to mVideoView is the one created for the
	 * playing row.
	 */
	MediaController mMediaCtrl;
	/**
	 * Row view that onConfigurationChanged resizes; set by the full-screen callback and by
	 * onPrepared.
	 */
	private View currentItemView;
	/**
	 * Set while a full-screen toggle is underway so the rebind it causes does not hide and stop
	 * the playing VideoView.
	 */
	boolean ischangcland;
	private RelativeLayout top;
	private ImageButton leftBtn;
	TextView rightBtn;
	TextView rightBtn2;
	TextView rightBtn3;
	TextView mvideoNameText;
	int firstVisiblePosition;
	private String time;
	int progress;
	private VideoInfo video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = this;
		setContentView(R.layout.weiketang_layout);
		// Screen height; a third of it becomes the row height when an expanded row shrinks.
		height = SystemUtil.getWindowHeight(this);
		mListView = (ListView) findViewById(R.id.recycler_view);
		adapter = new myAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {			

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// Scroll state 0 is idle, so the next page is requested only once scrolling stops
				// with the final row visible and no load running.
				if (!mIsLoadingMore&&lastItem == videoList.size()&& scrollState == 0) {
					//加载下一页数据
					if(page*limit<total){
						page++;
						mIsLoadingMore = true;
						// The request reads the page field, so it must be incremented first.
						reqForWVideoList();
					}else {
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}			
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 40 with 10 rows visible gives lastItem 50, which matches
				// a 50-item list.
				lastItem = firstVisibleItem + visibleItemCount;
				//滑动的时候，如果正在播放的视频超出屏幕则视频暂停
				if ((currentIndex < firstVisibleItem || currentIndex > mListView
						.getLastVisiblePosition()) && isPlaying) {
					System.out.println("滑动的："+mVideoView.toString());
					// The position is read before stopPlayback, which releases the player.
					playPosition = mVideoView.getCurrentPosition();
					mVideoView.stopPlayback();
					mVideoView.setMediaController(null);
					isPaused = false;
					// Clearing currentIndex makes the next bind of that row show its thumbnail
					// again.
					currentIndex = -1;
					isPlaying = false;					
					System.out.println("视频已经暂停：" + playPosition);
				}
				// The controller is hidden on each scroll callback so it does not stay over a
				// moving row.
				if (mVideoView != null
						&& mVideoView.getmMediaController() != null) {
					mVideoView.getmMediaController().hide();
				}
			}
		});
		
		// Views must be bound before the request, because its callback toggles hintImg.
		initView();
		
		reqForWVideoList();
	}

	/**
	 * Largest value in the array, or Integer.MIN_VALUE for an empty one.
	 */
	private int getMaxPosition(int[] positions) {
		int size = positions.length;
		int maxPosition = Integer.MIN_VALUE;
		for (int i = 0; i < size; i++) {
			maxPosition = Math.max(maxPosition, positions[i]);
		}
		return maxPosition;
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);		
		rightBtn2 = (TextView) findViewById(R.id.rightBtn2);
		rightBtn2.setOnClickListener(this);
		rightBtn3 = (TextView) findViewById(R.id.rightBtn3);
		rightBtn3.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		hintImg = (ImageView) findViewById(R.id.hintImg);

		// The "root" setting picks the header: 0 and 2 hide all three right buttons, 1 shows the
		// help button and gives the record buttons red backgrounds; other values, including the -1
		// default, leave the layout as inflated.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			rightBtn3.setVisibility(View.GONE);
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			break;
		case 1:
			rightBtn3.setVisibility(View.VISIBLE);
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn2.setBackgroundResource(R.drawable.topbtn_red);
			hintImg.setImageResource(R.drawable.empty2);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			rightBtn3.setVisibility(View.GONE);
			hintImg.setImageResource(R.drawable.empty);
			break;
		}
		// An is_graduate value of 0 hides the two record buttons whatever root said.
		if (ConfigApp.getConfig().getInt("is_graduate", -1) == 0) {
			rightBtn.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
		}
		mListView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (!island) {
								intent = new Intent(context,
										WeiKeTangDetailActivity.class);
								Bundle b = new Bundle();
								// The row position indexes MainLogic's list, which is cleared and
								// appended together with videoList in the request callback.
								b.putSerializable("wktb", (Serializable) MainLogic.getIns()
										.getWeiketangList().get(position));
								intent.putExtras(b);
								// A SUCCESS result for this request code makes onActivityResult
								// reload from page 1.
								startActivityForResult(intent, AppApplication.REQUEST_CODE.REQ_FOR_ID);
							}

						}
					});
	}	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Builds the "find" request: school, grade and class ids come from MainLogic's current objects
	 * for root 0 and from saved config for roots 1 and 2, other roots omit them; page, limit and
	 * user credentials are added, and the whole JSON is sent as one "params" form field.
	 */
	private void reqForWVideoList() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:
				data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				data.put("gra_id", MainLogic.getIns().getCurClass()
						.getGradeId());
				data.put("cls_id", MainLogic.getIns().getCurClass().getId());
				break;
			case 1:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId",
						""));
				data.put("gra_id", ConfigApp.getConfig().getString("gradeId",
						""));
				data.put("cls_id", ConfigApp.getConfig().getString("classId",
						""));
				break;
			case 2:
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId",
						""));
				data.put("gra_id", ConfigApp.getConfig().getString("gradeId",
						""));
				data.put("cls_id", ConfigApp.getConfig().getString("classId",
						""));
				break;
			}
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.smallclass.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// The progress dialog opened here is dismissed in each callback path below.
		HttpUtil.showProgress(context, null,
				getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(final String result) {
						// Returns the body unchanged.
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							// Code "0" means success; any other code shows the server's message
							// instead.
							if (returnCode.equals("0")) {
								if (data != null) {
									//处理集合
									if(page==1){
										total = data.optInt("total");
										currentIndex = -1;
									}
									JSONArray items = data.optJSONArray("items");
									// Holds just this page's items so they can be appended to
									// MainLogic's list in one call after the loop.
									lists = new ArrayList<WeiKeTangBean>();
									// A first-page load replaces both lists rather than appending
									// to them.
									if (page == 1) {
										videoList.clear();
										MainLogic.getIns().getWeiketangList().clear();
									}
									// The empty hint shows when items is missing or the first page
									// is empty; an empty later page hides it.
									if (items == null
											|| (items.length() == 0 && page == 1)) {
										hintImg.setVisibility(View.VISIBLE);
									} else {
										hintImg.setVisibility(View.GONE);
									}
									if (items != null) {
										for (int i = 0; i < items.length(); i++) {
											JSONObject jobj = items.optJSONObject(i);
											WeiKeTangBean wktb = new WeiKeTangBean();
											wktb.user_name = jobj.optString("cvo_user");
											wktb.title = jobj.optString("cvo_title");
											wktb.time_length = jobj.optInt("cvo_time");
											// 将后台传来的秒转换为00：00格式
											int minutes = wktb.time_length / 60;
											int second = wktb.time_length % 60;
											if (minutes == 1) {
												time = new StringBuilder().append("0")
														.append(String.valueOf(minutes))
														.append(":").append("00")
														.toString();
											} else if (second < 10) {
												time = new StringBuilder()
														.append("00:0")
														.append(String.valueOf(second))
														.toString();
											} else {
												time = new StringBuilder()
														.append("00:")
														.append(String.valueOf(second))
														.toString();
											}
											wktb.content = jobj.optString("cvo_content");
											wktb.url = jobj.optString("cvo_path");
											wktb.photo_url = jobj.optString("cvo_photo_path");
											wktb.create_time = jobj.optString("cvo_create_time");
											wktb.vid = jobj.optString("cvo_id");
											wktb.user_id = jobj.optString("cvo_user_id");
											wktb.seeCount = jobj.optString("cvo_visit_count");										
											// The constructor takes url, name and image path in
											// that order.
											VideoInfo videoInfo = new VideoInfo(wktb.url,wktb.title,wktb.photo_url);
											videoList.add(videoInfo);
											lists.add(wktb);
										}
									}
									MainLogic.getIns().getWeiketangList().addAll(lists);
									// A first page invalidates the adapter; later pages only
									// append, so a change notification is enough.
									if (page == 1) {
										adapter.notifyDataSetInvalidated();
									} else {
										adapter.notifyDataSetChanged();
									}
								}								
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							HttpUtil.disProgress();
							e.printStackTrace();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
						// Cleared on each path through this handler so the next scroll-end can
						// request again.
						mIsLoadingMore = false;
					}

					@Override
					public void onError(String error, Exception exception) {
						// A failed next-page request steps page back so the next scroll-end
						// retries the same page.
						if (mIsLoadingMore) {
							page--;
						}
						mIsLoadingMore = false;
						HttpUtil.disProgress();
						// The error text is compared with a fixed no-network message to pick which
						// toast to show.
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

	@Override
	public void onClick(View v) {
		// Both record buttons launch the plugin directly only when it is installed, newVersion is
		// known and the installed versionCode is at least newVersion; otherwise they ask the
		// server for its version, passing 1 for the recorder or 2 for the local-video screen.
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			if (checkPackage("com.example.wkevolve.twcamera")
					&& newVersion != -1) {
				if (checkPackageVersion("com.example.wkevolve.twcamera") >= newVersion) {
					toIn(1);
				} else {
					reqForDownload(
							checkPackageVersion("com.example.wkevolve.twcamera"),
							1);
				}
			} else {
				// checkPackageVersion gives -1 here when the plugin is not installed.
				reqForDownload(
						checkPackageVersion("com.example.wkevolve.twcamera"), 1);
			}
			break;
		case R.id.rightBtn2:
			if (checkPackage("com.example.wkevolve.twcamera")
					&& newVersion != -1) {
				if (checkPackageVersion("com.example.wkevolve.twcamera") >= newVersion) {
					toIn(2);
				} else {
					reqForDownload(
							checkPackageVersion("com.example.wkevolve.twcamera"),
							2);
				}
			} else {
				reqForDownload(
						checkPackageVersion("com.example.wkevolve.twcamera"), 2);
			}
			break;
		case R.id.rightBtn3:
			startActivity(new Intent(this, WeiKeTangHelpActivity.class));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Both the detail screen's success result and the plugin's return reload from page 1.
			if (requestCode == AppApplication.REQUEST_CODE.REQ_FOR_ID && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
				page = 1;
				reqForWVideoList();
			} else if (requestCode == AppApplication.REQUEST_CODE.REFRESH) {
				page = 1;
				reqForWVideoList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查包是否安装
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed with their data
			// kept.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 检查包版本号
	public int checkPackageVersion(String packageName) {
		if (packageName == null || "".equals(packageName))
			return -1;
		try {
			// Returns the installed versionCode, or -1 when the package is not found.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * Asks the server for the plugin's current version and stores it in newVersion, then routes:
	 * local 5 against server 5 launches the screen, local 3 against server 5 offers an update, and
	 * local -1 against server 5 offers a download.
	 */
	private void reqForDownload(int localVersion, int to) {
		// 检查新版本前停止升级服务
		sendBroadcast(new Intent(MessageWKService.STOP_NEW_VERSION));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("avn_device_type", "8");
			param.put("biz", "com.api.v1.version.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null,
				getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(result);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								if (data != null) {
									// A response without avn_version leaves newVersion at -1.
									newVersion = data.optInt("avn_version", -1);
									if (localVersion >= newVersion) {
										toIn(to);
									} else if (localVersion != -1) {
										final String url = data
												.optString("avn_url");
										showUpdateDialog(url, to);
									} else {
										final String url = data
												.optString("avn_url");
										showDownLoadDialog(url);
									}
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
							LogUtil.e("response", response.toString());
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

	// 下载
	private void showDownLoadDialog(final String url) {
		// Confirming starts DownloadService with the plugin URL; cancelling only closes the
		// dialog, so the plugin is not launched.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("插件下载");
		builder.setMessage("使用拍摄视频功能需要下载相应插件，是否确定");
		builder.setPositiveButton(R.string.queding,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(context, DownloadService.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("url", url);
						context.startService(it);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.qvxiao,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		// The back key closes the dialog, but touches outside it do not.
		noticeDialog.setCancelable(true);
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	// 去各个界面
	private void toIn(int to) {
		// Both cases build an explicit launcher intent for a plugin activity, carrying the API
		// endpoint, user, school, grade and class ids and the token from config; it is started for
		// REFRESH so the list reloads on return. Values other than 1 and 2 do nothing.
		switch (to) {
		case 1:
			intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			ComponentName cn = new ComponentName(
					"com.example.wkevolve.twcamera",
					"com.example.twcamera.FFmpegRecorderActivity");
			intent.setComponent(cn);
			intent.putExtra("root_url", "https://admin.example/api");
			intent.putExtra("id", ConfigApp.getConfig().getString("Id", ""));
			intent.putExtra("newid",
					ConfigApp.getConfig().getString("newId", ""));
			intent.putExtra("classid",
					ConfigApp.getConfig().getString("classId", ""));
			intent.putExtra("gradeid",
					ConfigApp.getConfig().getString("gradeId", ""));
			intent.putExtra("schoolid",
					ConfigApp.getConfig().getString("schoolId", ""));
			intent.putExtra("token",
					ConfigApp.getConfig().getString("userToken", ""));
			startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
			break;
		case 2:
			intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			ComponentName cn1 = new ComponentName(
					"com.example.wkevolve.twcamera",
					"com.example.twcamera.WeiKeTangLocalActivity");
			intent.setComponent(cn1);
			intent.putExtra("root_url", "https://admin.example/api");
			intent.putExtra("id", ConfigApp.getConfig().getString("Id", ""));
			intent.putExtra("newid",
					ConfigApp.getConfig().getString("newId", ""));
			intent.putExtra("classid",
					ConfigApp.getConfig().getString("classId", ""));
			intent.putExtra("gradeid",
					ConfigApp.getConfig().getString("gradeId", ""));
			intent.putExtra("schoolid",
					ConfigApp.getConfig().getString("schoolId", ""));
			intent.putExtra("token",
					ConfigApp.getConfig().getString("userToken", ""));
			startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
			break;
		}
	}

	/**
	 * "Update now" starts the download; "Later" still opens the installed, older plugin.
	 */
	private void showUpdateDialog(final String url, final int to) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("更新插件");
		builder.setMessage("视频拍摄插件有新版本可以更新，是否现在更新？");
		builder.setPositiveButton("立即更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(context, DownloadService.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("url", url);
						context.startService(it);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("稍后更新",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toIn(to);
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.setCancelable(true);
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/**
	 * 对系统底部返回键的监听
	 */
	@Override		
	public void onBackPressed() {
		// Default back handling runs first, then an expanded row is shrunk.
		super.onBackPressed();
		if (island) {
			ischangcland = true;
			onShrik();
		}
		
	}
	
	/**
	 * 对系统返回键的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool;
		// In expanded mode the back key-down is consumed and the row shrinks, skipping the default
		// key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && island) {
			ischangcland = true;
			onShrik();
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	/**
	 * Toggles the playing row between expanded and compact. Expanding saves its top offset, hides
	 * the header and sets its height to the display height minus the status bar minus 45 pixels;
	 * shrinking restores a third of the screen height and scrolls back. Example: a 1920-pixel
	 * display with a 72-pixel status bar gives a 1803-pixel row.
	 */
	public void onConfigurationChanged() {
		if (mVideoView != null && mVideoView.getmMediaController() != null) {
			mVideoView.getmMediaController().hide();
		}
		if (!island) {
			island = true;
			// currentItemView must already hold the playing row; the full-screen callback sets it
			// before calling onExpend.
			scrollDistance = currentItemView.getTop();
			top.setVisibility(View.INVISIBLE);			
			Rect rect = new Rect();
			this.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			currentItemView
					.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							this.getWindowManager().getDefaultDisplay()
									.getHeight()
									- statusBarHeight-45));			
			// Selection is posted so it runs after the new layout params take effect, putting the
			// expanded row at the top.
			mListView.post(new Runnable() {
				@Override
				public void run() {
		            mListView.requestFocusFromTouch();    
					mListView.setSelection(currentIndex);
				}
			});
			
			Log.i("XX", "横屏");
		} else if (island) {
			island = false;
			top.setVisibility(View.VISIBLE);	
			currentItemView
			.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					height/3));
			// Example: a row that was 300 pixels from the top when expanded is scrolled back by
			// -300 over 100 ms.
			mListView.smoothScrollBy(-scrollDistance, 100);
			Log.i("XX", "竖屏");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean bool;
		// When not expanded, the move case falls through to default handling; when expanded, moves
		// are consumed so the list cannot scroll under the enlarged row.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (island) {
				bool = true;
				break;
			}
		default:
			bool = super.dispatchTouchEvent(ev);
		}
		return bool;
	}

	public void onExpend() {
		// Saves the first visible position before the layout changes.
		firstVisiblePosition = mListView.getFirstVisiblePosition();
		onConfigurationChanged();
	}

	public void onShrik() {
		// Shows again the name text that was hidden when the row expanded.
		if (mvideoNameText != null) {
			mvideoNameText.setVisibility(View.VISIBLE);
		}
		onConfigurationChanged();
	}

	static class VideoInfo {
		private String videoName;
		private String videoImage;
		private String url;

		public VideoInfo(String url, String name, String path) {
			videoName = name;
			videoImage = path;
			this.url = url;
		}

		public String getVideoName() {
			return videoName;
		}

		public void setVideoName(String videoName) {
			this.videoName = videoName;
		}

		public String getVideoImage() {
			return videoImage;
		}

		public void setVideoImage(String videoImage) {
			this.videoImage = videoImage;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

	static class ViewHolder {
		ImageView videoImage;
		TextView videoNameText;
		ImageButton videoPlayBtn;
		RelativeLayout bg;
		VideoView mVideoView;
		ProgressBar mProgressBar;
	}

	/**
	 * Rows are backed by videoList; the row at currentIndex is bound as the playing row.
	 */
	class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mPosition = position;
			final ViewHolder holder;
			// A row is inflated only when no recycled view is given; the holder is kept in the
			// view's tag to skip later lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(WeiKeTangMainActivity.this)
						.inflate(R.layout.video_item_layout, null);
				holder = new ViewHolder();
				holder.videoImage = (ImageView) convertView
						.findViewById(R.id.video_image);
				holder.videoNameText = (TextView) convertView
						.findViewById(R.id.video_name_text);
				holder.videoPlayBtn = (ImageButton) convertView
						.findViewById(R.id.video_play_btn);
				holder.bg = (RelativeLayout) convertView
						.findViewById(R.id.bg);
				holder.mVideoView = (VideoView) convertView
						.findViewById(R.id.videoview);
				holder.mProgressBar = (ProgressBar) convertView
						.findViewById(R.id.progressbar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final View v = convertView;
			String path = videoList.get(position).getVideoImage();
			// Picasso rejects an empty path, so a bare scheme is passed instead, which falls back
			// to the icon_loading error image.
			if (StringUtil.isStringEmpty(path))
				path = "http://";
			Picasso.with(context).load(path).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(holder.videoImage);				
			holder.videoNameText.setText(videoList.get(position).getVideoName());
			holder.videoPlayBtn.setVisibility(View.VISIBLE);
			holder.videoImage.setVisibility(View.VISIBLE);
			mMediaCtrl = new MediaController(
					WeiKeTangMainActivity.this);
			// The full-screen callback captures this row's view and holder, so the toggle acts on
			// the row it was pressed on.
			mMediaCtrl
					.setClickIsFullScreenListener(new MediaController.onClickIsFullScreenListener() {

						@Override
						public void setOnClickIsFullScreen() {
							// Set before the toggle so the rebinds during re-layout keep the video
							// running.
							ischangcland = true;
							currentItemView = v;
							if (!island) {
								mvideoNameText = holder.videoNameText;
								holder.videoNameText.setVisibility(View.GONE);
								onExpend();
							} else {
								onShrik();
							}
						}
					});						
			holder.mVideoView.setVideoPath(videoList.get(mPosition).getUrl());			
			// Hides the thumbnail and play button for the selected row only.
			if (currentIndex == position) {
				holder.videoPlayBtn.setVisibility(View.INVISIBLE);
				holder.videoImage.setVisibility(View.INVISIBLE);
				// When not playing and a position was saved, nothing is reset here; otherwise the
				// view is stopped and hidden unless a toggle is in progress.
				if (!isPlaying && playPosition != -1) {	
					
				}else {
					if (holder.mVideoView!=null) {
						if (!ischangcland) {
							holder.mVideoView.setVisibility(View.GONE);
							holder.mVideoView.stopPlayback();
						}					
						holder.mProgressBar.setVisibility(View.GONE);
					}
					
				}				
				// This row's view becomes the one the scroll listener and toggle code act on.
				mVideoView = holder.mVideoView;
				holder.mVideoView.setVisibility(View.VISIBLE);
				mVideoView.setMediaController(mMediaCtrl);
				holder.mVideoView.requestFocus();
				// Resumes in place only when a positive position was kept and isPaused is set;
				// otherwise the path is reloaded and playback restarts with the spinner shown
				// until prepared.
				if (playPosition > 0 && isPaused) {
					holder.mVideoView.start();
					isPaused = false;
					isPlaying = true;					
					holder.mProgressBar.setVisibility(View.GONE);					
				} else {	
					ischangcland = false;
					holder.mVideoView.setVideoPath(videoList.get(mPosition).getUrl());
					isPaused = false;
					isPlaying = true;
					holder.mVideoView.start();
					System.out.println("播放新的视频");
					holder.mProgressBar.setVisibility(View.VISIBLE);
				}	
				
				// On completion an expanded row shrinks first, then state is reset and the list
				// rebinds to bring back the thumbnail and play button.
				holder.mVideoView
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {																					
								if (island) {
									ischangcland = false;
									onShrik();
								}		
								if (holder.mVideoView != null) {																									
									holder.mVideoView.seekTo(0);
									holder.mVideoView.stopPlayback();
									currentIndex = -1;
									isPaused = false;
									isPlaying = false;
									holder.mVideoView.setVisibility(View.GONE);
									holder.mProgressBar.setVisibility(View.GONE);
									adapter.notifyDataSetChanged();
								}
							}
						});				
				// Once prepared, the spinner hides and playback starts, and this row becomes
				// currentItemView.
				holder.mVideoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {								
								currentItemView = v;
								holder.mProgressBar.setVisibility(View.GONE);
								holder.mVideoView.start();
							}
						});
			} else {
				// Recycled views may carry the playing row's state, so other rows are reset to the
				// thumbnail view.
				holder.videoPlayBtn.setVisibility(View.VISIBLE);
				holder.videoImage.setVisibility(View.VISIBLE);
				holder.videoNameText.setVisibility(View.VISIBLE);
				holder.mProgressBar.setVisibility(View.GONE);
				if (holder.mVideoView!=null) {
					holder.mVideoView.setVisibility(View.GONE);		
				}				
			}
			// Selecting a row clears the saved position and rebinds visible rows, so the old row
			// stops and getView starts this one.
			holder.videoPlayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					currentIndex = mPosition;
					playPosition = -1;	
					adapter.notifyDataSetChanged();
				}
			});
			// Each bind resets the row height, undoing an expanded height left on a recycled view.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelOffset(R.dimen.itmes_height)));
			return convertView;
		}
	}	
}
