/*
 * Shows the paged list of notices for a teacher and decides whether the send button is offered.
 * Construction wires the views, starts the department request reqForTeDp and then loads page one
 * of notices. Both replies arrive asynchronously and write into MainLogic's shared lists, which
 * OATeacherAdapter and the item and click handlers read back. The page, total and limit fields
 * carry paging state between requestForOAList calls, which run again when the last row becomes
 * visible and restart from page one through ref.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activity.OAForTeacherMainActivity;
import com.example.wk.adapter.OATeacherAdapter;
import com.example.wk.bean.OATeacher;
import com.example.wk.bean.RedPointBean;
import com.example.wk.bean.TeacherGroup;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OAForTeacherView extends RelativeLayout implements View.OnClickListener {
	private OATeacherAdapter adapter;
	/**
	 * Paging state: page is the next page to request, limit is the page size sent to the server,
	 * and total is the item count reported by the last reply.
	 */
	private int limit = 10;
	private int page = 1;
	private int total = 1;
	private ProgressDialog pd;
	private ImageButton leftBtn;
	private TextView send;
	private RelativeLayout top;
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	private ListView list;
	private Context ctx;
	private PullToRefreshListView mPullRefreshListView;

	public OAForTeacherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.oaforteacher, this);
		initView();
		requestForOAList();
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		// Roles 1 and 0 show the send button with themed backgrounds. Any other saved role, or
		// none (-1), leaves send with the layout's own visibility.
		if (ConfigApp.getConfig().getInt("root", -1) == 1) {
			top.setBackgroundResource(R.drawable.bg_top);
			send.setBackgroundResource(R.drawable.topbtn_red);
			send.setVisibility(View.VISIBLE);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		} else if (ConfigApp.getConfig().getInt("root", -1) == 0) {
			top.setBackgroundResource(R.drawable.yz_bg1);
			send.setVisibility(View.VISIBLE);
			send.setBackgroundResource(R.drawable.topbtn_red);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		}
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		list = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						requestForOAList();
					}
				});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// the list has a pull-to-refresh header, hence position - 1
				MainLogic.getIns().getOaTeacher().get(position - 1).setIsRead(1);
				adapter.notifyDataSetChanged();
				OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.TO_REPLY, MainLogic.getIns().getOaTeacher().get(position - 1).getId());
				
				// For role 1, the opened notice's red-point record is deleted from the local
				// database, matched on the notice id and the saved newId. Other roles keep their
				// records.
				switch (ConfigApp.getConfig().getInt("root", 0)) {
				case 1:
					new Delete()
					.from(RedPointBean.class)
					.where("modelCode = ? and uacId = ? and modelId = ?",
							2000,
							ConfigApp.getConfig().getString("newId", ""),
							MainLogic.getIns().getOaTeacher().get(position - 1).getId())
							.execute();
					break;
				default:
					break;
				}
			}
		});
		// is_graduate 0 hides send here, but the teacher-group reply sets send visibility again,
		// so this hiding lasts only until that reply arrives.
		if (ConfigApp.getConfig().getInt("is_graduate", 1) == 0) {
			send.setVisibility(View.GONE);
		}
		reqForTeDp();
	}

	/**
	 * Resets paging and reloads from page one. The reply then clears the shared notice list and
	 * builds a new adapter.
	 */
	public void ref() {
		page = 1;
		requestForOAList();
	}

	private void reqForTeDp() {
		// The shared group list is emptied before the request. Until the reply arrives, a tap on
		// send finds no groups and goes to the group screen.
		MainLogic.getIns().getTeacherGroups().clear();
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {

			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken",
					""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));

			param.put("biz", "com.api.v1.teacher.department.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(ctx, param,
				new IApiResponseJson() {

					@Override
					public void onfinish() {

					}

					@Override
					public void onErrorResponse() {

					}

					@Override
					public void onResponse(JSONObject response) {
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");

						if (returnCode.equals("0")) {
							JSONArray itemsArray = data.optJSONArray("items");
							ArrayList<TeacherGroup> arrayList = new ArrayList<TeacherGroup>();
							for (int i = 0; i < itemsArray.length(); i++) {
								JSONObject jsonObject = itemsArray
										.optJSONObject(i);
								TeacherGroup group = new TeacherGroup();
								group.setDpm_id(jsonObject.optString("dpm_id"));
								group.setDpm_name(jsonObject
										.optString("dpm_name"));
								int role = jsonObject.optInt("dsr_role");
								group.setDsr_role(role);
								// Only departments whose dsr_role is 0 are kept. For example,
								// three items with roles 0, 1 and 0 leave two groups, and an empty
								// result hides send.
								if (role == 0)
									arrayList.add(group);
							}

							MainLogic.getIns().setTeacherGroups(arrayList);
							if (MainLogic.getIns().getTeacherGroups() == null
									|| MainLogic.getIns().getTeacherGroups()
											.size() == 0) {
								send.setVisibility(View.GONE);
							} else {
								send.setVisibility(View.VISIBLE);
							}

						} else {
							Toast.makeText(ctx, returnMessage,
									Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	public void requestForOAList() {
		// Stops once the pages already loaded cover total. With limit 10 and total 25, pages 1 to
		// 3 are fetched, and the call at page 4 (30 >= 25) only ends the refresh and shows the
		// no-more-data toast.
		if (page != 1 && (page - 1) * limit >= total) {
			mPullRefreshListView.onRefreshComplete();
			Toast.makeText(ctx, "没有更多数据", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the first page shows a blocking progress dialog. Later pages rely on the
		// pull-to-refresh indicator.
		if (page == 1)
			pd = ProgressDialog.show(ctx, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken",
					""));
			data.put("page", page + "");
			data.put("limit", limit + "");

			param.put("biz", "com.api.v2.office.notice.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(ctx, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						JSONArray items;
						if (returnCode.equals("0")) {
							// A page-one reply replaces the shared list instead of appending to
							// it, which is how ref reloads from scratch.
							if (page == 1) {
								MainLogic.getIns().getOaTeacher().clear();
							}

							total = data.optInt("total");
							items = data.optJSONArray("items");
							if (items != null) {
								for (int i = 0; i < items.length(); i++) {
									OATeacher entity = new OATeacher();
									JSONObject obj = items.optJSONObject(i);

									entity.setId(obj.optString("one_id"));
									entity.setIsRead(obj.optInt("onr_is_read"));
									entity.setName(obj.optString("usr_name"));
									entity.setTime(obj
											.optString("one_modify_time"));
									entity.setContent(obj
											.optString("one_content"));
									entity.setDpm_name(obj
											.optString("dpm_name"));
									entity.setTitle("");
									entity.setSender(obj
											.optString("one_sender"));
									entity.setHead(obj.optString("usr_avatar"));
									entity.setCount(obj.optString("one_count"));
									// Only the first three replies are copied into the fixed name
									// and line slots. Any further replies are ignored.
									JSONArray replyArray = obj.optJSONArray("ony_items");
									if (replyArray != null) {
										for (int j = 0; j < replyArray.length(); j++) {
											JSONObject jobj = replyArray.optJSONObject(j);
											if (j == 0) {
												entity.setName1(jobj.optString("usr_name"));
												entity.setLine1(jobj.optString("ony_content"));
											} else if (j == 1) {
												entity.setName2(jobj.optString("usr_name"));
												entity.setLine2(jobj.optString("ony_content"));
											} else if (j == 2) {
												entity.setName3(jobj.optString("usr_name"));
												entity.setLine3(jobj.optString("ony_content"));
											}
										}
									}

									MainLogic.getIns().getOaTeacher().add(entity);
								}
								// Page one installs a fresh adapter and refreshes its red dots.
								// Later pages only tell the existing adapter that the shared list
								// grew.
								if (page == 1) {
									adapter = new OATeacherAdapter(ctx);
									list.setAdapter(adapter);
									adapter.updataDot();
								} else {
									adapter.notifyDataSetChanged();
								}

							}
							// page advances after every successful reply, even when items is
							// absent, so the next call asks for the following page.
							page++;
						} else {
							Toast.makeText(ctx, returnMessage,
									Toast.LENGTH_LONG).show();
						}
						pd.dismiss();
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onfinish() {
					}

					@Override
					public void onErrorResponse() {
						pd.dismiss();
						mPullRefreshListView.onRefreshComplete();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.TO_BACK, null);
			break;
		case R.id.send:
			// With exactly one group, send skips the picker: it saves that group's dpm_id as
			// dpmId, selects it in MainLogic and goes straight to the send screen. Zero or several
			// groups open the group picker.
			if (MainLogic.getIns().getTeacherGroups().size() == 1) {
				String dpm_id = MainLogic.getIns().getTeacherGroups().get(0)
						.getDpm_id();
				ConfigApp.getConfig().edit().putString("dpmId", dpm_id + "")
						.commit();
				MainLogic.getIns().setSelectTeacherGroup(MainLogic.getIns().getTeacherGroups().get(0));
				OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.TO_SEND, null);
			} else
				OAForTeacherMainActivity.sendHandlerMessage(OAForTeacherMainActivity.TOGROUP, null);
			break;
		default:
			break;
		}
	}
}
