/*
 * Lists the store's goods in a pull-to-refresh list with two tabs, physical items and virtual
 * gifts, each backed by its own adapter. onCreate builds the views first, then posts a store query
 * carrying the saved user, account and school ids. The response is split by item type into two
 * lists held by the MainLogic singleton, and both adapters are notified. Tapping a row opens a
 * detail screen with the matching bean, and the right button opens the cart. Both launches use the
 * REFRESH request code, and a SUCCESS result from either reloads the list.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.RequestQueue;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wk.adapter.CommodityActualAdapter;
import com.example.wk.adapter.CommodityVirtualAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.CommodityActualBean;
import com.example.wk.bean.CommodityVirtualBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面 -- 商品界面
 * 
 */
public class CommodityActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton leftBtn;// 后退按钮
	private ImageButton rightBtn;
	private PullToRefreshListView refreshView;// 下拉列表控件
	/**
	 * Reused for each cart launch; the row-click handler builds its own local Intent instead.
	 */
	private Intent intent;
	private Context context;
	private RequestQueue mrq;
	private static Handler mHandler;
	private ProgressDialog pd;
	private RelativeLayout top;
	private ListView listView;
	/**
	 * Adapter for physical goods, the tab that is checked by default.
	 */
	private CommodityActualAdapter adapter1;
	/**
	 * Adapter for virtual gifts, swapped in when the second tab is checked.
	 */
	private CommodityVirtualAdapter adapter2;
	private RadioGroup rg;
	private RadioButton actual;
	private RadioButton virtual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_layout);
		context = this;
		initView();
		// Must follow initView, because the response callback notifies adapter1 and adapter2,
		// which initView creates.
		reqForCommodityList();
	}

	public void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		refreshView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = refreshView.getRefreshableView();
		adapter1 = new CommodityActualAdapter(context);
		adapter2 = new CommodityVirtualAdapter(context);

		rg = (RadioGroup) findViewById(R.id.rg);
		actual = (RadioButton) findViewById(R.id.actual);
		virtual = (RadioButton) findViewById(R.id.virtual);

		rg.check(R.id.actual);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.actual:
					listView.setAdapter(adapter1);
					break;
				case R.id.virtual:
					listView.setAdapter(adapter2);
					break;
				}
			}
		});
		listView.setAdapter(adapter1);
		refreshView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Reaching the last row only ends the refresh indicator; no further page
						// is requested.
						refreshView.onRefreshComplete();
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						CommodityDetailActivity.class);
				Bundle b = new Bundle();
				// The checked tab decides which shared list the row comes from. The position is
				// offset by one, so row 1 maps to list index 0.
				if (rg.getCheckedRadioButtonId() == R.id.actual) {// 实体商品点击事件
					b.putSerializable("cb", (Serializable) MainLogic.getIns().getActualList()
							.get(position - 1));
				} else {// 虚拟礼品点击事件
					b.putSerializable("cb", (Serializable) MainLogic.getIns().getVirtualList()
							.get(position - 1));
				}
				// Tells the detail screen to show its bottom area when opened from this list.
				b.putBoolean("isShowbottom", true);
				intent.putExtras(b);
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
			}
		});
		// Themes the top bar from the saved "root" value. Cases 0, 1 and 2 apply the same
		// drawables; -1 (unset) or any other value keeps the layout's defaults.
		switch (ConfigApp.getConfig().getInt("root", -1)) {
		case 0:
			top.setBackgroundResource(R.drawable.bg_top);

			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 1:
			top.setBackgroundResource(R.drawable.bg_top);

			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		case 2:
			top.setBackgroundResource(R.drawable.bg_top);

			leftBtn.setBackgroundResource(R.drawable.topbtn_red);
			rightBtn.setBackgroundResource(R.drawable.topbtn_red);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			intent = new Intent(context, ShopCartActivity.class);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
			break;
		}
	}

	/**
	 * Returns true when the package manager finds the package. The GET_UNINSTALLED_PACKAGES flag
	 * also lets it match packages that were uninstalled but kept their data. A null or empty name
	 * returns false without a lookup.
	 */
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 请求商品列表数据
	 * */
	public void reqForCommodityList() {
		// The dialog stays up until onfinish dismisses it, which covers both the success path and
		// the error path.
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Missing preferences are sent as empty strings rather than left out.
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			param.put("biz", "com.api.v1.store.find");
			param.put("data", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						String returnCode = response.optString("code");
						String returnMessage = response.optString("message");
						JSONObject data = response.optJSONObject("data");
						// A code of "0" means success; any other code shows the server's message
						// and leaves the current lists untouched. A success with no data object
						// also changes nothing.
						if (returnCode.equals("0")) {
							if (data != null) {
								JSONArray items = data.optJSONArray("items");
								List<CommodityVirtualBean> vlist = new ArrayList<CommodityVirtualBean>();
								List<CommodityActualBean> alist = new ArrayList<CommodityActualBean>();
								if (items != null) {
									for (int i = 0; i < items.length(); i++) {
										JSONObject obj = items.optJSONObject(i);
										// Type 1 is parsed as a virtual gift and type 2 as a
										// physical item; every other type is dropped.
										if (obj.optInt("type") == 1) {
											CommodityVirtualBean db = new CommodityVirtualBean();
											db.setId(obj.optString("sim_id"));
											db.setName(obj.optString("sim_name"));
											db.setPrice(obj.optDouble(
													"ssi_price", 0));
											// Fee status is compared as a string here, so state is
											// true only when the field reads "0".
											db.setState(obj.optString(
													"sim_fee_stt").equals("0")); 
											db.setEffectTime(obj
													.optString("sch_effect_time"));
											db.setExpireTime(obj
													.optString("sch_expire_time"));
											db.setType(obj.optInt("type"));
											db.setContent(obj
													.optString("ssi_desc"));
											JSONArray imgs = obj
													.optJSONArray("pho_items");
											if (imgs != null) {
												for (int j = 0; j < imgs
														.length(); j++) {
													db.getImgs()
															.add(imgs
																	.optJSONObject(
																			j)
																	.optString(
																			"url"));
													// Every image URL is collected, and the first one
													// doubles as the display image. For example, two
													// photos give imgs [u0, u1] and showImg u0.
													if (j == 0) {
														db.setShowImg(imgs
																.optJSONObject(
																		j)
																.optString(
																		"url"));
													}
												}
											}
											// A virtual gift is kept when it has no expiry, or
											// when DateUtil.before does not report the expiry as
											// earlier than today. Both dates are compared in
											// yyyy-MM-dd form.
											if (StringUtil.isStringEmpty(db
													.getExpireTime())
													|| !DateUtil.before(
															db.getExpireTime(),
															DateUtil.getNowDate("yyyy-MM-dd"),
															"yyyy-MM-dd")) {
												vlist.add(db);
											}
										} else if (obj.optInt("type") == 2) {
											CommodityActualBean db = new CommodityActualBean();
											db.setId(obj.optString("sim_id"));
											db.setName(obj.optString("sim_name"));
											db.setPrice(obj.optDouble(
													"ssi_price", 0));
											// Physical items read fee status as an int, so state
											// is true when it is 0. A missing field also yields 0.
											db.setState(obj.optInt("sim_fee_stt") == 0);
											db.setEffectTime(obj
													.optString("sch_effect_time"));
											db.setExpireTime(obj
													.optString("sch_expire_time"));
											db.setType(obj.optInt("type"));
											db.setContent(obj
													.optString("ssi_desc"));
											db.setContent(obj
													.optString("ssi_desc"));
											JSONArray imgs = obj
													.optJSONArray("pho_items");
											if (imgs != null) {
												for (int j = 0; j < imgs
														.length(); j++) {
													db.getImgs()
															.add(imgs
																	.optJSONObject(
																			j)
																	.optString(
																			"url"));
													if (j == 0) {
														db.setShowImg(imgs
																.optJSONObject(
																		j)
																.optString(
																		"url"));
													}
												}
											}
											// Physical items are kept whatever their expiry date.
											alist.add(db);
										}
									}
								}
								// The parse fills local lists first, so the shared lists change
								// only once the whole response has been read. The shared lists are
								// cleared and refilled in place rather than replaced.
								MainLogic.getIns().getActualList().clear();
								MainLogic.getIns().getVirtualList().clear();
								MainLogic.getIns().getActualList().addAll(alist);
								MainLogic.getIns().getVirtualList().addAll(vlist);
								// Both adapters are notified, because the response can change
								// either tab.
								adapter1.notifyDataSetChanged();
								adapter2.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
						}
					}

					// Network errors are silent; the dialog is still dismissed in onfinish.
					@Override
					public void onErrorResponse() {
					}

					@Override
					public void onfinish() {
						pd.dismiss();
					}
				});
	}

	@Override
	public void onBackPressed() {// 重写后退按钮监听方法
		// Always reports RESULT_OK to the caller before closing, whether the user pressed back or
		// the left button.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the returning screen was launched with REFRESH and it reports SUCCESS;
		// any other result keeps the current list.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForCommodityList();
		}
	}
}
