/*
 * Lists edutainment entries of one type in a pull-to-refresh list, loading them twelve at a time
 * from the server. The type comes from the fragment arguments and is sent with every request.
 * Pulling down reloads page 1, and pulling up fetches the next page until page * limit reaches the
 * total reported for page 1. list1 mirrors every loaded entry. Tapping an entry of type 1 or 3
 * hands that list to MusicService and opens the player at the tapped index, and tapping any other
 * type opens the story screen for that one entry.
 */
package com.example.wk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wk.activity.RecreationPlayActivity;
import com.example.wk.activity.RecreationStoryActivity;
import com.example.wk.adapter.RecreationStoryAdapter;
import com.example.wk.bean.RecreationStoryBean;
import com.example.wk.service.MusicService;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpThreadPoolUtil;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.ImageFetcher;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecreationFragment extends Fragment implements View.OnClickListener {
	protected static final String TAG = "RecreationFragment";
	private PullToRefreshListView refreshView;
	private Context context;

	private int page = 1;
	private final int limit = 12;
	private int total = 0;
	final String IMAGE_CACHE_DIR = "headImg";
	private ImageFetcher mImageFetcher;
	private ListView listView;
	private RecreationStoryAdapter adapter;
	/**
	 * Becomes true after the first initView, so a view rebuilt later reuses the loaded adapter
	 * instead of requesting again.
	 */
	private boolean init = false;
	/**
	 * Holds every loaded entry in list order, so a list position minus one indexes it directly.
	 */
	private List<RecreationStoryBean> list1 = new ArrayList<RecreationStoryBean>();
	private int type;

	public RecreationFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the type from the arguments; the fragment must be created with an arguments
		// bundle, or getArguments returns null and this throws.
		type = this.getArguments().getInt("type");
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.recreation_stroy_fragment, null);
		initView(view);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void initView(View view) {
		refreshView = (PullToRefreshListView) view.findViewById(R.id.listview);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				reqForList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase view) {
				// With limit 12 and total 30, page 2 gives 24 < 30 and page 3 is fetched;
				// otherwise the refresh indicator is closed after 600 ms and a no-more-data toast
				// is shown.
				if ((page * limit) < total) {
					page++;
					reqForList();
				} else {
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshView.onRefreshComplete();
						}
					}, 600);
					Toast.makeText(RecreationFragment.this.context,
							RecreationFragment.this.context.getString(R.string.meiyougengduoshuju), Toast.LENGTH_LONG)
							.show();
				}
			}

		});
		listView = refreshView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the pull-to-refresh header row at 0, so each branch subtracts
				// one to get the index into list1 and the play list.
				if (type == 1) {// 音频
					// create the Intent
					setMusicList();
					Intent intent = new Intent(getActivity(), RecreationPlayActivity.class);
					// pass along the position within the play list
					intent.putExtra("position", position - 1);
					intent.putExtra("type", type);

					startActivity(intent);
				} else if (type == 3) {
					setMusicList();
					Intent intent = new Intent(getActivity(), RecreationPlayActivity.class);
					// pass along the position within the play list
					intent.putExtra("position", position - 1);
					intent.putExtra("type", type);

					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), RecreationStoryActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("rsb", (Serializable) list1.get(position - 1));
					intent.putExtras(b);
					startActivity(intent);
				}
				// 增加点击数
				((RecreationStoryBean) adapter.getItem(position - 1)).setSeeCount(Integer.parseInt(((RecreationStoryBean) adapter
						.getItem(position - 1)).getSeeCount()) + 1 + "");
				adapter.notifyDataSetChanged();
			}
		});
		if (!init) {
			reqForList();
			init = true;
		} else if (adapter != null) {
			listView.setAdapter(adapter);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Wraps the request JSON in a single "params" form field and posts it on the shared HTTP
	 * thread pool; onHandlerPost then parses the reply.
	 */
	public void reqForList() {
		if (page == 1) {
			type = type;
		}
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("etm_type", type);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));// 可能为空
			data.put("page", page);
			data.put("limit", limit);

			param.put("biz", "com.api.v1.edutainment.find");// 接口
			param.put("data", data);// 请求接口参数
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpThreadPoolUtil.execute(HttpUtil.getExecuteThread("https://service.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						refreshView.onRefreshComplete();
						try {
							JSONObject response = new JSONObject(object);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");

							if (returnCode.equals("0")) {

								// Only the first page's total is kept, and it is what
								// onPullUpToRefresh compares against.
								if (page == 1) {
									total = data.optInt("total");
								}
								List<RecreationStoryBean> list = new ArrayList<RecreationStoryBean>();

								JSONArray items = data.optJSONArray("items");

								if (items != null) {
									for (int i = 0; i < items.length(); i++) {

										JSONObject obj = items.optJSONObject(i);
										RecreationStoryBean rb = new RecreationStoryBean();
										rb.setId(obj.optString("etm_id"));
										rb.setCoverImg(obj.optString("etm_cover"));
										rb.setTitle(obj.optString("etm_title"));
										rb.setAuthor(obj.optString("etm_author"));
										rb.setSummary(obj.optString("etm_summary"));
										rb.setVoice(obj.optString("etm_voice"));
										rb.setLength(obj.optString("etm_voice_length"));
										rb.setTime(obj.optString("etm_modify_time"));
										rb.setIsstored(obj.optInt("is_stored") == 0 ? false : true);
										rb.setSeeCount(obj.optInt("etm_visite_count", 0) + "");
										list.add(rb);

									}
								}
								// A first page replaces list1 and gets a new adapter over its own
								// list; later pages are appended to both list1 and the adapter's
								// list so the two stay aligned.
								if (page == 1) {
									list1.clear();
									list1.addAll(list);
									adapter = new RecreationStoryAdapter(context, list);
									listView.setAdapter(adapter);
								} else {
									list1.addAll(list);
									adapter.list.addAll(list);
									adapter.notifyDataSetChanged();
								}

							} else {
								Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
							}
							LogUtil.e("response", response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						refreshView.onRefreshComplete();
						// Rolls back the page increment made by pull-up, so the next pull-up asks
						// for the same page again.
						if (page > 1) {
							page--;
						}
					}
				}));

	}

	public void setMusicList() {
		if (list1 != null) {
			MusicService.getIns().setRecreationplaylist(list1);
		}
	}
}
