/*
 * Confirms and pays for the items ShopCartActivity put in the shared MainLogic list. The total is
 * summed, the delivery address is fetched, and a pay request built from each item's id and count
 * is posted. An address is required only when at least one item has type 2; otherwise the address
 * and hideRel areas are hidden. When the server returns an order number, the bought rows are
 * deleted from the local cart and PayCommodityActivity opens. Whatever that screen returns, this
 * one reports SUCCESS and closes so the cart reloads.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.adapter.ShopCartCheckAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ShopAddressBean;
import com.example.wk.bean.ShopCartBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wk.view.BaseListView;
import com.example.wkevolve.act.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 购物车结算
 */
public class ShopCartCheckActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	private ImageButton leftBtn;
	private BaseListView listview;
	/**
	 * The same object as MainLogic's shared checkout list; it is used for the totals, the request
	 * detail and the pay summary.
	 */
	private List<ShopCartBean> list;
	private ShopCartCheckAdapter adapter;
	private TextView price;
	private TextView buyBtn;
	private RelativeLayout addressRel;
	private EditText remarkEt;

	/**
	 * Reused by the item click, the address click and payment success; each assignment replaces
	 * the previous intent.
	 */
	private Intent intent;

	private TextView nameTv;
	private TextView addressTv;

	/**
	 * Delivery address from the server. It stays null until a fetch succeeds with data, which
	 * makes checkout refuse when an address is needed.
	 */
	private ShopAddressBean sab;

	private LinearLayout hideRel;

	// 是否全部是服务
	private boolean isOnlyService = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.shopcart_check_layout);

		// Must be read before initView, which builds the adapter and totals from it.
		list = MainLogic.getIns().getShopCartChekList();

		initView();
		// The address is fetched even when only services are bought and its area is hidden.
		reqForAddress();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		addressRel = (RelativeLayout) findViewById(R.id.addressRel);
		addressRel.setOnClickListener(this);

		nameTv = (TextView) findViewById(R.id.nameTv);
		addressTv = (TextView) findViewById(R.id.addressTv);

		listview = (BaseListView) findViewById(R.id.listView);
		adapter = new ShopCartCheckAdapter(context, list);

		listview.setAdapter(adapter);
		price = (TextView) findViewById(R.id.price);
		buyBtn = (TextView) findViewById(R.id.buyBtn);
		buyBtn.setOnClickListener(this);

		remarkEt = (EditText) findViewById(R.id.remarkEt);

		addressRel = (RelativeLayout) findViewById(R.id.addressRel);

		hideRel = (LinearLayout) findViewById(R.id.hideRel);

		// Sums price × count through string-built BigDecimals; for example, 9.9 × 3 plus 20 × 1
		// gives 49.7. Any item of type 2 clears isOnlyService, which keeps the address areas
		// visible.
		BigDecimal p = new BigDecimal("0.0");
		for (ShopCartBean scb : list) {
			BigDecimal bd = new BigDecimal(scb.getPrice() + "");
			bd = bd.multiply(new BigDecimal(scb.getCount() + ""));
			p = p.add(bd);
			if (scb.getType() == 2) {
				isOnlyService = false;
			}
		}
		if (isOnlyService) {
			hideRel.setVisibility(View.GONE);
			addressRel.setVisibility(View.GONE);
		}
		price.setText("应付款：" + p.doubleValue());
		// Opens the product detail with the row's commodity and its count.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(context, CommodityDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("cb", ((ShopCartBean) adapter.getItem(position))
						.getCommodityBean());
				b.putInt("count", ((ShopCartBean) adapter.getItem(position)).getCount());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.buyBtn:
			// The address check applies only when some item has type 2. A null sab counts as
			// incomplete, and checkAddress decides the rest.
			if (!isOnlyService && (sab == null || !sab.checkAddress())) {
				Toast.makeText(context, "请输入完整的地址信息", Toast.LENGTH_LONG).show();
			} else {
				requestForCreatePayInfo();
			}
			break;
		case R.id.addressRel:
			// Passes the current address, possibly null, for editing; a SUCCESS result re-fetches
			// it.
			intent = new Intent(context, OrderAddressActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("sab", sab);
			intent.putExtras(b);
			startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH);
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：获取收货地址
	 */
	private void reqForAddress() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			param.put("biz", "com.api.v1.store.user.address.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null,
				getString(R.string.zhengzaijiazai));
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
									// sab is replaced only on code 0 with data; any other outcome
									// keeps the earlier value.
									sab = new ShopAddressBean();
									sab.setAddress(data
											.optString("uad_address"));
									sab.setName(data.optString("uad_name"));
									sab.setPhone(data.optString("uad_mobile"));
									sab.setPostCode(data
											.optString("uad_postcode"));
									// Name and phone are joined with four spaces; with no name the
									// line is blanked even when a phone exists.
									if (!StringUtil
											.isStringEmpty(sab.getName())) {
										nameTv.setText(sab.getName()
												+ "    "
												+ sab.getPhone());
									} else {
										nameTv.setText("");
									}
									addressTv.setText(sab.getAddress());
								}
							} else {
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A malformed answer only prints the trace, leaving sab and the labels
							// unchanged.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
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
		// Coming back from the address editor with SUCCESS reloads the address from the server.
		if (requestCode == AppApplication.REQUEST_CODE.REFRESH
				&& resultCode == AppApplication.RESULT_CODE.SUCCESS) {
			reqForAddress();
		}
		// Any result from the payment screen, success or not, ends checkout and reports SUCCESS so
		// ShopCartActivity reloads the cart.
		if (requestCode == AppApplication.REQUEST_CODE.FINISH) {
			setResult(AppApplication.RESULT_CODE.SUCCESS);
			finish();
		}
	}

	/**
	 * 功能描述：生成支付订单
	 */
	private void requestForCreatePayInfo() {
		// "-" is the default when sch_fee was never stored; the screen then shows a system error
		// and closes without posting.
		if (ConfigApp.getConfig().getString("sch_fee", "-").equals("-")) {
			Toast.makeText(context, getString(R.string.xitongcuowu),
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			JSONArray detail = new JSONArray();
			try {
				JSONObject obj = null;
				// One detail entry per item carries its sim_id and count; the remark is sent
				// exactly as typed and may be empty.
				for (int i = 0; i < list.size(); i++) {
					obj = new JSONObject();
					obj.put("sim_id", list.get(i).getComId());
					obj.put("count", list.get(i).getCount());
					detail.put(obj);
				}
				data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
				data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
				data.put("sch_id", ConfigApp.getConfig().getString("schoolId",
						""));
				data.put("remark", remarkEt.getText().toString());
				data.put("detail", detail);
				data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
				param.put("biz", "com.api.v2.alipay.create");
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
							try {
								JSONObject response = new JSONObject(result);
								LogUtil.e("response", response.toString());
								String returnCode = response.optString("code");
								String returnMessage = response
										.optString("message");
								JSONObject data = response.optJSONObject("data");
								// Progress is dismissed in each branch of the reply, including the
								// JSON failure path.
								if (returnCode.equals("0")) {
									HttpUtil.disProgress();
									if (data != null) {
										intent = new Intent(context,
												PayCommodityActivity.class);
										intent.putExtra("WIDout_trade_no",
												data.optString("WIDout_trade_no"));

										// The summary names the first item and its count, adding 等
										// when there are more; for example, [A ×2, B ×1] gives
										// 名称：A*2等. list.get(0) relies on ShopCartActivity opening
										// this screen only with a non-empty list.
										String str = "名称：" + list.get(0).getName()
												+ "*" + list.get(0).getCount();
										if (list.size() > 1) {
											str = str + "等";
										}

										intent.putExtra("name", str);
										BigDecimal p = new BigDecimal("0.0");
										for (ShopCartBean scb : list) {
											BigDecimal bd = new BigDecimal(scb
													.getPrice() + "");
											bd = bd.multiply(new BigDecimal(scb
													.getCount() + ""));
											p = p.add(bd);
											// Each bought item's local cart row is deleted by user
											// id and comId before payment starts, so the cart
											// reloads without them whatever the payment outcome.
											new Delete()
													.from(ShopCartBean.class)
													.where("userId = ? and comId = ?",
															new String[] {
																	ConfigApp
																			.getConfig()
																			.getString(
																					"Id",
																					""),
																	scb.getComId() })
													.execute();
										}
										// The fee is the same price × count total shown on screen,
										// recomputed here.
										intent.putExtra("fee", p.doubleValue());
										startActivityForResult(
												intent,
												AppApplication.REQUEST_CODE.FINISH);
									}
								} else {
									HttpUtil.disProgress();
									Toast.makeText(context, returnMessage,
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								// A malformed answer only dismisses progress; no message is shown
								// and the screen stays open.
								HttpUtil.disProgress();
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String error, Exception exception) {
							// A failure here leaves the cart rows in place, since deletion happens
							// only after a code 0 answer with data.
							HttpUtil.disProgress();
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
	}

}
