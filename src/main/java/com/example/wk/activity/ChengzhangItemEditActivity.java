/*
 * Loads a student's rating items for one term from the server, groups them two levels deep
 * (evaluation type, then parent category) and lists them, so that tapping a category opens
 * ChengzhangItemEditActivityNew with that category's ratings. The "root" config value picks the
 * school (1) or home (2) variant of both the fetch and the submit request, and any other value
 * sends no request. Stars come in on a 5-point scale, are mapped to 1–3 by to3 on load, and are
 * mapped back by to5 on submit. The fetch callbacks fill hashMap and then call initStars, which
 * reads only hashMap to build the views. Tapping the right button submits the entries in modifyMap
 * only when it is non-empty, and a successful submit finishes with RESULT_CODE.SUCCESS.
 */
package com.example.wk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.RatingBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 修改长远评价
 */
public class ChengzhangItemEditActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton leftBtn;
	private TextView rightBtn;
	/**
	 * Reused by the school fetch loop for each bean it parses, so after a fetch it holds the last
	 * parsed item.
	 */
	private RatingBean rb;
	/**
	 * Group titles rebuilt by initStars from hashMap's keys; initData refills it from map's keys
	 * instead, and MyAdapter reads it as its row data.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Category names of the group currently being laid out; initStars clears and refills it for
	 * each group.
	 */
	private List<String> list2 = new ArrayList<String>();
	/**
	 * Category name to ratings, a flat grouping filled only by the home fetch; read by initData
	 * and MyAdapter.
	 */
	private HashMap<String, List<RatingBean>> map = new HashMap<String, List<RatingBean>>();
	/**
	 * Pending edits; the right button sends nothing while it is empty. Only the values are
	 * submitted, and their ratings are on the 1–3 scale until to5 converts them.
	 */
	private HashMap<String, RatingBean> modifyMap = new HashMap<String, RatingBean>();
	/**
	 * root is 1 for school, 2 for home, and -1 when the config lacks it; termNum is 0 when the
	 * intent carries no "termNum".
	 */
	private int root,termNum;
	private ArrayList<RelativeLayout> tvs;
	private int mScreenWidth;
	private LinearLayout innerLayout;
	/**
	 * Outer key is the group title chosen by item type (1 gives "自定义评价", any other gives
	 * "系统默认评价"); inner key is the parent category name.
	 */
	HashMap<String, HashMap<String, List<RatingBean>>> hashMap = new HashMap<String, HashMap<String,List<RatingBean>>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_menu_edit_new);
		// Must be read before initView, because the fetch started there puts termNum in the
		// request.
		termNum = getIntent().getIntExtra("termNum", 0);
		// Read before initView, which dispatches on it.
		root = ConfigApp.getConfig().getInt("root", -1);
		initView();
	}
	/**
	 * 初始化对象
	 */
	private void initView(){
		leftBtn = (ImageButton)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		innerLayout = (LinearLayout)findViewById(R.id.innerLayout);
		rightBtn = (TextView)findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		// For any root other than 1 or 2 no request is made, so the list stays empty.
		if(root==1){
			reqForItemsAtSchool();
		}else if(root==2){
			reqForItemsAtHome();
		}
	}
	private void initNav(){
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			// root is read again from config here rather than from the field, so the branch
			// follows the current stored value.
			if(!modifyMap.isEmpty()){
				/**如果有修改,则向服务器发送修改数据的请求*/
				if(ConfigApp.getConfig().getInt("root", -1)==1){
					reqForModifyAtSchool();
				}else if(ConfigApp.getConfig().getInt("root", -1)==2){
					reqForModifyAtHome();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 学校端,查询评分项目
	 */
	private void reqForItemsAtSchool(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The school side sends the current growth student's id, while the home side sends the
			// config "Id".
			data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			param.put("biz", "com.api.v1.grow.school.show.item.all.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole request JSON travels as one form field named "params".
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>(){
			@Override
			public String onResult(String result) {
				// Returns the raw body unchanged, and onHandlerPost parses that string itself.
				return result;
			}
			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data =response.optJSONObject("data");
					// Only code "0" counts as success; any other code shows the server's message.
					// A body that is not JSON ends in the catch and is only printed.
					if(returnCode.equals("0")){
						if(data != null){
							JSONArray array0 = data.optJSONArray("items");
							// Only the first element of "items" is read. If "items" is missing or
							// empty, hashMap and the current views are left as they were and
							// initStars is not called.
							if (array0 != null && array0.length() > 0) {
								JSONArray array = array0.optJSONObject(0).optJSONArray("show_items");
								// Cleared before rebuilding so a repeated fetch does not append
								// duplicates; an empty "show_items" still reaches initStars and
								// yields an empty list.
								hashMap.clear();
								if(array!=null&&array.length()!=0){
									HashMap<String, List<RatingBean>> hashMapatings = new HashMap<String, List<RatingBean>>();
									List<RatingBean> listratings = new ArrayList<RatingBean>();
									for(int i=0;i<array.length();i++){
										JSONObject obj = array.optJSONObject(i);
										rb = new RatingBean();
										rb.setItemId(obj.optString("gsi_id"));
										rb.setId(obj.optString("sss_id"));
										rb.setName(obj.optString("gsi_name"));
										rb.setRating(to3(obj.optInt("sss_star")));
										rb.setCname(obj.optString("gsi_parent_name"));
										rb.setItem_type(obj.optInt("sss_item_type"));
										// A blank parent name becomes "自定义", so the inner key is
										// never empty.
										if(StringUtil.isStringEmpty(rb.getCname())){
											rb.setCname("自定义");
										}
										// Example: r1 and r2 of type 1 in category A, then r3 of
										// type 0 in category B, produce {"自定义评价": {A: [r1, r2]},
										// "系统默认评价": {B: [r3]}}.
										if(hashMap.get(rb.getItem_type()==1?"自定义评价":"系统默认评价")!=null){
											if(hashMap.get(rb.getItem_type()==1?"自定义评价":"系统默认评价").get(rb.getCname())!=null){
												hashMap.get(rb.getItem_type()==1?"自定义评价":"系统默认评价").get(rb.getCname()).add(rb);
											}else{
												listratings = new ArrayList<RatingBean>();
												listratings.add(rb);
												hashMap.get(rb.getItem_type()==1?"自定义评价":"系统默认评价").put(rb.getCname(), listratings);
											}
										}else{
											hashMapatings = new HashMap<String, List<RatingBean>>();
											listratings = new ArrayList<RatingBean>();
											listratings.add(rb);
											hashMapatings.put(rb.getCname(), listratings);
											hashMap.put(rb.getItem_type()==1?"自定义评价":"系统默认评价",hashMapatings);
										}
									}
								}
								initStars();
							}
						}
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String error, Exception exception) {
				if(exception != null){
					exception.printStackTrace();
				}
				// Only an exact match on this text gets the network-error toast; any other error
				// text gets the generic one.
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
	/**
	 * Copies map's category names into list; the order is HashMap iteration order, so it is not
	 * stable across rebuilds.
	 */
	protected void initData() {
		list.clear();
		Iterator<Map.Entry<String, List<RatingBean>>> ite = map.entrySet().iterator();
		while(ite.hasNext()) {
			Map.Entry entry = ite.next();
			list.add(entry.getKey().toString());
		}
	}
	/**
	 * 家庭端,查询评分项目
	 */
	private void reqForItemsAtHome(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The home side uses the config "Id" as the student.
			data.put("student", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			param.put("biz", "com.api.v1.grow.family.show.item.all.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>(){
			@Override
			public String onResult(String result) {
				return result;
			}
			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data =response.optJSONObject("data");
					if(returnCode.equals("0")){
						if(data != null){
							JSONArray array0 = data.optJSONArray("items");
							if (array0 != null && array0.length() > 0) {
								JSONArray array = array0.optJSONObject(0).optJSONArray("show_items");
								// The home fetch clears and fills both maps: map by category only,
								// and hashMap by type and category using the same rule as the
								// school fetch.
								map.clear();
								hashMap.clear();
								if(array!=null&&array.length()!=0){
									for(int i=0;i<array.length();i++){
										JSONObject obj = array.optJSONObject(i);
										RatingBean rb = new RatingBean();
										rb.setItemId(obj.optString("gsi_id"));
										rb.setId(obj.optString("fss_id"));
										rb.setName(obj.optString("gsi_name"));
										rb.setRating(to3(obj.optInt("fss_star")));
										rb.setCname(obj.optString("gsi_parent_name"));
										rb.setItem_type(obj.optInt("fss_item_type"));
										if(StringUtil.isStringEmpty(rb.getCname())){
											rb.setCname("自定义");
										}
										if(map.containsKey(rb.getCname())){
											map.get(rb.getCname()).add(rb);
										}else{
											List<RatingBean> rblist = new ArrayList<RatingBean>();
											rblist.add(rb);
											map.put(rb.getCname(), rblist);
										}
										// Same type rule as the school side: 1 is the custom
										// group, and 0 or any other value is the default group.
										String typeKey = rb.getItem_type()==1?"自定义评价":"系统默认评价";
										if(hashMap.get(typeKey)==null){
											hashMap.put(typeKey, new HashMap<String, List<RatingBean>>());
										}
										if(hashMap.get(typeKey).get(rb.getCname())==null){
											hashMap.get(typeKey).put(rb.getCname(), new ArrayList<RatingBean>());
										}
										hashMap.get(typeKey).get(rb.getCname()).add(rb);
									}
								}
								initStars();
							}
						}
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String error, Exception exception) {
				if(exception != null){
					exception.printStackTrace();
				}
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
	/**
	 * 发过来的 rating 值是 5 分制,需要转为 1 2 3 
	 */
	private int to3(int star){
		int stars = 0;
		if(star>=1){
			if(star == 1)
				stars = 1;
			else if(star<=3)
				stars = 2;
			else if(star<=5)
				stars = 3;
		}
		return stars;
	}
	/**
	 * 前端传发过来的 rating 值是 1 2 3,需要转为 1 3 5
	 */
	private int to5(int star){
		int stars = 0;
		if(star>=1){
			if(star == 1)
				stars = 1;
			else if(star==2)
				stars = 3;
			else if(star==3)
				stars = 5;
		}
		return stars;
	}
	/**
	 * 设置评分项目
	 */
	private void initStars(){
		// Clears earlier rows so a repeated fetch does not stack a second copy of the list.
		innerLayout.removeAllViews();
		list.clear();
		// Group order follows HashMap iteration, not the order items arrived from the server.
		Iterator<Map.Entry<String, HashMap<String, List<RatingBean>>>> ite = hashMap.entrySet().iterator();
		while(ite.hasNext()) {
			Map.Entry entry = ite.next();
			list.add(entry.getKey().toString());
		}
		for(int i=0; i< list.size(); i++){
			// Each group is a title row followed by a vertical container holding one row per
			// category.
			LinearLayout itemView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.observer_item3, null);
			TextView mTvTitle = (TextView)itemView.findViewById(R.id.tvtitle);
			mTvTitle.setText(list.get(i));
			innerLayout.addView(itemView);
			LinearLayout contain = new LinearLayout(context);
			contain.setOrientation(LinearLayout.VERTICAL);
			contain.removeAllViews();
			// list2 is a shared field, so it must be cleared before each group or earlier
			// categories would repeat.
			list2.clear();
			final String title = list.get(i);
			final HashMap<String, List<RatingBean>> hashMap2 = hashMap.get(title);
			Iterator<Map.Entry<String, List<RatingBean>>> ite2 = hashMap2.entrySet().iterator();
			while(ite2.hasNext()) {
				Map.Entry entry = ite2.next();
				list2.add(entry.getKey().toString());
			}
			for(int j=0;j<list2.size();j++){
				LinearLayout childView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.sticky_listview_item, null);
				TextView mTvName = (TextView)childView.findViewById(R.id.name);
				TextView countView = (TextView)childView.findViewById(R.id.count);
				final String str = list2.get(j);
				mTvName.setText(str);
				// Captured per row so each click opens its own category. The later cast holds
				// because both fetch paths store ArrayList instances.
				final List<RatingBean> list3 = hashMap2.get(str);
				contain.addView(childView);
				childView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChengzhangItemEditActivity.this,
								ChengzhangItemEditActivityNew.class);
						intent.putExtra("str", str);
						intent.putParcelableArrayListExtra("list3", (ArrayList<? extends Parcelable>) list3);
						// Started without a request code, so changes made there do not return to
						// this activity through onActivityResult.
						startActivity(intent);
					}
				});
			}
			innerLayout.addView(contain);
		}
	}
	/**
	 * Sticky-header adapter over list, with header ids and labels taken from the item types of
	 * that row's entries in map.
	 */
	public class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		private int type;
		@Override
		public int getCount() {
			// Null-guarded, although list is assigned at construction.
			return list != null ? list.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.sticky_listview_item, null);
				holder = new ViewHolder();
				holder.mTvCount = (TextView) convertView.findViewById(R.id.count);
				holder.mTvName = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String str = list.get(position);
			holder.mTvName.setText(str);
			return convertView;
		}
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeadViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.sticky_headview_item, null);
				holder = new HeadViewHolder();
				holder.mTvType = (TextView) convertView.findViewById(R.id.type);
				convertView.setTag(holder);
			} else {
				holder = (HeadViewHolder) convertView.getTag();
			}
			// The label is set once per bean and the last bean wins; type 0 shows "系统默认评价" and any
			// other value shows "自定义评价".
			List<RatingBean> list2 = map.get(list.get(position));
			for(int i=0;i<list2.size();i++){
				RatingBean ratingBean = list2.get(i);
				int type = ratingBean.getItem_type();
				holder.mTvType.setText(type==0?"系统默认评价":"自定义评价");
			}
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// The header id is the type of the last bean in the category. If the category's list
			// is empty, the type field keeps its value from the previous call.
			List<RatingBean> list2 = map.get(list.get(position));
			for(int i=0;i<list2.size();i++){
				RatingBean ratingBean = list2.get(i);
				type = ratingBean.getItem_type();
			}
			return type;
		}
		private class ViewHolder {
			TextView mTvCount, mTvName;
		}
		private class HeadViewHolder {
			TextView mTvType;
		}
	}
	/**
	 * 学校端,提交学期评价修改
	 */
	private void reqForModifyAtSchool(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			// Each pending edit becomes one entry in "show", with its rating converted back to the
			// 5-point scale.
			Iterator<Map.Entry<String, RatingBean>> ite = modifyMap.entrySet().iterator();
			while(ite.hasNext()) {
				Map.Entry<String, RatingBean> entry =  ite.next();
				RatingBean rb = entry.getValue();
				JSONObject obj = new JSONObject();
				obj.put("sss_item_id", rb.getItemId());
				obj.put("sss_star", to5(rb.getRating()));
				obj.put("sss_item_type", rb.getItem_type());
				array.put(obj);
			}
			data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			// The school submit also sends the teacher as config "Id" and the grade id from the
			// chosen term.
			data.put("teacher", ConfigApp.getConfig().getString("Id", ""));
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			data.put("show", array);
			param.put("biz", "com.api.v1.grow.school.show.item.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>(){
			@Override
			public String onResult(String result) {
				return result;
			}
			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data =response.optJSONObject("data");
					if(returnCode.equals("0")){
						// Finishes only on code "0"; on any other code the screen stays open with
						// a toast, so the user can try again.
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String error, Exception exception) {
				if(exception != null){
					exception.printStackTrace();
				}
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
	/**
	 *家庭端,提交学期评价修改
	 */
	private void reqForModifyAtHome(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			Iterator<Map.Entry<String, RatingBean>> ite = modifyMap.entrySet().iterator();
			while(ite.hasNext()) {
				Map.Entry<String, RatingBean> entry =  ite.next();
				RatingBean rb = entry.getValue();
				JSONObject obj = new JSONObject();
				// The home submit uses the same structure with "fss_" field names and sends no
				// teacher.
				obj.put("fss_item_id", rb.getItemId());
				obj.put("fss_star", to5(rb.getRating()));
				obj.put("fss_item_type", rb.getItem_type());
				array.put(obj);
			}
			data.put("student", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			data.put("show", array);
			param.put("biz", "com.api.v1.grow.family.show.item.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST", new HttpResultCallback<String>(){
			@Override
			public String onResult(String result) {
				return result;
			}
			@Override
			public void onHandlerPost(String object) {
				try {
					JSONObject response = new JSONObject(object);
					LogUtil.e("response", response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data =response.optJSONObject("data");
					if(returnCode.equals("0")){
						// As on the school side, success returns RESULT_CODE.SUCCESS to the caller
						// and closes the screen.
						setResult(AppApplication.RESULT_CODE.SUCCESS);
						finish();
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String error, Exception exception) {
				if(exception != null){
					exception.printStackTrace();
				}
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}
}
