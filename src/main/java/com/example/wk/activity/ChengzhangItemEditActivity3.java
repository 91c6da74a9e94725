/*
 * Loads a student's growth-evaluation items for one term and lists them grouped by category, each
 * row showing how many items already carry a rating. The root setting picks the source. For 1
 * (school side), items are fetched together with health measurements and shown as a flat list of
 * categories. For 2 (home side), items are grouped under a system or custom heading and then by
 * category. Tapping a row opens a child editor for that category. Edited ratings gather in
 * AppApplication's modify map, and the right button posts them back to the server.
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
import com.example.wk.bean.HealthBean;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ChengzhangItemEditActivity3 extends BaseActivity implements
		View.OnClickListener {

	private ImageButton leftBtn;
	private RatingBean rb;
	private TextView rightBtn;

	private LinearLayout innerLayout;

	/**
	 * Role read from the "root" config key, -1 when absent; only 1 and 2 trigger a load in
	 * initView.
	 */
	private int root;

	private int mScreenWidth;

	/**
	 * Term number passed in the "termNum" extra, 0 when missing; it is sent with every request.
	 */
	private int termNum;

	private Map.Entry entry;

	/**
	 * Count label of the row tapped last, so onActivityResult can refresh that one label after the
	 * editor returns.
	 */
	TextView t_change;

	/**
	 * Keys of the rows being built: category names in initNav and MyAdapter, type titles in
	 * initStars; both builders clear and refill it.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Category names under the title that initStars is currently drawing; it is cleared for each
	 * title.
	 */
	private List<String> list2 = new ArrayList<String>();
	/**
	 * Category name to its ratings; the LinkedHashMap keeps categories in the order the server
	 * first lists them.
	 */
	private LinkedHashMap<String, List<RatingBean>> map = new LinkedHashMap<String, List<RatingBean>>();

	/**
	 * Type title, then category name, to ratings; home side only. Plain HashMaps give no fixed
	 * order for titles or categories.
	 */
	HashMap<String, HashMap<String, List<RatingBean>>> hashMap = new HashMap<String, HashMap<String, List<RatingBean>>>();

	/**
	 * Scratch counter of rated items, reset to 0 after each row's label is set.
	 */
	private int mCount = 0;
	private int mCount1 = 0;

	private ArrayList<RelativeLayout> tvs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_menu_edit_new);
		// No extra yields 0, which is still sent as term_number.
		termNum = getIntent().getIntExtra("termNum", 0);
		root = ConfigApp.getConfig().getInt("root", -1);
		// Ratings and measurements edited for an earlier student or visit are not sent again.
		AppApplication.setModifyMap(new HashMap<String, RatingBean>());
		AppApplication.setTittle(null);
		initView();

	}

	private void initView() {
		leftBtn = (ImageButton) this.findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;

		innerLayout = (LinearLayout) this.findViewById(R.id.innerLayout);

		rightBtn = (TextView) this.findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);

		// Any other root value, including the -1 default, loads nothing and leaves the list empty.
		if (root == 1) {
			reqForItemsAtSchool();
		} else if (root == 2) {
			reqForItemsAtHome();
		}
	}

	// 导航栏
	private void initNav(final HealthBean hb) {
		// Removing old rows first keeps a repeated response from doubling the list.
		innerLayout.removeAllViews();
		list.clear();
		this.initData();

		for (int i = 0; i < list.size(); i++) {
			LinearLayout r = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.sticky_listview_item, null);
			TextView mTvName = (TextView) r.findViewById(R.id.name);
			final TextView mTvCount = (TextView) r.findViewById(R.id.count);
			final String str = list.get(i);
			mTvName.setText(str);
			final List<RatingBean> list3 = this.map.get(str);
			// Counts only items with a positive rating; to3 gives 0 for unrated or out-of-range
			// stars, so those are not counted.
			for (int j = 0; j < list3.size(); j++) {
				RatingBean rb = list3.get(j);
				int rating = rb.getRating();
				if (rating > 0) {
					mCount = ++mCount;
				}
			}
			mTvCount.setText("已评" + mCount + "条");
			mCount = 0;
			innerLayout.addView(r);
			r.setOnClickListener(new View.OnClickListener() {

				private List<RatingBean> list4;

				@Override
				public void onClick(View v) {
					t_change = mTvCount;
					HashMap<String, RatingBean> modifyMap = AppApplication
							.getModifyMap();
					Iterator<Map.Entry<String, RatingBean>> ite = modifyMap
							.entrySet().iterator();
					// Appends every key of the modify map to the category names already in list,
					// so list grows on each tap.
					while (ite.hasNext()) {
						Map.Entry entry = ite.next();
						list.add(entry.getKey().toString());
					}

					// After the loop, list4 holds map's value for the final element of list, which
					// is the last modify-map key when any exist.
					for (int j = 0; j < list.size(); j++) {
						String str = list.get(j);
						list4 = map.get(str);

					}

					Intent intent = new Intent(ChengzhangItemEditActivity3.this,ChengzhangItemEditActivityNew3.class);
					// str and list3 are the tapped category's name and ratings, captured for each
					// row.
					intent.putExtra("str", str);
					intent.putExtra("hb", hb);
					intent.putParcelableArrayListExtra("list4", (ArrayList<? extends Parcelable>) list4);
					intent.putParcelableArrayListExtra("list3", (ArrayList<? extends Parcelable>) list3);
					// The result comes back in onActivityResult, which rewrites t_change.
					startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);

				}
			});
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			reqForModifyAtSchool();
			break;
		default:
			break;
		}
	}

	/** 获取评价项 */
	private void reqForItemsAtSchool() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The student is the one chosen in growth mode, not the logged-in account.
			data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
			data.put("sch_id",ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			param.put("biz", "com.api.v1.grow.summary.item.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The whole JSON envelope is sent as one form field named "params".
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://server.example/api", npList, "POST",
				new HttpResultCallback<String>() {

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
							String returnMessage = response
									.optString("message");

							JSONObject data = response.optJSONObject("data");

							HealthBean hb2 = new HealthBean();
							if (data != null) {
								hb2.setHeight(data.optString("ghh_height"));
								hb2.setWeight(data.optString("ghh_weight"));
								hb2.setHematochrome(data
										.optString("ghh_hematochrome"));
								hb2.setRight_vision(data
										.optString("ghh_right_vision"));
								hb2.setLeft_vision(data
										.optString("ghh_left_vision"));
							}

							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray array0 = data
											.optJSONArray("items");
									// Without items, map and the current rows stay as they were,
									// and initNav is not called.
									if (array0 != null && array0.length() > 0) {
										map.clear();
										for (int i = 0; i < array0.length(); i++) {

											JSONObject obj = array0
													.optJSONObject(i);

											// rb is a field, so it keeps the last parsed item
											// after the loop.
											rb = new RatingBean();
											rb.setItemId(obj.optString("gsi_id"));
											rb.setId(obj.optString("gsr_id"));
											rb.setName(obj.optString("gsi_name"));
											// Server stars are on a 1–5 scale and are shown on a
											// 1–3 scale; gsr_star 4 becomes 3.
											rb.setRating(to3(obj
													.optInt("gsr_star")));
											rb.setCname(obj
													.optString("gsi_parent_name"));
											if (map.containsKey(rb.getCname())) {
												map.get(rb.getCname()).add(rb);
											} else {
												List<RatingBean> rblist = new ArrayList<RatingBean>();
												rblist.add(rb);
												rb.getCname();
												map.put(rb.getCname(), rblist);
											}
										}
										initNav(hb2);
									}
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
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
						// Only this exact message text gets the network-error toast; any other
						// failure shows the general error.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(ChengzhangItemEditActivity3.this.context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(ChengzhangItemEditActivity3.this.context,
									context.getString(R.string.othererror));
						}
					}
				});
	}

	/**
	 * Rebuilds list from map's keys in map's insertion order, one entry per category.
	 */
	protected void initData() {
		list.clear();
		Iterator<Map.Entry<String, List<RatingBean>>> ite = map.entrySet()
				.iterator();
		while (ite.hasNext()) {
			Map.Entry entry = ite.next();
			list.add(entry.getKey().toString());
		}

	}

	/** 获取评价项（家长端） */
	private void reqForItemsAtHome() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The student here is the logged-in account's id from config, unlike the school query.
			data.put("student",ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id",ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			param.put("biz", "com.api.v1.grow.family.show.item.all.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://server.example/api", npList, "POST",
				new HttpResultCallback<String>() {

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
							String returnMessage = response
									.optString("message");

							JSONObject data = response.optJSONObject("data");

							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray array0 = data
											.optJSONArray("items");
									if (array0 != null && array0.length() > 0) {
										// Only the first element of items is read; its show_items
										// array holds the rows.
										JSONArray array = array0
												.optJSONObject(0).optJSONArray(
														"show_items");
										// Both maps are cleared before the null check, so an empty
										// show_items leaves initStars with nothing to draw.
										map.clear();
										hashMap.clear();
										if (array != null
												&& array.length() != 0) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject obj = array
														.optJSONObject(i);
												RatingBean rb = new RatingBean();
												rb.setItemId(obj.optString("gsi_id"));
												rb.setId(obj.optString("fss_id"));
												rb.setName(obj.optString("gsi_name"));
												rb.setRating(to3(obj.optInt("fss_star")));
												rb.setCname(obj.optString("gsi_parent_name"));
												rb.setItem_type(obj.optInt("fss_item_type"));
												// Items without a parent name are grouped under the
												// custom category.
												if (StringUtil.isStringEmpty(rb.getCname())) {
													rb.setCname("自定义");
												}
												if (map.containsKey(rb.getCname())) {
													map.get(rb.getCname()).add(rb);
												} else {
													List<RatingBean> rblist = new ArrayList<RatingBean>();
													rblist.add(rb);
													map.put(rb.getCname(),
															rblist);
												}
												// item_type 0 goes under the system-default heading,
												// and every other value goes under the custom
												// heading.
												String title = rb.getItem_type() == 0 ? "系统默认评价" : "自定义评价";
												if (!hashMap.containsKey(title)) {
													hashMap.put(title, new HashMap<String, List<RatingBean>>());
												}
												if (!hashMap.get(title).containsKey(rb.getCname())) {
													hashMap.get(title).put(rb.getCname(), new ArrayList<RatingBean>());
												}
												hashMap.get(title).get(rb.getCname()).add(rb);
											}
										}
										initStars();
									}
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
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
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(ChengzhangItemEditActivity3.this.context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(ChengzhangItemEditActivity3.this.context,
									context.getString(R.string.othererror));
						}
					}
				});
	}
	
	//星级转化
	private int to3(int j) {
		int i = 0;
		if (j >= 1) {
			if (j == 1) {
				i = 1;
			} else if (j <= 3) {
				i = 2;
			} else if (j <= 5) {
				i = 3;
			}
		}
		return i;
	}
	
	//星级转化
	private int to5(int j) {
		int i = 0;
		if (j >= 1) {
			if (j == 1) {
				i = 1;
			} else if (j == 2) {
				i = 3;
			} else if (j == 3){
				i = 5;
			}
		}
		return i;
	}
	
	// 二级菜单数据
		private void initStars() {
			innerLayout.removeAllViews();
			list.clear();
			Iterator<Map.Entry<String, HashMap<String, List<RatingBean>>>> ite = hashMap.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry entry = ite.next();
				list.add(entry.getKey().toString());
			}

			for (int i = 0; i < list.size(); i++) {
				LinearLayout r = null;
				r = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.observer_item3, null);
				TextView mTvTitle = (TextView) r.findViewById(R.id.tvtitle);
				mTvTitle.setText(list.get(i));
				innerLayout.addView(r);

				LinearLayout contain = new LinearLayout(context);
				contain.setOrientation(LinearLayout.VERTICAL);
				// The container is new, so it is empty without this call.
				contain.removeAllViews();

				list2.clear();
				
				
				String title = list.get(i);
				HashMap<String, List<RatingBean>> hashMap2 = hashMap.get(title);
				Iterator<Map.Entry<String, List<RatingBean>>> ite2 = hashMap2.entrySet()
						.iterator();
				while (ite2.hasNext()) {
					Map.Entry entry = ite2.next();
					list2.add(entry.getKey().toString());
				}

				for (int j = 0; j < list2.size(); j++) {
					LinearLayout r2 = (LinearLayout) LayoutInflater
							.from(context).inflate(R.layout.sticky_listview_item,
									null);
					TextView mTvName = (TextView) r2.findViewById(R.id.name);
					final TextView mTvCount = (TextView) r2
							.findViewById(R.id.count);
					String str = list2.get(j);

					List<RatingBean> list4 = hashMap2.get(str);
					// Counts the rated items the same way initNav does, using the shared mCount.
					for (int k = 0; k < list4.size(); k++) {
						RatingBean rb = list4.get(k);
						int rating = rb.getRating();
						if (rating > 0) {
							mCount = ++mCount;
						}
					}
					mTvName.setText(str);
					mTvCount.setText("已评" + mCount + "条");
					mCount = 0;
					contain.addView(r2);
					// Copied into a final variable so the click listener can capture it.
					final String str2 = str;
					final List<RatingBean> list3 = hashMap2.get(str);
					r2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							t_change = mTvCount;
							// Home-side rows open a different editor from initNav, and no health
							// data is passed to it.
							Intent intent = new Intent(
									ChengzhangItemEditActivity3.this,
									ChengzhangItemEditActivityNew.class);
							intent.putExtra("str", str2);
							intent.putParcelableArrayListExtra("list3",
									(ArrayList<? extends Parcelable>) list3);
							startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
						}
					});
				}
				// The container is added after its title row, keeping each group under its own
				// heading.
				innerLayout.addView(contain);
			}
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a successful return from an editor started with the refresh code updates the
			// screen.
			if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {

				// The new count comes from AppApplication, which the editor is expected to have
				// set; only the tapped row's label changes.
				int count = AppApplication.getCount();
				if (t_change != null) {
					t_change.setText("已评" + count + "条");
				}
			}
		}

	/** 更新成长评价（学校端管理员） */
	private void reqForModifyAtSchool() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			HashMap<String, RatingBean> modifyMap = AppApplication.getModifyMap();
			HealthBean hb = AppApplication.getHealthBean();
			// The title is set to null in onCreate, so it equals the health-field name only when
			// something has set it since.
			String str = AppApplication.getTittle();
			for (Iterator<Map.Entry<String, RatingBean>> ite = modifyMap.entrySet()
					.iterator(); ite.hasNext();) {
				RatingBean rb = ite.next().getValue();
				JSONObject obj = new JSONObject();
				obj.put("gsr_item_id", rb.getItemId());
				obj.put("gsr_star", to5(rb.getRating()));
				array.put(obj);
			}
			
			// Health measurements are included only when that title matches the health field;
			// otherwise only the ratings are sent.
			if ("健康领域".equals(str)) {
				data.put("ghh_height", hb.getHeight());
				data.put("ghh_weight", hb.getWeight());
				data.put("ghh_left_vision", hb.getLeft_vision());
				data.put("ghh_right_vision", hb.getRight_vision());
				data.put("ghh_hematochrome", hb.getHematochrome());
			}
			// These ids come from growth mode whatever the root is, since both roles reach this
			// method through the right button.
			data.put("student", MainLogic.getIns().getGrowthCurStudent().getId());
			data.put("sch_id",ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("teacher",ConfigApp.getConfig().getString("Id", ""));
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			data.put("show", array);
			param.put("biz", "com.api.v1.grow.summary.item.modify");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		HttpUtil.httpExecute("https://server.example/api", npList, "POST",
				new HttpResultCallback<String>() {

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
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							// On success, the caller receives SUCCESS and this screen closes; on
							// any other code, the server message is shown and the edits stay.
							if (returnCode.equals("0")) {
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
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
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(ChengzhangItemEditActivity3.this.context,
									context.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(ChengzhangItemEditActivity3.this.context,
									context.getString(R.string.othererror));
						}
					}
				});
	}

	/**
	 * 列表适配器
	 * 
	 */
	public class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		/**
		 * Item type of the last rating examined in getHeaderId; it is kept between calls.
		 */
		private int type;

		@Override
		public int getCount() {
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
				convertView = View.inflate(context,
						R.layout.sticky_listview_item, null);
				holder = new ViewHolder();
				holder.mTvCount = (TextView) convertView
						.findViewById(R.id.count);
				holder.mTvName = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			
			// Only the category name is filled in; the count view is looked up but left unset.
			String str = list.get(position);
			holder.mTvName.setText(str);

			return convertView;
		}

		private class ViewHolder {
			TextView mTvName;
			TextView mTvCount;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			HeadViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.sticky_headview_item, null);
				holder = new HeadViewHolder();
				holder.mTvType = (TextView) convertView.findViewById(R.id.type);
				convertView.setTag(holder);
			} else {
				holder = (HeadViewHolder) convertView.getTag();
			}
			List<RatingBean> list2 = map.get(list.get(position));

			// Each pass overwrites the label, so the category's last item decides the header text.
			for (int i = 0; i < list2.size(); i++) {
				RatingBean ratingBean = list2.get(i);
				int type = ratingBean.getItem_type();
				holder.mTvType.setText(type == 0 ? "系统默认评价" : "自定义评价");
			}
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			List<RatingBean> list2 = map.get(list.get(position));
			// For an empty category the loop does not run, so the type from the previous call is
			// returned.
			for (int i = 0; i < list2.size(); i++) {
				RatingBean ratingBean = list2.get(i);
				type = ratingBean.getItem_type();
			}
			return type;
		}

		private class HeadViewHolder {
			TextView mTvType;
		}

	}

}
