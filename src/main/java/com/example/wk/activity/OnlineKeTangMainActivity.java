/*
 * Lists the files of one directory, whose id arrives in the "tvId" extra, and loads them ten per
 * page as the user scrolls to the end. Each item in a reply is parsed into an OnlineKeTangBean,
 * stored in MainLogic's shared list, and paired with a VideoInfo in videoList, which backs the
 * adapter. Both lists are cleared on page 1 and appended in the same order, so one row position
 * indexes both. Tapping a row opens the detail screen with the bean at that position. Certain
 * activity results reload the list from page 1.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.util.SystemUtil;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.OnlineKeTangBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineKeTangMainActivity extends BaseActivity implements View.OnClickListener {
	
	private Context context;
	
	/**
	 * Display rows for the adapter, kept in step with MainLogic's bean list.
	 */
	private List<VideoInfo> videoList = new ArrayList<VideoInfo>();
	/**
	 * Beans parsed from the latest reply, later appended to the shared list.
	 */
	private List<OnlineKeTangBean> lists;
	private int page = 1;
	private final int limit = 10;
	private String tvId;
	// 标题
	private RelativeLayout top;
	private ImageButton leftBtn;
	
	/**
	 * Set before a next-page request and cleared in both callbacks. Repeated idle scroll events
	 * therefore cannot start a second request while one is pending.
	 */
	private boolean mIsLoadingMore;
	/**
	 * Taken only from page-1 replies and compared against page * limit to decide whether more
	 * pages exist.
	 */
	private int total;
	private VideoInfo video;
	private myAdapter adapter;
	private ListView mListView;
	private View currentItemView;
	private Intent intent;
	int height;

	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		
		tvId=getIntent().getStringExtra("tvId");
		
		setContentView(R.layout.onlineketang_layout);

		height=SystemUtil.getWindowHeight(this);
		mListView=(ListView) this.findViewById(R.id.recycler_view);
		adapter=new myAdapter();
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(context,OnlineKeTangDetailActivity.class);
				Bundle b=new Bundle();
				// Looks up the bean in MainLogic's list, which matches videoList row for row, so
				// the detail screen gets the tapped file.
				b.putSerializable("olktb",MainLogic.getIns().getOnlineketangList().get(position));
				intent.putExtras(b);
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH_ONLINEKETANG);
			}
			
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A load starts only when no load is pending, the last row is on screen and
				// scrolling has stopped. With 10 rows, 4 as the first visible and 6 visible,
				// lastItem is 10, which matches the list size.
				if (!mIsLoadingMore && lastItem == videoList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// With total 25: page 1 gives 10 < 25 and loads page 2; page 2 gives 20 < 25
					// and loads page 3; page 3 gives 30 < 25, which is false, so a toast reports
					// no more data.
					if (page * limit < total){
						page = page + 1;
						mIsLoadingMore = true;
						reqForWVideoList();
					}else{
						Toast.makeText(context,"没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Updated on every scroll so the state-change handler sees the latest visible
				// range.
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

		initView();
		reqForWVideoList();
	}

	int lastItem;
	/**
	 * Returns the largest element, or Integer.MIN_VALUE for an empty array.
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
		top = (RelativeLayout) findViewById(R.id.top);
		// Roles 0, 1 and 2 all get the same header and button backgrounds. Any other value,
		// including the -1 default, keeps the layout's own styling.
		int root = ConfigApp.getConfig().getInt("root", -1);
		switch (root) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		default:
			break;
		}
	}

	private void reqForWVideoList() {
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Sends the stored root plus one; if nothing is stored, the -2 default gives -1.
			data.put("usr_role", ConfigApp.getConfig().getInt("root", -2)+1);
			data.put("create_time", "");
			data.put("desc", "");
			data.put("cdy_id", tvId);
			data.put("page", page);
			// Literal 10, the same as the limit field used in the paging test.
			data.put("limit", 10);
			data.put("usr_id",ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token",ConfigApp.getConfig().getString("userToken", ""));

			obj.put("biz", "com.api.v1.cloud.file.find");
			obj.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", obj.toString());
		npList.add(bn);
		
		// Dismissed at the start of onHandlerPost and in onError.
		HttpUtil.showProgress(context,null,getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.campus.example/api", npList, "POST",
					new HttpResultCallback<String>() {
						@Override
						public String onResult(String result) {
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
				
								if (returnCode.equals("0")) {
									if (data != null) {
										// Only the first page's total is kept, and later pages are
										// compared against it.
										if (page == 1) {
											total = data.optInt("total");
										}

										JSONArray items = data.optJSONArray("items");
										
										lists = new ArrayList<OnlineKeTangBean>();
					
										// Clearing both lists together on page 1 keeps positions
										// in videoList and the shared bean list aligned.
										if (page == 1) {
											videoList.clear();
											MainLogic.getIns().getOnlineketangList().clear();
										}
					
										if (items != null && items.length() == 0) {
										}
										// A missing items array adds no rows, but the adapter is
										// still notified.
										if (!(items == null)) {
											for (int i = 0; i < items.length(); i++) {
												JSONObject jobj = items.optJSONObject(i);
												OnlineKeTangBean olktb = new OnlineKeTangBean();
												olktb.cfe_create_time = jobj.optString("cfe_create_time");
												olktb.cfe_desc = jobj.optString("cfe_desc");
												olktb.cfe_directory_id = jobj.optString("cfe_directory_id");
												olktb.cfe_id = jobj.optString("cfe_id");
												olktb.cfe_length = jobj.optString("cfe_length");
												olktb.cfe_modify_time = jobj.optString("cfe_modify_time");
												olktb.cfe_name = jobj.optString("cfe_name");
												olktb.cfe_size = jobj.optString("cfe_size");
												olktb.cfe_type = jobj.optString("cfe_type");
												olktb.cfe_uptime = jobj.optString("cfe_uptime");
												olktb.cfe_photo = jobj.optString("cfe_photo");
												olktb.cfe_path = jobj.optString("cfe_path");
												olktb.usr_name = jobj.optString("usr_name");
												
												// Argument order is url, name, image, type: cfe_path
												// becomes the URL and cfe_photo the thumbnail.
												VideoInfo videoInfo = new VideoInfo(olktb.cfe_path, olktb.cfe_name, olktb.cfe_photo,olktb.cfe_type);
												videoList.add(videoInfo);
												lists.add(olktb);
											}
										}
										MainLogic.getIns().getOnlineketangList().addAll(lists);
										// Page 1 replaced the whole data set and later pages
										// append rows; both notify the adapter of the change.
										adapter.notifyDataSetChanged();
									}
								} else {
									// Rolls back the page so the next scroll to the end asks again
									// for the page that failed.
									if (page > 1) {
										page = page - 1;
									}
									Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								HttpUtil.disProgress();
								e.printStackTrace();
							}
							// Cleared after the success branch and after a parse error, so loading
							// can resume at the next bottom-of-list idle event.
							mIsLoadingMore = false;
						}

						@Override
						public void onError(String error, Exception exception) {
							mIsLoadingMore = false;
							if (page > 1) {
								page = page - 1;
							}
							HttpUtil.disProgress();
							if (error.equals("无法连接到网络，请检查您的网络环境！")) {
								HttpUtil.showToast(context,getString(R.string.netwrokerror));
							} else {
								HttpUtil.showToast(context,getString(R.string.othererror));
							}
						}
					});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fields shown in one list row, built from one parsed bean.
	 */
	static class VideoInfo{
		private String videoName;
		private String videoType;
		private String videoImage;
		private String url;
		
		/**
		 * The parameter named path is stored as the thumbnail image, not as the URL.
		 */
		public VideoInfo(String url,String name,String path,String type){
			videoName = name;
			videoImage = path;
			this.url = url;
			videoType=type;
		}
		
		public String getVideoName() {
			return videoName;
		}
		public void setVideoName(String videoName) {
			this.videoName = videoName;
		}
		
		public String getVideoType() {
			return videoType;
		}

		public void setVideoType(String videoType) {
			this.videoType = videoType;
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
		LinearLayout bg;
		TextView videoNameText;
		ImageView videoImage;
		ImageView videoPlayBtn;
	}
	
	/**
	 * Reads videoList directly, so callers must notify it after changing that list.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(OnlineKeTangMainActivity.this).inflate(R.layout.onlinevideo_item_layout, null);
				holder.videoImage = (ImageView) convertView.findViewById(R.id.video_image);
				holder.videoNameText = (TextView) convertView.findViewById(R.id.video_name_text);
				holder.videoPlayBtn = (ImageView) convertView.findViewById(R.id.video_play_btn);
				holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.videoNameText.setText(videoList.get(position).getVideoName());
			
			// An mp4 shows the play button and its thumbnail, or the loading icon if no thumbnail
			// is given. A ppt or pptx shows the ppt drawable, and any other type shows the loading
			// icon, both without the play button.
			if("mp4".equals(videoList.get(position).getVideoType())){
				holder.videoPlayBtn.setVisibility(View.VISIBLE);
				if(!StringUtil.isStringEmpty(videoList.get(position).getVideoImage())){
			
					// Picasso shows the loading icon while the thumbnail downloads and keeps it if
					// the download fails.
					Picasso.with(context).
					load(videoList.get(position).getVideoImage())
					.placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading)
					.into(holder.videoImage);
				}else{
					Picasso.with(context).
					load(R.drawable.icon_loading)
					.placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading)
					.into(holder.videoImage);
					
				}
			}else if("ppt".equals(videoList.get(position).getVideoType())||"pptx".equals(videoList.get(position).getVideoType())){
				holder.videoPlayBtn.setVisibility(View.GONE);
				Picasso.with(context).
				load(R.drawable.ppt)
				.placeholder(R.drawable.icon_loading)
				.error(R.drawable.icon_loading)
				.into(holder.videoImage);
			}else{
				holder.videoPlayBtn.setVisibility(View.GONE);
				Picasso.with(context).
				load(R.drawable.icon_loading)
				.placeholder(R.drawable.icon_loading)
				.error(R.drawable.icon_loading)
				.into(holder.videoImage);
			}
			// Forced visible because cells are recycled and the visibility of the image is
			// otherwise never set.
			holder.videoImage.setVisibility(View.VISIBLE);
			return convertView;
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {

			// A REQ_FOR_ID result reloads only with the SUCCESS code, while a REFRESH result
			// reloads with any code. Both reset to page 1, which clears and rebuilds both lists.
			if (requestCode == AppApplication.REQUEST_CODE.REQ_FOR_ID
					&& resultCode == AppApplication.RESULT_CODE.SUCCESS) {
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
}
