/*
 * Shows one issue's star ratings. It posts an item lookup for the current role, term and page,
 * turns each returned show item into a RatingBean, and draws one read-only rating row per bean.
 * Each reply replaces rblist, which keeps the beans together with their RatingBar views, and
 * initStars rebuilds the row container from it. The load runs each time the view is created and
 * again after a successful edit result. Only role 2 may open the edit screen or see the
 * empty-issue hint.
 */
package com.example.wk.fragment.chengzhangnew;

import android.content.Context;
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

import com.example.wk.activity.ChengzhangItemEditActivityNew;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.RatingBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangF14 extends ChengzhangNewBaseFragment implements View.OnClickListener{

	private Context context;
	private TextView title;
	private LinearLayout innerLayout;//item评价星级容器
	private ImageView mTiShiYu,mImageView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		
		View view = inflater.inflate(R.layout.cznp11, null);
		initView(view);
		
		reqForData();
		return view;
	}

	private void initView(View view) {
		mTiShiYu=(ImageView)view.findViewById(R.id.tishiyu);
		mTiShiYu.setImageResource(R.drawable.observer2);
		
		innerLayout=(LinearLayout)view.findViewById(R.id.innerLayout);
		
		mImageView=(ImageView)view.findViewById(R.id.imageview);
		mImageView.setImageResource(R.drawable.jzyzdw_wz);
		
		title=(TextView)view.findViewById(R.id.title);
		// Heading uses page plus one, matching term_number in the request.
		title.setText("第"+(page+1)+"期");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
	/**
	 * Reload entry point, used on view creation and after an edit; it forwards to reqForStars.
	 */
	public void reqForData(){
		reqForStars();
	}
	
	/**
	 * Sends the same role-dependent student, school and class keys as the home-photo lookup, under
	 * the item-find biz name, and redraws the rating rows from the reply.
	 */
	private void reqForStars(){
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		
		try {
			// 0, 1 and 2 are the values of the "root" role setting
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
			data.put("term_number", page + 1);
			param.put("biz", "com.api.v1.grow.family.show.item.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		NameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);
		
		HttpUtil.httpExecute("https://api.example/api", npList, "POST", new HttpResultCallback<String>() {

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
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if (data != null) {
							JSONArray array0 = data.optJSONArray("items");
							
							List<RatingBean> list = new ArrayList<RatingBean>();
							
							// Only the first element of items is read, and its show_items array
							// supplies one bean per entry.
							if (array0 != null && array0.length() > 0) {
								JSONObject obj0 = array0.optJSONObject(0);
								JSONArray array = obj0.optJSONArray("show_items");
								if (array != null && array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.optJSONObject(i);
										RatingBean rb = new RatingBean();
										rb.setItemId(obj.optString("gsi_id"));
										rb.setId(obj.optString("fss_id"));
										rb.setName(obj.optString("gsi_name"));
										// The stored star value is reduced by to3 before display,
										// so 4 or 5 stars show as 3.
										rb.setRating(to3(obj.optInt("fss_star")));
										rb.setCname(obj.optString("gsi_parent_name"));
										list.add(rb);
									}
								}else {
									// The hint is updated only when items exists but show_items is
									// empty. In any other reply its visibility is left unchanged.
									if (ConfigApp.getConfig().getInt("root", -1) == 2) {
										mTiShiYu.setVisibility(View.VISIBLE);
									} else {
										mTiShiYu.setVisibility(View.GONE);
									}
								}
							}
							// rblist is replaced even when nothing was parsed, so a reply with no
							// items clears every row.
							rblist.clear();
							rblist.addAll(list);
							initStars(rblist);
						}
					} else {
						// A non-zero code shows the server message and leaves the current rows in
						// place.
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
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
				// The error text is compared with the connectivity message to choose between the
				// network and generic error strings.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
				} else {
					HttpUtil.showToast(context, context.getString(R.string.othererror));
				}
			}
		});
		
	}
	
	/**
	 * Beans from the last reply; after initStars each one also holds the RatingBar drawn for it.
	 */
	private List<RatingBean> rblist = new ArrayList<RatingBean>();
	
	/**
	 * Clears the container and adds one inflated row per bean, in list order. Each bar is made
	 * read-only and then stored back in its bean.
	 */
	private void initStars(List<RatingBean> list){
		innerLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LinearLayout r = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cz_rating_item, null);
			RatingBar star = (RatingBar) r.findViewById(R.id.ratingbar);
			star.setIsIndicator(true);
			star.setRating(list.get(i).getRating());
			TextView tv = (TextView) r.findViewById(R.id.ratingName);
			tv.setText(list.get(i).getName());
			innerLayout.addView(r);
			innerLayout.setBackgroundResource(R.drawable.corners_bg);
			list.get(i).setRb(star);
		}
		
		// A trailing blank view adds 40 pixels below the rows. Its LinearLayout params only exist
		// after addView supplies defaults, so the cast must come after addView.
		View v = new View(context);
		innerLayout.addView(v);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		params.height = 40;
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(params);
	}


	
	/**
	 * Maps 1 to 1, 2 and 3 to 2, and 4 and 5 to 3. Zero, negatives and values above 5 give 0; for
	 * example, 4 gives 3.
	 */
	private int to3(int j){
		int i = 0;
		if (j >= 1) {
			if (j == 1) {
				i = 1;
			}else if (j <= 3) {
				i = 2;
			}else if (j <= 5) {
				i = 3;
			}
		}
		return i;
	}
	/**
	 * Maps 1 to 1, 2 to 3 and 3 to 5; any other value gives 0.
	 */
	private int to5(int j){
		int i = 0;
		if (j >= 1) {
			if (j == 1) {
				i = 1;
			}else if (j == 2) {
				i = 3;
			}else if (j == 3) {
				i = 5;
			}
		}
		return i;
	}
	
	@Override
	public void goToEdit(){
		if (ConfigApp.getConfig().getInt("root", -1) == 2) {
			Intent intent = new Intent(context,ChengzhangItemEditActivityNew.class);
			intent.putExtra("termNum", page + 1);
			getActivity().startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
		}  
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a successful edit the beans are dropped and the ratings are fetched again.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			rblist.clear();
			reqForData();
		}
	}
	
	@Override
	public boolean getEdit() {
		// Editable only when the chosen term's is_now is 0 and the role is 2.
		if (MainLogic.getIns().getChooseTerm().is_now == 0  && ConfigApp.getConfig().getInt("root", -1) == 2) {
			return true;
		} else {
			return false;
		}
	}
}
