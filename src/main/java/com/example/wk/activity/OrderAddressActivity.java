/*
 * Lets the user edit a shipping address and save it to the shop API. initView prefills four fields
 * from the ShopAddressBean passed under "sab". The save button runs checkInput, and only when
 * every field has text does reqForEditAddress post the name, mobile, postcode and address with the
 * stored user and account ids. On a success code the activity sets RESULT_CODE.SUCCESS and
 * finishes so the caller can refresh; on any failure it stays open with a toast.
 */
package com.example.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.ShopAddressBean;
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
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Held so toasts can be shown from inside the anonymous HTTP callback.
	 */
	private Context context ;

	private EditText addressEt ;

	private EditText nameEt ;

	private EditText phoneEt ;

	/**
	 * Holds the postcode: it is filled from getPostCode and sent as uad_postcode.
	 */
	private EditText cityNoEt ;

	private ImageButton leftBtn ;

	private TextView rightBtn ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_address_layout);
		context = this ;

		initView() ;
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn) ;
		rightBtn = (TextView) findViewById(R.id.rightBtn) ;

		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		addressEt = (EditText) findViewById(R.id.addressEt) ;
		nameEt = (EditText) findViewById(R.id.nameEt) ;
		phoneEt = (EditText) findViewById(R.id.phoneEt) ;
		cityNoEt = (EditText) findViewById(R.id.cityNoEt) ;

		// Requires the launching intent to carry extras with a ShopAddressBean under "sab"; the
		// form starts out with its values.
		ShopAddressBean sab = (ShopAddressBean) getIntent().getExtras().getSerializable("sab") ;

		addressEt.setText(sab.getAddress());
		nameEt.setText(sab.getName());
		phoneEt.setText(sab.getPhone());
		cityNoEt.setText(sab.getPostCode());
	}

	/**
	 * checkInput:(用于校验数据). <br/>
	 *
	 */
	private boolean checkInput() {
		// Fields are checked top to bottom and only the first empty one is reported, so a blank
		// address and a blank name toast only the address prompt; result stays false unless all
		// four pass.
		boolean result = false ;
		if(StringUtil.isStringEmpty(addressEt.getText().toString())){
			Toast.makeText(context, "请输入收货地址", Toast.LENGTH_LONG).show() ;
		}else if(StringUtil.isStringEmpty(nameEt.getText().toString())){
			Toast.makeText(context, "请输入收货人姓名", Toast.LENGTH_LONG).show() ;
		}else if(StringUtil.isStringEmpty(phoneEt.getText().toString())){
			Toast.makeText(context, "请输入手机号码 ", Toast.LENGTH_LONG).show() ;
		}else if(StringUtil.isStringEmpty(cityNoEt.getText().toString())){
			Toast.makeText(context, "请输入邮编", Toast.LENGTH_LONG).show() ;
		}else{
			result = true ;
		}

		return result ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed() ;
			break;
		case R.id.rightBtn:	//保存地址
			// Invalid input stops here, so no request is sent until each field has text.
			if(checkInput()){
				reqForEditAddress() ;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * reqForEditAddress:(请求服务器修改地址). <br/>
	 *
	 */
	private void reqForEditAddress() {
		// Builds the same params envelope as the other shop calls, with biz naming the address
		// update operation.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The ids come from stored config and default to empty strings; the four form values
			// are sent as typed.
			data.put("usr_id",ConfigApp.getConfig().getString("Id", "")) ;
			data.put("uac_id",ConfigApp.getConfig().getString("newId", "")) ;
			data.put("uad_name",nameEt.getText().toString()) ;
			data.put("uad_mobile",phoneEt.getText().toString()) ;
			data.put("uad_postcode",cityNoEt.getText().toString()) ;
			data.put("uad_address",addressEt.getText().toString()) ;
			param.put("biz",
					"com.api.v1.store.user.address.update");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		HttpUtil.httpExecute("https://api.shop.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						// Passes the raw response body through unchanged to onHandlerPost.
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

							// Code "0" confirms the save, sets RESULT_CODE.SUCCESS for the caller
							// and closes; any other code keeps the form open with the server
							// message so the user can retry.
							if(returnCode.equals("0")){
								Toast.makeText(context, "保存成功!",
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
						// Only this exact connectivity message maps to the network-error text;
						// other errors get the generic one.
						if(error.equals("无法连接到网络，请检查您的网络环境！")){
							HttpUtil.showToast(context, getString(R.string.netwrokerror)) ;
						}else{
							HttpUtil.showToast(context, getString(R.string.othererror)) ;
						}
					}
				});
	}
}
