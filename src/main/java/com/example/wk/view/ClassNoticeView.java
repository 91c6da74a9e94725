/*
 * Shows a paged, pull-to-refresh list of class notices, fetched from one of three API endpoints
 * chosen by the stored "root" role value and the current filter. Each request stores its
 * serialized body in curReq, and only a response whose body still matches curReq is applied. On
 * success, initData parses the page into the shared MainLogic notice list, and the adapter is
 * rebuilt on page 1 or refreshed on later pages. nowPage and total, shared by both request
 * methods, decide when the end of the data is reached.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activity.ClassNoticeMainActivity;
import com.example.wk.adapter.ClassNoticeAdapter;
import com.example.wk.bean.ClassInfo;
import com.example.wk.bean.ClassNotice;
import com.example.wk.bean.RedPointBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ClassPickerUtil;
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

public class ClassNoticeView extends RelativeLayout implements View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	/**
	 * Next page to request; it is advanced only after a successful response carrying data, and
	 * reset to 1 whenever the list restarts.
	 */
	private int nowPage = 1;
	/**
	 * Body of the most recent request; stale callbacks are detected by comparing their own body
	 * against it.
	 */
	private String curReq;

	private int limit = 10;
	/**
	 * Server-reported item count; it starts at 1 so the end-of-data check never blocks the first
	 * page.
	 */
	private int total = 1;
	/**
	 * True while the whole-school list is shown; it decides which request the load-more listener
	 * and getListPageOne send.
	 */
	private boolean isAll = false;
	private ClassNoticeAdapter adapter;

	private Context ctx;
	private ProgressDialog pd;
	private RelativeLayout top;
	private TextView rightBtn;
	private ImageButton leftBtn;
	private ImageView line;
	private TextView className;

	public ClassNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.classnotice, this);
		initView();
		// Role 0 starts on the whole-school list and any other role starts on a single class list.
		if (ConfigApp.getConfig().getInt("root", 0) != 0) {
			reqGetNoticeList(true);
		} else if (ConfigApp.getConfig().getInt("root", 0) == 0) {
			isAll = true;
			reqGetSchoolNoticeList(true);
		}

	}

	/**
	 * Converts one response page into ClassNotice objects and appends them to the shared list, so
	 * the adapter's data must be read from MainLogic after this runs.
	 */
	private void initData(JSONObject data) {
		// Page 1 replaces the list rather than appending, so a refresh or filter change does not
		// keep old items.
		if (nowPage == 1) {
			MainLogic.getIns().getClassNotice().clear();
		}
		total = data.optInt("total");
		List<ClassNotice> cnlist = new ArrayList<ClassNotice>();
		JSONArray jsonArray = data.optJSONArray("items");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			ClassNotice cn = new ClassNotice();
			cn.setDay(jsonObject.optString("cne_modify_time"));
			cn.setName(jsonObject.optString("usr_name"));
			cn.setIsRead(jsonObject.optInt("cnr_is_read"));
			cn.setContent(jsonObject.optString("cne_content"));
			cn.setId(jsonObject.optString("cne_id"));
			cn.setCount(jsonObject.optInt("cne_count"));
			cn.setHead(jsonObject.optString("usr_avatar"));
			cn.setTop(jsonObject.optString("gra_year"));
			cn.setSelfSend(jsonObject.optString("cnr_is_self_send").equals("0"));
			// Only the first three replies are copied into the numbered name and line fields; any
			// further replies are ignored.
			JSONArray replyArray = jsonObject.optJSONArray("cny_items");
			if (replyArray != null) {
				for (int j = 0; j < replyArray.length(); j++) {
					JSONObject jobj = replyArray.optJSONObject(j);
					if (j == 0) {
						cn.setName1(jobj.optString("usr_name"));
						cn.setLine1(jobj.optString("cny_content"));
					} else if (j == 1) {
						cn.setName2(jobj.optString("usr_name"));
						cn.setLine2(jobj.optString("cny_content"));
					} else if (j == 2) {
						cn.setName3(jobj.optString("usr_name"));
						cn.setLine3(jobj.optString("cny_content"));
					}
				}
			}
			// show marks the first notice of a new gra_year group. It is true when top differs
			// from the previous item's top and that previous top is non-empty. For example, tops
			// "2019","2019","2020" give false, false, true. The first item of page 1 never shows
			// it.
			if (nowPage == 1 && i == 0) {
				cn.setShow(false);
			} else if (i == 0 && MainLogic.getIns().getClassNotice().size() > 0) {
				// The first item of a later page has no predecessor in cnlist, so it is compared
				// with the last notice already stored from earlier pages.
				cn.setShow(!MainLogic.getIns().getClassNotice()
						.get(MainLogic.getIns().getClassNotice().size() - 1).getTop().equals(cn.getTop())
						&& !StringUtil.isStringEmpty(MainLogic.getIns().getClassNotice().get(MainLogic.getIns().getClassNotice().size() - 1).getTop()));
			} else {
				if (cnlist.size() > 0)
					cn.setShow(!cnlist.get(cnlist.size() - 1).getTop().equals(cn.getTop()) && !StringUtil.isStringEmpty(cnlist.get(cnlist.size() - 1).getTop()));
			}
			cnlist.add(cn);
		}
		MainLogic.getIns().getClassNotice().addAll(cnlist);
	}

	/**
	 * Restarts paging at page 1 with the same list type that is currently shown; for role 0 this
	 * depends on isAll.
	 */
	public void getListPageOne() {
		nowPage = 1;
		total = 1;
		if (ConfigApp.getConfig().getInt("root", 0) == 0 && isAll) {
			reqGetSchoolNoticeList(true);
		} else {
			reqGetNoticeList(true);
		}
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Reaching the last visible item requests the next page of whichever list is active; the
		// end-of-data guard in the request methods stops extra calls.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (isAll) {
					reqGetSchoolNoticeList(false);
				} else {
					reqGetNoticeList(false);
				}

			}
		});
		listView = mPullRefreshListView.getRefreshableView();
		top = (RelativeLayout) findViewById(R.id.top);
		rightBtn = (TextView) findViewById(R.id.noticesend);
		rightBtn.setOnClickListener(this);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked position is shifted down by one before it is used as an index into
				// the shared notice list, so position 1 maps to index 0.
				ClassNoticeMainActivity.sendHandlerMessage(ClassNoticeMainActivity.TO_REPLY, arg2 - 1);
				// The red-point record for this notice is deleted with a model code that depends
				// on the role: 3001 for role 0 and 1003 for role 2. Other roles delete nothing.
				switch (ConfigApp.getConfig().getInt("root", 0)) {
				case 0:
					new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", 3001,ConfigApp.getConfig().getString("newId", ""),MainLogic.getIns().getClassNotice().get(arg2 - 1).getId()).execute();
					break;
				case 2:
					new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?", 1003,ConfigApp.getConfig().getString("newId", ""),MainLogic.getIns().getClassNotice().get(arg2 - 1).getId()).execute();
					break;
				default:
					break;
				}
				adapter.notifyDataSetChanged();
			}
		});
		line = (ImageView) findViewById(R.id.line);
		className = (TextView) findViewById(R.id.classname);
		/**
		 * 初始化title的显示
		 */
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setText(R.string.shaixuan);
			rightBtn.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			className.setVisibility(View.VISIBLE);
			className.setText(R.string.quan__xiao);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setVisibility(View.VISIBLE);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// A stored is_graduate value of 0 hides the right button whatever the role switch set
		// above.
		if (ConfigApp.getConfig().getInt("is_graduate", 1) == 0) {
			rightBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			/**
			 * 回主页面
			 */
			ClassNoticeMainActivity.sendHandlerMessage(ClassNoticeMainActivity.TO_BACK, null);
			break;
		case R.id.noticesend:
			/**
			 * root 为 0 时点击是筛选（选择班级），否则是发布通知
			 */
			if (ConfigApp.getConfig().getInt("root", 0) == 0) {
				ClassPickerUtil.showClassPicker(ctx, null, null, null, new ClassPickerUtil.ClassPickerCallBack() {

					@Override
					public void callback(String str, String name) {
						// The picker value for the whole school switches to the school list; any
						// other value is treated as a class id and becomes MainLogic's current
						// class before that class's list is requested.
						if (str.equals("全园")) {
							nowPage = 1;
							total = 1;
							isAll = true;
							className.setText(R.string.quan__xiao);
							reqGetSchoolNoticeList(true);
						} else {
							nowPage = 1;
							total = 1;
							isAll = false;
							ClassInfo c=new ClassInfo();
							c.setId(str);
							c.setClassName(name);
							MainLogic.getIns().setCurClass(c);
							className.setText(name);
							reqGetNoticeList(true);
						}

					}
				});
			} else {
				ClassNoticeMainActivity.sendHandlerMessage(ClassNoticeMainActivity.TO_SEND, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求全园列表
	 */
	private void reqGetSchoolNoticeList(boolean firstpage) {

		// The end of the data is reached once the pages already loaded cover total. With limit 10
		// and total 23, nowPage 3 gives 20 < 23 and loads page 3; nowPage 4 gives 30 >= 23 and
		// shows a toast instead.
		if (nowPage != 1 && (nowPage - 1) * limit >= total) {
			Toast.makeText(ctx, "没有更多数据", Toast.LENGTH_LONG).show();
		} else {
			if (firstpage) {
				pd = ProgressDialog.show(ctx, "", "正在加载...");
			}
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				// With more than one school, the school selected in MainLogic is used; otherwise
				// the stored schoolId is used.
				if(MainLogic.getIns().getSchools().size()>1){
					data.put("sch_id",MainLogic.getIns().getCurSchool().getId());
				}else{
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				}
				data.put("page", nowPage + "");
				data.put("limit", limit + "");
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));

				param.put("biz", "com.api.v2.headmaster.class.notice.school.find");
				param.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String req = param.toString();
			// Recording the body here makes any earlier in-flight response for a different page or
			// filter fail the check in the callbacks.
			curReq = req;
			ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson() {

				@Override
				public void onResponse(JSONObject response) {
					// A stale response is dropped before it can change the list, the page counter
					// or the dialog.
					if (!req.equals(curReq)) {
						return;
					}
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");

					if (returnCode.equals("0")) {
						if (data != null) {
							initData(data);
							if (nowPage == 1) {
								adapter = new ClassNoticeAdapter(ctx);
								listView.setAdapter(adapter);
								adapter.updataDot();
							} else {
								adapter.notifyDataSetChanged();
							}
							// The page advances only when data is present, so a failed or empty
							// reply retries the same page next time.
							nowPage++;
						}

					} else {
						Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
					}
					pd.dismiss();
					mPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onfinish() {

				}

				@Override
				public void onErrorResponse() {
					if (!req.equals(curReq)) {
						return;
					}
					pd.dismiss();
					mPullRefreshListView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * 请求单个班级列表
	 */
	private void reqGetNoticeList(boolean firstpage) {

		// Uses the same end-of-data rule as the school list request, since both share nowPage,
		// limit and total.
		if (nowPage != 1 && (nowPage - 1) * limit >= total) {
			Toast.makeText(ctx, "没有更多数据", Toast.LENGTH_LONG).show();
		} else {

			if (firstpage) {
				pd = ProgressDialog.show(ctx, "", "正在加载...");

			}
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
				// Roles other than 0 use their own stored class; role 0 uses the class picked
				// through the filter.
				if (ConfigApp.getConfig().getInt("root", 0) != 0) {
					data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
				} else {
					data.put("cls_id", MainLogic.getIns().getCurClass().getId()+"");
				}
				data.put("page", nowPage + "");
				// The role sent is the stored root plus one; a missing root reads as -2 here and
				// is sent as "-1".
				data.put("usr_role", (ConfigApp.getConfig().getInt("root", -2) + 1) + "");
				data.put("limit", limit + "");
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				// Role 0 queries the headmaster class endpoint and other roles the regular one;
				// the response is handled the same way in both cases.
				if (ConfigApp.getConfig().getInt("root", 0) != 0) {
					param.put("biz", "com.api.v2.class.notice.find");
				} else {
					param.put("biz", "com.api.v2.headmaster.class.notice.find");
				}
				param.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String req = param.toString();
			curReq = req;
			ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson() {

				@Override
				public void onResponse(JSONObject response) {
					if (!req.equals(curReq)) {
						return;
					}
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");

					if (returnCode.equals("0")) {
						if (data != null) {
							initData(data);
							if (nowPage == 1) {
								adapter = new ClassNoticeAdapter(ctx);
								listView.setAdapter(adapter);
								adapter.updataDot();
							} else {
								adapter.notifyDataSetChanged();
							}
							nowPage++;
						}

					} else {
						Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
					}
					pd.dismiss();
					mPullRefreshListView.onRefreshComplete();

				}

				@Override
				public void onErrorResponse() {
					if (!req.equals(curReq)) {
						return;
					}
					pd.dismiss();
					mPullRefreshListView.onRefreshComplete();
				}

				@Override
				public void onfinish() {

				}
			});

		}

	}

}
