/*
 * Shows the signed-in user's shopping cart. Rows saved locally for the stored user id are read,
 * and their item ids are sent to the server. The server's answer replaces those rows before the
 * list and totals are drawn. onUpdateDb builds the adapter and computes the first totals, and the
 * adapter's callback keeps the price, item count and select-all box current as selections change.
 * Checkout copies the chosen rows into the shared MainLogic list and opens ShopCartCheckActivity;
 * a SUCCESS result from it is passed upward and triggers a fresh load from the database.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.activeandroid.query.Select;
import com.example.wk.adapter.ShopCartAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ShopCartBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.math.BigDecimal;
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

/**
 * 功能描述： 我的购物车
 */
public class ShopCartActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The activity itself, kept so anonymous callbacks can build intents, toasts and adapters
	 * where this refers to the callback.
	 */
	private Context context;

	private ImageButton leftBtn;
	private TextView rightBtn;
	private ListView listView;

	private ShopCartAdapter adapter;

	/**
	 * Rows the adapter shows: first the database rows, then emptied in reqForShopCart and refilled
	 * from the server answer.
	 */
	private List<ShopCartBean> scbList;

	// 编辑还是完成
	private boolean isEdit = false;

	private TextView buyBtn;
	private TextView price;

	private RelativeLayout allCheck;
	private ImageView box;

	/**
	 * Bar holding the total, checkout and select-all; hidden while edit mode is on.
	 */
	private RelativeLayout bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shopcart_layout);

		this.context = this;

		initView();
		// initView must run first, because initData can reach onUpdateDb, which writes into price,
		// buyBtn and listView.
		initData();
	}

	/**
	 * 功能描述：查询数据库实体
	 */
	private void initData() {
		// Matches only rows whose userId equals the stored "Id" setting, read with an empty-string
		// default.
		scbList = new Select().from(ShopCartBean.class)
				.where("userId = ?",
						ConfigApp.getConfig().getString("Id", ""))
				.execute();
		// Keyed by comId, so two local rows with the same comId collapse to the last one read; the
		// map supplies both the ids to request and the counts restored later.
		HashMap<String, ShopCartBean> list = new HashMap<String, ShopCartBean>();
		for (ShopCartBean scb : scbList) {
			list.put(scb.getComId(), scb);
		}
		if (list.size() > 0) {
			reqForShopCart(list);
		} else {
			// With no local rows the server is not asked, and an empty list still gets an adapter
			// so the totals show zero.
			scbList = new ArrayList<ShopCartBean>();
			onUpdateDb();
		}
	}

	/**
	 * 功能描述：更新视图
	 */
	private void onUpdateDb() {
		// Each refresh builds a new adapter, replacing any earlier one together with its selection
		// state.
		adapter = new ShopCartAdapter(context, scbList,
				new ShopCartAdapter.Callback() {
					@Override
					public void onGetSum(double p, int sum, boolean isCheckAll) {
						price.setText(getString(R.string.rmb) + p);
						buyBtn.setText("结算(" + sum + ")");
						if (!isCheckAll) {
							box.setImageResource(R.drawable.ico_no);
						}
					}
				});

		listView.setAdapter(adapter);
		// Initial totals over chosen rows, using BigDecimal built from strings so products such as
		// 0.1 × 3 stay 0.3. For example, 12.5 × 2 plus 3.0 × 1 shows 28.0, and the button shows 3.
		BigDecimal p = new BigDecimal("0.0");
		int c = 0;
		for (ShopCartBean scb : scbList) {
			if (scb.isChoose()) {
				BigDecimal bd = new BigDecimal(scb.getPrice() + "");
				bd = bd.multiply(new BigDecimal(scb.getCount() + ""));
				p = p.add(bd);
				c = c + scb.getCount();
			}
		}
		price.setText(getString(R.string.rmb) + p.doubleValue());
		buyBtn.setText("结算(" + c + ")");
		// Opens the product detail with the row's commodity and its cart count.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						CommodityDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("cb", ((ShopCartBean) adapter.getItem(position))
						.getCommodityBean());
				b.putInt("count", ((ShopCartBean) adapter.getItem(position)).getCount());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		listView = (ListView) findViewById(R.id.listView);
		buyBtn = (TextView) findViewById(R.id.buyBtn);
		price = (TextView) findViewById(R.id.price);
		allCheck = (RelativeLayout) findViewById(R.id.allCheck);
		box = (ImageView) findViewById(R.id.box);
		bottom = (RelativeLayout) findViewById(R.id.bottom);

		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		allCheck.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			// Toggles edit mode: the label flips between 编辑 and 删除, the adapter gets the new mode,
			// and the bottom bar hides while editing.
			if (isEdit) {
				rightBtn.setText("编辑");
				if (adapter != null) {
					adapter.setIsEdit(false);
				}
				bottom.setVisibility(View.VISIBLE);
			} else {
				rightBtn.setText("删除");
				if (adapter != null) {
					adapter.setIsEdit(true);
				}
				bottom.setVisibility(View.GONE);
			}
			isEdit = isEdit ? false : true;
			break;
		case R.id.buyBtn:
			// The shared MainLogic list is the hand-off to ShopCartCheckActivity, which reads it
			// in onCreate. It is cleared and refilled before the start so items from an earlier
			// checkout do not remain.
			MainLogic.getIns().getShopCartChekList().clear();
			if (adapter != null) {
				MainLogic.getIns().getShopCartChekList()
						.addAll(adapter.getChooseList());
			}
			if (MainLogic.getIns().getShopCartChekList().size() > 0) {
				Intent intent = new Intent(context, ShopCartCheckActivity.class);
				// The request lets onActivityResult reload the cart once payment has finished.
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
			} else {
				Toast.makeText(context, "请选择商品！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.allCheck:
			// Marks the box checked and selects every row; the new totals come back through
			// onGetSum.
			box.setImageResource(R.drawable.ico_yes);
			if (adapter != null) {
				adapter.checkAll();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：请求购物车商品信息
	 * 
	 * @param dbList
	 */
	public void reqForShopCart(final HashMap<String, ShopCartBean> dbList) {
		// Empties the list initData just filled; dbList still holds the local rows for their
		// counts.
		scbList.clear();
		
		// The request is {"biz": ..., "data": {...}} sent as a single form field named "params";
		// store_id carries each distinct comId.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			Iterator<Map.Entry<String, ShopCartBean>> iter = dbList.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ShopCartBean> entry = iter.next();
				String key = entry.getKey();
				array.put(key);
			}

			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
			data.put("store_id", array);
			param.put("biz", "com.api.v1.store.ids.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null,
				getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.example/api", npList,
				"POST", new HttpResultCallback<String>() {
					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject data = response.optJSONObject("data");
							if (returnCode.equals("0")) {
								if (data != null) {
									// The local rows are replaced only once the server has answered.
									new Delete().from(ShopCartBean.class)
											.where("userId = ?", ConfigApp.getConfig().getString("Id", "")).execute();
									// Each returned item becomes a new row for the current user.
									// Its count comes from the local row with the same comId, so
									// every returned sim_id must be one of the requested keys.
									JSONArray items = data.optJSONArray("items");
									if (items != null) {
										for (int i = 0; i < items.length(); i++) {
											JSONObject obj = items
													.optJSONObject(i);
											ShopCartBean scb = new ShopCartBean();
											scb.setComId(obj
													.optString("sim_id"));
											scb.setName(obj
													.optString("sim_name"));
											scb.setPrice(obj
													.optDouble("ssi_price", 0.0));
											scb.setEffectTime(obj
													.optString("sch_effect_time"));
											scb.setExpireTime(obj
													.optString("sch_expire_time"));
											scb.setUserId(ConfigApp.getConfig()
													.getString("Id", ""));
											// state is true only when sim_fee_stt is "0".
											scb.setState(obj
													.optString("sim_fee_stt")
													.equals("0"));
											scb.setType(obj.optInt("type"));
											scb.setContent(obj
													.optString("ssi_desc"));
											scb.setCount(dbList.get(
													scb.getComId()).getCount());
											// All image urls are kept, and the first becomes the
											// image shown in the list.
											JSONArray imgs = obj
													.optJSONArray("pho_items");
											if (imgs != null) {
												for (int j = 0; j < imgs
														.length(); j++) {
													scb.getImgs()
															.add(imgs
																	.optJSONObject(j)
																	.optString(
																			"url"));
													if (j == 0) {
														scb.setShowImg(imgs
																.optJSONObject(j)
																.optString(
																		"url"));
													}
												}
											}
											// Every returned item is shown, but only some are
											// written back. Old rows were already deleted, so an
											// item saved by none of the four conditions is gone on
											// the next load. The conditions are: state false, type
											// other than 1, no expire time, or DateUtil.after on
											// the expire time and today's yyyy-MM-dd date.
											scbList.add(scb);
											if (!scb.isState()
													|| scb.getType() != 1
													|| StringUtil
															.isStringEmpty(scb
																	.getExpireTime())
													|| DateUtil
															.after(scb
																	.getExpireTime(),
																	DateUtil.getNowDate("yyyy-MM-dd"),
																	"yyyy-MM-dd")) {
												scb.save();
											}
										}
									}
									// The redraw runs only when data is present; code 0 without
									// data leaves the view untouched.
									onUpdateDb();
								}
							} else {
								// A non-zero code shows the server's message, and the view is not
								// redrawn.
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
							// A malformed answer still redraws, using whatever rows were added
							// before parsing failed.
							onUpdateDb();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Only HttpUtil's exact connection-failure text maps to the network-error
						// message; any other error shows the generic one, and the list is not
						// redrawn.
						if (error.equals("无法连接到网络，请检查您的网络环境！")) {
							HttpUtil.showToast(context,
									getString(R.string.netwrokerror));
						} else {
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns SUCCESS, such as checkout after payment, passes SUCCESS to this
		// screen's caller and reloads. The reload picks up the rows deleted during payment.
		if (resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			this.setResult(AppApplication.RESULT_CODE.SUCCESS);
			initData();
		}
	}
}
