/*
 * Shows a pull-to-refresh list of discussion posts; the stored "root" config value decides which
 * header controls show and where the data comes from. req() starts the first fetch:
 * reqForNewDisscussList() queries by school for root 0, and requestForDisscussList(null) queries
 * by class otherwise. Both reply callbacks turn items into Discuss objects, then replace (page 1)
 * or extend the list held in MainLogic, which the adapter and item clicks read. The fields page,
 * total and curClassId are shared by the scroll listener, the class picker callbacks and both
 * requests, so page must be reset to 1 before a new query starts.
 */
package com.example.wk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activity.DiscussMainActivity;
import com.example.wk.adapter.DiscussAdapter;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.SchoolClassBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ClassPickerUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpUtil;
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

public class ReceiveView extends RelativeLayout implements View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private ListView list;
	private String name = "";
	private DiscussAdapter adapter;
	private ImageButton leftBtn, rightBtn;
	private RelativeLayout top, title, chooseClassRel, addDisscussRel, zhebiRel;
	private LinearLayout menuLayout;
	private TextView discuss;
	/**
	 * Item count the server reports on page 1; the last-item listener compares page * limit
	 * against it to decide whether another page exists.
	 */
	private int total;
	private TextView hots;
	/**
	 * 1-based page number sent with each request; raised by one before loading more and set back
	 * to 1 when a class is picked.
	 */
	public int page = 1;
	private final int limit = 10;
	public SchoolClassBean schoolBean;
	private Context ctx;
	/**
	 * Class chosen from the picker; null or empty means the school-wide list, and requests given
	 * "-1" read this field for cls_id.
	 */
	private String curClassId;

	public ReceiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.replace, this);
		initView();
	}

	/**
	 * Handler with an empty handleMessage, so any message sent to it is dropped.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Issues the first fetch with whatever page currently holds; it resets neither page nor
	 * curClassId.
	 */
	public void req() {
		if (ConfigApp.getConfig().getInt("root", 0) == 0) {
			reqForNewDisscussList();
		} else
			requestForDisscussList(null);
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		discuss = (TextView) findViewById(R.id.discusssend);
		discuss.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		title = (RelativeLayout) findViewById(R.id.title);
		hots = (TextView) findViewById(R.id.hots);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		chooseClassRel = (RelativeLayout) findViewById(R.id.chooseRel);
		addDisscussRel = (RelativeLayout) findViewById(R.id.newDiscussRel);
		zhebiRel = (RelativeLayout) findViewById(R.id.zhebi);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);

		// Root 1 and 2 hide the title, menu, picker rows, overlay and menu button, leaving back
		// and send; root 0 hides send and routes the menu button, picker rows and overlay to
		// onClick. Other values leave the inflated layout unchanged.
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
			title.setVisibility(View.VISIBLE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			discuss.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			chooseClassRel.setOnClickListener(this);
			addDisscussRel.setOnClickListener(this);
			zhebiRel.setVisibility(View.GONE);
			zhebiRel.setOnClickListener(this);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);
		}

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		list = mPullRefreshListView.getRefreshableView();
		adapter = new DiscussAdapter(ctx);
		list.setAdapter(adapter);
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Loads more only while fewer rows have been requested than the total:
						// with limit 10 and total 25, pages 1 and 2 each trigger a load (10 < 25,
						// 20 < 25), and page 3 stops because 30 is not below 25.
						if (page * limit < total) {
							page++;
							// Root 0 with no class chosen continues the school-wide query;
							// otherwise "-1" makes requestForDisscussList reuse curClassId, and
							// null falls back to the class id saved in config.
							if (ConfigApp.getConfig().getInt("root", 0) == 0
									&& StringUtil.isStringEmpty(curClassId)) {
								reqForNewDisscussList();
							} else
								requestForDisscussList(StringUtil.isStringEmpty(curClassId) ? null : "-1");
							// The refresh indicator is cleared as soon as the request is sent, not
							// when its reply arrives.
							mPullRefreshListView.onRefreshComplete();
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run one ahead of indices in MainLogic's list, hence position - 1 to
				// pick the tapped post, which is handed to the activity with TO_COMMIT.
				DiscussMainActivity.sendHandlerMessage(
						DiscussMainActivity.TO_COMMIT,
						MainLogic.getIns().getDiscuss().get(position - 1));
				// Deletes stored red-point rows for this post under both model codes 1002 and 2003
				// for the user id saved as "newId", then refreshes the adapter so it redraws
				// without them.
				new Delete()
						.from(RedPointBean.class)
						.where("modelCode = ? and uacId = ? and modelId = ?",
								1002,
								ConfigApp.getConfig().getString("newId", ""),
								MainLogic.getIns().getDiscuss()
										.get(position - 1).getId()).execute();
				new Delete()
						.from(RedPointBean.class)
						.where("modelCode = ? and uacId = ? and modelId = ?",
								2003,
								ConfigApp.getConfig().getString("newId", ""),
								MainLogic.getIns().getDiscuss()
										.get(position - 1).getId()).execute();
				adapter.notifyDataSetChanged();
			}

		});

		// An is_graduate of 0 hides the send and menu buttons whatever the root value; the default
		// of 1 leaves them as set above.
		if (ConfigApp.getConfig().getInt("is_graduate", 1) == 0) {
			discuss.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}
	}

	public void updateView() {

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void doBack() {
		if (adapter != null)
			adapter.stop();
	}

	@Override
	public void onClick(View v) {
		// Only root 0 registers the listener on rightBtn, zhebi, newDiscussRel and chooseRel, so
		// those cases run only for that root.
		switch (v.getId()) {
		case R.id.leftBtn:
			DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_BACK,
					null);
			break;
		// Shows the menu together with the overlay; a tap on the overlay (zhebi) hides both again.
		case R.id.rightBtn:
			zhebiRel.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.zhebi:
			zhebiRel.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			break;
		case R.id.discusssend:
			DiscussMainActivity.sendHandlerMessage(
					DiscussMainActivity.TO_ADD_NEW, null);
			break;
		case R.id.newDiscussRel:
			// With no class chosen yet, the picker must supply one before a post can start; once a
			// class is set, the editor opens straight for it.
			if (StringUtil.isStringEmpty(curClassId)) {
				ClassPickerUtil.showClassPickerWithAll(ctx, null, null, null,
						new ClassPickerUtil.ClassPickerCallBack() {

							@Override
							public void callback(String classId, String className) {
								// Choosing the "全园" entry or an empty id clears the choice and
								// shows a toast instead of opening the editor, so TO_ADD_NEW from
								// here always carries a concrete class id.
								if (classId.equals("全园")
										|| StringUtil.isStringEmpty(classId)) {
									curClassId = "";
									Toast.makeText(ctx, "必须选择班级进行发帖",
											Toast.LENGTH_LONG).show();
									hots.setText("热帖");
								} else {
									curClassId = classId;

									DiscussMainActivity.sendHandlerMessage(
											DiscussMainActivity.TO_ADD_NEW,
											classId);
									hots.setText(className);
								}
							}

						});

			} else
				DiscussMainActivity.sendHandlerMessage(
						DiscussMainActivity.TO_ADD_NEW, curClassId);
			// The menu closes at once, before the picker has returned a choice.
			zhebiRel.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			break;
		case R.id.chooseRel:
			ClassPickerUtil.showClassPickerWithAll(ctx, null, null, null,
					new ClassPickerUtil.ClassPickerCallBack() {

						@Override
						public void callback(String classId, String className) {
							// Both branches reset page to 1 so the reply replaces the list instead
							// of appending; the "全园" entry returns to the school-wide query with
							// an empty curClassId.
							if (classId.equals("全园")) {
								page = 1;
								curClassId = "";
								reqForNewDisscussList();
								hots.setText("热帖");
							} else {
								page = 1;
								curClassId = classId;
								requestForDisscussList(classId);
								hots.setText(className);
							}
						}

					});

			zhebiRel.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 请求班级分类list新接口
	 */
	public void reqForNewDisscussList() {
		// Request envelope: biz names the endpoint, and data carries the current school id, paging
		// values and the user token.
		JSONObject jsonObject = new JSONObject();
		JSONObject datas = new JSONObject();
		try {
			datas.put("sch_id", MainLogic.getIns().getCurSchool()
					.getId());
			datas.put("page", page);
			datas.put("limit", limit);

			jsonObject.put("biz",
					"com.api.v1.new.forum.post.find");
			// 普通参数
			datas.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			jsonObject.put("data", datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(ctx, jsonObject,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject rootObj) {
						String returnCode = rootObj.optString("code");
						String returnMessage = rootObj.optString("message");
						JSONObject dataObj = rootObj.optJSONObject("data");
						List<Discuss> list = new ArrayList<Discuss>();
						// Only code "0" counts as success; any other code shows the server message
						// and leaves the list untouched.
						if (returnCode.equals("0")) {
							if (dataObj != null) {
								// The total is read only from page 1, so later pages keep the
								// first count.
								if (page == 1)
									total = dataObj.optInt("total");
								JSONArray lists = dataObj.optJSONArray("items");
								if (lists != null) {
									for (int i = 0; i < lists.length(); i++) {
										JSONObject obj = lists.optJSONObject(i);
										Discuss dis = new Discuss();
										String end = "";
										String type = obj.optString("usr_role");
										// Roles "1" and "2" get a fixed suffix on the display
										// name; root is stored as role minus one, so role 1
										// becomes 0.
										if (type.equals("2")
												|| type.equals("1"))
											end = "老师";
										else
											end = "";
										dis.setRoot(Integer.valueOf(type) - 1);
										dis.setName(obj.optString("usr_name")
												+ end);
										dis.setId(obj.optString("fpt_id"));
										// Dashes become dots and characters 5 to 15 are kept, so a
										// value shaped like yyyy-MM-dd HH:mm:ss is shown as MM.dd
										// HH:mm.
										String time = obj.optString(
												"fpt_modify_time").replace("-",
												".");
										dis.setTime(time.substring(5, 16));
										dis.setContent(obj
												.optString("fpt_content"));
										dis.setUserId(obj.optString("usr_id"));
										dis.setCommentNum(obj.optInt("rep_num"));
										dis.setVoice(obj
												.optString("fpt_voice"));
										dis.setTop(obj.optString("gra_year"));
										dis.setVisitCount(obj
												.optInt("fpt_visit_count"));
										// The voice length is parsed only when fpt_voice is
										// non-empty.
										if (!StringUtil.isStringEmpty(obj
												.optString("fpt_voice")))
											dis.setVoiceLength(Integer
													.parseInt(obj.optString(
															"fpt_voice_length"))
													);
										dis.setGravatar(obj
												.optString("usr_avatar"));
										JSONArray pics = obj
												.optJSONArray("pho_items");
										// Each entry of pho_items becomes an ImageEntity, keeping
										// the server's order; posts without that array get no
										// picture set.
										if (pics != null) {
											ImageEntity[] pictures = new ImageEntity[pics
													.length()];
											for (int j = 0; j < pics.length(); j++) {
												ImageEntity img = new ImageEntity();
												JSONObject p = pics
														.optJSONObject(j);
												img.setId(p.optString("fpp_id"));
												img.setImg(p
														.optString("fpp_url"));
												pictures[j] = img;
											}
											dis.setPicture(pictures);
										}
										list.add(dis);

									}
								}
								// Page 1 replaces MainLogic's list and refreshes the adapter's
								// dots; later pages append to the list already shown.
								if (page == 1) {
									MainLogic.getIns().setDiscuss(list);
									adapter.notifyDataSetChanged();
									if (page == 1)
										adapter.updataDot();
								} else {
									MainLogic.getIns().addDiscuss(list);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							Toast.makeText(ctx, returnMessage,
									Toast.LENGTH_LONG).show();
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
	 * classId decides cls_id: null or empty uses the class id saved in config, "-1" uses
	 * curClassId, and any other value is sent as is. Unlike the school query, this one also sends
	 * usr_id and shows a progress dialog.
	 */
	public void requestForDisscussList(String classId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject datas = new JSONObject();
		try {
			if (StringUtil.isStringEmpty(classId))
				datas.put("cls_id",
						ConfigApp.getConfig().getString("classId", ""));
			else if (classId.equals("-1"))
				datas.put("cls_id", curClassId);
			else
				datas.put("cls_id", classId);
			datas.put("usr_id",
					ConfigApp.getConfig().getString("Id", ""));
			datas.put("page", page);
			datas.put("limit", limit);
			datas.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			jsonObject.put("biz", "com.api.v2.class.forum.post.find");
			jsonObject.put("data", datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog is closed in onResponse or onErrorResponse; onfinish leaves it alone.
		HttpUtil.showProgress(ctx, null, "正在加载...");
		ApiManage.getApiManage().postHttpJson(ctx, jsonObject,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject rootObj) {
						HttpUtil.disProgress();
						String returnCode = rootObj.optString("code");
						String returnMessage = rootObj.optString("message");
						JSONObject dataObj = rootObj.optJSONObject("data");
						List<Discuss> list = new ArrayList<Discuss>();
						if (returnCode.equals("0")) {
							if (dataObj != null) {
								if (page == 1)
									total = dataObj.optInt("total");
								JSONArray lists = dataObj.optJSONArray("items");
								for (int i = 0; i < lists.length(); i++) {
									JSONObject obj = lists.optJSONObject(i);
									Discuss dis = new Discuss();
									String end = "";
									String type = obj.optString("usr_role");
									if (type.equals("2") || type.equals("1"))
										end = "老师";
									else
										end = "";
									dis.setRoot(Integer.valueOf(type) - 1);
									dis.setName(obj.optString("usr_name") + end);
									dis.setId(obj.optString("fpt_id"));
									String time = obj.optString(
											"fpt_modify_time").replace("-", ".");
									dis.setTime(time.substring(5, 16));
									dis.setContent(obj
											.optString("fpt_content"));
									dis.setUserId(obj.optString("usr_id"));
									dis.setCommentNum(obj.optInt("rep_num"));
									dis.setVoice(obj.optString("fpt_voice"));
									dis.setTop(obj.optString("gra_year"));
									dis.setVisitCount(obj
											.optInt("fpt_visit_count"));
									if (!StringUtil.isStringEmpty(obj
											.optString("fpt_voice")))
										dis.setVoiceLength(Integer
												.parseInt(obj.optString("fpt_voice_length")));
									dis.setGravatar(obj
											.optString("usr_avatar"));
									JSONArray pics = obj
											.optJSONArray("pho_items");
									if (pics != null) {
										ImageEntity[] pictures = new ImageEntity[pics
												.length()];
										for (int j = 0; j < pics.length(); j++) {
											ImageEntity img = new ImageEntity();
											JSONObject p = pics
													.optJSONObject(j);
											img.setId(p.optString("fpp_id"));
											img.setImg(p.optString("fpp_url"));
											pictures[j] = img;
										}
										dis.setPicture(pictures);
									}
									// setShow is true when a post's gra_year differs from the post
									// before it: the first item of a later page is compared with
									// the last post already in MainLogic, the others with the
									// previous item of this page. Years A, A, B give false then
									// true after the first.
									if (page == 1 && i == 0) {
										// the first item of the first page has nothing to compare with
									} else {
										if (i == 0
												&& MainLogic.getIns()
														.getDiscuss().size() > 0)
											dis.setShow(!MainLogic
													.getIns()
													.getDiscuss()
													.get(MainLogic.getIns()
															.getDiscuss()
															.size() - 1)
													.getTop()
													.equals(dis.getTop()));
										else if ((list.size() > 0))
											dis.setShow(!list
													.get(list.size() - 1)
													.getTop().equals(
															dis.getTop()));
									}
									list.add(dis);

								}
								// Same replace-or-append rule as the school query, but without the
								// adapter's dot refresh.
								if (page == 1) {
									MainLogic.getIns().setDiscuss(list);
									adapter.notifyDataSetChanged();
								} else {
									MainLogic.getIns().addDiscuss(list);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							Toast.makeText(ctx, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onfinish() {
					}

					@Override
					public void onErrorResponse() {
						// A failed request only closes the progress dialog; the list and page stay
						// as they were.
						HttpUtil.disProgress();
					}
				});

	}
}
