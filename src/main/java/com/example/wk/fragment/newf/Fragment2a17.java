/*
 * Loads the list of edutainment types from the server and builds a horizontally scrolling tab
 * strip plus a ViewPager holding one RecreationFragment per type. reqForMenu fills list in server
 * order. initNav and initViewPager then build tvs and fragments from it, so the same index means
 * the same type in all three lists. Tapping a tab moves the pager through the tab's index tag.
 * Changing pages recolors the tabs and scrolls the selected one toward the screen centre. initView
 * must run before reqForMenu, because the response callback uses the pager and the strip layout.
 */
package com.example.wk.fragment.newf;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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

public class Fragment2a17 extends BaseFragment implements View.OnClickListener {

	public static final int SLEEP = 0;
	public static final int SOUND = 1;
	public static final int SCIENCE = 2;
	public static final int SONG = 3;
	public static final int STORY = 4;
	public static final int TWISTER = 5;
	public static final int JOCKS = 6;
	public static final int KNOWLEDGE = 7;

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ViewPager pager;
	private int currentFragmentIndex;
	private int endPosition;
	private int mScreenWidth;
	private ArrayList<RelativeLayout> tvs;
	private ArrayList<RecreationFragment> fragments;
	private ImageButton leftBtn;
	/**
	 * Density scale: densityDpi divided by DENSITY_DEFAULT (160), for example 320 dpi gives 2.0.
	 */
	private float ppi;
	private boolean isEnd;
	private RelativeLayout top;
	/**
	 * Menu types indexed by ecy_order minus one; tvs and fragments are built from it and share its
	 * indexes.
	 */
	private List<RecreationMenuBean> list = new ArrayList<RecreationMenuBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recreation_new, null);
		initView(view);
		reqForMenu();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView(View view) {
		top = (RelativeLayout) view.findViewById(R.id.top);
		leftBtn = (ImageButton) view.findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.GONE);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		ppi = dm.densityDpi * 1.0f / DisplayMetrics.DENSITY_DEFAULT;
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.hsv_content);
		// Roots 0, 1 and 2 all set the same top background; any other value keeps the layout's
		// default.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);

			break;

		default:
			break;
		}

		pager = (ViewPager) view.findViewById(R.id.pager);
	
	}
	
	/**
	 * Builds one tab per menu type. The first tab starts red to match page 0, and each tab's tag
	 * is its index, which onClick reads.
	 */
	private void initNav() {
		tvs = new ArrayList<RelativeLayout>();
		for(int i = 0; i < list.size(); i++) {
			RelativeLayout layout = new RelativeLayout(getActivity());
			TextView view = new TextView(getActivity());
			view.setText(list.get(i).getName());
			if(i == 0) {
				view.setTextColor(Color.RED);
			} else {
				view.setTextColor(Color.BLACK);
			}
			view.setTextSize(15);
			view.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			// tab width grows with the label length
			float width = list.get(i).getName().length() * 15 * ppi + 40;
			mLinearLayout.addView(layout, (int) width,LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setOnClickListener(this);
			layout.setTag(i);
			tvs.add(layout);
		}
	}
	/**
	 * Each page gets its type id (ecy_code) as the "type" argument. The child fragment manager is
	 * used because the pager lives inside this fragment.
	 */
	private void initViewPager() {
		fragments = new ArrayList<RecreationFragment>();
		for(int i = 0; i < list.size();i++) {
			Bundle data = new Bundle();
			RecreationFragment fragment = new RecreationFragment();
			data.putInt("type", list.get(i).getId());
			fragment.setArguments(data);
			fragments.add(fragment);
		}
		MyAdapter fragmentPagerAdapter = new MyAdapter(getChildFragmentManager());
		pager.setAdapter(fragmentPagerAdapter);
		// The listener is attached only after tvs exists, since onPageSelected reads tvs by
		// position.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setCurrentItem(0);
		
	}
	
	@Override
	public void onClick(View v) {
		// Tabs carry an Integer tag, and a non-empty tag selects that page.
		if(v.getTag() != null && !StringUtil.isStringEmpty(v.getTag().toString())) {
			pager.setCurrentItem((Integer) v.getTag());
		} else {
			v.getId();
		}
		
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Calls setMusicList on the prebuilt fragment at scroll position 1 or 3; the adapter
			// hands out these same instances.
			if (position == 1 || position == 3) {
				fragments.get(position).setMusicList();
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentFragmentIndex = position;
			// scroll the selected tab to the middle of the screen
			int left = tvs.get(position).getLeft() + tvs.get(position).getWidth()/2;
			int scrollLeft = left - mScreenWidth/2;
			int width = tvs.get(position).getWidth();
			LogUtil.e("left", new StringBuilder(String.valueOf(left)).toString());
			LogUtil.e("scrollLeft", new StringBuilder(String.valueOf(scrollLeft)).toString());
			mHorizontalScrollView.smoothScrollTo(scrollLeft, 0);
			// Only the tab at the selected index turns red; all others become black.
			for(int i = 0; i < tvs.size(); i++) {
				if(i == currentFragmentIndex) {
					((TextView)(tvs.get(i).getChildAt(0))).setTextColor(Color.RED);
				} else {
					((TextView)(tvs.get(i).getChildAt(0))).setTextColor(Color.BLACK);
				}
			}
		}
	}

	private class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance rather than creating a new one, so each position
			// always maps to the same fragment object.
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("position Destory" + position);
		}
	}
	
	public void reqForMenu() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Sends the user id and token from config inside the same biz/data envelope, as form
			// field "params".
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token",
					ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.edutainment.type.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// The progress dialog shown here is dismissed on every path: detached fragment, response,
		// or error.
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaijiazai));
		HttpUtil.httpExecute("https://server.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						// A null activity means the fragment is no longer attached, so the view is
						// not touched.
						if (getActivity() == null) {
							HttpUtil.disProgress();
							return;
						}
						getActivity().setResult(AppApplication.RESULT_CODE.SUCCESS);
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(object);
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								// On code "0", "items" must be present. Each item is inserted at
								// ecy_order minus one, so every order value must lie between 1 and
								// the current list size plus 1 when it arrives.
								JSONArray array = data.optJSONArray("items");
								for(int i = 0; i < array.length();i++) {
									RecreationMenuBean rb = new RecreationMenuBean();
									JSONObject obj = array.optJSONObject(i);
									rb.setId(obj.optInt("ecy_code"));
									rb.setType(obj.optInt("ecy_type"));
									rb.setName(obj.optString("ecy_name"));
									list.add(obj.optInt("ecy_order")-1, rb);
								}
								// initNav must come before initViewPager, because the page
								// listener set there reads the tabs.
								initNav();
								initViewPager();
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
							LogUtil.e("response", response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// A network-failure message maps to netwrokerror, and any other error to
						// othererror.
						if (error.equals( "无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,getString(R.string.othererror));
						}
					}
				});
	}
}
