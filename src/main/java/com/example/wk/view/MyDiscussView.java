/*
 * Lists the forum topics posted by the stored user, paging them into the list shared through
 * MainLogic and showing them with a DiscussAdapter. The constructor inflates the layout, sets up
 * views and listeners in initView, and then requests page 1 at once. The last-item listener
 * requests further pages. Tapping a topic hands it to the host activity through its static
 * handler, and stopVoice or doBack stop playback in the adapter. The fields page and total,
 * together with the shared list, are the state that the request callback and the listeners share.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.example.wk.activity.MyDiscussMainActivity;
import com.example.wk.adapter.DiscussAdapter;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.SchoolClassBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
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

/**
 * 我的讨论区view
 **/
public class MyDiscussView extends RelativeLayout implements View.OnClickListener {
	private ListView list;
	private Context ctx;
	private ProgressDialog pd;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Page of the next request, starting at 1; page 1 replaces the shared topic list and later
	 * pages append to it.
	 */
	public int page = 1;
	private final int limit = 10;
	private DiscussAdapter adapter;
	/**
	 * Total topic count reported with page 1, compared against page * limit to decide whether more
	 * pages exist.
	 */
	private int total;
	private ImageButton leftBtn, rightBtn;
	private TextView discuss;
	private RelativeLayout top, title;
	private RelativeLayout chooseClassRel, addDisscussRel, zhebiRel;
	private LinearLayout menuLayout;
	public SchoolClassBean schoolBean;
	
	public MyDiscussView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.discuss, this);
		initView();
		// The first page is requested as soon as the view is built, with no progress dialog.
		requestForDisscussList();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		discuss = (TextView) findViewById(R.id.discusssend);
		discuss.setOnClickListener(this);
		discuss.setVisibility(View.GONE);
		top = (RelativeLayout) findViewById(R.id.top);
		title = (RelativeLayout) findViewById(R.id.title);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		chooseClassRel = (RelativeLayout) findViewById(R.id.chooseRel);
		addDisscussRel = (RelativeLayout) findViewById(R.id.newDiscussRel);
		zhebiRel = (RelativeLayout) findViewById(R.id.zhebi);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		// Root values 0, 1 and 2 all hide the title, the menu, the class chooser, the new-topic
		// and overlay panels, and the right button. Roots 1 and 2 give the already hidden send
		// button the red background, while root 0 hides it again. Any other value leaves the
		// layout as inflated.
		if (ConfigApp.getConfig().getInt("root", 0) == 2) {
			top.setBackgroundResource(R.drawable.bg_top);
			title.setVisibility(View.GONE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setBackgroundResource(R.drawable.topbtn_red);
			menuLayout.setVisibility(View.GONE);
			chooseClassRel.setVisibility(View.GONE);
			addDisscussRel.setVisibility(View.GONE);
			zhebiRel.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		} else if (ConfigApp.getConfig().getInt("root", 0) == 1) {
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setBackgroundResource(R.drawable.topbtn_red);
			title.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			chooseClassRel.setVisibility(View.GONE);
			addDisscussRel.setVisibility(View.GONE);
			zhebiRel.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		} else if (ConfigApp.getConfig().getInt("root", 0) == 0) {
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			chooseClassRel.setVisibility(View.GONE);
			addDisscussRel.setVisibility(View.GONE);
			zhebiRel.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		list = mPullRefreshListView.getRefreshableView();
		adapter = new DiscussAdapter(ctx);
		list.setAdapter(adapter);
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// With limit 10 and total 15, page 1 gives 10 < 15 and loads page 2. Page 2 gives
				// 20, which is not below 15, so the no-more-data toast is shown instead.
				if (page * limit < total) {
					page = page + 1;
					requestForDisscussList();
					mPullRefreshListView.onRefreshComplete();
				} else {
					mPullRefreshListView.onRefreshComplete();
					Toast.makeText(ctx, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List position p maps to entry p - 1 of the shared topic list, and the chosen
				// Discuss is passed to the host activity with TO_COMMIT.
				MyDiscussMainActivity.sendHandlerMessage(MyDiscussMainActivity.TO_COMMIT, MainLogic.getIns().getDiscuss().get(position - 1));
			}
		});
	}

	/**
	 * 话题列表
	 */
	public void requestForDisscussList() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.class.forum.post.user.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The page being requested is captured so the error callback can tell whether page has
		// moved since this request started.
		final int requestedPage = page;
		ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson() {

			@Override
			public void onResponse(JSONObject respones) {
				String returnCode = respones.optString("code");
				String returnMessage = respones.optString("message");
				JSONObject data = respones.optJSONObject("data");
				List<Discuss> discussList = new ArrayList<Discuss>();
				if (returnCode.equals("0")) {
					if (data != null) {
						// total is taken only from a page-1 response.
						if (page == 1) {
							total = data.optInt("total");
						}
						JSONArray jsonArray = data.optJSONArray("items");
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.optJSONObject(i);
								Discuss discuss = new Discuss();
								String b = "";
								// Authors with role 1 or 2 get a teacher suffix on their name.
								// Root is stored as role minus one, so role 2 becomes root 1 and
								// role 1 becomes root 0.
								if (Integer.valueOf(object.optInt("usr_role")) == 2 || Integer.valueOf(object.optInt("usr_role")) == 1) {
									b = "老师";
								}
								discuss.setRoot(Integer.valueOf(object.optInt("usr_role")) - 1);
								discuss.setName(object.optString("usr_name") + b);
								discuss.setId(object.optString("fpt_id"));
								// Dashes become dots and characters 5 to 15 are kept, turning
								// "yyyy-MM-dd HH:mm:ss" into "MM.dd HH:mm".
								discuss.setTime(object.optString("fpt_modify_time").replace("-", ".").substring(5, 16));
								discuss.setContent(object.optString("fpt_content"));
								discuss.setUserId(object.optString("usr_id"));
								discuss.setCommentNum(object.optInt("rep_num"));
								discuss.setVoice(object.optString("fpt_voice"));
								// Voice length is parsed only when the topic has a voice value.
								if (!StringUtil.isStringEmpty(object.optString("fpt_voice"))) {
									discuss.setVoiceLength(Integer.parseInt(object.optString("fpt_voice_length")));
								}
								discuss.setGravatar(object.optString("usr_avatar"));
								JSONArray imgArray = object.optJSONArray("pho_items");
								if (imgArray != null) {
									ImageEntity[] img = new ImageEntity[imgArray.length()];
									for (int j = 0; j < imgArray.length(); j++) {
										ImageEntity imgEntity = new ImageEntity();
										JSONObject imgObject = imgArray.optJSONObject(j);
										imgEntity.setId(imgObject.optString("fpp_id"));
										imgEntity.setImg(imgObject.optString("fpp_url"));
										img[j] = imgEntity;
									}
									discuss.setPicture(img);
								}
								discussList.add(discuss);
							}
						}
						if (page == 1) {
							MainLogic.getIns().setDiscuss(discussList);
							adapter.notifyDataSetChanged();
							// After a page-1 load the adapter also runs updataDot, which later
							// pages skip.
							adapter.updataDot();
						} else {
							MainLogic.getIns().addDiscuss(discussList);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
			}

			@Override
			public void onErrorResponse() {
				// A failed request steps page back only if it asked for a later page and no other
				// call has changed page since, so the same page can be requested again. A failure
				// on page 1 leaves page at 1.
				if (requestedPage > 1 && page == requestedPage) {
					page = requestedPage - 1;
				}
			}
		});
	}

	/**
	 * 停止语音
	 */
	public void stopVoice() {
		// Stops voice playback in the adapter; doBack does the same but checks for a null adapter
		// first.
		adapter.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			MyDiscussMainActivity.sendHandlerMessage(MyDiscussMainActivity.TO_BACK, null);
			break;
		default:
			break;
		}

	}

	/**
	 * Redraws the list from the shared MainLogic data without making a new request.
	 */
	public void updateView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void doBack() {
		if (adapter != null) {
			adapter.stop();
		}
	}
}
