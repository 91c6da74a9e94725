/*
 * Shows a list of short videos for the whole school or for one chosen class, fetched page by page
 * from a JSON POST API, and plays one row at a time inside the list. Both request methods append
 * to videoList and to the shared MainLogic weiketang list in the same loop and clear both on page
 * 1, so an adapter position and an item-click position name the same video. An empty classId means
 * school mode, and any other value means class mode; scrolling to the end loads the next page in
 * whichever mode is active. getView reads currentIndex, playPosition, isPaused and isPlaying on
 * each rebind to decide which row shows a playing VideoView, and the play button and scroll
 * listener change them before a refresh. A full-screen toggle resizes the playing row, and a
 * camera-plugin button compares the installed plugin with the server's version before launching,
 * updating or downloading it.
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

import com.c.util.SystemUtil;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.WeiKeTangBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.service.DownloadService;
import com.example.wk.service.MessageWKService;
import com.example.wk.util.ClassPickerUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.MediaController;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*主页面（全校和班级的微课堂视频列表展示）*/
public class WeiKeTangHeadActivity extends BaseActivity implements View.OnClickListener {

	private myAdapter adapter;
	private PullToRefreshListView refreshView;
	private Context context;

	private ListView mListView;

	/**
	 * Rebuilt for each school-mode response so that it holds only that page's beans before they
	 * are appended to the MainLogic list.
	 */
	private List<WeiKeTangBean> lists;// 全校的微课堂视频列表数据

	/**
	 * 1-based. It is incremented before a load-more request, decremented again by onError while
	 * mIsLoadingMore is set, and reset to 1 by the class picker and onActivityResult.
	 */
	private int page1 = 1;// 请求全校的视频的时候获取的页码
	private final int limit1 = 50;// 请求全校的视频的时候一页的数量
	/**
	 * Read only from the page-1 response. Loading more continues while page1 * 50 < total1: with
	 * total1 = 120, pages 2 and 3 load, then 3 * 50 = 150 stops it.
	 */
	private int total1;// 请求全校视频的时候所有视频的数量
	private List<WeiKeTangBean> list2;// 班级微课堂视频的列表数据
	/**
	 * Set only on page 1. With limit2 = 10 and total2 = 25, page2 goes to 2 and 3, then 3 * 10 =
	 * 30 is not below 25, so the "no more data" toast shows.
	 */
	private int total2;// 请求班级微课堂的时候所有视频的数量
	private int page2 = 1;// 班级微课堂视频的页码
	private int limit2 = 10;// 班级微课堂视频一页的数量
	/**
	 * Set to the class id only after a class response succeeds, and cleared by a successful school
	 * response or by the picker's whole-school choice.
	 */
	private String classId = "";// 班级ID
	/**
	 * Stays -1 until a version query succeeds; while it is -1 the plugin button always queries the
	 * server before launching.
	 */
	private int newVersion = -1;// 服务器的最新版本

	/**
	 * Backing data of the adapter, kept index-aligned with the MainLogic weiketang list used by
	 * the item click.
	 */
	private List<VideoInfo> videoList = new ArrayList<VideoInfo>();

	private String time;// 批量播放的时候视频的长度
	/**
	 * -1 means no row is playing; getView compares it with each row's position.
	 */
	private int currentIndex = -1;// 当前正在播放的视频索引
	private VideoView mVideoView;

	private String url1 = "http://ht-mobile.cdn.turner.com/nba/big/teams/kings/2014/12/12/HollinsGlassmov-3462827_8382664.mp4";
	private String url2 = "http://ht-mobile.cdn.turner.com/nba/big/teams/kings/2014/12/12/VivekSilverIndiamov-3462702_8380205.mp4";
	/**
	 * Replaced on every getView call, so the playing VideoView holds the controller made during
	 * its own row's bind.
	 */
	MediaController mMediaCtrl;
	/**
	 * -1 marks a fresh start from the play button; onScroll stores the playback position here when
	 * it stops a row that left the screen.
	 */
	private int playPosition = -1; // 当前视频播放的位置
	private boolean isPaused = false; // 当前是否是暂停的状态
	private boolean isPlaying = false; // 当前视频是否是播放状态
	private RelativeLayout top;
	private ImageButton leftBtn;
	private TextView rightBtn;
	private TextView wk;
	private Intent intent;
	/**
	 * Window height, used to give the playing row a third of the screen when it leaves full
	 * screen.
	 */
	int height;
	int firstVisiblePosition;

	/**
	 * True while the playing row is expanded to full height; it blocks move touches and makes back
	 * shrink the row.
	 */
	boolean island;
	/**
	 * Set before a full-screen toggle so that rebinding the current row does not hide and stop its
	 * VideoView; cleared when a new video starts or playback completes.
	 */
	boolean ischangcland;
	TextView mvideoNameText;
	/**
	 * Top offset of the row at the moment it expanded; shrinking scrolls back by its negative.
	 */
	int scrollDistance;
	/**
	 * Row of the playing video, set when the video is prepared or its full-screen button is
	 * pressed; onConfigurationChanged resizes it and needs it non-null.
	 */
	private View currentItemView;
	int progress;
	/**
	 * First visible position plus visible count; equal to videoList.size() when the last row is on
	 * screen.
	 */
	int lastItem;
	/**
	 * Prevents a second load-more while one is in flight; both request callbacks clear it.
	 */
	private boolean mIsLoadingMore;
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * Wires the list, adapter and scroll listener, then loads page 1 of the school list. context
	 * is set before any request or Picasso call uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.weiketang_head_layout);
		mListView = (ListView) findViewById(R.id.recycler_view);
		adapter = new myAdapter();
		height = SystemUtil.getWindowHeight(this);
		mListView.setAdapter(adapter);
		// A load-more fires when scrolling settles to idle with the last row visible and no load
		// is already running.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int lScrollState) {
				// School mode pages by 50, the same count sent as limit1.
				if(StringUtil.isStringEmpty(classId))
	            {
					if (!mIsLoadingMore && lastItem == videoList.size()
							&& lScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					{
						if(page1 * 50 < total1)
			            {
							page1++;
							// Set before the request so that onError knows to roll the page number
							// back.
							mIsLoadingMore = true;
		                 	reqForHWVideoList();
			            }else{
		                 Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
			            }
					}
	            }else{
	            	if (!mIsLoadingMore && lastItem == videoList.size()
			                 && lScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	            		if(page2 * limit2 < total2)
	    				{
	            			page2++;
	            			mIsLoadingMore = true;
	    		        	reqForWVideoList(classId,"");
	    				}else
			            {
		                 Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
			            }
			             }
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recorded here so that onScrollStateChanged can tell whether the end of the list
				// is visible.
				lastItem = firstVisibleItem + visibleItemCount;
				//当前的播放控件已经滑动出了listview显示的范围,停止播放
				if (currentIndex < firstVisibleItem
						|| currentIndex > mListView.getLastVisiblePosition()) {
					// Runs when the playing row is outside the visible range. When nothing plays,
					// currentIndex = -1 is below any first position, but isPlaying is false so
					// nothing happens. Otherwise it stores the position, stops playback, detaches
					// the controller and clears currentIndex so that a rebind shows the thumbnail.
					if (isPlaying) {
						System.out.println("滑动的："+mVideoView.toString());
						playPosition = mVideoView.getCurrentPosition();
						mVideoView.stopPlayback();
						mVideoView.setMediaController(null);
						isPaused = false;
						currentIndex = -1;
						isPlaying = false;
						System.out.println("视频已经暂停："+playPosition);
					}
				}
				
				// Any scroll event hides the playing video's control bar.
				if(mVideoView != null && mVideoView.getmMediaController() != null)
				{
					mVideoView.getmMediaController().hide();
				}
			}
		});
		initView();
		reqForHWVideoList();
	}

	/**
	 * Returns the largest element, or Integer.MIN_VALUE for an empty array.
	 */
	private int getMaxPosition(int[] positions) {
		final int size = positions.length;
		int maxPosition = Integer.MIN_VALUE;
		for (int i = 0; i < size; i++) {
			maxPosition = Math.max(maxPosition, positions[i]);
		}
		return maxPosition;
	}

	/**
	 * Binds the title bar buttons. Clicking a row opens the detail screen for the bean at that
	 * position and waits for a REFRESH result.
	 */
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		wk = (TextView) findViewById(R.id.wk);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(context, WeiKeTangDetailActivity.class);
				Bundle b = new Bundle();
				// Uses the MainLogic list, which holds the same entries in the same order as
				// videoList.
				b.putSerializable("wktb", (Serializable)(MainLogic.getIns().getWeiketangList().get(position)));
				intent.putExtras(b);
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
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

	/** 请求全部微课堂视频 */
	private void reqForHWVideoList() {
		// Requests page1 of the school's videos. Parameters are nested as {biz, data}, and the
		// progress dialog opens here and is closed first in each callback.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));//老师或家长id 
			data.put("page", page1);
			data.put("limit", limit1);
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));//usr_id对应的新id(身份唯一) 
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));//令牌 
			param.put("biz", "com.api.v1.smallclass.pcfind");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The whole JSON request travels as one form field named params.
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://api.example/api", npList,
				"POST", new HttpResultCallback<String>() {
					public String onResult(String result) {
						return result;
					}

					// A code of "0" with a data object switches the screen to school mode and
					// merges the page; any other code shows the server message.
					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString()+"");
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								if(data != null)
								{
									// Clearing classId makes later scrolling and refreshes page
									// the school list.
									classId = "";
									wk.setText("全校精彩60秒");
									if(page1 == 1)
									{
										total1 = data.optInt("total");//全部记录数
									}
									JSONArray items = data.optJSONArray("items");// 当前页记录集
									lists = new ArrayList<WeiKeTangBean>();
									// On page 1 both backing lists are emptied so that a refresh
									// or mode switch replaces the rows instead of appending to
									// them.
									if (page1 == 1) {
										MainLogic.getIns().getWeiketangList().clear();
										videoList.clear();
									}
									if (items != null) {
										for (int i = 0; i < items.length(); i++) {
											JSONObject jobj = items
													.optJSONObject(i);
											WeiKeTangBean wktb = new WeiKeTangBean();
											wktb.user_name = jobj
													.optString("cvo_user");// 发布人
											wktb.title = jobj
													.optString("cvo_title");// 标题
											wktb.time_length = jobj
													.optInt("cvo_time");// 时长（秒）
											// Builds a clip-length string from seconds: 60 gives
											// "01:00", 45 gives "00:45", 7 gives "00:07".
											int minutes = wktb.time_length/60;
											int second = wktb.time_length%60;
											if(minutes == 1)
											{
												StringBuilder builder = new StringBuilder();
												builder.append("0").append(String.valueOf(minutes)).append(":").append("00");
												time = builder.toString();
											}else if(second < 10)
											{
												StringBuilder builder = new StringBuilder();
												builder.append("00:0").append(String.valueOf(second));
												time = builder.toString();
											}else{
												StringBuilder builder = new StringBuilder();
												builder.append("00:").append(String.valueOf(second));
												time = builder.toString();
											}
											wktb.content = jobj
													.optString("cvo_content");// 内容
											wktb.url = jobj
													.optString("cvo_path");// 视频地址
											wktb.photo_url = jobj
													.optString("cvo_photo_path");// 缩略图地址
											wktb.create_time = jobj
													.optString("cvo_create_time");// 创建时间
											wktb.vid = jobj
													.optString("cvo_id");
											wktb.seeCount = jobj
													.optString("cvo_visit_count");
											// A VideoInfo is added for each bean in the same
											// iteration, which keeps videoList and the MainLogic
											// list aligned.
											VideoInfo videoInfo = new VideoInfo(
													wktb.url, wktb.title,
													wktb.photo_url);
											videoList.add(videoInfo);
											lists.add(wktb);
										}
									}
									MainLogic.getIns().getWeiketangList().addAll(lists);
									// Page 1 invalidates the adapter because the rows were
									// replaced; later pages only report added rows.
									if (page1 == 1) {
										adapter.notifyDataSetInvalidated();
									} else {
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							HttpUtil.disProgress();
							e.printStackTrace();
							HttpUtil.showToast(context, getString(R.string.othererror));
						}
						// Cleared after any response, so the next scroll to the end can trigger
						// another load.
						mIsLoadingMore = false;
					}

					// Rolls the page back only if this was a load-more: page1 2 fails, goes back
					// to 1, and the next scroll to the end retries page 2.
					public void onError(String error, Exception exception) {
						if (mIsLoadingMore) {
							page1--;
						}
						mIsLoadingMore = false;
						HttpUtil.disProgress();
						// Matches a specific error text from HttpUtil to choose the network-error
						// toast over the generic one.
						if (error
								.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, getString(R.string.othererror));
						}
						
					}
				});
	}

	/** 根据班级id请求微课堂视频的数据 */
	private void reqForWVideoList(final String id, final String name) {
		// Class counterpart of the school request. classId changes to id only when the response
		// succeeds, and an empty name leaves the title as it is, as in paging and refreshes.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
			data.put("cls_id", id);// 班级ID
			data.put("page", page2);
			data.put("limit", limit2);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));//老师或家长id  
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));//usr_id对应的新id(身份唯一)  
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));//令牌
			param.put("biz", "com.api.v1.smallclass.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://api.example/api", npList,
				"POST", new HttpResultCallback<String>() {


					public String onResult(String result) {
						return result;
					}

					public void onHandlerPost(String object) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							LogUtil.e("response", response.toString()+"");
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								if(data != null)
								{
									// From here on, scrolling and refreshes page this class.
									classId = id;
									if(!StringUtil.isStringEmpty(name))
									{
										wk.setText(name+"精彩60秒");
									}
									list2 = new ArrayList<WeiKeTangBean>();
									// On page 1 it also takes total2, clears both lists and resets
									// currentIndex, so that no row of the new list counts as
									// playing.
									if (page2 == 1) {
										total2 = data.optInt("total");// 全部记录数
										MainLogic.getIns().getWeiketangList().clear();
										videoList.clear();
										currentIndex = -1;
									}
									JSONArray items = data.optJSONArray("items");// 当前页记录集
									if (items != null) {
										for (int i = 0; i < items.length(); i++) {
											JSONObject jobj = items
													.optJSONObject(i);
											WeiKeTangBean wktb = new WeiKeTangBean();
											wktb.user_name = jobj
													.optString("cvo_user");// 发布人
											wktb.title = jobj
													.optString("cvo_title");// 标题
											wktb.time_length = jobj
													.optInt("cvo_time");// 时长（秒）
											int minutes = wktb.time_length/60;
											int second = wktb.time_length%60;
											if(minutes == 1)
											{
												StringBuilder builder = new StringBuilder();
												builder.append("0").append(String.valueOf(minutes)).append(":").append("00");
												time = builder.toString();
											}else if(second < 10)
											{
												StringBuilder builder = new StringBuilder();
												builder.append("00:0").append(String.valueOf(second));
												time = builder.toString();
											}else{
												StringBuilder builder = new StringBuilder();
												builder.append("00:").append(String.valueOf(second));
												time = builder.toString();
											}
											wktb.content = jobj
													.optString("cvo_content");// 内容
											wktb.url = jobj
													.optString("cvo_path");// 视频地址
											wktb.photo_url = jobj
													.optString("cvo_photo_path");// 缩略图地址
											wktb.create_time = jobj
													.optString("cvo_create_time");// 创建时间
											wktb.vid = jobj
													.optString("cvo_id");
											wktb.seeCount = jobj
													.optString("cvo_visit_count");
											VideoInfo videoInfo = new VideoInfo(
													wktb.url, wktb.title,
													wktb.photo_url);
											videoList.add(videoInfo);
											list2.add(wktb);
										}
									}
									MainLogic.getIns().getWeiketangList().addAll(list2);
									if (page2 == 1) {
										adapter.notifyDataSetInvalidated();
									} else {
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							HttpUtil.disProgress();
							e.printStackTrace();
							HttpUtil.showToast(context, getString(R.string.othererror));
						}
						// Cleared after any response so that load-more can fire again.
						mIsLoadingMore = false;
					}
					public void onError(String error, Exception exception) {
						// Same rollback as the school request, applied to page2.
						if (mIsLoadingMore) {
							page2--;
						}
						mIsLoadingMore = false;
						HttpUtil.disProgress();
						if (error
								.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, getString(R.string.othererror));
						}
						
					}
				});
	}

	/**
	 * Per-row display data: video URL, title and thumbnail path. The constructor takes them in
	 * that order.
	 */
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

	/**
	 * The left button goes back, the right button opens the class picker, and rightBtn2 opens or
	 * fetches the camera plugin.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			ClassPickerUtil.showClassPicker(context, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {

				@Override
				public void callback(String id, String name) {
					// The picker's whole-school value reloads school page 1. Any other id resets
					// page2 and loads that class, setting the title before the response arrives.
					if (id.equals("全园"))
					{
						page1 = 1;
						classId = "";
						wk.setText("全校精彩60秒");
						reqForHWVideoList();
					} else {
						page2 = 1;
						wk.setText(name + "精彩60秒");
						reqForWVideoList(id, name);
					}
				}
			});
			break;
		case R.id.rightBtn2:
			// Launches directly only when the plugin is installed and a known server version is
			// not above the installed one. Otherwise it asks the server: installed 3 with
			// newVersion -1 or 4 queries, and a missing plugin sends -1.
			if (checkPackage("com.example.wkevolve.twcamera")) {
				// 检测插件版本
				if (newVersion != -1) {
					if (checkPackageVersion("com.example.wkevolve.twcamera") >= newVersion)
					{
						intent = new Intent("android.intent.action.MAIN");
						intent.addCategory("android.intent.category.LAUNCHER");
						ComponentName cn = new ComponentName("com.example.wkevolve.twcamera", "com.example.twcamera.WeiKeTangLocalActivity");
						intent.setComponent(cn);
						// Passes the API base address to the plugin.
						intent.putExtra("root_url", "https://api.example/api");
						startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
					} else {
						reqForNewVersion(checkPackageVersion("com.example.wkevolve.twcamera"));
					}
				} else {
					reqForNewVersion(checkPackageVersion("com.example.wkevolve.twcamera"));
				}
			} else {
				reqForNewVersion(checkPackageVersion("com.example.wkevolve.twcamera"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When the detail screen or the plugin returns SUCCESS for REFRESH, reloads page 1 of the
	 * current mode. The class reload passes an empty name, so the title stays.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS)
		{
			if(StringUtil.isStringEmpty(classId))
			{
				page1 = 1;
				reqForHWVideoList();
			}else{
				page2 = 1;
				reqForWVideoList(classId, "");
			}
				
		}
	}

	/**
	 * 检测是否安装了某个package
	 */
	public boolean checkPackage(String packageName) {
		// Null or empty names count as not installed; a missing package is reported through
		// NameNotFoundException.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 检测某个package的version
	 */
	public int checkPackageVersion(String packageName) {
		// Returns versionCode, or -1 when the name is empty or the package is absent.
		// reqForNewVersion reads -1 as not installed.
		if (packageName == null || "".equals(packageName)) {
			return -1;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** 查询服务器的最新版本 **/
	private void reqForNewVersion(final int localVersion) {
		// Sends the service's stop-new-version broadcast before querying, and posts a fixed device
		// type value.
		sendBroadcast(new Intent(MessageWKService.STOP_NEW_VERSION));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("avn_device_type", "8");
			param.put("biz", "com.api.v1.version.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://api.example/api", npList,
				"POST", new HttpResultCallback<String>() {

					public String onResult(String result) {
						return result;
					}

					public void onHandlerPost(String result) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(result);
						
							String returnCode = response
									.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								if(data != null)
								{
									newVersion = data.optInt("avn_version", -1);
									// Installed 5 with server 5 launches the plugin, installed 4
									// shows the update dialog, and -1 (not installed) shows the
									// download dialog.
									if (localVersion >= newVersion)
									{
										intent = new Intent(
												"android.intent.action.MAIN");
										intent.addCategory("android.intent.category.LAUNCHER");
										ComponentName cn = new ComponentName(
												"com.example.wkevolve.twcamera",
												"com.example.twcamera.WeiKeTangLocalActivity");
										intent.setComponent(cn);
										intent.putExtra("root_url",
												"https://api.example/api");
										startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
									} else {
										if (localVersion != -1) {
											String url = data.optString("avn_url");
											showUpdateDialog(url);
										} else {
											String url = data.optString("avn_url");
											showDownLoadDialog(url);
										}
									}
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
							LogUtil.e("response", response.toString()+"");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Closes the dialog and picks the network or generic toast the same way as the
					// list requests.
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						if (error
								.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, getString(R.string.othererror));
						}
						
					}
				});
	}

	/** 提示下载的dialog **/
	private void showDownLoadDialog(final String url) {
		// Confirming starts DownloadService with the plugin URL. Back cancels the dialog, but a
		// touch outside does not.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("插件下载");
		builder.setMessage("使用拍摄视频功能需要下载相应插件，是否确定");
		builder.setPositiveButton(R.string.queding,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(context,
								DownloadService.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("url", url);
						context.startService(it);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.qvxiao,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.setCancelable(true);
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/** 提示更新的dialog **/
	private void showUpdateDialog(final String url) {
		// Confirming downloads the new plugin; "later" launches the installed plugin anyway with
		// the same extras as a direct launch.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("更新插件");
		builder.setMessage("视频拍摄插件有新版本可以更新，是否现在更新？");
		builder.setPositiveButton("立即更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(context,
								DownloadService.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("url", url);
						context.startService(it);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("稍后更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						intent = new Intent("android.intent.action.MAIN");
						intent.addCategory("android.intent.category.LAUNCHER");
						ComponentName cn = new ComponentName(
								"com.example.wkevolve.twcamera",
								"com.example.twcamera.WeiKeTangLocalActivity");
						intent.setComponent(cn);
						intent.putExtra("root_url",
								"https://api.example/api");
						startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.setCancelable(true);
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, an expanded row is shrunk.
		super.onBackPressed();
		if (island) {
			ischangcland = true;
			onShrik();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While expanded, the back key is consumed and only shrinks the row.
		if (keyCode == KeyEvent.KEYCODE_BACK && island) {
			ischangcland = true;
			onShrik();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Toggles between expanded and normal size rather than reacting to a real configuration
	 * change. Expanding records the row's top, hides the title bar and sets the row to display
	 * height minus the status area minus 45: a 1920 display with rect.top 60 gives 1815. Shrinking
	 * restores the title and a third of the window height, then scrolls back by the recorded
	 * offset over 100 ms.
	 */
	public void onConfigurationChanged() {
		if(mVideoView != null && mVideoView.getmMediaController() != null)
		{
			mVideoView.getmMediaController().hide();
		}
		if (!island) {
			island = true;
			scrollDistance = currentItemView.getTop();
			top.setVisibility(View.INVISIBLE);
			final Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

			currentItemView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getWindowManager()
							.getDefaultDisplay().getHeight()
							- rect.top - 45));
			// Posted so that the selection applies after the new row height has been laid out,
			// bringing the playing row to the top.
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
			currentItemView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height / 3));
			
			mListView.smoothScrollBy(-scrollDistance, 100);
			Log.i("XX", "竖屏");

		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While expanded, move events are swallowed so that the list cannot scroll the full-screen
		// row away; other actions pass through.
		final int actionMasked = ev.getAction();
		switch (actionMasked) {
		case MotionEvent.ACTION_MOVE:
			if(island)
			{
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Cached child views of one row, stored as the row view's tag so that recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView videoImage;
		TextView videoNameText;
		ImageButton videoPlayBtn;
		RelativeLayout bg;
		VideoView mVideoView;
		ProgressBar mProgressBar;
	}

	/**
	 * Rows come from videoList, and item ids are simply positions.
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
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// 这个辅助对象的作用就是为了减少程序对UI组件查找的次数，从而提供性能
			final ViewHolder holder;
			// Inflates or reuses a row, loads the thumbnail, then shows either the playing state
			// (position equals currentIndex) or the idle thumbnail state.
			final int mPosition = position;
			if (convertView == null)

			{

				convertView = LayoutInflater.from(WeiKeTangHeadActivity.this)
						.inflate(R.layout.video_item_layout, null);
				holder = new ViewHolder();
				holder.videoImage = (ImageView) convertView
						.findViewById(R.id.video_image);
				holder.videoNameText = (TextView) convertView
						.findViewById(R.id.video_name_text);
				holder.videoPlayBtn = (ImageButton) convertView
						.findViewById(R.id.video_play_btn);
				holder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
				holder.mVideoView = (VideoView) convertView.findViewById(R.id.videoview);
				holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
				convertView.setTag(holder);
			} else {
				// 通过getTag()获得缓存的数据
				holder = (ViewHolder) convertView.getTag();
			}
			// 加载视频缩略图
			final View v = convertView;
			String videoImage = videoList.get(position).getVideoImage();
			// An empty thumbnail path shows the loading drawable instead of a URL load.
			if(StringUtil.isStringEmpty(videoImage))
			{
				Picasso.with(context)
				.load(R.drawable.icon_loading)
				.placeholder(R.drawable.icon_loading)
				.error(R.drawable.icon_loading).into(
						holder.videoImage);
			}else{
			Picasso.with(context)
					.load(videoList.get(position).getVideoImage())
					.placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(
							holder.videoImage);
			}
			holder.videoNameText.setText(videoList.get(position).getVideoName());
			holder.videoPlayBtn.setVisibility(View.VISIBLE);
			holder.videoImage.setVisibility(View.VISIBLE);
			// The full-screen callback captures this row's view and holder, so the row it resizes
			// is the one whose controller was pressed.
			mMediaCtrl = new MediaController(WeiKeTangHeadActivity.this);
			final ViewHolder holder1 = holder;
			mMediaCtrl.setClickIsFullScreenListener(new MediaController.onClickIsFullScreenListener() {

						@Override
						public void setOnClickIsFullScreen() {
							// Sets ischangcland so that the rebind keeps the video. Expanding
							// hides the title text and keeps it in mvideoNameText so that onShrik
							// can show it again.
							ischangcland = true;
							currentItemView = v;
							if (!island) {
								mvideoNameText = holder1.videoNameText;
								holder1.videoNameText
										.setVisibility(View.GONE);
								onExpend();
							} else {
								onShrik();
							}
						}
					});
			
			holder.mVideoView.setVideoPath(videoList.get(mPosition).getUrl());
			// 是否同一个视频 并且是播放状态 或者未播放状态
			if (currentIndex == position
					) {
				// Playing row: thumbnail and play button are hidden.
				holder.videoPlayBtn.setVisibility(View.INVISIBLE);
				holder.videoImage.setVisibility(View.INVISIBLE);
				// On a fresh start or while playing, and outside a full-screen toggle, a recycled
				// VideoView is hidden and stopped before being shown again.
				if ((isPlaying || playPosition == -1)
						&& holder.mVideoView != null) {
					// 当前的视频没有暂停过的时候则重置其状态
					// 将上个视图隐藏
					if(!ischangcland)
					{
						
					holder.mVideoView.setVisibility(View.GONE);
			          holder.mVideoView.stopPlayback();
					}
					holder.mProgressBar.setVisibility(View.GONE);
				}
				// Lets onScroll stop this row's video when it leaves the screen.
				mVideoView = holder.mVideoView;
				holder.mVideoView.setVisibility(View.VISIBLE); // 设置显示视频显示控件
				holder.mVideoView.setMediaController(mMediaCtrl); // 设置控制条
				holder.mVideoView.requestFocus(); // 设置焦点
				// 接着上个视频的位置继续播放视频
				if (playPosition > 0 && isPaused) {
					// Resume branch: continues the stopped video without reloading it.
					holder.mVideoView.start();
					isPaused = false;
					isPlaying = true;
					holder.mProgressBar.setVisibility(View.GONE);
				} else {
					// New playback: reloads the path and starts it, with the progress bar showing
					// until onPrepared hides it.
					ischangcland = false;
					holder.mVideoView.setVideoPath(videoList.get(mPosition).getUrl());
					isPaused = false;
					isPlaying = true;
					holder.mVideoView.start();
					System.out.println("播放新的视频");
					holder.mProgressBar.setVisibility(View.VISIBLE);
				}

				// 视频播放完毕后重置播放状态
				holder.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// On completion an expanded row is shrunk first, then the video is rewound and
					// stopped, all play state is cleared and the list is refreshed so that the
					// thumbnail returns.
					@Override
					public void onCompletion(MediaPlayer mp) {
						//播放完毕是也是需要先退出全屏
						if(island)
						{
							ischangcland = false;
						onShrik();}
						if (holder1.mVideoView != null) {
							// seekTo跳转视频到最开始
							holder1.mVideoView.seekTo(0);
							holder1.mVideoView.stopPlayback();
							currentIndex = -1;
							isPaused = false;
							isPlaying = false;
							// 将视频隐藏保留缩略图
							holder1.mVideoView.setVisibility(View.GONE);
							holder1.mProgressBar.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}
					}
				});

				holder.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					// currentItemView is set here because the full-screen resize needs the playing
					// row.
					@Override
					public void onPrepared(MediaPlayer mp) {
						currentItemView = v;
						holder1.mProgressBar.setVisibility(View.GONE);
						holder1.mVideoView.start();
					}
				});
			} else {
				// Recycled rows may come from a row that was playing, so every idle row resets its
				// visibility explicitly.
				holder.videoPlayBtn.setVisibility(View.VISIBLE);
				holder.videoImage.setVisibility(View.VISIBLE);
				holder.videoNameText.setVisibility(View.VISIBLE);
				holder.mProgressBar.setVisibility(View.GONE);
				// 不是当前播放的视频都隐藏
				if (holder.mVideoView != null) {
					holder.mVideoView.setVisibility(View.GONE);
				}
			}
			// 点击播放按钮时播放当前位置的视频
			holder.videoPlayBtn.setOnClickListener(new View.OnClickListener() {
				// Marks this row as playing from the start; the refresh lets getView start it and
				// reset every other row.
				@Override
				public void onClick(View v) {
					currentIndex = mPosition;
					playPosition = -1;
					adapter.notifyDataSetChanged();
				}
			});
			// Each bind sets the row to the fixed item height from resources.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.itmes_height)));
			return convertView;
		}
	};

	/**
	 * Stores the first visible position, then expands, since island is false when called.
	 */
	public void onExpend() {
		firstVisiblePosition = mListView.getFirstVisiblePosition();
		onConfigurationChanged();
	}

	/**
	 * Restores the title text hidden during expansion, then toggles. Every caller checks island
	 * first, so this always shrinks.
	 */
	public void onShrik() {
		if (mvideoNameText != null)

		{
			mvideoNameText.setVisibility(View.VISIBLE);
		}
		onConfigurationChanged();

	}
}
