/*
 * Loads the current user's orders from the shop API, shows them in a list, and opens a detail
 * screen when an order is tapped. onCreate builds the views and immediately calls reqForOrderList.
 * That method posts a JSON request built from the stored user, account and school ids, parses each
 * returned order and its store items into beans, and installs a fresh OrderAdapter. The item click
 * reads orders back from that adapter, so it only has data once a successful response has arrived.
 * When the detail screen finishes with a success result, onActivityResult requests the list again.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wk.adapter.OrderAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.OrderBean;
import com.example.wk.bean.ShopCartBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Holds this activity so the anonymous listeners and the HTTP callback can build intents,
	 * toasts and the adapter.
	 */
	private Context context ;
	
	private ImageButton leftBtn ;
	
	private ListView listView ;
	
	/**
	 * A new adapter is created on each successful list response and it is null until then; the
	 * item click relies on it to fetch the tapped OrderBean.
	 */
	private OrderAdapter adapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this ;
		setContentView(R.layout.order_layout);
		initView() ;
		reqForOrderList() ;
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn) ;
		leftBtn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView) ;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, OrderDetailActivity.class) ;
				Bundle b = new Bundle() ;
				// Passes the tapped order as a Serializable under "ob", the key
				// OrderDetailActivity reads in its onCreate.
				b.putSerializable("ob", (OrderBean)adapter.getItem(position));
				intent.putExtras(b);
				// Uses the REFRESH request code so onActivityResult can recognise this return and
				// reload after a cancel or payment.
				startActivityForResult(intent, AppApplication.REQUEST_CODE.REFRESH) ;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed() ;
			break;

		default:
			break;
		}
	}

	public void reqForOrderList	() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Missing config entries fall back to empty strings, so the request is still sent with
			// blank ids.
			data.put("usr_id",ConfigApp.getConfig().getString("Id", "")) ;
			data.put("uac_id",ConfigApp.getConfig().getString("newId", "")) ;
			data.put("sch_id",ConfigApp.getConfig().getString("schoolId", "")) ;
			
			param.put("biz",
					"com.api.v1.store.order.find");
			param.put("data", data);
		} catch (JSONException e) {
			// A JSON build failure is only logged; the request is still sent with whatever fields
			// were set before it.
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		// The whole JSON envelope travels as one form field named params.
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong)) ;
		HttpUtil.httpExecute("https://api.shop.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						// Passes the raw response body through unchanged to onHandlerPost.
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						// Dismisses the progress dialog shown before the request, whatever the
						// outcome.
						HttpUtil.disProgress() ;
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code"); //获得返回码
							String returnMessage = response.optString("message"); //获取返回信息
							JSONObject data = response.optJSONObject("data") ;
							List<OrderBean> list = new ArrayList<>() ;
							
							// Only the string code "0" counts as success; a missing code reads as
							// "" and falls to the toast with the server message.
							if(returnCode.equals("0")){
								// With no data object, any earlier adapter stays in place; with
								// data but no items array, an empty list is shown.
								if(data != null){
									JSONArray items = data.optJSONArray("items") ;
									if(items != null){
										for(int i = 0; i < items.length(); i++){
											JSONObject obj = items.optJSONObject(i) ;
											OrderBean ob = new OrderBean() ;
											ob.setId(obj.optString("sor_id"));
											ob.setOrderNo(obj.optString("sor_order_no"));
											// optDouble yields NaN for a missing price and optInt
											// yields 0 for a missing status, which the detail
											// screen treats like an unpaid order.
											ob.setPrice(obj.optDouble("sor_price"));
											ob.setRemark(obj.optString("sor_remark"));
											ob.setStatus(obj.optInt("sor_order_status"));
											ob.setTime(obj.optString("sor_datetime"));
											ob.setUname(obj.optString("soa_name"));
											ob.setUaddress(obj.optString("soa_address"));
											ob.setUphone(obj.optString("soa_mobile"));
											JSONArray storeitem  = obj.optJSONArray("store_items") ;
											if(storeitem != null){
												for(int j = 0; j < storeitem.length(); j++){
													JSONObject storeobj = storeitem.optJSONObject(j) ;
													ShopCartBean scb = new ShopCartBean() ;
													scb.setComId(storeobj.optString("soi_item_id"));
													scb.setName(storeobj.optString("soi_name"));
													scb.setPrice(storeobj.optDouble("soi_price"));
													scb.setCount(storeobj.optInt("soi_number"));
													scb.setContent(storeobj.optString("soi_desc"));
													scb.setType(storeobj.optInt("type"));
													JSONArray imgitem = storeobj.optJSONArray("pho_items") ;
													scb.getImgs().clear();
													if(imgitem != null){
														for(int k=0 ;k < imgitem.length(); k++){
															// The first photo URL also becomes the display
															// image, and every URL, that one included, goes into
															// the image list: for photos a and b, showImg is a
															// and imgs is [a, b].
															if(k == 0){
																scb.setShowImg(imgitem.optJSONObject(k).optString("url")) ;
															}
															scb.getImgs().add(imgitem.optJSONObject(k).optString("url")) ;
														}
													}
													ob.getList().add(scb) ;
												}
											}
											list.add(ob) ;
										}
									}
									// Replaces any earlier adapter, so a reload after returning
									// from the detail screen shows fresh data.
									adapter = new OrderAdapter(context, list) ;
									listView.setAdapter(adapter) ;
								}
							}else{
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that is not valid JSON ends in the generic error toast.
							HttpUtil.showToast(context, getString(R.string.othererror)) ;
						}
					}

					@Override
					public void onError(String error, Exception ex) {
						HttpUtil.disProgress() ;
						// Only an exact match of this fixed connectivity message picks the
						// network-error text; any other error text shows the generic one.
						if(error.equals("无法连接到网络，请检查您的网络环境！")){
							HttpUtil.showToast(context, getString(R.string.netwrokerror)) ;
						}else{
							HttpUtil.showToast(context, getString(R.string.othererror)) ;
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the detail screen reports SUCCESS for the REFRESH request; any other
		// result leaves the list as it is.
		if(requestCode == AppApplication.REQUEST_CODE.REFRESH && resultCode == AppApplication.RESULT_CODE.SUCCESS){
			reqForOrderList() ;
		}
	}
}
