/*
 * Shows one period's star ratings for a student as collapsible groups. onCreateView binds the
 * views and then calls reqForStars, which posts a query built from the "root" role and the shared
 * MainLogic selections. Its callback fills map with ratings grouped by parent name, and initNav
 * then rebuilds innerLayout from map. goToEdit opens the item editor for role 1 only, and
 * onActivityResult repeats the request when the editor returns success. map, list and the bound
 * views are shared by the callback and initNav, so initView must run before any response arrives.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ChengzhangItemEditActivity2;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF11 extends ChengzhangNewBaseFragment implements  View.OnClickListener {
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp11, null);
		initView(view);
		// The request starts only after initView, so the callback finds mTiShiYu and innerLayout
		// already bound.
		reqForData();
		return view;
	}
	
	private void initView(View view){

		mTiShiYu = (ImageView) view.findViewById(R.id.tishiyu);
		innerLayout = (LinearLayout) view.findViewById(R.id.innerLayout);
		title = (TextView) view.findViewById(R.id.title);
		// page is zero-based here: page 0 shows period 1, the same number sent as term_number.
		title.setText("第"+(page+1)+"期");
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**获取数据*/
	public void reqForData(){
		reqForStars();
	}

	/**
	 * 通过接口获取星级评语，返回的星级会转成1到3颗星显示
	 */
	private void reqForStars(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The stored "root" role decides where the ids come from. Roles 0 and 1 take the
			// student from the growth selection, and role 2 uses the stored "Id". Role 0 takes the
			// school from MainLogic, while roles 1 and 2 use the stored "schoolId". Any other
			// value, including the -1 default, sends only term and term_number.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
				case 0:
					data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
					data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
					break;
				case 1:
					data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
					data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
					break;
				case 2:
					data.put("student", ConfigApp.getConfig().getString("Id", ""));
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
					data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
					break;
			}
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", page+1);
			param.put("biz", "com.api.v1.grow.school.show.item.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn=new BasicNameValuePair("params", param.toString());
        npList.add(bn);

        HttpUtil.httpExecute("https://admin.example/api",  npList, "POST", new HttpResultCallback<String>(){

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {

				try {

					JSONObject	response = new JSONObject(object);
					LogUtil.e("response",response.toString());
					String returnCode = response.optString("code");  //状态码
					String returnMessage = response.optString("message");  //消息内容
					JSONObject data = response.optJSONObject("data");
					// Only code "0" is success; any other code toasts the server message. A
					// missing data object or an empty items list leaves map and the current view
					// untouched.
					if(returnCode.equals("0")){

						if(data!=null){

							JSONArray array0 = data.optJSONArray("items");
							if(array0!=null&&array0.length()>0){
								// Only the first entry of items is read; its show_items array
								// holds the rating rows.
								JSONObject object2 = array0.optJSONObject(0);
								JSONArray array = object2.optJSONArray("show_items");

								// map is cleared here, so a response whose show_items is empty
								// still reaches initNav with an empty map and clears the screen.
								map.clear();
								if(array!=null&&array.length()!=0){
									for (int i=0;i<array.length();i++){
										JSONObject obj = array.optJSONObject(i);
										RatingBean rb = new RatingBean();
										rb.setItemId(obj.optString("gsi_id"));
										rb.setId(obj.optString("sss_id"));
										rb.setName(obj.optString("gsi_name"));
										// Server stars from 1 to 5 become 1 to 3 shown stars
										// through to3; for example, 4 becomes 3.
										rb.setRating(to3(obj.optInt("sss_star")));
										rb.setCname(obj.optString("gsi_parent_name"));
										rb.setItem_type(obj.optInt("sss_item_type"));
										// Rows without a parent name go into one fixed fallback
										// group. Because map is a LinkedHashMap, groups keep the
										// order of their first row: parents A, B, A give group A
										// with 2 rows, then B.
										if(StringUtil.isStringEmpty(rb.getCname())) rb.setCname("自定义");
										if(map.containsKey(rb.getCname())){
											map.get(rb.getCname()).add(rb);
										}else{
											List<RatingBean> rblist2 = new ArrayList<RatingBean>();
											rblist2.add(rb);
											map.put(rb.getCname(), rblist2);
										}
									}

								}

								//设置导航
								initNav();
							}
						}
					}else{
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}

			@Override
			public void onError(String error, Exception e) {
				if(e != null)
					e.printStackTrace();
				// Only this exact network-failure message gets the network error text; every other
				// failure shows the generic error.
				if(error.equals("无法连接到网络，请检查您的网络环境！")){
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				}else{
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
	}

	private ImageView mTiShiYu;
	private LinearLayout innerLayout;
	private List<String> list = new ArrayList<String>();
	/**
	 * Groups RatingBean rows by parent name in insertion order; list is rebuilt from its keys on
	 * each initNav.
	 */
	private LinkedHashMap<String, List<RatingBean>> map = new LinkedHashMap<String, List<RatingBean>>();
	private TextView title;
	/**
	 * Rebuilds innerLayout from map. Each group adds a header row, then a vertical block of
	 * read-only rating rows, then a blank spacer, so each block sits right under its header.
	 * Blocks start visible, and tapping the header's container toggles the block and swaps the
	 * arrow image.
	 */
	protected void initNav() {
		innerLayout.removeAllViews();
		list.clear();//将list先清空
		// The hint image appears only for role 1 when there are no groups; other roles never see
		// it.
		if(ConfigApp.getConfig().getInt("root", -1) == 1){
			if(map.size() == 0){
				mTiShiYu.setVisibility(View.VISIBLE);
			}else{
				mTiShiYu.setVisibility(View.GONE);
			}
		}else{
			mTiShiYu.setVisibility(View.GONE);
		}
		Iterator<Map.Entry<String, List<RatingBean>>> ite = map.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, List<RatingBean>> entry = ite.next();
			list.add(entry.getKey().toString());
		}

		for (int i = 0; i < list.size(); i++) {
			LinearLayout r = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.observer_item1, null);
			final TextView mTvTitle = (TextView) r.findViewById(R.id.tvtitle);
			final LinearLayout mContainer = (LinearLayout) r.findViewById(R.id.container);
			final ImageView mIvArrow = (ImageView) r.findViewById(R.id.arrow);
			mTvTitle.setText(list.get(i));
			innerLayout.addView(r);//添加item1，点击展开或者收起要显示的列表
			//填充展开的子内容
			String title = list.get(i);
			List<RatingBean> list2 = map.get(title);
			final LinearLayout contain = new LinearLayout(getActivity());
			contain.setOrientation(LinearLayout.VERTICAL);
			contain.setBackgroundResource(R.drawable.corners_bg2);
			contain.removeAllViews();
			for (int j = 0; j < list2.size(); j++) {
				LinearLayout item2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.observer_item2, null);
				RatingBar star  = (RatingBar) item2.findViewById(R.id.ratingbar);
				star.setIsIndicator(true);
				TextView mTvContent = (TextView) item2.findViewById(R.id.ratingName);
				star.setRating(list2.get(j).getRating());
				mTvContent.setText(list2.get(j).getName());
				View xuxian = item2.findViewById(R.id.xuxian);
				// The last row of each group hides its xuxian view, so nothing trails the block.
				if(j==list2.size()-1){
					xuxian.setVisibility(View.GONE);
				}
				contain.addView(item2);
			}
			
			innerLayout.addView(contain);//添加item2,即：item1展开的内容
			LinearLayout blank = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.blank, null);
			innerLayout.addView(blank);
			mContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(contain.getVisibility() == View.VISIBLE){
						contain.setVisibility(View.GONE);
						mIvArrow.setImageResource(R.drawable.xy_jt);
					}else{
						contain.setVisibility(View.VISIBLE);
						mIvArrow.setImageResource(R.drawable.xx_jt);
					}
				}
			});
		}

	}



	/**
	 * Clears innerLayout and adds one observer_item1 row per bean, showing parent name, rating and
	 * item name without grouping or collapsing.
	 */
	private void initStars(List<RatingBean> list){
		innerLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LinearLayout r = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.observer_item1, null);
			final TextView mTvTitle = (TextView) r.findViewById(R.id.tvtitle);
			mTvTitle.setText(list.get(i).getCname());
			RatingBar star  = (RatingBar) r.findViewById(R.id.ratingbar);
			star.setIsIndicator(true);
			star.setRating(list.get(i).getRating());
			TextView tv = (TextView) r.findViewById(R.id.ratingName);
			tv.setText(list.get(i).getName());
			innerLayout.addView(r);
		}
	}

	/**将数字转成可以回显到系统样式的星级样式显示*/
	private int to3(int i){
		int num = 0;
		if(i>=1){
			if(i==1){
				num = 1;
			}else  if(i<=3){
				num = 2;
			}else if(i<=5){
				num = 3;
			}
		}

		return num;
	}

	/**将星级颗数转回数字*/
	private int to5(int i){
		int num = 0;
		if(i>=1){
			if(i==1){
				num = 1;
			}else  if(i==2){
				num = 3;
			}else if(i==3){
				num = 5;
			}
		}
		return num;
	}



	@Override
	public void goToEdit() {
		if(ConfigApp.getConfig().getInt("root", -1) == 1){
			Intent intent = new Intent(context,ChengzhangItemEditActivity2.class);
			intent.putExtra("termNum", page+1);
			getActivity().startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The view reloads only when the REFRESH request ends with SUCCESS; any other result keeps
		// the current view.
		if(requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS){
			reqForData();
		}
	}
	@Override
	public boolean getEdit() {
		// Editing is allowed only for role 1 when the chosen term's is_now is 0.
		return MainLogic.getIns().getChooseTerm().is_now==0&&ConfigApp.getConfig().getInt("root", -1) == 1;
	}

}
