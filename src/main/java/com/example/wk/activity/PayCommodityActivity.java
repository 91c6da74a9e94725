/*
 * Pays for a single item passed in the Intent through Alipay. The name and fee extras fill the
 * screen. A pay-button tap, or a GO_TO_PAY message under the same stored fee-state and
 * reminder-date check as PayActivity, sends the WIDout_trade_no extra to the server. The signed
 * order it returns goes to the Alipay SDK on a background thread, and the SDK's answer comes back
 * through a static Handler. For status 9000 or 8000 the handler sets result code 3 and closes the
 * activity; otherwise it shows a failure toast and stays open for a retry.
 */
package com.example.wk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.DateUtil;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.Result;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付课程
 *
 */
public class PayCommodityActivity extends BaseActivity implements View.OnClickListener {

        private static final int SDK_PAY_FLAG = 1;
        private static final int GO_TO_PAY = 1001;
       
        /**
         * Static so sendHandlerMessage can reach it; onDestroy clears its queue and nulls it, so a
         * later SDK result is not handled.
         */
        private static Handler mHandler;
	private ImageButton leftBtn;
	private TextView payBtn;
	private TextView subjectTv;
	private TextView feeTv;
       
        private Context  context;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.payinfo_layout);
                context = this;

                initHandler();
                initView();
        }

        /**
         * 初始化各类控件
         */
        private void initView(){
		leftBtn  = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
               
		payBtn = (TextView) findViewById(R.id.payBtn);
		payBtn.setOnClickListener(this);
		
		subjectTv = (TextView) findViewById(R.id.subject);
		
		feeTv = (TextView) findViewById(R.id.fee);
		// getDoubleExtra falls back to 0, so a missing fee shows 0.0; a missing name leaves the
		// subject empty.
		feeTv.setText("费用："+getIntent().getDoubleExtra("fee", 0));
		subjectTv.setText(getIntent().getStringExtra("name"));
        }
       
        @Override
        protected void onDestroy() {
                super.onDestroy();
                if (mHandler != null) {
                        // A null token removes every pending callback and message, including a
                        // queued SDK result.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler = null;
                }
        }

        public static void sendHandlerMessage(int tag ,Object obj){
                if(mHandler != null){
                        Message msg = mHandler.obtainMessage(tag,obj);
                        mHandler.sendMessage(msg);      
                }
        }

        /**
         * 初始化handler
         */
        private void initHandler() {
                mHandler = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                                switch (msg.what) {
                                case GO_TO_PAY:
                                        if (Integer.parseInt(ConfigApp.getConfig().
                                                getString("uac_fee_stt", "1"))!=0&&
                                                ConfigApp.getConfig().getInt("sch_fee_way", -1) == 2) {
                                                String remendtime = ConfigApp.getConfig().
                                                        getString("remind_time", "");
                                                String nowdate = DateUtil.getNowDate();
                                                if(DateUtil.before(remendtime, nowdate, "yyyy-MM-dd")){
                                                        // Same auto-pay conditions as PayActivity, but the
                                                        // order requested is the Intent's WIDout_trade_no.
                                                        requestForGetPayInfo(getIntent().getStringExtra("WIDout_trade_no"));
                                                }
                                        }
                                        break;
                                case SDK_PAY_FLAG: {
                                	// The SDK has answered, so the progress dialog opened in
                                	// onClick is dismissed and the button is re-enabled before the
                                	// status is checked.
                                	HttpUtil.disProgress();
                                	payBtn.setEnabled(true);
                                        LogUtil.e("result",msg.obj.toString());
                                        Result resultObj = new Result((String) msg.obj);
                                        String resultStatus = resultObj.resultStatus;
                                        String result = resultObj.result;
                                        String[] results = result.split("&");
                                        for (String
                                                        string : results) {
                                                if(string.contains("out_trade_no")){
                                                        string.replace("out_trade_no=", "").replace("\"", "");
                                                }
                                        }
                                        //判断resultStatus为9000则代表支付成功
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                                                // Both 9000 and 8000 return result code 3 to the
                                                // starting activity and close this one. Failure
                                                // keeps the screen open with the button already
                                                // enabled.
                                                setResult(3);
                                                finish();
                                        } else  if (TextUtils.equals(resultStatus, "8000")){
                                                Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                                                setResult(3);
                                                finish();
                                        }else{
                                                Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }

                                default:
                                        break;
                                }
                        }
                };
        }

        /**
         * 返回支付的信息
         */
        private void requestForGetPayInfo(String pay_id) {

		// Requests signed Alipay data for the order number pay_id under biz
		// com.api.v1.alipay.trade, wrapped in the same params form field as the other requests.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("type", 0);//0是支付宝支付
			data.put("WIDout_trade_no", pay_id);
			param.put("biz", "com.api.v1.alipay.trade");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<>();
		BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
		npList.add(bn);

		// On success with data, the progress dialog stays open until the SDK result arrives. Every
		// failure path dismisses it and re-enables the button.
		HttpUtil.httpExecute("https://server.example/api", npList, "POST", new HttpResultCallback<String>() {

			@Override
			public String onResult(String result) {
				return result;
			}

			@Override
			public void onHandlerPost(String result) {
				try {
					JSONObject response = new JSONObject(result);
					LogUtil.e("response",""+ response.toString());
					String returnCode = response.optString("code");
					String returnMessage = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
						if (data != null) {
							// Missing fields arrive as empty strings from optString and are passed
							// to the SDK as they are.
							pay(data.optString("signData"), data.optString("orderSign"));
						}else {
							payBtn.setEnabled(true);
							HttpUtil.disProgress();
						}
					}else {
						payBtn.setEnabled(true);
						HttpUtil.disProgress();
						Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					payBtn.setEnabled(true);
					HttpUtil.disProgress();
					// Unlike a non-zero code, which shows the server message, an unparsable
					// response gets the generic error toast.
					HttpUtil.showToast(context, getString(R.string.othererror));
					e.printStackTrace();
				}

			}

			@Override
			public void onError(String error, Exception exception) {
				payBtn.setEnabled(true);
				HttpUtil.disProgress();
				// An exact match with the network-unreachable text selects the network-error
				// toast; anything else gets the generic one.
				if (error.equals("无法连接到网络，请检查您的网络环境！")) {
					HttpUtil.showToast(context, getString(R.string.netwrokerror));
				}else {
					HttpUtil.showToast(context, getString(R.string.othererror));
				}
			}
		});
       
        }
       
        /**
         * 调用支付宝SDK进行支付
         *
         */
        public void pay(String orderinfo,String orderSign) {
                // payInfo uses the same format as in PayActivity:
                // orderInfo&sign="S"&sign_type="RSA".
                String orderInfo = orderinfo;
                String sign =orderSign;

                /**
                 * 完整的符合支付宝参数规范的订单信息
                 */
                final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
                LogUtil.e("payinfo",payInfo);
                // PayTask.pay waits for the Alipay flow, so it runs on a new thread. If the
                // activity is destroyed first, mHandler is null and the result is discarded.
                Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                                PayTask alipay = new PayTask(PayCommodityActivity.this);
                                String result = alipay.pay(payInfo);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                               
                                sendHandlerMessage(msg.what,msg.obj);
                        }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
        }

        /**
         * get the sign type we use. 获取签名方式
         *
         */
        public String getSignType() {
                // Appended last to payInfo, quoted like the sign value.
                return "sign_type=\"RSA\"";
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.payBtn:
			// The progress dialog and the disabled button cover the whole round trip. They are
			// undone by the SDK result or by any failure in requestForGetPayInfo.
			HttpUtil.showProgress(context, "", getString(R.string.zhengzaifasong));
			payBtn.setEnabled(false);
			requestForGetPayInfo(getIntent().getStringExtra("WIDout_trade_no"));
                        break;
                case R.id.leftBtn:
                        // The back button behaves like the system back key, so no result code is
                        // set.
                        onBackPressed();
                        break;
                default:
                        break;
                }
        }

        
       
}
