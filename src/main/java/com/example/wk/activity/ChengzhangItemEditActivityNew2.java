/*
 * Lets the user re-rate a student's growth items for one term and posts only the changed star
 * values back to the server. Config key "root" picks the mode. In mode 1, ratings come in through
 * the intent and are shown by initNav as flat rows, with changes recorded in modifyList. In mode
 * 2, reqForItemsAtHome fetches items and initData draws them as collapsible groups, with changes
 * recorded in modifyMap. Stars are scaled down to three with to3 on load and back up with to5 on
 * save. Every request posts one form field "params" holding JSON with a "biz" method name and a
 * "data" object.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

public class ChengzhangItemEditActivityNew2 extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Term index from the intent, 0 when absent; sent as "term_number" in every request.
	 */
	private int termNum;
	private LinearLayout innerLayout;
	private int mScreenWidth;
	private ImageButton leftBtn;
	private TextView rightBtn;
	/**
	 * Group titles in the order initData draws them, rebuilt from map's keys on each redraw.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Group title to its rating beans; cleared and refilled by the item requests, read by initData
	 * to build sections.
	 */
	private HashMap<String,List<RatingBean>> map = new HashMap<String,List<RatingBean>>();
	/**
	 * Mode 2 edits keyed by the bean's hashCode string. A second change to the same bean replaces
	 * the first entry as long as that hash stays the same, so each edited item is sent once.
	 */
	private HashMap<String,RatingBean> modifyMap = new HashMap<String,RatingBean>();
	/**
	 * Mode 1 edits in the order they happened. reqForModifyAtSchool posts every entry.
	 */
	private List<RatingBean> modifyList = new ArrayList<RatingBean>();
	private TextView wk;
	private String str;
	/**
	 * Mode read from config: 1 uses the intent's list3 with the school endpoints, 2 fetches
	 * through the family endpoints, and any other value (default -1) loads nothing.
	 */
	private int root;
	/**
	 * Ratings handed in by the caller for mode 1. initNav calls size() on it, so the intent must
	 * carry this extra when root is 1.
	 */
	private List<RatingBean> list3;
	private int count;
	protected void onCreate(Bundle savedInstaceState) {
		super.onCreate(savedInstaceState);
		setContentView(R.layout.chengzhang_menu_edit);
		termNum=getIntent().getIntExtra("termNum", 0);
		str =getIntent().getStringExtra("str");
		 list3=(List<RatingBean>) getIntent().getSerializableExtra("list3");
		 
		// Read once here to choose the loading path. onClick reads the same key again when saving.
		root=ConfigApp.getConfig().getInt("root", -1);
		initView();
	}
	private ArrayList<RelativeLayout> tvs;
	
	private void initView() {
		leftBtn=(ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		 DisplayMetrics dm = new DisplayMetrics();
			
    		    getWindowManager().getDefaultDisplay().getMetrics(dm);
    		    mScreenWidth = dm.widthPixels;
		innerLayout=(LinearLayout) findViewById(R.id.innerLayout);
		rightBtn=(TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		wk=(TextView) findViewById(R.id.wk);
	  // Mode 1 draws synchronously from the intent data. Mode 2 draws only after the network reply
	  // arrives.
	  if(root==1){
		  wk.setText(str);
		  initNav(list3);
	  }else if (root==2) {
		reqForItemsAtHome();
	}
	}
	
	/**
	 * Builds one editable row per bean, in list order, and stores each row's RatingBar back on its
	 * bean with setRb.
	 */
	private void initNav(List<RatingBean> list3){

		 list.clear();
		 // Clearing first keeps a repeat call from stacking duplicate rows.
		 innerLayout.removeAllViews();
		 for (int i = 0; i < list3.size(); i++) {
			 LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cz_rating_item2, null);
			 RatingBar star=(RatingBar) itemView.findViewById(R.id.ratingbar);
			 star.setRating(list3.get(i).getRating());
			 // Turning indicator mode off lets the user drag the stars.
			 star.setIsIndicator(false);
			 TextView tv=(TextView) itemView.findViewById(R.id.ratingName);
			 tv.setText(list3.get(i).getName());
			 innerLayout.addView(itemView);
			 list3.get(i).setRb(star);
			    final RatingBean rb = list3.get(i);
	            // The listener is attached after setRating, so the initial value shown does not
	            // count as a user change.
	            star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	                	 // The int cast drops any fraction, e.g. 2.5 stars are stored as 2.
	                	 rb.setRating((int) rating);
	                	 // Each change appends, so an item adjusted twice is listed twice and both
	                	 // entries are posted, in order.
	                	 modifyList.add(rb);
	                }
	            });
		 }
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			// school edits are collected in modifyList, home edits in modifyMap
			if(!modifyList.isEmpty() || !modifyMap.isEmpty()){
				// Only runs when some change was recorded, so tapping save with no edits sends
				// nothing and stays on screen.
				if(ConfigApp.getConfig().getInt("root",-1)==1){
					reqForModifyAtSchool();
				}else if (ConfigApp.getConfig().getInt("root",-1)==2) {
					reqForModifyAtHome();
				}
			}
			break;
		}
}

	/**
	 * Fetches mode 1 items for the current student and chosen term and groups them in map by
	 * parent name. It only fills map; the screen changes only when initData runs.
	 */
	private void reqForItemsAtSchool() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
	        data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
	        data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
	        data.put("cls_id",MainLogic.getIns().getChooseTerm().cls_id);
	        data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
            data.put("term_number", termNum);
	        param.put("biz", "com.api.v1.grow.school.show.item.all.find");
	        param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);

        // onResult hands back the body unchanged; onHandlerPost parses the string it receives as
        // JSON.
        HttpUtil.httpExecute("https://admin.growth.example/api", npList, "POST", new HttpResultCallback<String>() {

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
	                
                    // A code of "0" means success; any other code shows the server's message as a
                    // toast.
                    if (returnCode.equals("0") ) { 
                    	if(null!=data){
                    		JSONArray array0 =data.optJSONArray("items");
                    		JSONArray array = new JSONArray();
                    		if(array0!=null&&array0.length()>0)
                    		{
                    			 // Only the first element of "items" is read, and its "show_items"
                    			 // array holds the ratable entries.
                    			 array =array0.optJSONObject(0).optJSONArray("show_items");
                    		}else
                    			return;
                    		map.clear();
                    		if(array==null||array.length()==0)
                    		{
                    			return;
                    		}
                      	    for(int i=0;i<array.length();i++){
                      	    	RatingBean rb = new RatingBean();
                      	    	JSONObject obj = array.optJSONObject(i);
                      	    	rb.setItemId(obj.optString("gsi_id"));
                      	    	rb.setId(obj.optString("sss_id"));
	                    		rb.setName(obj.optString("gsi_name"));
	                    		// Server stars are scaled to the 3-star bar, e.g. sss_star 4
	                    		// becomes 3.
	                    		rb.setRating(to3(obj.optInt("sss_star")));
	                    		rb.setCname(obj.optString("gsi_parent_name"));
	                    		rb.setItem_type(obj.optInt("sss_item_type"));
	                    		// Entries without a parent name are gathered under the literal
	                    		// group name "自定义".
	                    		if(StringUtil.isStringEmpty(rb.getCname()))
	                    			rb.setCname("自定义");
	                    		// The list is created on the first bean of each parent name; later
	                    		// beans join it in server order.
	                    		if(!map.containsKey(rb.getCname())){
	                    			List<RatingBean> rblist=new ArrayList<RatingBean>();
	                    			rblist.add(rb);
	                    			map.put(rb.getCname(), rblist);
	                    		}else
	                    			map.get(rb.getCname()).add(rb);
                    	    }
                    	}
                    } else {
	                	 Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, Exception exception) {
                if (exception != null)
                    exception.printStackTrace();
                // An error text equal to this connection-failure message gets the network-error
                // toast, and every other failure gets the generic one.
                if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                	HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
                } else {
                	HttpUtil.showToast(context, context.getString(R.string.othererror));
            	}
            }
        });
	}
	/**
	 * Redraws innerLayout as one title row per map key, each followed by a vertical container of
	 * editable rating rows. Tapping the title shows or hides that container.
	 */
	protected void initData() {
		innerLayout.removeAllViews();
		list.clear();
		 // Titles are taken in HashMap iteration order, so section order is not tied to the
		 // server's item order.
		 Iterator<Map.Entry<String, List<RatingBean>>> ite = map.entrySet().iterator();
		 while(ite.hasNext()){
			 Map.Entry<String, List<RatingBean>> entry = ite.next();
			 list.add(entry.getKey().toString());
		 }
		 for (int i = 0; i < list.size(); i++) {
			 LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.observer_item1, null);
			 TextView mTvTitle=(TextView) itemView.findViewById(R.id.tvtitle);
			 mTvTitle.setText(list.get(i));
			 innerLayout.addView(itemView);
		// Final so the title's click listener can toggle this same container.
		final	 LinearLayout contain = new LinearLayout(context);
		contain.setOrientation(LinearLayout.VERTICAL);
			  contain.removeAllViews();
			  String title= list.get(i);
			 List<RatingBean> ratingList= map.get(title);
	       	for(int j=0;j<ratingList.size();j++)
	       	{
	       		LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cz_rating_item2, null);
	       			RatingBar star=(RatingBar) contentView.findViewById(R.id.ratingbar);
	       			star.setIsIndicator(false);
			TextView mTvContent = (TextView) contentView.findViewById(R.id.ratingName);
	       			
	       			
	       			// Set before the listener below is attached, so loading values never land in
	       			// modifyMap.
	       			star.setRating(ratingList.get(j).getRating());
	       			mTvContent.setText(ratingList.get(j).getName());
	       			contain.addView(contentView);
	       		    final RatingBean rb = ratingList.get(j);
		            star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		                	 rb.setRating((int) rating);
		                	 // Storing the bean itself, not a copy, means reqForModifyAtHome sends
		                	 // its latest rating.
		                	 modifyMap.put(rb.hashCode()+"",rb);
		                }
		            });
	       	}
	       	
	       	 innerLayout.addView(contain);
	       	// tapping a group title toggles its rating list
	        mTvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(contain.getVisibility()==View.VISIBLE)
						contain.setVisibility(View.GONE);
					else
						contain.setVisibility(View.VISIBLE);
				}
			});
		 }
	}
/**
 * Fetches mode 2 items for the student id stored in config, groups them by item type and redraws
 * through initData.
 */
private void reqForItemsAtHome() {
    JSONObject param = new JSONObject();
	    JSONObject data = new JSONObject();
	    try {
	        // The student id comes from config here, while the school requests take it from
	        // MainLogic's current growth student.
	        data.put("student", ConfigApp.getConfig().getString("Id", ""));
	        data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
	        data.put("cls_id",MainLogic.getIns().getChooseTerm().cls_id);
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
	
	    HttpUtil.httpExecute("https://admin.growth.example/api", npList, "POST", new HttpResultCallback<String>() {
	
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
	                if (returnCode.equals("0") ) { 
                    	if(null!=data){
                    		JSONArray array0 =data.optJSONArray("items");
                    		JSONArray array = new JSONArray();
                    		// A missing or empty "items" returns early, leaving both map and the
                    		// screen as they were.
                    		if(array0!=null&&array0.length()>0)
                    		{
                    			 array =array0.optJSONObject(0).optJSONArray("show_items");
                    		}else
                    			return;
                    		// Cleared before the emptiness check, so an empty "show_items" redraws
                    		// an empty screen through initData below.
                    		map.clear();
                    		if(array!=null&&array.length()!=0)
                    		{
                      	    for(int i=0;i<array.length();i++){
                      	    	RatingBean rb = new RatingBean();
                      	    	JSONObject obj = array.optJSONObject(i);
                      	    	rb.setItemId(obj.optString("gsi_id"));
                      	    	rb.setId(obj.optString("fss_id"));
	                    		rb.setName(obj.optString("gsi_name"));
	                    		// Same scaling as the school path, e.g. fss_star 2 becomes 2 on
	                    		// the bar and is sent back as 3 if left as is.
	                    		rb.setRating(to3(obj.optInt("fss_star")));
	                    		rb.setCname(obj.optString("gsi_parent_name"));
	                    		rb.setItem_type(obj.optInt("fss_item_type"));
	                    		if(StringUtil.isStringEmpty(rb.getCname()))
	                    			rb.setCname("自定义");
	                    		// grouped by item type: system default vs. custom
	                    		if(!map.containsKey(rb.getItem_type()==0?"系统默认评价":"自定义评价")){
	                    			List<RatingBean> rblist=new ArrayList<RatingBean>();
	                    			rblist.add(rb);
	                    			// Item type 0 goes to the "系统默认评价" group and any other type to
	                    			// "自定义评价". The parent name set above is not used for grouping
	                    			// here.
	                    			map.put(rb.getItem_type()==0?"系统默认评价":"自定义评价", rblist);
	                    		}else
	                    			map.get(rb.getItem_type()==0?"系统默认评价":"自定义评价").add(rb);
                    	    }
                    		}
                    		// Runs whenever "items" had an entry, including when "show_items" was
                    		// empty or absent.
                    		initData();
                    	}
                    } else {
	                	 Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	
	        @Override
	        public void onError(String error, Exception exception) {
	            if (exception != null)
	                exception.printStackTrace();
	            if (error.equals("无法连接到网络，请检查您的网络环境！")) {
	            	HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
	            } else {
	            	HttpUtil.showToast(context, context.getString(R.string.othererror));
	        	}
	        }
	    });
	}
	
	// server star value (1-5) to the 3-star display scale
	private  int to3(int score) {
 	   // Scores 1 map to 1, 2–3 to 2 and 4–5 to 3. Anything below 1 or above 5 gives 0.
 	   int rating = 0;
 	   if (score>=1) {
 		   if (score==1) {
	   rating = 1;
  } else if (score<=3) {
	   rating = 2;
  } else if (score<=5) {
	   rating = 3;
  }
 	   }
 	   return rating;
  }
  // 3-star display value back to the server's 1-5 scale
  private  int to5(int score) {
 	   // Inverse of to3 for the three bar values: 1→1, 2→3, 3→5. Any other input, including 0,
 	   // gives 0.
 	   int rating = 0;
 	   if (score>=1) {
 		   if (score==1) {
	   rating = 1;
  } else if(score==2) {
	   rating = 3;
  } else if(score==3) {
	   rating = 5;
  }
 	   }
 	   return rating;
  }
	/**
	 * Posts every entry of modifyList to the school modify endpoint, together with the student,
	 * class, grade, teacher and term.
	 */
	private void reqForModifyAtSchool() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
        		JSONArray array = new JSONArray();
		    	for(int i=0;i<modifyList.size();i++)
		    	{
		    		RatingBean rb =modifyList.get(i); 
		    	JSONObject obj = new JSONObject();
		    	    obj.put("sss_item_id", rb.getItemId());
			    	// Converted back to the server scale, so a bar value of 2 is sent as 3.
			    	obj.put("sss_star", to5(rb.getRating()));
			    	obj.put("sss_item_type", rb.getItem_type());
			    	array.put(obj);
		    	}
	        data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
	        data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
	        data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
	        data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
	        // The teacher id is the logged-in user's id from config.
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
	
        HttpUtil.httpExecute("https://admin.growth.example/api", npList, "POST", new HttpResultCallback<String>() {
	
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
                    if (returnCode.equals("0") ) { 
			        	 // On success the caller receives RESULT_CODE.SUCCESS before this screen
			        	 // closes, so it can reload. On failure the screen stays open and the
			        	 // recorded edits are kept.
			        	 setResult(AppApplication.RESULT_CODE.SUCCESS);
			        finish();
                    } else {
	                	 Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }
	            } catch (JSONException e) {
	                e.printStackTrace();
	                // An unparsable reply is shown as the generic error, and the activity stays
	                // open.
	                HttpUtil.showToast(context, context.getString(R.string.othererror));
	            }
	        }
	
	        @Override
	        public void onError(String error, Exception exception) {
	            if (exception != null)
	                exception.printStackTrace();
	            if (error.equals("无法连接到网络，请检查您的网络环境！")) {
	            	HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
	            } else {
	            	HttpUtil.showToast(context, context.getString(R.string.othererror));
	        	}
	        }
	    });
	}
	
	/**
	 * Posts each modifyMap entry once to the family modify endpoint, using the same fields as the
	 * school save minus "teacher". Student and school ids come from config.
	 */
	private void reqForModifyAtHome() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
        		JSONArray array = new JSONArray();
        		 // Entries are sent in HashMap order; only the values matter, not the keys.
        		 Iterator<Map.Entry<String, RatingBean>> ite = modifyMap.entrySet().iterator();
		    	while(ite.hasNext())
		    	{
		    		Map.Entry<String, RatingBean> entry = ite.next();
		    		String str = entry.getKey().toString();
		    		RatingBean rb =entry.getValue();
		    	JSONObject obj = new JSONObject();
		    	    obj.put("fss_item_id", rb.getItemId());
			    	// A bar value of 3 is sent as fss_star 5.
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
	
        HttpUtil.httpExecute("https://admin.growth.example/api", npList, "POST", new HttpResultCallback<String>() {
	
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
                    if (returnCode.equals("0") ) { 
			        	 // Same success handling as the school save: report SUCCESS to the caller,
			        	 // then close.
			        	 setResult(AppApplication.RESULT_CODE.SUCCESS);
			        finish();
                    } else {
	                	 Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }
	            } catch (JSONException e) {
	                e.printStackTrace();
	                HttpUtil.showToast(context, context.getString(R.string.othererror));
	            }
	        }
	
	        @Override
	        public void onError(String error, Exception exception) {
	            if (exception != null)
	                exception.printStackTrace();
	            if (error.equals("无法连接到网络，请检查您的网络环境！")) {
	            	HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
	            } else {
	            	HttpUtil.showToast(context, context.getString(R.string.othererror));
	        	}
	        }
	    });
	}
}
