/*
 * Fetches one term's growth-summary ratings for a student and shows them as collapsible category
 * sections. reqForData posts a request built from the root config value and the chosen term.
 * onHandlerPost turns each returned item into a RatingBean, with its star value scaled by to3, and
 * groups the beans in map by parent category name. initNav then rebuilds innerLayout from map and
 * from the same response's data object. goToEdit opens an edit screen for root 1, and a SUCCESS
 * result for REFRESH runs the fetch again.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ChengzhangItemEditActivity3;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.RatingBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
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

/**
 * Implements View.OnClickListener, but onClick matches no view ids.
 */
public class ChengzhangF21 extends ChengzhangNewBaseFragment implements
		View.OnClickListener {
	private ImageView mTiShiYu;
	private LinearLayout innerLayout;

	/**
	 * Category titles copied from map's keys by initNav, indexed in layout order.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Maps each category name to its beans. LinkedHashMap keeps categories in the order they first
	 * appear in the response, and initNav lays sections out in that order. It is cleared and
	 * refilled on each successful non-empty response.
	 */
	private LinkedHashMap<String, List<RatingBean>> map = new LinkedHashMap<String, List<RatingBean>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.cznp21, null);

		// Views are looked up before the request starts because the response callback writes into
		// innerLayout.
		initView(view);
		reqForData();

		return view;
	}

	private void initView(View view) {

		mTiShiYu = (ImageView) view.findViewById(R.id.tishiyu);

		innerLayout = (LinearLayout) view.findViewById(R.id.innerLayout);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			
		}
	}
	public void reqForData() {
		reqForStars();
	}
	
	/**
	 * Builds the JSON request. Student, class and school ids come from different sources by root
	 * value: 0 takes the school from MainLogic's current school, 1 and 2 read schoolId from
	 * config, and 2 also reads the student id from config. A root outside 0-2, including the -1
	 * default, adds none of these three keys.
	 */
	private void reqForStars(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			switch (ConfigApp.getConfig().getInt("root",-1)) {
				case 0:
					data.put("student",MainLogic.getIns().getGrowthCurStudent().getId());
					data.put("cls_id",MainLogic.getIns().getChooseTerm().cls_id);
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
					break;
				case 1:
					data.put("student",MainLogic.getIns().getGrowthCurStudent().getId());
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId",""));
					data.put("cls_id",MainLogic.getIns().getChooseTerm().cls_id);
					break;
				case 2:
					data.put("student",ConfigApp.getConfig().getString("Id",""));
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId",""));
					data.put("cls_id",MainLogic.getIns().getChooseTerm().cls_id);
					break;
			}
			data.put("term",MainLogic.getIns().getChooseTerm().gtm_term);
			// term_number is one-based: page 0 is sent as 1.
			data.put("term_number",page+1);
			param.put("biz", "com.api.v1.grow.summary.item.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON body travels as a single form field named params.
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://admin.server.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						JSONObject response;
						try {
							response = new JSONObject(object);
							LogUtil.e("response",response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");

							JSONObject data = response.optJSONObject("data");
							// Only code "0" with a data object and a non-empty items array
							// rebuilds the view. An empty list leaves map and the current sections
							// as they were.
							if (returnCode.equals("0")) {
								if (data != null) {

									JSONArray items = data.optJSONArray("items");
									List<RatingBean> list = new ArrayList<RatingBean>();
									if (items != null && items.length() > 0) {
										map.clear();
										for (int i = 0; i < items.length(); i++) {
											JSONObject obj = items
													.optJSONObject(i);
											RatingBean rb = new RatingBean();
											rb.setItemId(obj
													.optString("gsi_id"));
											rb.setId(obj.optString("gsr_id"));
											rb.setName(obj
													.optString("gsi_name"));
											// gsr_star is stored after to3, so a server value of 4
											// displays as 3 stars. optInt gives 0 for a missing
											// field, which to3 keeps as 0.
											rb.setRating(to3(obj.optInt("gsr_star")));
											rb.setCname(obj
													.optString("gsi_parent_name"));
											// Group items by their parent category name
											if(map.containsKey(rb.getCname())){
												List<RatingBean> rblist = map.get(rb.getCname());
												rblist.add(rb);
											}else{
												List<RatingBean> rblist=new ArrayList<RatingBean>();
												rblist.add(rb);
												String key = rb.getCname();
												map.put(rb.getCname(), rblist);
											}
										}
										// Runs once after every item is grouped, and passes the
										// full data object so the health figures can be read from
										// it.
										initNav(data);
									}

								}
							} else {
								Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
										.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();

						}

					}

					@Override
					public void onError(String error, Exception exception) {
						if (exception != null) {
							exception.printStackTrace();
						}
						// An error equal to this literal shows the network-error resource; any
						// other text shows the generic error resource.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}

					}
				});
	}
	
	
	
	/**
	 * Clears innerLayout, then for each category key in map order adds a header row, a rounded
	 * container of rating rows and a blank spacer. Clicking the header's container toggles the
	 * rating container between visible and gone and swaps the arrow image, so sections start
	 * expanded.
	 */
	protected void initNav(JSONObject data) {
		innerLayout.removeAllViews();
		list.clear();
		list=list;
		RelativeLayout r;
		Iterator ite =  map.entrySet().iterator();
		while(ite.hasNext()){
			Map.Entry entry = (Map.Entry) ite.next(); 
			 entry.getKey().toString();
			list.add(entry.getKey().toString());
		}
		for(int i =0 ;i<list.size();i++){
			r = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.development_item1, null);
			TextView mTvTitle = (TextView) r.findViewById(R.id.tvtitle);
			LinearLayout mContainer = (LinearLayout) r.findViewById(R.id.container);
			ImageView mIvArrow = (ImageView) r.findViewById(R.id.arrow);
			mTvTitle.setText(list.get(i));

			innerLayout.addView(r);
			
			final String title = list.get(i);
			List<RatingBean> list2 = map.get(title);
			int te = list2.size();
			final LinearLayout contain = new LinearLayout(context);
			contain.setOrientation(LinearLayout.VERTICAL);
			contain.setBackgroundResource(R.drawable.corners_bg2_new);
			contain.removeAllViews();
			// For the category whose title equals this literal, a row of five health values from
			// the response's data object goes above its ratings. optString gives an empty string
			// for absent fields.
			if(title.equals("健康领域")){
				final LinearLayout r4 = (LinearLayout) LayoutInflater
						.from(context).inflate(R.layout.development_item3, null);
				TextView mCount = (TextView) r4.findViewById(R.id.count);
				TextView mCount2 = (TextView) r4.findViewById(R.id.count2);
				TextView mCount3 = (TextView) r4.findViewById(R.id.count3);
				TextView mCount4 = (TextView) r4.findViewById(R.id.count4);
				TextView mCount5 = (TextView) r4.findViewById(R.id.count5);
				mCount.setText(data.optString("ghh_height"));
				mCount2.setText(data.optString("ghh_weight"));
				mCount3.setText(data.optString("ghh_left_vision"));
				mCount4.setText(data.optString("ghh_right_vision"));
				mCount5.setText(data.optString("ghh_hematochrome"));

				contain.addView(r4);
			}
			// Two ratings per row
			for(int j = 0;j<list2.size();j+=2){
				
				// Each row shows item j and, if present, item j+1. With three beans, j=0 fills
				// both bars with items 0 and 1, while j=2 shows item 2 alone, with the second bar
				// hidden and the row background removed.
				LinearLayout r1 = (LinearLayout) LayoutInflater
						.from(context).inflate(R.layout.development_item2, null);
				LinearLayout mBackground = (LinearLayout) r1.findViewById(R.id.container);
				RatingBar star = (RatingBar) r1
						.findViewById(R.id.ratingbar);
				// Indicator mode makes the bars display-only.
				star.setIsIndicator(true);
				TextView mTvContent = (TextView) r1.findViewById(R.id.ratingName);
				RatingBar star2 = (RatingBar) r1
						.findViewById(R.id.ratingbar2);
				star2.setIsIndicator(true);
				TextView mTvContent2 = (TextView) r1.findViewById(R.id.ratingName2);
				star.setRating(list2.get(j).getRating());
				mTvContent.setText(list2.get(j).getName() + ":");
				if (j < list2.size() - 1) {
					star2.setRating(list2.get(j + 1)
							.getRating());
					mTvContent2.setText(list2.get(j + 1).getName() + ":");
				} else {
					star2.setVisibility(View.GONE);
					mBackground.setBackground(null);
				}
				contain.addView(r1);
			}
			// Final copy captured by the listener below, so each header toggles only its own
			// container.
			final LinearLayout containerView = contain;
			innerLayout.addView(contain);
			LinearLayout r3 = (LinearLayout) LayoutInflater
					.from(context).inflate(R.layout.blank, null);
			innerLayout.addView(r3);
			mContainer.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(containerView.getVisibility() == View.VISIBLE){
						containerView.setVisibility(View.GONE);
						mIvArrow.setImageResource(R.drawable.xy_jt);
					}else{
						containerView.setVisibility(View.VISIBLE);
						mIvArrow.setImageResource(R.drawable.xx_jt);
					}
					
				}
				
			});
		}

	}

	
	/**
	 * Flat alternative rendering: after clearing innerLayout, adds one row per bean showing its
	 * category, star value and name.
	 */
	private void initStars(List<RatingBean> list){
		innerLayout.removeAllViews();
		LinearLayout r;
		for(int i=0;i<list.size();i++){
			r = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.observer_item1, null);
			TextView mTvTitle = (TextView) r.findViewById(R.id.tvtitle);
			mTvTitle.setText(list.get(i).getCname());
			RatingBar star = (RatingBar) r.findViewById(R.id.ratingbar);
			star.setIsIndicator(true);
			star.setRating(list.get(i).getRating());
			TextView tv = (TextView) r.findViewById(R.id.ratingName);
			tv.setText(list.get(i).getName());
			innerLayout.addView(r);
		}
	}

	// Maps a 1-5 star value onto a 1-3 scale
	private int to3(int j){
		// Trace: 1 gives 1, 2 and 3 give 2, 4 and 5 give 3; anything below 1 or above 5 stays 0.
		int i =0;
		if(j>=1){
			if(j==1){
				i=1;
			}else if(j<=3){
				i =2;
			}else if(j<=5){
				i=3;
			}
		}
		return i;
	}
	
	// Maps a 1-3 value onto a 1-5 star scale
	private int to5(int j){
		// Trace: 1 gives 1, 2 gives 3, 3 gives 5, and any other input returns 0. So to5(to3(x))
		// yields 1, 3 or 5 rather than x itself.
		int i =0;
		if(j>=1){
			if(j==1){
				i=1;
			}else if(j == 2){
				i =3;
			}else if(j == 3){
				i=5;
			}
		}
		return i;
	}
	
	@Override
	public void goToEdit() {
		// Only root 1 opens the editor, and other roles get no action. The editor receives the
		// same one-based term number the fetch sends.
		if (ConfigApp.getConfig().getInt("root", -1) == 1) {
			Intent intent = new Intent(context, ChengzhangItemEditActivity3.class);
			intent.putExtra("termNum", page + 1);
			// Started through the hosting activity with the REFRESH request code.
			getActivity().startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A SUCCESS result for REFRESH re-fetches, which rebuilds the sections from fresh data.
		if(requestCode==AppApplication.REQUEST_CODE.REFRESH){
			if(resultCode==AppApplication.RESULT_CODE.SUCCESS){
				reqForData();
			}
		}
	}

	@Override
	public boolean getEdit() {
		// Editing is offered only when the chosen term's is_now is 0 and root is 1, the same role
		// check goToEdit uses.
		return MainLogic.getIns().getChooseTerm().is_now == 0 && ConfigApp.getConfig().getInt("root", -1) == 1;
	}
}
