/*
 * Fetches the user's favorite photo groups from the server one page at a time and shows them in a
 * pull-to-refresh list. Each response is parsed into CollentioAlbumBean groups, each holding its
 * ImageEntity photos. Pulling down resets `page` to 1 and rebuilds the adapter. Pulling up asks
 * for the next page only while `total` exceeds what has been loaded, and appends the results.
 * `page` is shared state: it is advanced before a request and rolled back when that request fails.
 * Other classes reach the activity through the static handler to open a viewer for result, and a
 * successful return reloads page 1.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.PhotoCollentionAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.CollentioAlbumBean;
import com.example.wk.bean.ImageEntity;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCollentionActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton		leftBtn;
	private TextView		wk;
	private PullToRefreshListView	refreshView;
	private ListView		listView;
	private PhotoCollentionAdapter	adapter;
	/**
	 * Page size sent to the server and used in the has-more check on pull-up.
	 */
	private int				limit			= 10;
	private int				page			= 1;
	/**
	 * Item count reported by the server's "count" field, refreshed on every successful response.
	 */
	private int				total;
	public static final int	TO_PICTURE_SHOW	= 0x2711;
	/**
	 * Static so sendHandlerMessage can reach the newest instance; onDestroy clears it only if it
	 * still points at this instance's handler, so an older activity being destroyed cannot null a
	 * newer one's.
	 */
	private static Handler	mHandler;
	private Handler			ownHandler;

	/**
	 * Drops the message silently when no live activity has registered a handler.
	 */
	public static void sendHandlerMessage(int what, Object obj) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, obj);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classphoto_col_list);
		initHandler();
		initView();
		reqForColPhotos();
	}

	private void initHandler() {
		mHandler = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PhotoCollentionActivity.TO_PICTURE_SHOW:
					Intent intent = (Intent) msg.obj;
					// Started with REFRESH so onActivityResult can recognise the viewer's return
					// and reload.
					startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
					break;
				default:
					break;
				}
			}
		};

	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		wk = (TextView) findViewById(R.id.wk);
		refreshView = (PullToRefreshListView) findViewById(R.id.listView);
		listView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				reqForColPhotos();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
				// Example: total 25 and limit 10. After page 2 (20 items) 25 > 20, so page 3 is
				// requested. After page 3, 25 > 30 is false, so no request is made.
				if (total > limit * page) {
					page += 1;
					reqForColPhotos();
				} else {
					// Nothing more to load, but the refresh indicator still has to be stopped; it
					// is done after 600 ms.
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshView.onRefreshComplete();
						}

					}, 600);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending messages so no viewer is launched after the activity is gone.
		ownHandler.removeCallbacksAndMessages(null);
		if (mHandler == ownHandler) {
			mHandler = null;
		}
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

	public void reqForColPhotos() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			param.put("biz", "com.api.v1.user.favorite.photo.group.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON request travels as a single form field named "params".
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.service.example/api", npList, "POST", new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					// Only code "0" counts as success; any other code shows the server's message
					// and leaves the list unchanged.
					if (returnCode.equals("0")) {
						total = data.optInt("count");
						List<CollentioAlbumBean> list = new ArrayList<CollentioAlbumBean>();
						JSONArray array = data.optJSONArray("items");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.optJSONObject(i);
								CollentioAlbumBean ab = new CollentioAlbumBean();
								ab.setId(obj.optString("upg_id"));
								ab.setDateTime(obj.optString("upg_date"));
								JSONArray imgArray = obj.optJSONArray("upg_photo_items");
								// Groups whose photo array is missing or empty are skipped, so the
								// list can be shorter than "items".
								if (imgArray != null) {
									if (imgArray.length() > 0) {
										for (int j = 0; j < imgArray.length(); j++) {
											ImageEntity entity = new ImageEntity();
											JSONObject imgObj = imgArray.optJSONObject(j);
											entity.setId(imgObj.optString("ufp_id"));
											entity.setImg(imgObj.optString("ufp_photo"));
											entity.setWidth(imgObj.optInt("ufp_width"));
											entity.setHeight(imgObj.optInt("ufp_height"));
											// Each photo carries its group id as text, linking it
											// back to its group.
											entity.setText(ab.getId());
											ab.getPhotoList().add(entity);
										}
										list.add(ab);
									}
								}
							}
						}
						// Page 1 replaces the adapter and drops earlier rows; later pages append
						// to the existing adapter.
						if (page == 1) {
							adapter = new PhotoCollentionAdapter(context, list);
							listView.setAdapter(adapter);
						} else {
							adapter.addList(list);
						}
					} else {
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
					LogUtil.e("response", response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure rolls the page back so the next pull-up retries the same
					// page; page never drops below 1.
					if (page > 1) {
						page -= 1;
					}
				}
				// Reached after every response, parsed or not, so the indicator never stays
				// spinning.
				refreshView.onRefreshComplete();
			}

			@Override
			public void onError(String error, Exception exception) {
				// On a request error the progress is dismissed and the page rolled back, as on a
				// parse failure. The error text is then compared with a fixed string to pick one
				// of two toasts.
				HttpUtil.disProgress();
				if (page > 1) {
					page -= 1;
				}
				refreshView.onRefreshComplete();
				if (error.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u73af\u5883\uff01")) {
					HttpUtil.showToast(context, "\u7f51\u7edc\u9519\u8bef\uff01");
				} else {
					HttpUtil.showToast(context, "\u8bbf\u95ee\u5931\u8d25\uff01");
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a REFRESH request that returns SUCCESS reloads, starting again from page 1.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			page = 1;
			reqForColPhotos();
		}
	}
}
