/*
 * Shows a paged grid of directories fetched from the server and opens the file list of the one
 * tapped. Each request posts a JSON envelope with a biz name, the user's stored id, school and
 * token, and the current page. The response becomes a list of WenjianjiaBean: page 1 builds a
 * fresh adapter, and later pages append to it. Pull-down resets to page 1, while pull-up asks for
 * the next page only while total exceeds the rows already requested. The page, limit and total
 * fields are shared by the refresh listener and the response callbacks, and page is rolled back
 * when a request fails.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.WenjianjiaBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**在线课堂*/
public class OnlineActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ImageButton leftBtn;
	private GridView mGridView;
	private MyAdapter2 myAdapter2;
	private PullToRefreshGridView mPullRefreshGridView;
	
	/**
	 * Page size sent with each request and used with page to decide whether more rows remain.
	 */
	private int limit=50;
	/**
	 * One-based page last requested; pull-up increments it before the request and failures
	 * decrement it, so a retry asks for the same page.
	 */
	private int page=1;
	/**
	 * Row count from the last successful response. Starting at 1, a pull-up before any response
	 * finds 1 > 50 false and reports no more data.
	 */
	private int total=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineketang);
		
		initView();
		initData();
	}
	
	private void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.wenjianjia_gridview);
		// The inner GridView receives the adapter and item clicks; the pull wrapper only handles
		// the refresh gestures.
		mGridView = mPullRefreshGridView.getRefreshableView();          
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Resetting to page 1 makes the response handler build a new adapter instead of
				// appending to the old rows.
				page=1;
				requestForWJJList2();
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<GridView> refreshView) {	
				// With total 120: page 1 gives 120 > 50 and loads page 2; page 2 gives 120 > 100
				// and loads page 3; page 3 gives 120 > 150, which is false, so loading stops.
				if(total>limit*page){
					page++;
					requestForWJJList2();
				}else{
					// No request is sent here, so no callback will close the refresh indicator; it
					// is closed after 600 ms together with the toast.
					refreshView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							refreshView.onRefreshComplete();
							Toast.makeText(OnlineActivity.this,"没有更多数据", Toast.LENGTH_SHORT).show();
						}
					}, 600);
				}
			}
		});
		mGridView.setOnItemClickListener(this);

		leftBtn=(ImageButton)findViewById(R.id.leftBtn);	
		leftBtn.setOnClickListener(this);
	}
	
	private void initData() {
		requestForWJJList2();
	}
	
	
	/**
	 * Shows a blocking progress dialog, posts the directory query for the current page and handles
	 * the reply in the callbacks below, which dismiss the dialog and end the pull refresh.
	 */
	public void requestForWJJList2(){
		
		HttpUtil.showProgress(this,"", "正在加载...", false);
		
		JSONObject obj=new JSONObject();

		JSONObject data=new JSONObject();
		try {
			// Credentials come from the stored config with empty defaults, and page and limit are
			// sent as strings.
			data.put("usr_id",ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id",ConfigApp.getConfig().getString("schoolId", ""));
			data.put("usr_token",ConfigApp.getConfig().getString("userToken", ""));
			data.put("page",page+"");
			data.put("limit",limit+"");
			data.put("create_time", "");
			data.put("desc", "");			
			obj.put("biz", "com.api.v1.cloud.directory.find");
			obj.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole JSON envelope travels as a single form field named params.
		BasicNameValuePair bn = new BasicNameValuePair("params", obj.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.campus.example/api", npList, "POST",new HttpResultCallback<String>() {
			@Override
			public String onResult(String result) {
				return result;
			}
			
			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response=new JSONObject(object);			
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					
					// A code of "0" means success; any other code shows the server's message and
					// rolls back the page.
					if(returnCode.equals("0")){
						HttpUtil.disProgress();
						
						total=data.optInt("total");
						
						List<WenjianjiaBean> list=new ArrayList<WenjianjiaBean>();
						
						JSONArray array=data.optJSONArray("items");
						for(int i=0;i<array.length();i++){
							WenjianjiaBean entity = new WenjianjiaBean();
							
							JSONObject obj=array.optJSONObject(i);
							
							entity.setTvName(obj.optString("cdy_name"));
							entity.setTvCreateDate(obj.optString("cdy_create_time"));
							entity.setTvModifyDate(obj.optString("cdy_modify_time"));
							entity.setTvId(obj.optString("cdy_id"));
							
							list.add(entity);
							MainLogic.getIns().setWjjb(list);
						}
						// Page 1 replaces the adapter and discards earlier rows. Later pages
						// append through addList, which needs an adapter created by an earlier
						// page-1 response.
						if(page==1){
							myAdapter2 = new MyAdapter2(list);
							mGridView.setAdapter(myAdapter2);
						}else{
							myAdapter2.addList(list);
						}
						
					}else{
						HttpUtil.disProgress();
						if(page>1){page--;}
						Toast.makeText(OnlineActivity.this, returnMessage, Toast.LENGTH_LONG).show();
					}
				
				} catch (JSONException e) {
					HttpUtil.disProgress();
					Toast.makeText(OnlineActivity.this,"请求失败!",Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				// Runs after the success branch, the error-code branch and a parse error, so the
				// pull indicator stops in each of these cases.
				mPullRefreshGridView.onRefreshComplete();
			}

			@Override
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// Same rollback as for an error code, so the next pull-up retries the page that
				// failed.
				if(page>1){page--;}
				
				mPullRefreshGridView.onRefreshComplete();
				
				// The exact error text picks the network-error string; any other error shows the
				// generic one.
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(OnlineActivity.this, OnlineActivity.this.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(OnlineActivity.this, OnlineActivity.this.getString(R.string.othererror));
				}
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position indexes the adapter's list directly. The bean's id travels as the
		// "tvId" extra, which the next screen uses to request that directory's files.
		WenjianjiaBean bean=(WenjianjiaBean) myAdapter2.getItem(position);
		String tvId=bean.getTvId();
		
		Intent intent=new Intent(context,OnlineKeTangMainActivity.class);
		intent.putExtra("tvId", tvId);
		startActivity(intent);
	}
	
	/**
	 * Holds a reference to the list it is given; addList changes that same list.
	 */
	public class MyAdapter2 extends BaseAdapter{
		
		private List<WenjianjiaBean> mDatas;
		
		public MyAdapter2(List<WenjianjiaBean> mDatas) {
			super();
			this.mDatas = mDatas;
		}

		@Override
		public int getCount() {
			// A null list makes the grid empty rather than failing.
			return mDatas != null ? mDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDatas != null ? mDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder=null;
			if(convertView==null){
				// Inflates a cell only when no recycled view is offered and caches its child views
				// in the tag for reuse.
				convertView=View.inflate(OnlineActivity.this, R.layout.wenjianjia_gridview_item,null);
				holder=new ViewHolder2();
				holder.tvName=(TextView)convertView.findViewById(R.id.tvName);
				holder.tvBackground=(LinearLayout)convertView.findViewById(R.id.background);
				
				convertView.setTag(holder);				
			}else{
				holder=(ViewHolder2)convertView.getTag();
			}
			WenjianjiaBean bean=mDatas.get(position);
			// Reset on each bind because recycled cells keep whatever background they had before.
			holder.tvBackground.setBackgroundColor(Color.TRANSPARENT);
			
			holder.tvName.setText(bean.getTvName());
			return convertView;
		}
		
		/**
		 * Appends to the list passed to the constructor, then notifies the grid so the new cells
		 * are drawn.
		 */
		public void addList(List<WenjianjiaBean> mDatas) {
			this.mDatas.addAll(mDatas);
			notifyDataSetChanged();
		}

		private class ViewHolder2{
			TextView tvName;
			LinearLayout tvBackground;
		}
	}

}
