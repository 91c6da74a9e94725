/*
 * Lists class notices for parents or office notices for teachers, a page at a time, in a
 * pull-to-refresh list. initType picks the kind by code 101 or 100, resets paging and loads the
 * first page. Scrolling to the last item loads the next page, and refresh() reloads from page 1.
 * Each response adds parsed items to the matching list held by MainLogic; on page 1 it clears that
 * list first and sets a new adapter, while later pages only notify the existing adapter. Item
 * taps, the back button and the send button are all passed to OAHeadMainActivity's handler.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.example.wk.activity.OAHeadMainActivity;
import com.example.wk.adapter.ClassNoticeAdapter;
import com.example.wk.adapter.OATeacherAdapter;
import com.example.wk.bean.ClassNotice;
import com.example.wk.bean.OATeacher;
import com.example.wk.bean.RedPointBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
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

public class OAHeadRecordView extends RelativeLayout implements View.OnClickListener {
	private Context ctx;
	private ListView list;
	private PullToRefreshListView mPullRefreshListView;

	private ProgressDialog pd;
	/**
	 * Next page to request, starting at 1. It goes up only after a successful response, so after a
	 * network error the next trigger asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Item count the server reported in its last answer; together with 10 items per page, it tells
	 * when no more pages are left.
	 */
	private int total = 1;
	/**
	 * 101 selects class notices and 100 office notices; any other value makes the list triggers do
	 * nothing.
	 */
	private int type;
	/**
	 * Page size sent by the office request; the class request and both end-of-list checks use the
	 * literal 10 instead.
	 */
	private final int limit = 10;
	private RelativeLayout top;
	private TextView send,wk;
	private ImageButton leftBtn;
	/**
	 * Created on the first office page and reused for later pages; the item click handler also
	 * notifies it after clearing a red point.
	 */
	private OATeacherAdapter adapter1;
	private ClassNoticeAdapter adapter2;

	public OAHeadRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		LayoutInflater.from(context).inflate(R.layout.oaforteacher, this);
		initView();
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		send.setVisibility(View.VISIBLE);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		wk = (TextView) findViewById(R.id.wk);
		top.setBackgroundResource(R.drawable.bg_top);
		send.setBackgroundResource(R.drawable.topbtn_red);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		list = mPullRefreshListView.getRefreshableView();
		// Each time the last row comes into view, this sets the title again and asks for the next
		// page of the current type.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (type == 101) {
					wk.setText(R.string.jiazhangtongzhiliebiao);
					reqParentNoticeList();
				}else if(type==100){
					wk.setText(R.string.laoshitongzhiliebiao);
					reqTeacherNoticeList();
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions are offset by one for the pull-to-refresh header
				if(type==101){
					// Sends TO_REPLY with the id of the tapped class notice, looked up in
					// MainLogic's shared list.
					OAHeadMainActivity.sendHandlerMessage(
							OAHeadMainActivity.TO_REPLY,
							MainLogic
									.getIns()
									.getClassNotice()
									.get(arg2 - 1)
									.getId());
				}
				if(type==100){
				// Sends message 1010 with the id of the tapped office notice from MainLogic's
				// list.
				OAHeadMainActivity
						.sendHandlerMessage(
								1010,
								MainLogic.getIns().getOaTeacher()
										.get(arg2 - 1).getId());
					// Deletes the RedPointBean rows that have model code 3000, the current
					// account's newId and this notice's id, then notifies adapter1 so the list is
					// redrawn.
					new Delete().from(RedPointBean.class).where("modelCode = ? and uacId = ? and modelId = ?",
							3000,
							ConfigApp.getConfig().getString("newId", ""),
							MainLogic.getIns().getOaTeacher()
							.get(arg2 - 1).getId())
							.execute();
					adapter1.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * Sets page back to 1 but leaves total as it is; the end check below skips page 1, so the
	 * reload always goes out.
	 */
	public void refresh(){
		page = 1;
		if (type == 101) {
			reqParentNoticeList();
		}else if(type==100){
			reqTeacherNoticeList();
		}
	}
	/**
	 * Requests the next page of class notices for the chosen school.
	 */
	public void reqParentNoticeList()
	{
		// Example: with page 3 and total 20, (3-1)*10 = 20 >= 20, so only the toast appears; with
		// total 25, 20 < 25 and page 3 is requested.
		if (page != 1 && (page - 1) * 10 >= total)
		{
			Toast.makeText(ctx, getResources().getString(R.string.meiyougengduoshuju), Toast.LENGTH_SHORT).show();
		}
		else
		{
			
			pd = ProgressDialog.show(ctx, "",getResources().getString(R.string.zhengzaijiazai));
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try
			{
				data.put("usr_id",ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id",ConfigApp.getConfig().getString("newId", ""));
				data.put("page", page + "");
				// With at most one school, the stored schoolId is sent; with several, the current
				// school picked in MainLogic is sent instead.
				if (MainLogic.getIns().getSchools().size() <= 1) {
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				} else {
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				}
				data.put("limit", "10");
				data.put("usr_token",ConfigApp.getConfig().getString("userToken", ""));
				param.put("biz", "com.api.v2.headmaster.class.notice.school.self.find");
				param.put("data", data);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson()
			{

				@Override
				public void onfinish()
				{

				}

				@Override
				public void onResponse(JSONObject response)
				{
					// Called first in both callbacks, so the pull indicator stops whether the
					// request succeeded or not.
					mPullRefreshListView.onRefreshComplete();
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0"))
					{
						if (data != null)
						{
							// A first page replaces MainLogic's list instead of adding to it, so a
							// refresh never duplicates rows.
							if (page == 1)
							{
								MainLogic.getIns().getClassNotice().clear();
							}
							// total is overwritten by every page's answer.
							total = data.optInt("total");
							List<ClassNotice> cnlist = new ArrayList<ClassNotice>();
							JSONArray jsonArray = data.optJSONArray("items");
							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject jsonObject = jsonArray.optJSONObject(i);
								ClassNotice cn = new ClassNotice();
								cn.setDay(jsonObject.optString("cne_modify_time"));
								cn.setName(jsonObject.optString("usr_name"));
								cn.setIsRead(jsonObject.optInt("cnr_is_read"));
								cn.setContent(jsonObject.optString("cne_content"));
								cn.setId(jsonObject.optString("cne_id"));
								cn.setCount(jsonObject.optInt("cne_count"));
								cn.setHead(jsonObject.optString("usr_avatar"));
								// Only the first three replies are kept, in the name1/line1 to
								// name3/line3 slots; any further replies are skipped.
								JSONArray replyArray=jsonObject.optJSONArray("cny_items");
								if(replyArray!=null&&replyArray.length()>0){
									for (int j = 0; j < replyArray.length(); j++)
									{
										JSONObject jobj=replyArray.optJSONObject(j);
										if(j==0){
											cn.setName1(jobj.optString("usr_name"));
											cn.setLine1(jobj.optString("cny_content"));
										}
										else if(j==1){
											cn.setName2(jobj.optString("usr_name"));
											cn.setLine2(jobj.optString("cny_content"));
										}
										else if(j==2){
											cn.setName3(jobj.optString("usr_name"));
											cn.setLine3(jobj.optString("cny_content"));
										}
									}
								}
								cnlist.add(cn);
							}
							MainLogic.getIns().getClassNotice().addAll(cnlist);
							if (page == 1)
							{
								// A first page gets a fresh adapter set on the list; later pages
								// only notify the existing one.
								adapter2 = new ClassNoticeAdapter(ctx);
								list.setAdapter(adapter2);
								adapter2.updataDot();
							}
							else
							{
								adapter2.notifyDataSetChanged();
							}
							// Advances only when "data" was present, so an answer without it
							// leaves page unchanged.
							page++;
						}
					}
					else
					{
						Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
					}
					pd.dismiss();
				}

				@Override
				public void onErrorResponse()
				{
					mPullRefreshListView.onRefreshComplete();
					pd.dismiss();
				}
			});

		}

	}

	/**
	 * Requests the next page of office notices, using the same end check and school choice as the
	 * class request.
	 */
	public void reqTeacherNoticeList()
	{
		if (page != 1 && (page - 1) * 10 >= total)
		{
			Toast.makeText(ctx, getResources().getString(R.string.meiyougengduoshuju), Toast.LENGTH_SHORT).show();
		}
		else
		{
			pd = ProgressDialog.show(ctx, "",getResources().getString(R.string.zhengzaijiazai));
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try
			{
				data.put("usr_id",ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id",ConfigApp.getConfig().getString("newId", ""));
				if (MainLogic.getIns().getSchools().size() <= 1)
				{
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
				}
				else
				{
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
				}
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				data.put("page", page + "");
				data.put("limit", limit + "");
				param.put("biz", "com.api.v2.office.notice.find");
				param.put("data", data);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			ApiManage.getApiManage().postHttpJson(ctx, param, new IApiResponseJson()
			{

				@Override
				public void onfinish()
				{

				}

				@Override
				public void onResponse(JSONObject response)
				{
					mPullRefreshListView.onRefreshComplete();
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0"))
					{
						// MainLogic's office list is cleared on page 1 before the items are
						// checked, so a first page with no "items" empties the list and leaves the
						// old adapter in place.
						if (page == 1)
						{
							MainLogic.getIns().getOaTeacher().clear();
						}
						total = data.optInt("total");
						JSONArray items = data.optJSONArray("items");

						if (items != null)
						{
							for (int i = 0; i < items.length(); i++)
							{
								OATeacher entity = new OATeacher();
								JSONObject obj = items.optJSONObject(i);
								entity.setId(obj.optString("one_id"));
								entity.setIsRead(obj.optInt("onr_is_read"));
								entity.setName(obj.optString("usr_name"));
								entity.setTime(obj.optString("one_modify_time"));
								entity.setContent(obj.optString("one_content"));
								entity.setDpm_name(obj.optString("dpm_name"));
								entity.setTitle("");
								entity.setSender(obj.optString("one_sender"));
								entity.setHead(obj.optString("usr_avatar"));
								entity.setCount(obj.optString("one_count"));
								JSONArray replyArray=obj.optJSONArray("ony_items");
								// As with class notices, replies after the third are ignored.
								if(replyArray!=null){
									for (int j = 0; j < replyArray.length(); j++)
									{
										JSONObject jobj=replyArray.optJSONObject(j);
										if(j==0){
											entity.setName1(jobj.optString("usr_name"));
											entity.setLine1(jobj.optString("ony_content"));
										}
										else if(j==1){
											entity.setName2(jobj.optString("usr_name"));
											entity.setLine2(jobj.optString("ony_content"));
										}
										else if(j==2){
											entity.setName3(jobj.optString("usr_name"));
											entity.setLine3(jobj.optString("ony_content"));
										}
									}
								}
								MainLogic.getIns().getOaTeacher().add(entity);
							}

							if (page == 1)
							{
								adapter1 = new OATeacherAdapter(ctx);
								list.setAdapter(adapter1);
								adapter1.updataDot();
							}
							else
							{
								adapter1.notifyDataSetChanged();
							}
						}
						// Unlike the class request, page advances whenever the code is "0", even
						// when no items came back.
						page++;
					}
					else
					{
						Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG).show();
					}
					pd.dismiss();
				}

				@Override
				public void onErrorResponse()
				{

					mPullRefreshListView.onRefreshComplete();
					pd.dismiss();
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// Both buttons only post a message to OAHeadMainActivity's handler; this view does not
		// switch screens itself.
		switch (v.getId()) {
			case R.id.leftBtn: {
				OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_BACK, null);
				break;
			}
			case R.id.send: {
				OAHeadMainActivity.sendHandlerMessage(OAHeadMainActivity.TO_SEND_VIEW, null);
				break;
			}

		}

	}
	/**
	 * Resets page and total to 1 so the end check passes, then loads the first page of the chosen
	 * kind. It must run before the list triggers or refresh() do anything, because they act only
	 * when type is 101 or 100.
	 */
	public void initType(int type) {
		page = 1;
		total = 1;
		this.type=type;
		if (type == 101) {
			wk.setText("家长通知列表");
			reqParentNoticeList();
		}else if(type==100){
			wk.setText("老师通知列表");
			reqTeacherNoticeList();
		}
	}
}
