/*
 * Shows one order passed in by OrderActivity under "ob": its items, total, address, remark,
 * number, time and status, with cancel and pay actions for unpaid orders. initView sums price
 * times count over the items and hides the address views when no item has type 2. Cancel posts the
 * order id to the shop API, and pay opens PayCommodityActivity with the order number, a summary
 * name and the same total. A successful cancel and a payment screen returning SUCCESS both set
 * RESULT_CODE.SUCCESS and finish, which makes OrderActivity reload its list.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.ShopCartCheckAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.OrderBean;
import com.example.wk.bean.ShopCartBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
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

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context ;
	
	/**
	 * The order being shown; onCreate reads its item list into list, which drives the adapter, the
	 * total and the pay summary.
	 */
	private OrderBean ob ;
	
	private TextView wk ;
	
	private TextView nameTv ;
	
	private TextView addressTv ;
	
	private BaseListView listview ;
	
	private TextView price ;
	
	private TextView buyBtn ;
	
	private TextView cancelBtn ;
	
	private ImageButton leftBtn ;
	
	private ShopCartCheckAdapter adapter ;
	
	private TextView beizhu ;
	
	private TextView tradeNo;
	
	private TextView tradeTime ;
	
	private RelativeLayout bottom ;
	
	/**
	 * Reused for both the item-detail launch and the payment launch; each assignment replaces the
	 * previous intent.
	 */
	private Intent intent ;
	
	private RelativeLayout addressRel ;
	
	private LinearLayout hideRel ;
	
	private List<ShopCartBean> list ;
	
	/**
	 * Starts true and is cleared in initView as soon as any item has type 2; while it stays true,
	 * including for an empty item list, the address and hideRel views are hidden.
	 */
	private boolean isOnlyService = true ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this ;
		setContentView(R.layout.order_detail_layout);
		
		// Requires the extras to hold an OrderBean under "ob", as OrderActivity sets when an order
		// is tapped.
		ob = (OrderBean) getIntent().getExtras().getSerializable("ob") ;
		list = ob.getList() ;
		
		initView() ;
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn) ;
		leftBtn.setOnClickListener(this);
		
		addressRel = (RelativeLayout) findViewById(R.id.addressRel);
		addressRel.setOnClickListener(this);
		
		nameTv = (TextView) findViewById(R.id.nameTv) ;
		addressTv = (TextView) findViewById(R.id.addressTv) ;

		listview = (BaseListView) findViewById(R.id.listView) ;
		
		
		adapter = new ShopCartCheckAdapter(context, list) ;
		listview.setAdapter(adapter) ;
		
		price = (TextView) findViewById(R.id.price) ;
		buyBtn = (TextView) findViewById(R.id.buyBtn) ;
		buyBtn.setOnClickListener(this);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn) ;
		cancelBtn.setOnClickListener(this);
		
		beizhu = (TextView) findViewById(R.id.beizhu) ;
		
		tradeNo = (TextView) findViewById(R.id.tradeNo) ;
		tradeTime = (TextView) findViewById(R.id.tradeTime) ;
		
		addressRel = (RelativeLayout) findViewById(R.id.addressRel);
		hideRel = (LinearLayout) findViewById(R.id.hideRel) ;
		
		// The total is built in BigDecimal from each double's string form, so small decimals add
		// exactly: items 12.5 x 3 and 0.1 x 2 give 37.5 + 0.2 = 37.7.
		BigDecimal p = new BigDecimal("0.0");
		

		for(ShopCartBean scb : list){
			BigDecimal bd = new BigDecimal(scb.getPrice() + "");
			bd = bd.multiply(new BigDecimal(scb.getCount() + "")) ;
			p = p.add(bd) ;
			if(scb.getType() == 2){
				isOnlyService = false ;
			}
		}
		
		if(isOnlyService){
			hideRel.setVisibility(View.GONE) ;
			addressRel.setVisibility(View.GONE) ;
		}
		// Shows the sum converted back to a double.
		price.setText("应付款：" + p.doubleValue());
		nameTv.setText(ob.getUname() + "    " + ob.getUphone()) ;
		addressTv.setText(ob.getUaddress());
		beizhu.setText("备注：" + ob.getRemark());
		
		tradeNo.setText("订单号：" + ob.getOrderNo());
		// Assumes the order time holds at least 19 characters and shows only the first 19.
		tradeTime.setText("下单时间：" + ob.getTime().substring(0, 19));
		
		bottom = (RelativeLayout) findViewById(R.id.bottom) ;
		
		wk = (TextView) findViewById(R.id.wk) ;
		// Only status 0 keeps the cancel and pay bar visible; statuses 1 and 2 hide it, and any
		// other value leaves the title and bar as the layout defines them.
		switch(ob.getStatus()){
			case 0:
				wk.setText("等待付款订单") ;
				bottom.setVisibility(View.VISIBLE);
				break ;
			case 1:
				wk.setText("已完成订单") ;
				bottom.setVisibility(View.GONE);
				break ;
			case 2:
				wk.setText("已取消订单") ;
				bottom.setVisibility(View.GONE);
				break ;
		}
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(context, CommodityDetailActivity.class) ;
				Bundle b = new Bundle() ;
				// Opens the commodity detail for the tapped item, passing its commodity bean under
				// "cb" and its count under "count".
				b.putSerializable("cb", ((ShopCartBean) adapter.getItem(position)).getCommodityBean());
				b.putInt("count", ((ShopCartBean) adapter.getItem(position)).getCount()) ;
				intent.putExtras(b) ;
				startActivity(intent) ;
			}
		});
	}
	
	/**
	 * reqForCancel:(请求服务器取消订单). <br/>
	 *
	 */
	private void reqForCancel(String id) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray array = new JSONArray() ;
		try {
			data.put("usr_id",ConfigApp.getConfig().getString("Id", "")) ;
			// JSONArray.put returns the array itself, so sor_id is sent as a one-element array
			// holding this order's id.
			data.put("sor_id",array.put(id)) ;
			param.put("biz",
					"com.api.v1.store.order.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// The progress dialog shown here is dismissed in both onHandlerPost and onError.
		HttpUtil.showProgress(context, "", getString(R.string.zhengzaifasong)) ;
		HttpUtil.httpExecute("https://api.shop.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						HttpUtil.disProgress() ;
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code"); //获得返回码
							String returnMessage = response.optString("message"); //获取返回信息
							response.optJSONObject("data") ;

							// On code "0" the SUCCESS result tells OrderActivity to reload,
							// because this order's status has changed.
							if(returnCode.equals("0")){
								Toast.makeText(context, "订单取消成功!",
										Toast.LENGTH_LONG).show();
								setResult(AppApplication.RESULT_CODE.SUCCESS) ;
								finish();
							}else{
								Toast.makeText(context, returnMessage,
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context, getString(R.string.othererror)) ;
						}
					}

					@Override
					public void onError(String error, Exception ex) {
						HttpUtil.disProgress() ;
						if(error.equals("无法连接到网络，请检查您的网络环境！")){
							HttpUtil.showToast(context, getString(R.string.netwrokerror)) ;
						}else{
							HttpUtil.showToast(context, getString(R.string.othererror)) ;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed() ;
			break;
		case R.id.cancelBtn:
			// Cancels by the order's server id, not by its order number.
			reqForCancel(ob.getId()) ;
			break ;
		case R.id.buyBtn:
			intent = new Intent(context, PayCommodityActivity.class) ;
			
			// The order number is passed on as the payment's trade number.
			intent.putExtra("WIDout_trade_no", ob.getOrderNo());
			// Requires at least one item, since the summary is built from the first one; a first
			// item "Pen" with count 2 gives the label followed by Pen*2, plus a trailing marker
			// when more items follow.
			String str = "名称：" + list.get(0).getName() + "*" + list.get(0).getCount() ;
			if(list.size() > 1){
				str = str + "等" ;
			}
			
			intent.putExtra("name", str);
			
			// Recomputes the same price-times-count total as initView and sends it as the fee.
			BigDecimal p = new BigDecimal("0.0");
			for(ShopCartBean scb : list){
				BigDecimal bd = new BigDecimal(scb.getPrice() + "");
				bd = bd.multiply(new BigDecimal(scb.getCount() + "")) ;
				p = p.add(bd) ;
			}
			
			intent.putExtra("fee", p.doubleValue()) ;
			// The FINISH request code lets onActivityResult recognise the payment screen's return.
			startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH) ;
			break ;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful payment passes SUCCESS up to OrderActivity and closes this screen, so the
		// order list reloads with the new status.
		if(requestCode == AppApplication.REQUEST_CODE.FINISH && resultCode == AppApplication.RESULT_CODE.SUCCESS){
			setResult(AppApplication.RESULT_CODE.SUCCESS) ;
			finish() ;
		}
	}
}
