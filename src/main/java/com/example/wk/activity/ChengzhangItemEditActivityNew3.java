/*
 * Lets the user edit star ratings for a student's growth items and sends the changes back, working
 * in one of two modes picked by the stored config value root. With root 1 it draws the ratings
 * passed in through the intent, plus five health fields when the domain title is the health
 * domain, and on submit hands the changes and a rated count to AppApplication before returning
 * SUCCESS. With root 2 it loads items from the family item-list request, groups them in map, draws
 * collapsible groups through initData, and on save posts the changed items. Every rating listener
 * writes into the bean and records it in modifyMap, which the submit and save paths read. Server
 * scores of 1 to 5 are shown as 0 to 3 stars through toThreeScale and turned back by toFiveScale
 * before upload.
 */
package com.example.wk.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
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
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangItemEditActivityNew3 extends BaseActivity implements
		OnClickListener {
	private ImageButton leftBtn;
	private TextView rightBtn;
	private TextView titleView;// 标题
	private String domainName;
	private int termNum;
	/**
	 * Beans handed in through the intent extra "list3"; only the root 1 path draws and counts
	 * them, and star changes are written straight into these same objects.
	 */
	private List<RatingBean> list3;
	private LinearLayout innerLayout;
	/**
	 * Group headings for initData, rebuilt from map's keys on every redraw so they always match
	 * the current grouping.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Group heading mapped to the beans drawn under it; each load request clears it before
	 * refilling, so it never mixes two responses.
	 */
	private HashMap<String, List<RatingBean>> map = new HashMap<String, List<RatingBean>>();
	private ArrayList<RelativeLayout> rowLayouts;
	private int mScreenWidth;
	/**
	 * Beans whose stars changed, keyed by the decimal string of the bean's hashCode(). Root 1
	 * copies it into AppApplication on submit, and reqForModifyAtHome turns it into the upload
	 * list.
	 */
	private HashMap<String, RatingBean> modifyMap = new HashMap<String, RatingBean>();
	private List<RatingBean> modifyList = new ArrayList<RatingBean>();
	private HealthBean healthBean;
	/**
	 * Mode read once from config in onCreate: 1 draws the intent list, 2 fetches from the server;
	 * onClick reads the config again instead of using this field.
	 */
	private int root;
	private EditText mHeight, mWeight, mLeft, mRight, mHematochrome;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhang_menu_edit);
		termNum = getIntent().getIntExtra("termNum", 0);
		domainName = getIntent().getStringExtra("str");
		// Unchecked cast: the caller must put a serializable List of RatingBean under "list3", or
		// the root 1 path fails when initNav walks it.
		list3 = (List<RatingBean>) getIntent().getSerializableExtra("list3");
		Bundle bundle = getIntent().getExtras();
		// Must be present when the domain is the health domain under root 1, because initNav and
		// onClick read and write its fields without a null check.
		healthBean = (HealthBean) bundle.getSerializable("hb");
		root = ConfigApp.getConfig().getInt("root", -1);
		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		innerLayout = (LinearLayout) findViewById(R.id.innerLayout);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.wk);
		// Any root value other than 1 or 2 leaves the list empty and the right button with its
		// layout text.
		if (root == 1) {
			titleView.setText(domainName);
			rightBtn.setText("提交");
			initNav(list3);
		} else if (root == 2) {
			rightBtn.setText("保存");
			reqForItemsAtHome();
		}
	}

	/**
	 * Rebuilds innerLayout from scratch, so calling it again does not duplicate rows; the health
	 * block, when present, always comes before the rating rows.
	 */
	private void initNav(final List<RatingBean> list3) {
		list.clear();
		innerLayout.removeAllViews();
		
		// domainName comes from the intent extra "str" and must not be null, since equals is
		// called on it directly.
		if (domainName.equals("健康领域")) {
			LinearLayout r = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.development_item4, null);

			mHeight = (EditText) r.findViewById(R.id.count);
			mWeight = (EditText) r.findViewById(R.id.count2);
			mLeft = (EditText) r.findViewById(R.id.count3);
			mRight = (EditText) r.findViewById(R.id.count4);
			mHematochrome = (EditText) r.findViewById(R.id.count5);
			// Fills the fields from the bean so the user edits the current values; onClick reads
			// the text back into the same bean.
			mHeight.setText(healthBean.getHeight());
			mWeight.setText(healthBean.getWeight());
			mLeft.setText(healthBean.getLeft_vision());
			mRight.setText(healthBean.getRight_vision());
			mHematochrome.setText(healthBean.getHematochrome());
			innerLayout.addView(r);
		}
		// Draws one rating row per bean, in list order, with the star bar set to the bean's
		// current rating and left editable.
		for (int i = 0; i < list3.size(); i++) {
			final LinearLayout r = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.cz_rating_item2, null);
			RatingBar star = (RatingBar) r.findViewById(R.id.ratingbar);
			star.setRating(list3.get(i).getRating());
			star.setIsIndicator(false);

			TextView tv = (TextView) r.findViewById(R.id.ratingName);
			tv.setText(list3.get(i).getName());
			innerLayout.addView(r);
			// Stores the bar on the bean so other code holding the bean can reach the view drawn
			// for it.
			list3.get(i).setRb(star);

			final RatingBean rb = list3.get(i);

			star.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					// Keeps only the integer part of the bar value, so a bar value of 2.5 is
					// stored as 2.
					rb.setRating((int) rating);
					modifyMap.put(rb.hashCode()+"", rb);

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
			// Root 1 keeps the edits on the device and returns at once, while root 2 waits for the
			// server to accept the save before closing.
			if (ConfigApp.getConfig().getInt("root", -1) == 1) {
				Iterator<Entry<String, RatingBean>> ite = modifyMap.entrySet()
						.iterator();
				while (ite.hasNext()) {
					Map.Entry<String, RatingBean> entry = ite.next();
					RatingBean rb = entry.getValue();
					rb.getName();
					rb.getRating();
				}
				// Counts beans in list3 with at least one star; ratings of 0, 2 and 3 give 2.
				int count = 0;
				for (RatingBean b : list3) {
					if (b.getRating() > 0) {
						count++;
					}
				}
				AppApplication.setCount(count);
				// Merges instead of replacing, so entries already in the application-wide map
				// remain and entries with the same key are overwritten.
				AppApplication.getModifyMap().putAll(modifyMap);
				// The health measurements are copied back only for the health domain, because the
				// five fields exist only in that case.
				if (domainName.equals("健康领域")) {
					AppApplication.setTittle(domainName);
					healthBean.setHeight(mHeight.getText().toString());
					healthBean.setWeight(mWeight.getText().toString());
					healthBean.setLeft_vision(mLeft.getText().toString());
					healthBean.setRight_vision(mRight.getText().toString());
					healthBean.setHematochrome(mHematochrome.getText()
							.toString());
					AppApplication.setHealthBean(healthBean);
				}
				setResult(AppApplication.RESULT_CODE.SUCCESS);
				finish();
			} else if (ConfigApp.getConfig().getInt("root", -1) == 2) {
				// The screen stays open until reqForModifyAtHome gets a success code.
				reqForModifyAtHome();

			}

			break;
		}

	}

	/**
	 * Loads the item list for the current growth student and groups it by parent name, with an
	 * empty parent name filed under the custom heading. It returns early, leaving map empty, when
	 * items or show_items is missing or empty.
	 */
	private void reqForItemsAtSchool() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put(
					"student",
					MainLogic.getIns().getGrowthCurStudent()
							.getId());
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id",
					MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term",
					MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);// 第几次
			// The biz value names the server operation, and data carries its arguments; both are
			// sent as one JSON string in the "params" form field.
			param.put("biz", "com.api.v1.grow.school.show.item.all.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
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
						JSONObject response;
						try {
							response = new JSONObject(object);
							LogUtil.e("response", response.toString());

							String returnCode = response.optString("code");

							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							// A code of "0" means success; any other code shows the server's
							// message as a long toast.
							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray array0 = data
											.optJSONArray("items");

									List<RatingBean> list3 = new ArrayList<RatingBean>();
									if (array0 != null && array0.length() > 0) {
										JSONArray array = array0
												.optJSONObject(0).optJSONArray(
														"show_items");
										map.clear();
										if (array == null
												|| array.length() == 0) {
											return;
										}
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.optJSONObject(i);
											RatingBean rb = new RatingBean();
											rb.setItemId(obj
													.optString("gsi_id"));
											rb.setId(obj.optString("sss_id"));
											rb.setName(obj
													.optString("gsi_name"));
											// Server stars use the 1 to 5 scale, so a stored 4 is
											// shown as 3 stars.
											rb.setRating(toThreeScale(obj
													.optInt("sss_star")));
											rb.setCname(obj
													.optString("gsi_parent_name"));
											rb.setItem_type(obj
													.optInt("sss_item_type"));
											if (StringUtil.isStringEmpty(rb
													.getCname())) {
												rb.setCname("自定义");
											}
											if (map.containsKey(rb.getCname())) {
												List<RatingBean> rblist = map
														.get(rb.getCname());
												rblist.add(rb);
											} else {
												List<RatingBean> rblist = new ArrayList<RatingBean>();
												rblist.add(rb);
												map.put(rb.getCname(), rblist);
											}
										}

									} else {
										return;
									}
								} else {
									return;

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
						if (exception != null)
							exception.printStackTrace();
						// The network error string is picked only when the error text matches the
						// network-unreachable message exactly; any other text shows the generic
						// error. error must not be null.
						if (error.equals("无法连接到网络，请检查您的网络环境！"))
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						else
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));

					}
				});

	}

	/**
	 * Draws one tappable heading per map key, each followed by a vertical container of rating
	 * rows. Group order follows HashMap iteration and is not sorted.
	 */
	protected void initData() {
		innerLayout.removeAllViews();
		list.clear();
		Iterator<Entry<String, List<RatingBean>>> ite = map.entrySet()
				.iterator();
		while (ite.hasNext()) {
			Map.Entry entry = ite.next();
			list.add(entry.getKey().toString());
		}

		for (int i = 0; i < list.size(); i++) {
			LinearLayout r = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.observer_item1_new, null);

			TextView mTvTitle = (TextView) r.findViewById(R.id.tvtitle);
			mTvTitle.setText(list.get(i));
			innerLayout.addView(r);

			// A new LinearLayout starts visible, so every group opens expanded until its heading
			// is tapped.
			final LinearLayout contain = new LinearLayout(context);
			contain.setOrientation(LinearLayout.VERTICAL);
			contain.removeAllViews();

			String title = list.get(i);
			final List<RatingBean> list2 = map.get(title);
			for (int j = 0; j < list2.size(); j++) {
				LinearLayout r1 = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.cz_rating_item2, null);
				RatingBar star = (RatingBar) r1.findViewById(R.id.ratingbar);
				star.setIsIndicator(false);
				TextView mTvContent = (TextView) r1.findViewById(R.id.ratingName);
				star.setRating(list2.get(j).getRating());
				mTvContent.setText(list2.get(j).getName());
				contain.addView(r1);

				final RatingBean rb = list2.get(j);
				// Same write-back as in initNav: the integer rating goes into the bean and the
				// bean into modifyMap, ready for reqForModifyAtHome.
				star.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						rb.setRating((int) rating);
						modifyMap.put(rb.hashCode()+"", rb);
					}
				});

			}
			innerLayout.addView(contain);
			// Tapping a heading toggles only its own container, which the closure captured when
			// the group was built.
			mTvTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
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
	 * Fetches the family-side items for the student id held in config under "Id", groups them by
	 * item type into map, and redraws through initData.
	 */
	private void reqForItemsAtHome() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("student", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id",
					MainLogic.getIns().getChooseTerm().cls_id);
			data.put("term",
					MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);// 第几次
			param.put("biz", "com.api.v1.grow.family.show.item.all.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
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
						JSONObject response;
						try {
							response = new JSONObject(object);
							LogUtil.e("response", response.toString());

							String returnCode = response.optString("code");

							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray array0 = data
											.optJSONArray("items");
									List<RatingBean> list3 = new ArrayList<RatingBean>();
									if (array0 != null && array0.length() > 0) {
										JSONArray array = array0
												.optJSONObject(0).optJSONArray(
														"show_items");
										// Cleared only after items is found non-empty; when items
										// is missing or empty the method returns and the current
										// view stays as it was.
										map.clear();
										if (array != null
												&& array.length() != 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.optJSONObject(i);
											RatingBean rb = new RatingBean();
											rb.setItemId(obj
													.optString("gsi_id"));
											rb.setId(obj.optString("fss_id"));
											rb.setName(obj
													.optString("gsi_name"));
											rb.setRating(toThreeScale(obj
													.optInt("fss_star")));
											rb.setCname(obj
													.optString("gsi_parent_name"));
											rb.setItem_type(obj
													.optInt("fss_item_type"));
											if (StringUtil.isStringEmpty(rb
													.getCname())) {
												rb.setCname("自定义");
											}
											// Grouping uses only item_type: 0 goes under the
											// system default heading and any other value under the
											// custom heading, so the parent-name fallback above
											// does not affect grouping.
											if (map.containsKey((rb.getItem_type() == 0) ? "系统默认评价"
													: "自定义评价")) {
												List<RatingBean> rblist = map
														.get((rb.getItem_type() == 0) ? "系统默认评价"
																: "自定义评价");
												rblist.add(rb);
											} else {
												List<RatingBean> rblist = new ArrayList<RatingBean>();
												rblist.add(rb);
												map.put((rb.getItem_type() == 0) ? "系统默认评价"
														: "自定义评价", rblist);
											}
										}
										}
										// Runs even when show_items is empty, and with map just
										// cleared the view is then emptied.
										initData();
									} else {
										return;
									}
								} else {
									return;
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

	/** 五分制转为三星显示 */
	private int toThreeScale(int score) {
		// Maps scores 1 to 1, 2 and 3 to 2, and 4 and 5 to 3; zero, negative values and anything
		// above 5 give 0 stars.
		int result = 0;
		if (score >= 1) {
			if (score == 1) {
				result = 1;
			} else if (score <= 3) {
				result = 2;
			} else if (score <= 5) {
				result = 3;
			}
		}
		return result;
	}

	/** 三星转为五分制上传 */
	private int toFiveScale(int score) {
		// Maps stars 1, 2 and 3 to scores 1, 3 and 5, and anything else to 0; a server 4 therefore
		// shows as 3 stars and goes back up as 5.
		int result = 0;
		if (score >= 1) {
			if (score == 1) {
				result = 1;
			} else if (score == 2) {
				result = 3;
			} else if (score == 3) {
				result = 5;
			}
		}
		return result;
	}

	/**
	 * Uploads the application-wide modify map filled by the root 1 submit path, sending every
	 * entry in it, not only this screen's edits, with stars converted back to the 1 to 5 scale.
	 */
	private void reqForModifyAtSchool() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			HashMap<String, RatingBean> modifyMap = AppApplication
					.getModifyMap();
			Iterator<Entry<String, RatingBean>> ite = modifyMap.entrySet()
					.iterator();
			while (ite.hasNext()) {
				Map.Entry<String, RatingBean> entry = ite.next();
				RatingBean rb = entry.getValue();
				JSONObject obj = new JSONObject();
				obj.put("sss_item_id", rb.getItemId());
				obj.put("sss_star", toFiveScale(rb.getRating()));
				obj.put("sss_item_type", rb.getItem_type());
				array.put(obj);
			}
			data.put(
					"student",
					MainLogic.getIns().getGrowthCurStudent()
							.getId());
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id",
					MainLogic.getIns().getChooseTerm().cls_id);
			// Unlike the list request, the modify request also carries the grade id, and this
			// school variant also sends the config "Id" as the teacher.
			data.put("gra_id",
					MainLogic.getIns().getChooseTerm().grade_id);
			data.put("teacher", ConfigApp.getConfig().getString("Id", ""));
			data.put("term",
					MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			data.put("show", array);
			param.put("biz", "com.api.v1.grow.school.show.item.modify");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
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
						JSONObject response;
						try {
							response = new JSONObject(object);
							LogUtil.e("response", response.toString());

							String returnCode = response.optString("code");

							String returnMessage = response.optString("message");
							response.optJSONObject("data");
							// The screen closes with SUCCESS only after the server accepts the
							// change; a response that cannot be parsed shows the generic error and
							// keeps the screen open.
							if (returnCode.equals("0")) {
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}

					}

					@Override
					public void onError(String error, Exception exception) {
						if (exception != null)
							exception.printStackTrace();
						if (error.equals("无法连接到网络，请检查您的网络环境！"))
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						else
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));

					}
				});
	}

	/**
	 * Uploads only the beans changed on this screen since it opened; with no changes the "show"
	 * array is sent empty.
	 */
	private void reqForModifyAtHome() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			Iterator<Entry<String, RatingBean>> ite = modifyMap.entrySet()
					.iterator();
			while (ite.hasNext()) {
				Map.Entry entry = ite.next();
				String str = entry.getKey().toString();
				RatingBean rb = (RatingBean) entry.getValue();
				JSONObject obj = new JSONObject();
				obj.put("fss_item_id", rb.getItemId());
				// Stored stars are 0 to 3, so they are turned back into server scores here; 2
				// stars go up as 3.
				obj.put("fss_star", toFiveScale(rb.getRating()));
				obj.put("fss_item_type", rb.getItem_type());
				array.put(obj);
			}
			data.put("student", ConfigApp.getConfig().getString("Id", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("cls_id",
					MainLogic.getIns().getChooseTerm().cls_id);
			data.put("gra_id",
					MainLogic.getIns().getChooseTerm().grade_id);
			data.put("term",
					MainLogic.getIns().getChooseTerm().gtm_term);
			data.put("term_number", termNum);
			data.put("show", array);
			param.put("biz", "com.api.v1.grow.family.show.item.modify");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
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
						JSONObject response;
						try {
							response = new JSONObject(object);
							LogUtil.e("response", response.toString());

							String returnCode = response.optString("code");

							String returnMessage = response.optString("message");
							response.optJSONObject("data");
							// A success code closes the screen with SUCCESS so the caller can
							// reload; any other code leaves the edits on screen for another try.
							if (returnCode.equals("0")) {
								setResult(AppApplication.RESULT_CODE.SUCCESS);
								finish();
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));
						}

					}

					@Override
					public void onError(String error, Exception exception) {
						if (exception != null)
							exception.printStackTrace();
						if (error.equals("无法连接到网络，请检查您的网络环境！"))
							HttpUtil.showToast(context,
									context.getString(R.string.netwrokerror));
						else
							HttpUtil.showToast(context,
									context.getString(R.string.othererror));

					}
				});
	}
}
