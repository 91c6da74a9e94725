/*
 * Shows one student's growth items as rating bars and sends the user's changed star values back.
 * The mode comes from the stored "root" config value. With 1, the items arrive in the launching
 * Intent and initNav draws them as a flat list. With 2, reqForItemsAtHome fetches them, groups
 * them into map, and initData draws them as collapsible sections. Every rating-bar listener
 * records the edited bean in modifyMap, which the right button either merges into AppApplication
 * (mode 1) or posts with reqForModifyAtHome (mode 2).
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

public class ChengzhangItemEditActivityNew extends BaseActivity implements
		View.OnClickListener {
	private ImageButton leftBtn;
	private TextView rightBtn;

	private TextView wk;
	private int mScreenWidth;// 屏幕宽度
	private LinearLayout innerLayout;
	private ArrayList<RelativeLayout> tvs;

	/**
	 * Mode read from config in onCreate. 1 and 2 pick the two paths in initView and onClick; any
	 * other value draws nothing and leaves the right button inert.
	 */
	private int root;
	private int count;
	/**
	 * Heading from the Intent extra "str". It is shown only in mode 1 and is passed on to
	 * AppApplication on submit.
	 */
	private String tittle;
	/**
	 * Items handed over in the Intent extra "list3". Mode 1 edits these same bean objects in
	 * place, and initNav needs the list to be non-null.
	 */
	private List<RatingBean> list3;
	/**
	 * Term number from the Intent, default 0, sent as term_number in every request.
	 */
	private int termNum;
	/**
	 * Section headings in the order initData draws them. It is cleared and refilled on each draw.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Items grouped by section heading: by parent name in reqForItemsAtSchool, by item type in
	 * reqForItemsAtHome.
	 */
	private HashMap<String, List<RatingBean>> map = new HashMap<String, List<RatingBean>>();
	/**
	 * Beans whose rating the user changed, keyed by the bean's hashCode as text. While it is
	 * empty, the right button does nothing.
	 */
	private HashMap<String, RatingBean> modifyMap = new HashMap<String, RatingBean>();
	private List<RatingBean> modifyList=new ArrayList<RatingBean>();
	/**
	 * Reads the Intent and config before initView, because initView branches on root and may draw
	 * list3 at once. The cast relies on the sender having stored a List of RatingBean under
	 * "list3".
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_menu_edit);
		termNum = getIntent().getIntExtra("termNum", 0);
		tittle = getIntent().getStringExtra("str");
		list3 = (List<RatingBean>) getIntent().getSerializableExtra("list3");
		root = ConfigApp.getConfig().getInt("root", -1);
		initView();
	}

	/**
	 * Wires both header buttons, then either draws the handed-over items immediately (mode 1) or
	 * starts the network load whose success draws them later (mode 2).
	 */
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		innerLayout = (LinearLayout) findViewById(R.id.innerLayout);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		wk = (TextView) findViewById(R.id.wk);
		if (root == 1) {
			wk.setText(tittle);
			rightBtn.setText("提交");
			initNav(list3);
		}else if(root==2){
			rightBtn.setText("保存");
			reqForItemsAtHome();
		}
	}

	/**
	 * Rebuilds innerLayout with one editable row per bean, in list order. Through setRb, each bean
	 * also keeps a reference to its own RatingBar.
	 */
	private void initNav(final List<RatingBean> list3) {
		list.clear();
		innerLayout.removeAllViews();
		for (int i = 0; i < list3.size(); i++) {
			final LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.cz_rating_item2, null);
			final
			RatingBar ratingbar2 = (RatingBar) ll.findViewById(R.id.ratingbar);
			
			// The starting rating is set before the listener is attached, so drawing a row does
			// not put its bean into modifyMap; only later changes do.
			ratingbar2.setRating(list3.get(i).getRating());
			ratingbar2.setIsIndicator(false);
			TextView name = (TextView) ll.findViewById(R.id.ratingName);
			list3.get(i).getName();
			name.setText(list3.get(i).getName());
			innerLayout.addView(ll);
			list3.get(i).setRb(ratingbar2);
			// Captured per row so that each listener updates its own bean.
			final RatingBean rb=list3.get(i);
			ratingbar2
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {

							// The bar's float is cast to int, which truncates; a value of 2.5
							// would be stored as 2.
							rb.setRating((int)rating);
							// The map holds the bean itself, so any later change to that bean is
							// visible through this entry as well.
							modifyMap.put(rb.hashCode()+"", rb);
							
						}
					});

		}
	}

	/**
	 * The left button closes the screen without sending anything. The right button acts only when
	 * at least one rating has changed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			this.finish();
			break;
		case R.id.rightBtn:
			if(!modifyMap.isEmpty()){
				if (ConfigApp.getConfig().getInt("root", -1) == 1) {
					// 校方提交
					
					Iterator<Map.Entry<String, RatingBean>> ite = modifyMap.entrySet().iterator();
					while (ite.hasNext()) {
						Map.Entry<String, RatingBean> entry = ite.next();
						RatingBean rb = entry.getValue();
						String cname = rb.getName();
						int val = rb.getRating();
					}
					// Counts the items in list3 rated above zero; ratings 0, 2 and 3 give a count
					// of 2. The count and the title are kept in AppApplication statics.
					int count = 0;
					for (RatingBean b : list3) {
						if (b.getRating() > 0) {
							count++;
						}
					}
					AppApplication.setCount(count);
					AppApplication.setTittle(tittle);
					// The changes are added to the map in AppApplication statics, not the result
					// Intent, so the edits of every domain reach reqForModifyAtSchool.
					AppApplication.getModifyMap().putAll(modifyMap);
					// No request is made in mode 1; the screen closes with SUCCESS straight after
					// the merge.
					setResult(AppApplication.RESULT_CODE.SUCCESS);
					this.finish();
					
				} else if (ConfigApp.getConfig().getInt("root", -1) == 2) {
					// 家长评价提交
					reqForModifyAtHome();
				}
			}
			break;
		}
		
	}

	/**
	 * Fetches the school-side items for the current growth student and the chosen term. On code
	 * "0" it fills map, grouped by each item's parent name.
	 */
	private void reqForItemsAtSchool() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		// A JSONException here is only printed, so the request still goes out with whatever fields
		// were put before the failure.
		try {
			data.put("student", MainLogic.getIns().getGrowthCurStudent()
					.getId());
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			param.put("biz", "com.api.v1.grow.school.show.item.all.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON object travels as a single form field named "params".
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						// Passes the body through unchanged; onHandlerPost then parses it.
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
							// Any code other than "0" shows the server message as a toast and
							// leaves map as it was.
							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray array0 = data
											.optJSONArray("items");
									List<RatingBean> rbList = new ArrayList<RatingBean>();
									if (array0 != null) {
										if (array0.length() > 0) {
											// Only the first entry of items is read; its
											// show_items array holds the rows.
											JSONArray array = array0
													.optJSONObject(0)
													.optJSONArray("show_items");
											// map is cleared as soon as items is non-empty, so a
											// null or empty show_items still ends with an empty
											// map.
											map.clear();
											if (array != null) {
												if (array.length() == 0) {
													return;
												} else {
													for (int i = 0; i < array
															.length(); i++) {
														JSONObject obj = array
																.optJSONObject(i);
														RatingBean rb = new RatingBean();
														rb.setItemId(obj
																.optString("gsi_id"));
														rb.setId(obj
																.optString("sss_id"));
														rb.setName(obj
																.optString("gsi_name"));
														// to3 folds the server star into the three-star bar;
														// for example, 4 becomes 3.
														rb.setRating(to3(obj
																.optInt("sss_star")));
														rb.setCname(obj
																.optString("gsi_parent_name"));
														rb.setItem_type(obj
																.optInt("sss_item_type"));
														// Items without a parent name are grouped under
														// "自定义".
														if (StringUtil
																.isStringEmpty(rb
																		.getCname())) {
															rb.setCname("自定义");
														}
														// Appends to an existing group or starts a new one,
														// so each group keeps the server's order.
														if (map.containsKey(rb
																.getCname())) {
															map.get(rb
																	.getCname())
																	.add(rb);
														} else {
															List<RatingBean> rblist = new ArrayList<RatingBean>();
															rblist.add(rb);
															map.put(rb
																	.getCname(),
																	rblist);
														}

													}
												}
											} else {
												return;
											}

										}
									} else {
										return;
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
						// The error text must match this network-failure message exactly; any
						// other text gets the generic error toast.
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
	 * Draws map as sections: a heading row for each key, followed by a vertical container of
	 * editable rating rows. The section order follows HashMap iteration, which need not match the
	 * server's order.
	 */
	protected void initData() {
		innerLayout.removeAllViews();

		list.clear();
		Iterator<Map.Entry<String, List<RatingBean>>> ite = map.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, List<RatingBean>> entry = ite.next();
			String cname = entry.getKey().toString();
			list.add(cname);
		}

		for (int i = 0; i < list.size(); i++) {
			final LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.observer_item1_new, null);
			TextView mTvTitle = (TextView) ll.findViewById(R.id.tvtitle);
			mTvTitle.setText(list.get(i));
			innerLayout.addView(ll);

			// The container is added right after its heading. Both are captured as finals, so a
			// heading's click toggles only its own section.
			final LinearLayout contain = new LinearLayout(context);
			contain.setOrientation(LinearLayout.VERTICAL);
			contain.removeAllViews();
			String title = list.get(i);
			// Every key in list was taken from map just above, so this lookup always finds a list.
			List<RatingBean> list2 = map.get(title);
			for (int j = 0; j < list2.size(); j++) {
				final LinearLayout ll2 = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.cz_rating_item2, null);
				final
				RatingBar ratingbar4 = (RatingBar) ll2
						.findViewById(R.id.ratingbar);

				ratingbar4.setIsIndicator(false);
				TextView content = (TextView) ll2.findViewById(R.id.ratingName);
				// As in initNav, the rating is set before the listener is attached, so drawing a
				// row is not counted as an edit.
				ratingbar4.setRating(list2.get(j).getRating());
				content.setText(list2.get(j).getName());

				contain.addView(ll2);
				final RatingBean rb=list2.get(j);
				ratingbar4
						.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

							@Override
							public void onRatingChanged(RatingBar ratingBar,
									float rating, boolean fromUser) {
								rb.setRating((int) rating);
								modifyMap.put(rb.hashCode() + "", rb);
							}
						});

			}
			innerLayout.addView(contain);
			mTvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking a heading hides its rows when they are visible and shows them
					// otherwise. Sections start out visible.
					if (contain.getVisibility() == View.VISIBLE) {
						contain.setVisibility(View.GONE);
					} else {
						contain.setVisibility(View.VISIBLE);
					}
				}
			});

		}
	}

	/**
	 * Loads the family-side items for the student id stored as "Id" in config, then groups and
	 * draws them through initData.
	 */
	private void reqForItemsAtHome() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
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
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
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
									List<RatingBean> rbList = new ArrayList<RatingBean>();
									if (array0 != null) {
										if (array0.length() > 0) {
											JSONArray array = array0
													.optJSONObject(0)
													.optJSONArray("show_items");
											map.clear();
											// Unlike the school request, a null or empty
											// show_items falls through to initData instead of
											// returning early.
											if (array != null && array.length() != 0) {
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject obj = array
															.optJSONObject(i);
													RatingBean rb = new RatingBean();
													rb.setItemId(obj
															.optString("gsi_id"));
													rb.setId(obj
															.optString("fss_id"));
													rb.setName(obj
															.optString("gsi_name"));
													rb.setRating(to3(obj
															.optInt("fss_star")));
													rb.setCname(obj
															.optString("gsi_parent_name"));
													rb.setItem_type(obj
															.optInt("fss_item_type"));
													if (StringUtil
															.isStringEmpty(rb
																	.getCname())) {
														rb.setCname("自定义");
													}

													// Here the group key is the item type: 0 goes under
													// "系统默认评价" and any other value under "自定义评价". The
													// parent name is still set but does not choose the
													// group.
													if (map.containsKey(rb
															.getItem_type() == 0 ? "系统默认评价"
															: "自定义评价")) {
														map.get(
																rb.getItem_type() == 0 ? "系统默认评价"
																		: "自定义评价")
																.add(rb);
													} else {
														List<RatingBean> rblist = new ArrayList<RatingBean>();
														rblist.add(rb);
														map.put(rb
																.getItem_type() == 0 ? "系统默认评价"
																: "自定义评价",
																rblist);
													}

												}
											}
											// Runs whenever items is non-empty, so an empty
											// show_items clears the screen. A null or empty items
											// leaves the old rows in place.
											initData();
										}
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
	 * Maps a server star to the three-star bar: below 1 gives 0, 1 gives 1, 2 or 3 give 2, 4 or 5
	 * give 3, and anything above 5 gives 0.
	 */
	private int to3(int j) {
		int i;
		if (j < 1) {
			i = 0;
		} else if (j == 1) {
			i = 1;
		} else if (j <= 3) {
			i = 2;
		} else if (j <= 5) {
			i = 3;
		} else {
			i = 0;
		}
		return i;
	}

	/**
	 * Maps a bar value back to the server scale: 1 gives 1, 2 gives 3, 3 gives 5, and anything
	 * else gives 0. A server star of 4 loads as 3 and, if that item is edited, is sent back as 5.
	 */
	private int to5(int j) {
		int i;
		if (j < 1) {
			i = 0;
		} else if (j == 1) {
			i = 1;
		} else if (j == 2) {
			i = 3;
		} else if (j == 3) {
			i = 5;
		} else {
			i = 0;
		}
		return i;
	}

	/**
	 * Posts the edits merged into AppApplication's shared map, not this screen's own field, which
	 * the local variable shadows. It also sends the stored "Id" as teacher, plus the grade id. On
	 * code "0" it closes with SUCCESS.
	 */
	@SuppressWarnings("unused")
	private void reqForModifyAtSchool() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			HashMap<String, RatingBean> modifyMap = AppApplication
					.getModifyMap();
			Iterator<Map.Entry<String, RatingBean>> ite2 = modifyMap.entrySet().iterator();
			while (ite2.hasNext()) {
				Map.Entry<String, RatingBean> entry = ite2.next();
				RatingBean rb = entry.getValue();
				JSONObject obj = new JSONObject();
				obj.put("sss_item_id", rb.getItemId());
				// The 0–3 bar value is converted back to the server star; for example, 2 is sent
				// as 3.
				obj.put("sss_star", to5(rb.getRating()));
				obj.put("sss_item_type", rb.getItem_type());
				array.put(obj);
			}
			data.put("student", MainLogic.getIns().getGrowthCurStudent()
					.getId());
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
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
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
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
	 * Posts only this screen's modifyMap, using the family field names. Success closes the screen
	 * with SUCCESS. A failure leaves the screen open and modifyMap unchanged, so pressing the
	 * button again resends the same edits.
	 */
	private void reqForModifyAtHome() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			Iterator<Map.Entry<String, RatingBean>> ite2 = modifyMap.entrySet().iterator();
			while (ite2.hasNext()) {
				Map.Entry<String, RatingBean> entry = ite2.next();
				String cname = entry.getKey().toString();
				RatingBean rb = entry.getValue();
				JSONObject obj = new JSONObject();
				obj.put("fss_item_id", rb.getItemId());
				obj.put("fss_star", to5(rb.getRating()));
				obj.put("fss_item_type", rb.getItem_type());
				array.put(obj);
			}

			// The student here is the stored "Id", matching the one used by reqForItemsAtHome, and
			// no teacher field is sent.
			data.put("student", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
			data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
			data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			// The "show" array holds one object per edited bean; beans the user never touched are
			// not sent.
			data.put("show", array);
			param.put("biz", "com.api.v1.grow.family.show.item.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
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
							// Only code "0" closes the screen. Any other code shows the server
							// message and keeps the user's edits on screen.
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

							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						} else {

							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}

					}
				});
	}

}
