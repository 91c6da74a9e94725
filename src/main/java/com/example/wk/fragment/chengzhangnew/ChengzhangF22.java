/*
 * Requests a student's health records, with no term in the request, and shows them as tables of
 * three term columns each. reqForStars posts a request whose student and school ids depend on the
 * root config value. onHandlerPost walks the returned items from last to first, builds a
 * HealthBean for each and groups them in map under a key of year plus a half-year suffix. initNav
 * then lays out one biaoge table per three keys. The mBiaoGe view is made visible when the
 * response has no items, no data object or fails to parse.
 */
package com.example.wk.fragment.chengzhangnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.HealthBean;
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

public class ChengzhangF22 extends ChengzhangNewBaseFragment implements
		View.OnClickListener {
	private ImageView mTiShiYu;
	private LinearLayout innerLayout,mBiaoGe ;
	
	/**
	 * Keys of map in insertion order, rebuilt by each initNav call.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Keyed by year followed by the suffix. Insertion order, set by the reversed walk over items,
	 * becomes the column order in the tables.
	 */
	private LinkedHashMap<String, List<HealthBean>> map = new LinkedHashMap<String, List<HealthBean>>();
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
		View view = inflater.inflate(R.layout.cznp22, null);

		initView(view);
		reqForData();

		return view;
	}
	
	private void initView(View view) {

		mTiShiYu = (ImageView) view.findViewById(R.id.tishiyu);
		innerLayout = (LinearLayout) view.findViewById(R.id.innerLayout);
		mBiaoGe = (LinearLayout) view.findViewById(R.id.biaoge);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			
		}
	}
	public void reqForData() {
		reqForStars();
	}
	
	private void reqForStars(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Root 0 takes the school from MainLogic, 1 and 2 from config, and 2 also takes the
			// student id from config. Any other value, including the -1 default, leaves data
			// empty. No class or term key is added here.
			switch (ConfigApp.getConfig().getInt("root",-1)) {
				case 0:
					data.put("student",MainLogic.getIns().getGrowthCurStudent().getId());
					data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
					break;
				case 1:
					data.put("student",MainLogic.getIns().getGrowthCurStudent().getId());
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId",""));
					break;
				case 2:
					data.put("student",ConfigApp.getConfig().getString("Id",""));
					data.put("sch_id", ConfigApp.getConfig().getString("schoolId",""));
					break;
			}

			param.put("biz", "com.api.v1.grow.health.all.find");
			param.put("data", data);
		} catch (JSONException e) {
			// The request below is still sent with whatever param holds after a JSONException.
			e.printStackTrace();
		}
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
							if (returnCode.equals("0")) {
								if (data != null) {

									JSONArray items = data.optJSONArray("items");
									// Shows mBiaoGe for an empty or absent items array. In that
									// case innerLayout is not touched and keeps any earlier
									// tables.
									if (items == null || items.length() ==0){
										mBiaoGe.setVisibility(View.VISIBLE);
									}
									List<RatingBean> list = new ArrayList<RatingBean>();
									if (items != null && items.length() > 0) {
										map.clear();
										// Reading from the last element first inserts map keys in
										// reverse response order. For example, items for terms A,
										// B, C produce columns C, B, A.
										for (int i = items.length()-1; i >= 0; i--) {
											JSONObject obj = items
													.optJSONObject(i);
											HealthBean hb = new HealthBean();
											hb.setHeight(obj.optString("ghh_height"));
											hb.setWeight(obj.optString("ghh_weight"));
											hb.setLeft_vision(obj.optString("ghh_left_vision"));
											hb.setRight_vision(obj.optString("ghh_right_vision"));
											hb.setHematochrome(obj.optString("ghh_hematochrome"));
											hb.setTerm(obj.optString("ghh_term"));
											hb.setYear(obj.optString("ghh_year"));

											// Term "1" is the first half of the year, anything else the second
											String termSuffix;
											if(hb.getTerm().equals("1")){
												termSuffix = "上";
											}else{
												termSuffix = "下";
											}

											// Records with the same year and term share one list;
											// the key is built the same way in all three
											// expressions here.
											if(map.containsKey(hb.getYear()+termSuffix)){
												List<HealthBean> hblist = map.get(hb.getYear()+termSuffix);
												hblist.add(hb);
											}else{
												List<HealthBean> hblist=new ArrayList<HealthBean>();
												hblist.add(hb);
												map.put(hb.getYear()+termSuffix, hblist);
											}
										}
										initNav(data);
									}

								}else{
									mBiaoGe.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(context, returnMessage, Toast.LENGTH_LONG)
										.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed response shows mBiaoGe together with the generic error
							// toast.
							mBiaoGe.setVisibility(View.VISIBLE);
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}

					}

					@Override
					public void onError(String error, Exception exception) {
						if (exception != null) {
							exception.printStackTrace();
						}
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
	 * Clears innerLayout, copies map's keys into list, then inflates one biaoge table for each
	 * group of three consecutive keys. Each column shows the key as its time label, plus height,
	 * weight, hematochrome and vision.
	 */
	protected void initNav(JSONObject data) {
		innerLayout.removeAllViews();
		list.clear();
		LinearLayout r;
		Iterator ite =  map.entrySet().iterator();
		while(ite.hasNext()){
			Map.Entry entry = (Map.Entry) ite.next(); 
			entry.getKey().toString();
			list.add(entry.getKey().toString());
		}
		// One table per three terms, rounded up
		int count = list.size()/3;
		// Worked example: 7 keys give 7/3 = 2, and the remainder of 1 raises count to 3. The third
		// table fills only its first column, and the other two keep the layout's own text.
		if(list.size()%3>0){
			count +=1;
		}

		for(int i =0 ;i<count;i++){
			r = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.biaoge, null);
			TextView mTime1 = (TextView) r.findViewById(R.id.time1);
			TextView mTime2 = (TextView) r.findViewById(R.id.time2);
			TextView mTime3 = (TextView) r.findViewById(R.id.time3);
			TextView mHeight1 = (TextView) r.findViewById(R.id.height1);
			TextView mHeight2 = (TextView) r.findViewById(R.id.height2);
			TextView mHeight3 = (TextView) r.findViewById(R.id.height3);
			TextView mWeight1 = (TextView) r.findViewById(R.id.weight1);
			TextView mWeight2 = (TextView) r.findViewById(R.id.weight2);
			TextView mWeight3 = (TextView) r.findViewById(R.id.weight3);
			TextView mVersion1 = (TextView) r.findViewById(R.id.version1);
			TextView mVersion2 = (TextView) r.findViewById(R.id.version2);
			TextView mVersion3 = (TextView) r.findViewById(R.id.version3);
			TextView mHematochrome1 = (TextView) r.findViewById(R.id.hematochrome1);
			TextView mHematochrome2 = (TextView) r.findViewById(R.id.hematochrome2);
			TextView mHematochrome3 = (TextView) r.findViewById(R.id.hematochrome3);

			// j runs over the three global key indexes for table i. j%3 picks the column, and
			// j<list.size() skips columns past the last key.
			for(int j = i*3;j<(i+1)*3;j++){

				if(j%3==0 && j<list.size()){
					mTime1.setText(list.get(j));

					String title = list.get(j);
					List<HealthBean> list2 = map.get(title);
					int te = list2.size();
					// When a key holds several records, each pass overwrites the same cells, so
					// the last record in the list is what stays shown.
					for(int k = 0 ; k < list2.size() ; k++){

						HealthBean hb = list2.get(k);
						String height = hb.getHeight();
						String weight = hb.getWeight();
						String hematochrome = hb.getHematochrome();
						String left_vision = hb.getLeft_vision();
						String right_vision = hb.getRight_vision();

						mHeight1.setText(height);
						mWeight1.setText(weight);
						mHematochrome1.setText(hematochrome);
						// Left and right vision are joined with a slash, so 5.0 and 4.8 display as
						// 5.0/4.8.
						mVersion1.setText(left_vision+"/"+right_vision);
					}
				}else if(j%3==1 && j<list.size()){
					mTime2.setText(list.get(j));

					String title = list.get(j);
					List<HealthBean> list2 = map.get(title);
					int te = list2.size();
					for(int k = 0 ; k < list2.size() ; k++){

						HealthBean hb = list2.get(k);
						String height = hb.getHeight();
						String weight = hb.getWeight();
						String hematochrome = hb.getHematochrome();
						String left_vision = hb.getLeft_vision();
						String right_vision = hb.getRight_vision();

						mHeight2.setText(height);
						mWeight2.setText(weight);
						mHematochrome2.setText(hematochrome);
						mVersion2.setText(left_vision+"/"+right_vision);
					}
				}else if(j%3==2 && j<list.size()){
					mTime3.setText(list.get(j));

					String title = list.get(j);
					List<HealthBean> list2 = map.get(title);
					int te = list2.size();
					for(int k = 0 ; k < list2.size() ; k++){

						HealthBean hb = list2.get(k);
						String height = hb.getHeight();
						String weight = hb.getWeight();
						String hematochrome = hb.getHematochrome();
						String left_vision = hb.getLeft_vision();
						String right_vision = hb.getRight_vision();

						mHeight3.setText(height);
						mWeight3.setText(weight);
						mHematochrome3.setText(hematochrome);
						mVersion3.setText(left_vision+"/"+right_vision);
					}
				}
			}
			// Tables are appended in order, so key index j lands in table j/3.
			innerLayout.addView(r);

		}

	}
	
	/**
	 * Clears innerLayout and adds one row per RatingBean with its category, star value and name.
	 * It reads RatingBeans, not the HealthBeans held in map.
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
		// Trace: 1 gives 1, 2 gives 3, 3 gives 5, and any other input returns 0.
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
}
