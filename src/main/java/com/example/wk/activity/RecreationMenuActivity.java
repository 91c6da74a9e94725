/*
 * Builds a tabbed entertainment menu. On creation it posts a type-find request, and on a response
 * with code "0" it turns each returned item into a RecreationMenuBean placed by its order field.
 * It then builds a horizontal strip of tab labels and a ViewPager holding one RecreationFragment
 * per entry. Tabs and pages stay in step: tapping a tab sets the pager item through the tab's
 * index tag, and selecting a page recolours the tabs and scrolls the strip to centre the selected
 * one. The list, tvs and fragments collections share the same indexes, so initNav and
 * initViewPager must run only after the list is filled.
 */
package com.example.wk.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.RecreationMenuBean;
import com.example.wk.fragment.RecreationFragment;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**娱乐菜单
 */
public class RecreationMenuActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout top;
	private ImageButton leftBtn;
    private LinearLayout mLinearLayout;
    /**
     * Holds the display width in pixels, which onPageSelected uses to centre the selected tab.
     */
    private int mScreenWidth=0;
    private HorizontalScrollView mHorizontalScrollView;
	/** Tab显示内容TextView */
	private ArrayList<RelativeLayout> tvs;
	/** ViewPager切换页面的索引 */
	private int currentFragmentIndex = 0;
	private int endPosition;
	private boolean isEnd;
	private ArrayList<RecreationFragment> fragments;
	private ViewPager pager;
	private Context context;
	private List<RecreationMenuBean> list = new ArrayList<RecreationMenuBean>();

	/**
	 * Holds densityDpi divided by 160, so a 320 dpi screen gives 2.0; it scales the tab widths in
	 * initNav.
	 */
	private float ppi;
	public static final int SLEEP = 0;
	public static final int SOUND = 1;
	public static final int SCIENCE = 2;
	public static final int SONG = 3;
	public static final int STORY = 4;
	public static final int TWISTER = 5;
	public static final int JOCKS = 6;
	public static final int KNOWLEDGE = 7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recreation_new);
		context = this;
		initView();
		reqForMenu();
	}
	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		ppi = (float) dm.densityDpi / 160f;
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.hsv_view);  
		mLinearLayout = (LinearLayout)findViewById(R.id.hsv_content); 
		// Root values 1 and 2 get the same red top bar and button, while any other value keeps the
		// layout's defaults.
		switch (ConfigApp.getConfig().getInt("root", 0)) {
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:	
			top.setBackgroundResource(R.drawable.bg_top);
			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		default:

			break;
		}
		pager = (ViewPager) findViewById(R.id.pager);
		
	}
	/**
	 * Creates one RelativeLayout per menu entry, wrapping a centred TextView; the layout's tag is
	 * its index, which onClick reads back.
	 */
	private void initNav() {
		tvs = new ArrayList<RelativeLayout>();
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout layout = new RelativeLayout(this);
			TextView tv = new TextView(this);
			tv.setText(list.get(i).getName());
			// Red marks the current index, which is 0 when the strip is first built.
			if (i == currentFragmentIndex) {
				tv.setTextColor(Color.RED);
			} else {
				tv.setTextColor(Color.BLACK);
			}
			tv.setTextSize(15);
			tv.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			rl.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(tv, rl);
			// The width is 15 times the name length times ppi, plus 40 pixels, so a four-character
			// name at ppi 2.0 gives 15*4*2+40 = 160 pixels.
			float length = 15 * list.get(i).getName().length() * ppi + 40;
			mLinearLayout.addView(layout, new LinearLayout.LayoutParams((int)length, LinearLayout.LayoutParams.MATCH_PARENT));
			layout.setOnClickListener(this);
			layout.setTag(i);
			tvs.add(layout);
		}
	}
	private void initViewPager() {
		fragments = new ArrayList<RecreationFragment>();
		for (int i = 0; i < list.size(); i++) {
			Bundle b = new Bundle();
			RecreationFragment frag = new RecreationFragment();
			// Each fragment receives its entry's id, parsed from ecy_code, under the "type" key.
			b.putInt("type", list.get(i).getId());
			frag.setArguments(b);
			fragments.add(frag);
			
		}
		MyAdapter mAdapter = new MyAdapter(getSupportFragmentManager());
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setCurrentItem(0);
	}

	/**
	 * Serves the prebuilt fragments list by position rather than creating fragments on demand.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 获得实例
			return super.instantiateItem(container, position);
		}
		/**
		 * Because super is not called, this override only logs the position and leaves the page's
		 * fragment in place.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("position Destory" + position);
		}
		
	}
    

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			currentFragmentIndex = position;
			int left = tvs.get(position).getLeft();
			int padding = tvs.get(position).getWidth() / 2;
			// Centres the tab: with left 300, width 160 and a screen width of 720, the result is
			// 300+80-360 = 20.
			int scrollPos = left + padding - mScreenWidth / 2;
	        int screenWidth = tvs.get(position).getWidth();
	        LogUtil.e("left", new StringBuilder(String.valueOf(left + padding)).toString());
	        LogUtil.e("scrollLeft", new StringBuilder(String.valueOf(scrollPos)).toString());
	        mHorizontalScrollView.smoothScrollTo(scrollPos, 0); 
			for (int i = 0; i < tvs.size(); i++) {
				if (i == currentFragmentIndex) {
					((TextView) tvs.get(i).getChildAt(0)).setTextColor(Color.RED);
				} else {
					((TextView) tvs.get(i).getChildAt(0)).setTextColor(Color.BLACK);
				}
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// This callback fires repeatedly during a drag, so setMusicList can run many times for
			// pages 1 and 3.
			if (position == 1 || position == 3) {
				fragments.get(position).setMusicList();
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	public void onClick(View v) {
		// Only tab layouts carry a tag (an Integer index), so the cast holds for them; leftBtn has
		// no tag and falls through to the id switch.
		if (v.getTag() != null && !StringUtil.isStringEmpty(v.getTag().toString())) {
			pager.setCurrentItem((Integer) v.getTag());
		}else {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;

			default:
				break;
			}
		}
	}
    /**请求菜单*/
	public void reqForMenu() {
		// Sends the biz name, together with the user id and token from config, as one JSON string
		// in a single "params" form field over POST.
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			params.put("biz", "com.api.v1.edutainment.type.find");
			params.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params", params.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://admin.service.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String object) {
				// The result is set to success as soon as any response arrives, before its code is
				// checked.
				setResult(AppApplication.RESULT_CODE.SUCCESS);
				HttpUtil.disProgress();
				try {
					JSONObject jsonResponse = new JSONObject(object);
					String returnCode = jsonResponse.optString("code");
					String returnMessage = jsonResponse.optString("message");
					JSONObject typeData = jsonResponse.optJSONObject("data");
                     // Only code "0" builds the menu; any other code shows the server's message as
                     // a long toast.
                     if (returnCode.equals("0")){
                    	 JSONArray array = typeData.optJSONArray("items");
                    	 for (int i = 0; i < array.length(); i++) {
                    		 RecreationMenuBean rb = new RecreationMenuBean();
                    		 JSONObject obj = array.optJSONObject(i);
                    		 rb.setId(obj.optInt("ecy_code"));
                    		 rb.setType(obj.optInt("ecy_type"));
                    		 rb.setName(obj.optString("ecy_name"));
                    		 // ecy_order is a 1-based position; values past the count already
                    		 // added, or below 1, are kept within the list bounds.
                    		 list.add(Math.max(0, Math.min(obj.optInt("ecy_order") - 1, list.size())), rb);
                    	 }
                    	 // The tabs and pages are built after every item is inserted, so that
                    	 // their indexes match the final list order.
                    	 initNav();
                    	 initViewPager();
                     }else {
                    	 Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                     }
					LogUtil.e("response", jsonResponse.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}
			
			public void onError(String error, Exception exception) {
				HttpUtil.disProgress();
				// Only this exact network-failure message maps to the network-error string; every
				// other error shows the generic one.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				}else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}
		});
	}
}
