/*
 * Fetches one student's health records from the server and draws them as four stacked column
 * charts: height, weight, left/right vision and hematochrome. onCreateView binds the views and
 * then starts the request. The response callback groups records into map by year plus a term
 * marker and passes them to initNav, which draws one column per record. If the server succeeds but
 * sends no items, or no data object, initColumnChart draws the same four charts empty. Both chart
 * builders share innerLayout and the reused chart fields, and each clears innerLayout before
 * adding its four rows.
 */
package com.example.wk.fragment.chengzhangnew;

import android.graphics.Color;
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
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.formatter.ColumnChartValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a click listener, but onClick has only a default branch, so every click does
 * nothing.
 */
public class ChengzhangF23 extends ChengzhangNewBaseFragment implements
		View.OnClickListener {
	/**
	 * Holds the generated rows; initNav, initColumnChart and initStars each clear it first so
	 * their output replaces whatever was shown before.
	 */
	private LinearLayout innerLayout;
	/**
	 * Period keys copied in order from map by initNav, then used as the bottom-axis labels.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Insertion order is kept, so charts show periods in the order the parse loop first meets
	 * them. Keys look like year followed by 上 or 下, each holding every record for that half-year.
	 */
	private LinkedHashMap<String, List<HealthBean>> map = new LinkedHashMap<String, List<HealthBean>>();
	/**
	 * Reassigned for every chart row built in a loop, so after a build only the last row's chart
	 * stays referenced here.
	 */
	ColumnChartView columnChart;
	ColumnChartData columnData;
	private ImageView mTiShiYu;// 提示用
	/**
	 * These three fields are rebound to the views of each newly inflated chart row before that
	 * row's titles are set.
	 */
	private TextView mTitle1;
	private TextView mTitle2;
	private TextView title;
	private LinearLayout mBackgroundcolor;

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
		// Inflated without a parent; the returned view is attached by the fragment framework.
		View view = inflater.inflate(R.layout.cznp23, null);
		// Must run before reqForData, because the response callbacks write into innerLayout.
		initView(view);
		// The request runs on every view creation; charts appear only once a response or error
		// callback arrives.
		reqForData();
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initView(View view) {
		mTiShiYu = (ImageView) view.findViewById(R.id.tishiyu);
		innerLayout = (LinearLayout) view.findViewById(R.id.innerLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Public entry point; all it does is start the health request.
	 */
	public void reqForData() {
		// 请求导航数据
		reqForStars();
	}

	/**
	 * 请求健康数据
	 * */
	private void reqForStars() {
		// Body shape is {"biz": name, "data": {"student": id, "sch_id": id}}, sent as the single
		// form field "params".
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The stored role picks where the student and school ids come from; any other value,
			// including -1 when unset, leaves data empty and the request is still sent.
			switch (ConfigApp.getConfig().getInt("root", -1)) {
			case 0:// 老师
				// Teacher role: both ids come from the student and school currently selected in
				// MainLogic.
				data.put("student", MainLogic.getIns()
						.getGrowthCurStudent().getId());
				data.put("sch_id", MainLogic.getIns().getCurSchool()
						.getId());
				break;
			case 1:// 家长
				// Parent role: student from the current selection, school id from config,
				// defaulting to "".
				data.put("student", MainLogic.getIns()
						.getGrowthCurStudent().getId());
				data.put("sch_id", ConfigApp.getConfig().getString(
						"schoolId", ""));
				break;
			case 2:// 学生
				// Student role: both ids come from config, each defaulting to "".
				data.put("student",
						ConfigApp.getConfig().getString("Id", ""));
				data.put("sch_id", ConfigApp.getConfig().getString(
						"schoolId", ""));
				break;

			default:
				break;
			}

			param.put("biz", "com.api.v1.grow.health.all.find");
			param.put("data", data);
		} catch (JSONException e) {
			// A put failure is only logged; the request still goes out with whatever fields were
			// filled.
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// 发送POST请求
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						// Passes the raw response text through unchanged.
						return result;
					}

					@Override
					public void onHandlerPost(String content) {
						try {
							JSONObject response = new JSONObject(content);
							LogUtil.e("response", response.toString());
							// optString returns "" for a missing key, so a response without "code"
							// takes the toast branch.
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								if (data != null) {
									JSONArray array0 = data
											.optJSONArray("items");

									// No items, or an empty array, means the placeholder charts
									// are drawn; map is left as it was and the grouping block
									// below is skipped.
									if (array0 == null || array0.length() == 0) {
										initColumnChart();
									}
									List<RatingBean> ratingBeans = new ArrayList<RatingBean>();
									if (array0 != null && array0.length() > 0) {
										// Cleared only when new items exist, so old groups never
										// mix with a fresh response.
										map.clear();
										// Walks the array from its end. Example: items [A(year
										// 2019, term 1), B(year 2018, term 2)] inserts "2018下"
										// first, then "2019上", so B's period comes first in the
										// charts.
										for (int i = array0.length() - 1; i >= 0; i--) {
											JSONObject obj = array0
													.optJSONObject(i);
											HealthBean hb = new HealthBean();
											hb.setHeight(obj
													.optString("ghh_height"));
											hb.setWeight(obj
													.optString("ghh_weight"));
											hb.setLeft_vision(obj
													.optString("ghh_left_vision"));
											hb.setRight_vision(obj
													.optString("ghh_right_vision"));
											hb.setHematochrome(obj
													.optString("ghh_hematochrome"));
											hb.setTerm(obj.optString("ghh_term"));
											hb.setYear(obj.optString("ghh_year"));
											String str;
											// Only term "1" maps to 上; any other value, including
											// "" for a missing term, maps to 下.
											if(hb.getTerm().equals("1")){
												str="上";
											}else{
												str="下";
											}
											// Records with the same year and term share one list,
											// and initNav draws each of them as its own column.
											if (map.containsKey(hb.getYear()	+ str)) {
												map.get(hb.getYear()+str)
														.add(hb);
											} else {
												List<HealthBean> hblist = new ArrayList<HealthBean>();
												hblist.add(hb);
												map.put(hb.getYear()+str, hblist);
											}
										}
										// Runs only after map has been fully rebuilt, because
										// initNav reads map and not the JSON.
										initNav(data);
									}
								} else {
									// Success with no data object also shows the empty placeholder
									// charts.
									initColumnChart();
								}
							} else {
								// A non-zero code shows the server message and leaves the current
								// charts as they are.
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
						// error text gets the generic one.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context, context
									.getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context, context
									.getString(R.string.othererror));
						}
					}
				});
	}

	/**
	 * Builds four chart rows from map, one per metric. In each, every record of every period
	 * becomes one column (two subcolumns for vision), labelled with its period key. Y ticks are
	 * fixed per metric, while the visible top is taken from the data the chart computes.
	 */
	protected void initNav(JSONObject data) {
		innerLayout.removeAllViews();
		// Rebuilt from map's key order so that list index j and map key stay in step.
		list.clear();
		for (Iterator<Map.Entry<String, List<HealthBean>>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry item = it.next();
			item.getKey().toString();
			list.add(item.getKey().toString());
		}
		// i selects the metric: 0 height, 1 weight, 2 vision, 3 hematochrome.
		for (int i = 0; i < 4; i++) {
			LinearLayout r = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.columnchart, null);
			mTitle1=(TextView) r.findViewById(R.id.title1);
			mTitle2=(TextView) r.findViewById(R.id.title2);
			mBackgroundcolor=(LinearLayout) r.findViewById(R.id.backgroundcolor);
			columnChart = (ColumnChartView) r.findViewById(R.id.chartview);
			// Reset to 1 for every chart, because the vision branch raises it to 2.
			int numSubcolumns = 1;
			// With an empty map no columns are added, and the chart gets only its Y ticks.
			int numColumns = list.size();
			Axis axisY = new Axis();
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			List<AxisValue> axisValuesY = new ArrayList<AxisValue>();
			List<Column> columns = new ArrayList<Column>();
			for (int j = 0; j < numColumns; j++) {
				String str=list.get(j);
				// Never null, since every key in list was copied from map.
				List<HealthBean> listbean = map.get(str);
				for (int k = 0; k < listbean.size(); k++) {
					HealthBean h = listbean.get(k);
					String height = h.getHeight();
					String weight = h.getWeight();
					String hematochrome = h.getHematochrome();
					String left_vision = h.getLeft_vision();
					String right_vision = h.getRight_vision();
					List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
						if (i == 0) {
							mTitle1.setText("我的身高");
							mTitle2.setText("cm");
							for (int colnum = 0; colnum < numSubcolumns; ++colnum) {
								// An empty string adds a default SubcolumnValue so the column
								// keeps its place. A non-empty one is parsed with
								// Float.parseFloat, which throws NumberFormatException on
								// non-numeric text, and nothing here catches it.
								if(StringUtil.isStringEmpty(height)){
									values.add(new SubcolumnValue());
								}else{
									values.add(new SubcolumnValue(Float
											.parseFloat(height), context
											.getResources()
											.getColor(R.color.yy)));
								}
							}
							axisValuesY.add(new AxisValue(0).setLabel("0")
									.setValue(0));
							axisValuesY.add(new AxisValue(1).setLabel("20")
									.setValue(20));
							axisValuesY.add(new AxisValue(2).setLabel("40")
									.setValue(40));
							axisValuesY.add(new AxisValue(3).setLabel("60")
									.setValue(60));
							axisValuesY.add(new AxisValue(4).setLabel("80")
									.setValue(80));
							axisValuesY.add(new AxisValue(5).setLabel("100")
									.setValue(100));
							axisValuesY.add(new AxisValue(6).setLabel("120")
									.setValue(120));
							axisValuesY.add(new AxisValue(7).setLabel("140")
									.setValue(140));
						} else if (i == 1) {
							mTitle1.setText("我的体重");
							mTitle2.setText("kg");
							for (int colnum = 0; colnum < numSubcolumns; ++colnum) {
								if(StringUtil.isStringEmpty(weight)){
									values.add(new SubcolumnValue());
								}else{
									values.add(new SubcolumnValue(Float
											.parseFloat(weight), context
											.getResources()
											.getColor(R.color.gg)));
								}
							}
							axisValuesY.add(new AxisValue(0).setLabel("0")
									.setValue(0));
							axisValuesY.add(new AxisValue(1).setLabel("10")
									.setValue(10));
							axisValuesY.add(new AxisValue(2).setLabel("20")
									.setValue(20));
							axisValuesY.add(new AxisValue(3).setLabel("30")
									.setValue(30));
							axisValuesY.add(new AxisValue(4).setLabel("40")
									.setValue(40));
							axisValuesY.add(new AxisValue(5).setLabel("50")
									.setValue(50));
							axisValuesY.add(new AxisValue(6).setLabel("60")
									.setValue(60));
						} else if (i == 2) {
							mTitle1.setText("我的视力");
							mTitle2.setText("左右");
							// The background row is made visible only on the vision chart.
							mBackgroundcolor.setVisibility(View.VISIBLE);
							// Two subcolumns per record: index 0 is left vision and index 1 is
							// right vision, each with its own colour.
							numSubcolumns = 2;
							for (int colnum = 0; colnum < numSubcolumns; ++colnum) {
								if (colnum == 0) {
									if(StringUtil.isStringEmpty(left_vision)){
										values.add(new SubcolumnValue());
									}else{
										values.add(new SubcolumnValue(Float.valueOf(left_vision),context.getResources().getColor(R.color.pp)));
									}
								} else {
									if(StringUtil.isStringEmpty(right_vision)){
										values.add(new SubcolumnValue());
									}else{
										values.add(new SubcolumnValue(Float.parseFloat(right_vision), context.getResources().getColor(R.color.bb)));
									}
								}
							}
							axisValuesY.add(new AxisValue(0).setLabel("0").setValue(0));
							axisValuesY.add(new AxisValue(1).setLabel("0.5").setValue(0.5f));
							axisValuesY.add(new AxisValue(2).setLabel("1.0").setValue(1.0f));
							axisValuesY.add(new AxisValue(3).setLabel("1.5").setValue(1.5f));
							axisValuesY.add(new AxisValue(4).setLabel("2.0").setValue(2.0f));
							axisValuesY.add(new AxisValue(5).setLabel("2.5").setValue(2.5f));
							axisValuesY.add(new AxisValue(6).setLabel("3.0").setValue(3.0f));
						} else if (i == 3) {
							mTitle1.setText("我的血色素");
							mTitle2.setText("g/l");
							for (int colnum = 0; colnum < numSubcolumns; ++colnum) {
								if(StringUtil.isStringEmpty(hematochrome)){
									values.add(new SubcolumnValue());
								}else{
									values.add(new SubcolumnValue(Float
											.parseFloat(hematochrome), context
											.getResources()
											.getColor(R.color.rr)));
								}
							}
							axisValuesY.add(new AxisValue(0).setLabel("0").setValue(0));
							axisValuesY.add(new AxisValue(1).setLabel("2").setValue(2));
							axisValuesY.add(new AxisValue(2).setLabel("4").setValue(4));
							axisValuesY.add(new AxisValue(3).setLabel("6").setValue(6));
							axisValuesY.add(new AxisValue(4).setLabel("8").setValue(8));
							axisValuesY.add(new AxisValue(5).setLabel("10").setValue(10));
							axisValuesY.add(new AxisValue(6).setLabel("12").setValue(12));
						}
						// The x position equals columns.size() before the column is added, so
						// positions run 0, 1, 2 in step with column order. A period with two
						// records gets its label twice.
						axisValues.add(new AxisValue(columns.size()).setLabel(list.get(j)));
						// Value labels above the bars show one decimal digit.
						ColumnChartValueFormatter chartValueFormatter = new SimpleColumnChartValueFormatter(1);
						columns.add(new Column(values).setFormatter(chartValueFormatter).setHasLabels(true));
				}
			}
			columnData = new ColumnChartData(columns);
			// Bottom labels are size 8 and sized for at most 6 characters, which fits keys like a
			// year plus one character.
			columnData.setAxisXBottom(new Axis(axisValues).setTextColor(
					Color.BLACK).setTextSize(8).setMaxLabelChars(6));
			axisY.setValues(axisValuesY);
			columnData.setAxisYLeft(axisY.setTextColor(Color.BLACK));
			columnChart.setColumnChartData(columnData);
			// Copies the maximum viewport the chart computed from the data and raises its top by
			// half for headroom. Example: a tallest bar of 120 gives a top of 180.
			Viewport v = new Viewport(columnChart.getMaximumViewport());
			v.top *= 1.5f;
			columnChart.setMaximumViewport(v);
			columnChart.setCurrentViewport(v);
			// Turning calculation off keeps the hand-set viewport from being recomputed, and with
			// interaction and zoom off the view cannot move.
			columnChart.setViewportCalculationEnabled(false);
			columnChart.setInteractive(false);
			columnChart.setZoomEnabled(false);
			// Rows are appended in metric order, so height always sits on top.
			innerLayout.addView(r);
		}
	}

	/**
	 * Replaces everything in innerLayout with one row per RatingBean: its cname as the title, a
	 * read-only star bar set to its rating, and its name beside it.
	 */
	private void initStars(List<RatingBean> list) {
		innerLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LinearLayout r1 = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.observer_item1, null);
			TextView mTvTitle = (TextView) r1.findViewById(R.id.tvtitle);
			mTvTitle.setText(list.get(i).getCname());
			RatingBar star = (RatingBar) r1.findViewById(R.id.ratingbar);
			// As an indicator the bar only displays the rating; the user cannot change it.
			star.setIsIndicator(true);
			star.setRating(list.get(i).getRating());
			TextView tv = (TextView) r1.findViewById(R.id.ratingName);
			tv.setText(list.get(i).getName());
			innerLayout.addView(r1);
		}

	}
	/**
	 * Maps a count to a 0–3 step: 1→1, 2–3→2, 4–5→3, and anything below 1 or above 5→0.
	 */
	private int to3(int j) {
		int a = 0;
		if (j >= 1) {
			if (j == 1) {
				a = 1;
			} else if (j <= 3) {
				a = 2;
			} else if (j <= 5) {
				a = 3;
			}
		}
		return a;
	}

	/**
	 * Maps 1→1, 2→3 and 3→5; every other input, including 0, negatives and values above 3, gives
	 * 0.
	 */
	private int to5(int j) {
		int a = 0;
		if (j >= 1) {
			if (j == 1) {
				a = 1;
			} else if (j == 2) {
				a = 3;
			} else if (j == 3) {
				a = 5;
			}
		}
		return a;
	}

	List<SubcolumnValue> lsValue;
	List<Column> lsColumn = new ArrayList<Column>();

	/**
	 * Draws the four metric charts with no data. Each has one column with an empty value list, one
	 * blank bottom label, the same fixed Y ticks as initNav and a fixed viewport from 0 up to a
	 * metric-specific top, since there is no data for the chart to size itself from.
	 */
	private void initColumnChart() {
		innerLayout.removeAllViews();
		for (int i = 0; i < 4; i++) {
			LinearLayout r = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.columnchart, null);
			mTitle1=(TextView) r.findViewById(R.id.title1);
			mTitle2=(TextView) r.findViewById(R.id.title2);
			mBackgroundcolor=(LinearLayout) r.findViewById(R.id.backgroundcolor);
			columnChart = (ColumnChartView) r.findViewById(R.id.chartview);
			int numSubcolumns = 1;
			Axis axisY = new Axis().setHasLines(true);
			List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
			List<AxisValue> axisValuesY = new ArrayList<AxisValue>();
			List<Column> columns = new ArrayList<Column>();
			// Left empty, so every column added below draws nothing.
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			if (i == 0) {
				mTitle1.setText("我的身高");
				mTitle2.setText("cm");
				for (int j = 0; j < numSubcolumns; ++j) {
					axisValuesX.add(new AxisValue(0).setLabel(""));
					axisValuesY.add(new AxisValue(0).setLabel("0").setValue(0));
					axisValuesY.add(new AxisValue(1).setLabel("20").setValue(20));
					axisValuesY.add(new AxisValue(2).setLabel("40").setValue(40));
					axisValuesY.add(new AxisValue(3).setLabel("60").setValue(60));
					axisValuesY.add(new AxisValue(4).setLabel("80").setValue(80));
					axisValuesY.add(new AxisValue(5).setLabel("100").setValue(100));
					axisValuesY.add(new AxisValue(6).setLabel("120").setValue(120));
					axisValuesY.add(new AxisValue(7).setLabel("140").setValue(140));
				}
				columns.add(new Column(values));
				columnData = new ColumnChartData(columns);
				axisY.setValues(axisValuesY);
				columnData.setAxisXBottom(new Axis(axisValuesX).setTextColor(Color.BLACK));
				columnData.setAxisYLeft(axisY.setTextColor(Color.BLACK));
				columnChart.setColumnChartData(columnData);
				Viewport v = new Viewport(columnChart.getMaximumViewport());
				// 160 leaves room above the highest tick, 140.
				v.top = 160f;
				v.bottom = 0f;
				columnChart.setMaximumViewport(v);
				columnChart.setCurrentViewport(v);
				columnChart.setViewportCalculationEnabled(false);
				columnChart.setInteractive(false);
				columnChart.setZoomEnabled(false);
			} else if (i == 1) {
				mTitle1.setText("我的体重");
				mTitle2.setText("kg");
				for (int j = 0; j < numSubcolumns; ++j) {
					axisValuesX.add(new AxisValue(0).setLabel(""));
					axisValuesY.add(new AxisValue(0).setLabel("0").setValue(0));
					axisValuesY
							.add(new AxisValue(1).setLabel("10").setValue(10));
					axisValuesY
							.add(new AxisValue(2).setLabel("20").setValue(20));
					axisValuesY
							.add(new AxisValue(3).setLabel("30").setValue(30));
					axisValuesY
							.add(new AxisValue(4).setLabel("40").setValue(40));
					axisValuesY
							.add(new AxisValue(5).setLabel("50").setValue(50));
					axisValuesY
							.add(new AxisValue(6).setLabel("60").setValue(60));
				}
				columns.add(new Column(values));
				columnData = new ColumnChartData(columns);
				axisY.setValues(axisValuesY);
				columnData.setAxisXBottom(new Axis(axisValuesX).setTextColor(Color.BLACK));
				columnData.setAxisYLeft(axisY.setTextColor(Color.BLACK));
				columnChart.setColumnChartData(columnData);
				Viewport v = new Viewport(columnChart.getMaximumViewport());
				// 70 sits just above the highest weight tick, 60.
				v.top = 70f;
				v.bottom = 0f;
				columnChart.setMaximumViewport(v);
				columnChart.setCurrentViewport(v);
				columnChart.setViewportCalculationEnabled(false);
				columnChart.setInteractive(false);
				columnChart.setZoomEnabled(false);
			} else if (i == 2) {
				mTitle1.setText("我的视力");
				mTitle2.setText("左右");
				mBackgroundcolor.setVisibility(View.VISIBLE);
				numSubcolumns = 2;
				// Adds two blank bottom labels, both at position 0, for the left and right slots.
				for (int j = 0; j < numSubcolumns; j++) {
					if (j == 0) {
						axisValuesX.add(new AxisValue(0).setLabel(""));
					} else {
						axisValuesX.add(new AxisValue(0).setLabel(""));
					}
					axisValuesY.add(new AxisValue(0).setLabel("0").setValue(0));
					axisValuesY.add(new AxisValue(1).setLabel("0.5").setValue(0.5f));
					axisValuesY.add(new AxisValue(2).setLabel("1.0").setValue(1.0f));
					axisValuesY.add(new AxisValue(3).setLabel("1.5").setValue(1.5f));
					axisValuesY.add(new AxisValue(4).setLabel("2.0").setValue(2.0f));
					axisValuesY.add(new AxisValue(5).setLabel("2.5").setValue(2.5f));
					axisValuesY.add(new AxisValue(6).setLabel("3.0").setValue(3.0f));
				}
				columns.add(new Column(values));
				columnData = new ColumnChartData(columns);
				axisY.setValues(axisValuesY);
				columnData.setAxisXBottom(new Axis(axisValuesX).setTextColor(Color.BLACK));
				columnData.setAxisYLeft(axisY.setTextColor(Color.BLACK));
				columnChart.setColumnChartData(columnData);
				Viewport v = new Viewport(columnChart.getMaximumViewport());
				// The top is set to 3, exactly the highest vision tick.
				v.top = 3f;
				v.bottom = 0f;
				columnChart.setMaximumViewport(v);
				columnChart.setCurrentViewport(v);
				columnChart.setViewportCalculationEnabled(false);
				columnChart.setInteractive(false);
				columnChart.setZoomEnabled(false);
			} else if (i == 3) {
				mTitle1.setText("我的血色素");
				mTitle2.setText("g/l");
				// numSubcolumns is still 1 here, so one blank label is added; the Y ticks are
				// added once, outside the loop.
				for (int j = 0; j < numSubcolumns; ++j) {
					axisValuesX.add(new AxisValue(0).setLabel(""));
				}
				axisValuesY.add(new AxisValue(0).setLabel("0").setValue(0));
				axisValuesY.add(new AxisValue(1).setLabel("2").setValue(2));
				axisValuesY.add(new AxisValue(2).setLabel("4").setValue(4));
				axisValuesY.add(new AxisValue(3).setLabel("6").setValue(6));
				axisValuesY.add(new AxisValue(4).setLabel("8").setValue(8));
				axisValuesY.add(new AxisValue(5).setLabel("10").setValue(10));
				axisValuesY.add(new AxisValue(6).setLabel("12").setValue(12));
				columns.add(new Column(values));
				columnData = new ColumnChartData(columns);
				axisY.setValues(axisValuesY);
				columnData.setAxisXBottom(new Axis(axisValuesX).setTextColor(Color.BLACK));
				columnData.setAxisYLeft(axisY.setTextColor(Color.BLACK));
				columnChart.setColumnChartData(columnData);
				Viewport v = new Viewport(columnChart.getMaximumViewport());
				// 14 sits just above the highest hematochrome tick, 12.
				v.top = 14f;
				v.bottom = 0f;
				columnChart.setMaximumViewport(v);
				columnChart.setCurrentViewport(v);
				columnChart.setViewportCalculationEnabled(false);
				columnChart.setInteractive(false);
				columnChart.setZoomEnabled(false);
			}
			// Appended in metric order, matching the layout initNav builds.
			innerLayout.addView(r);
		}
	}

	/**
	 * On selection it shows a short toast with the chosen value; deselecting does nothing.
	 */
	private class ValueTouchListener implements ColumnChartOnValueSelectListener {
		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
			Toast.makeText(getActivity(), "Selected: " + value.getValue(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onValueDeselected() {
		}
	}
}
