/*
 * Shows the replies of one forum topic in a pull-to-refresh list, and lets the topic's owner
 * delete the topic and a reply's author delete that reply. requestForCommitList posts a paged
 * reply query. Its callback parses the items into Commit objects and stores them in the list
 * shared through MainLogic; on the first page it also puts the topic itself at index 0, then
 * notifies the adapter. The fields page, total and mainDiscuss are shared by that callback and by
 * the pull-down, last-item and delete handlers, so requestForCommitList must run once with a topic
 * before any of them can reload. Both delete requests report back by toast: a removed reply
 * triggers a reload from page 1, and a removed topic sends the host activity back.
 */
package com.example.wk.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.RequestQueue;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.MyDiscussMainActivity;
import com.example.wk.adapter.CommitAdapter;
import com.example.wk.bean.Commit;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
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

public class MyCommitView extends RelativeLayout implements View.OnClickListener{

	private RequestQueue mrq;
	private Dialog builder;
	private ProgressDialog pd;
	private PullToRefreshListView mPullRefreshListView;
	private CommitAdapter adapter;
	private int[] imageIds = new int[86];
	private Context context;
	private ListView listView;
	/**
	 * Page number of the next request, starting at 1; page 1 replaces the shared list while higher
	 * pages append to it.
	 */
	public int page = 1;
	private final int limit = 10;
	private ImageButton leftBtn;
	private RelativeLayout top;
	private ImageView photo;
	private ImageView voice;
	private ImageView expression;
	private TextView send;
	private TextView wk;
	private EditText commitcontent;
	private Bitmap[] bitMap = new Bitmap[1];
	private boolean isPhoto = false;
	/**
	 * Total reply count reported with page 1, used to decide whether another page exists.
	 */
	private int total;
	public static int id;
	/**
	 * Topic whose replies are shown; each requestForCommitList call sets it, and refresh, paging
	 * and deletion reuse it.
	 */
	private Discuss mainDiscuss;
	private RelativeLayout bottom;
	
	public final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	public MyCommitView(Context ctx, AttributeSet attrs) {
		super(ctx,attrs);
		context = ctx;
		LayoutInflater.from(ctx).inflate(R.layout.commit, this);
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
			listView = mPullRefreshListView.getRefreshableView();
			adapter = new CommitAdapter(ctx);
			listView.setAdapter(adapter) ;
			
			
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is skipped and position p reads entry p - 1 of the shared list.
					// The long press offers deletion only when that entry's user id equals the
					// stored "Id" value, and returning false leaves the press unconsumed.
					if(position != 0){
					if(MainLogic.getIns().getCommit().get(position - 1).getUserId().equals(ConfigApp.getConfig().getString("Id", ""))){
						showDeleteDialog(MainLogic.getIns().getCommit().get(position - 1).getId());
					}
					}
					return false;
				}
			});
			
			wk = (TextView)findViewById(R.id.wk);
			wk.setText("我的博客");
			expression = (ImageView) findViewById(R.id.expression) ;
			commitcontent = (EditText) findViewById(R.id.commitcontent) ;
			
			leftBtn = (ImageButton) findViewById(R.id.leftBtn);
			leftBtn.setOnClickListener(this);
			top = (RelativeLayout) findViewById(R.id.top);
			voice = (ImageView) findViewById(R.id.voice);
			voice.setTag("0");
			photo = (ImageView) findViewById(R.id.photo) ;
			send = (TextView) findViewById(R.id.send) ;
			send.setOnClickListener(this);
			// The top-right button is relabelled as a delete button and stays hidden until
			// requestForCommitList finds that the topic belongs to the stored user.
			send.setText("删除");
			send.setVisibility(View.GONE);
			
			bottom = (RelativeLayout)findViewById(R.id.bottom);
			bottom.setVisibility(View.GONE);
			
			// Root values 0, 1 and 2 all apply the same top bar and button backgrounds; any other
			// value keeps the layout's own.
			if (ConfigApp.getConfig().getInt("root", 0) == 2) {
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				send.setBackgroundResource(R.drawable.topbtn_red);
			} else if (ConfigApp.getConfig().getInt("root", 0) == 1) {
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				send.setBackgroundResource(R.drawable.topbtn_red);
			} else if (ConfigApp.getConfig().getInt("root", 0) == 0) {
				top.setBackgroundResource(R.drawable.bg_top);
				leftBtn.setBackgroundResource(R.drawable.topbtn_red);
				send.setBackgroundResource(R.drawable.topbtn_red);
			}
			voice.setOnClickListener(this);
			photo.setOnClickListener(this);
			expression.setOnClickListener(this);
			
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-down restarts at page 1; the request is asynchronous, so the refresh
					// indicator is closed right away rather than when the data arrives.
					page = 1;
					requestForCommitList(mainDiscuss);
					mPullRefreshListView.onRefreshComplete();
				}

				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-up loads nothing; further pages come from the last-item listener below.
					mPullRefreshListView.onRefreshComplete();
				}

			});
			
			mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				public void onLastItemVisible() {
					// With limit 10 and total 25, page 1 gives 10 < 25 and loads page 2, and page
					// 2 gives 20 < 25 and loads page 3. Page 3 gives 30, which is not below 25, so
					// the no-more-data toast is shown instead.
					if(page * limit < total){
					page = page + 1;
					requestForCommitList(mainDiscuss);
					mPullRefreshListView.onRefreshComplete();
					}else{
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(ctx, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
	}
	
	/**
	 * 讨论区回复列表
	 * @param discuss 所属话题
	 */
	public void requestForCommitList(Discuss discuss){
		// The text box is cleared and the topic recorded first, since the response callback and
		// later reloads read mainDiscuss.
		commitcontent.setText("");
		mainDiscuss = discuss;
		// The delete-topic button appears only when the topic's user id equals the stored "Id".
		if(discuss.getUserId().equals(ConfigApp.getConfig().getString("Id", ""))){
			send.setVisibility(View.VISIBLE);
		}else{
			send.setVisibility(View.GONE);
		}
		// The progress dialog is kept in pd so the response and error callbacks can dismiss it.
		pd = ProgressDialog.show(context, "", "正在加载...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("fry_post_id", discuss.getId());
			data.put("page", page);
			data.put("limit", limit);
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.class.forum.reply.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			
			@Override
			public void onResponse(JSONObject respones) {
				String returnCode = respones.optString("code");
				String returnMessage = respones.optString("message");
				JSONObject data = respones.optJSONObject("data");
				List<Commit> commitList = new ArrayList<Commit>();
				if (returnCode.equals("0")) {
					if(data != null){
						// The topic's comment count follows every successful response, but total
						// is taken only from page 1.
						mainDiscuss.setCommentNum(data.optInt("total"));
						if (page == 1) {
							total = data.optInt("total");
						}
					JSONArray jsonArray = data.optJSONArray("items");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							Commit commit = new Commit();
							commit.setGravatar(object.optString("usr_avatar"));
							commit.setName(object.optString("usr_name"));
							commit.setId(object.optString("fry_id"));
							// Dashes become dots and characters 5 to 15 are kept, so "yyyy-MM-dd
							// HH:mm:ss" becomes "MM.dd HH:mm"; a string shorter than 16 characters
							// makes substring throw.
							commit.setTime(object.optString("fry_modify_time").replace("-", ".").substring(5, 16));
							commit.setContent(object.optString("fry_content"));
							commit.setUserId(object.optString("usr_id"));
							commit.setVoice(object.optString("fry_voice"));
							
							// Voice length is parsed only when the reply carries a voice value.
							if (!StringUtil.isStringEmpty(object.optString("fry_voice"))) {
								commit.setVoiceLength(Integer.parseInt(object.optString("fry_voice_length")));
							}
							commit.setGravatar(object.optString("usr_avatar"));
							JSONArray imgArray = object.optJSONArray("pho_items");
							if (imgArray != null) {
								ImageEntity[] img = new ImageEntity[imgArray.length()];
								for (int j = 0; j < imgArray.length(); j++) {
									ImageEntity imgEntity = new ImageEntity();
									JSONObject imgObject = imgArray.optJSONObject(j);
									imgEntity.setId(imgObject.optString("frp_id"));
									imgEntity.setImg(imgObject.optString("frp_url"));
									img[j] = imgEntity;
								}
								commit.setPicture(img);
							}
							commitList.add(commit);
						}
					}	
						// Page 1 replaces the shared reply list; later pages append to it.
						if (page == 1) {
							MainLogic.getIns().setCommit(commitList);
						} else {
							MainLogic.getIns().addCommit(commitList);
						}
					}
					// On page 1 the topic is wrapped as a Commit and inserted at index 0 of the
					// shared list, so the adapter shows it above the replies and the list scrolls
					// to the top. This also runs when data is null, and then it prepends to
					// whatever list is already stored.
					if (page == 1) {
						List<Commit> commit = MainLogic.getIns().getCommit();
						commit.add(0, new Commit(mainDiscuss));
						MainLogic.getIns().setCommit(commit);
						adapter.notifyDataSetChanged();
						listView.setSelection(0);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// A non-zero code shows the server's message and leaves the list unchanged.
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
				pd.dismiss();
			}
			
			@Override
			public void onfinish() {
			}
			
			@Override
			public void onErrorResponse() {
				// On a failed request the dialog is closed and a later page is stepped back so it
				// can be requested again; the list keeps its contents.
				if (page > 1) {
					page = page - 1;
				}
				pd.dismiss();
			}
		});
	}

	public void clear(){
	}
	
	/**
	 * 删除当前话题
	 */
	public void reqForDeleteDiscuss(){
		// Deletes the topic on show, sending its id as a one-element array together with the
		// stored user ids and token.
		pd = ProgressDialog.show(context, "", "正在删除...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray id = new JSONArray();
			id.put(mainDiscuss.getId());
			data.put("fpt_id", id);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.class.forum.post.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			
			@Override
			public void onResponse(JSONObject respones) {
				String returnCode = respones.optString("code");
				String returnMessage = respones.optString("message");
				respones.optJSONObject("data");
				if (returnCode.equals("0")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					// Once the topic is removed, the host activity is told to go back through its
					// static handler.
					MyDiscussMainActivity.sendHandlerMessage(MyDiscussMainActivity.TO_BACK, null);
				} else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
				pd.dismiss();
			}
			
			@Override
			public void onfinish() {
			}
			
			@Override
			public void onErrorResponse() {
				pd.dismiss();
			}
		});
	}
	
	
	/**
	 * 删除我的回复
	 * @param id 回复id
	 */
	public void reqForDeleteCommit(String id){
		// Deletes one reply by id, sent as a one-element array with the stored user ids and token.
		pd = ProgressDialog.show(context, "", "正在删除...");
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {			
			JSONArray fry_id = new JSONArray();
			fry_id.put(id);
			data.put("fry_id", fry_id);
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.class.forum.reply.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(context, param, new IApiResponseJson() {
			
			@Override
			public void onResponse(JSONObject respones) {
				String returnCode = respones.optString("code");
				String returnMessage = respones.optString("message");
				respones.optJSONObject("data");
				// The dialog is dismissed before reloading because requestForCommitList replaces
				// pd with a new dialog. Dismissing afterwards would close that new dialog instead.
				pd.dismiss();
				if (returnCode.equals("0")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
					// A successful delete reloads from page 1, so the list, the topic row and
					// total are rebuilt without the removed reply.
					page = 1;
					requestForCommitList(mainDiscuss);
				} else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onfinish() {
			}
			
			@Override
			public void onErrorResponse() {
				pd.dismiss();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The back button asks the host activity to go back through its static handler.
		case R.id.leftBtn:
			MyDiscussMainActivity.sendHandlerMessage(MyDiscussMainActivity.TO_BACK, null);
			break;
		case R.id.send:
			// 删除当前话题
			reqForDeleteDiscuss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks for confirmation and sends the delete request for the given reply id only on the
	 * positive button; the negative button just closes the dialog.
	 */
	private void showDeleteDialog(final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("删除我的回复").setMessage("是否确定删除本条回复?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				reqForDeleteCommit(id);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).create().show();
	}
	

}
