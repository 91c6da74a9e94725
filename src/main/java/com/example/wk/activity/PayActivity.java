/*
 * Shows a per-term fee screen and pays that fee through Alipay. A pay-button tap, or a GO_TO_PAY
 * message when the stored fee state and reminder date call for it, posts a create request to the
 * server. The signed order that comes back goes to the Alipay SDK on a background thread, and the
 * SDK's answer returns through a static Handler. That answer is shown as a toast, marks the fee as
 * paid in the shared config for status 9000 or 8000, and is always reported to the server with its
 * trade number, after which the screen closes. Fee, user ids and fee state all come from
 * ConfigApp's shared settings.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
 * 支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

        /**
         * Message what codes handled by mHandler: SDK_PAY_FLAG carries the raw Alipay result
         * string, and GO_TO_PAY starts the automatic payment check.
         */
        private static final int SDK_PAY_FLAG = 1;
        private static final int GO_TO_PAY = 1001;
       
        /**
         * Static so sendHandlerMessage works without an instance; it holds the handler from the
         * most recent onCreate and stays null before that.
         */
        private static Handler mHandler;
       
        private ImageButton leftBtn;
        private TextView payBtn;
        private TextView subjectTv;
        private TextView feeTv;
       
        /**
         * Set to this in onCreate and used for toasts and progress dialogs inside callbacks and
         * the handler.
         */
        private Context  context;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.payinfo_layout);
                context = this;

                // initHandler assigns the static mHandler; until it runs, sendHandlerMessage sends
                // nothing.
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
                // The fee comes from sch_fee in the shared config; with no stored value the label
                // shows an empty amount between the prefix and the per-term suffix.
                feeTv.setText("费用："+ConfigApp.getConfig().getString("sch_fee", "")+"元/学期");
        }
       
        /**
         * Handler.sendMessage queues the message onto the looper the handler was built on, which
         * here is the main thread from onCreate, so this can be called from any thread. When
         * mHandler is null the message is silently not sent.
         */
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
                                        // Auto-pay needs three things: uac_fee_stt parses to a
                                        // number other than 0 (a missing value counts as "1"),
                                        // sch_fee_way equals 2, and DateUtil.before(remind_time,
                                        // today, "yyyy-MM-dd") returns true. A non-numeric
                                        // uac_fee_stt throws NumberFormatException here.
                                        // requestForPay(0) then asks for the Alipay variant.
                                        if (Integer.parseInt(ConfigApp.getConfig().
                                                getString("uac_fee_stt", "1"))!=0&&
                                                ConfigApp.getConfig().getInt("sch_fee_way", -1) == 2) {
                                                String remendtime = ConfigApp.getConfig().
                                                        getString("remind_time", "");
                                                String nowdate = DateUtil.getNowDate();
                                                if(DateUtil.before(remendtime, nowdate, "yyyy-MM-dd")){
                                                        requestForPay(0);
                                                }
                                        }
                                        break;
                                case SDK_PAY_FLAG: {
                                        // msg.obj is the string returned by PayTask.pay, wrapped
                                        // in Result; its resultStatus and result fields drive the
                                        // rest of this case.
                                        LogUtil.e("result",msg.obj.toString());
                                        Result resultObj = new Result((String) msg.obj);
                                        String resultStatus = resultObj.resultStatus;
                                        String result = resultObj.result;
                                        // result is split into &-separated pairs, and the pair
                                        // containing out_trade_no gives the trade number with the
                                        // key prefix and double quotes stripped. For example,
                                        // out_trade_no="A1" becomes A1. With no match it stays
                                        // empty, and with several matches the last one wins.
                                        String[] results = result.split("&");
                                        String out_trade_no = "";
                                        for (String
                                                        string : results) {
                                                if(string.contains("out_trade_no")){
                                                        out_trade_no = string.replace("out_trade_no=", "").replace("\"", "");
                                                }
                                        }
                                        //判断resultStatus为9000则代表支付成功
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                                                // Both 9000 and 8000 store uac_fee_stt as "0", which
                                                // also makes later GO_TO_PAY checks skip auto-pay.
                                                // Any other status leaves it unchanged.
                                                ConfigApp.getConfig().edit().putString("uac_fee_stt","0").
                                                        commit();
                                        } else  if (TextUtils.equals(resultStatus, "8000")){
                                                Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                                                ConfigApp.getConfig().edit().putString("uac_fee_stt","0").
                                                        commit();
                                        }else{
                                                Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                                        }
                                        // Every status, failures included, is reported, and both
                                        // callbacks of that report finish the activity.
                                        requestForResult(out_trade_no,resultStatus);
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
        private void requestForPay(final int flag) {
                // "-" is returned only when sch_fee is absent, so a missing fee shows a
                // system-error toast and closes the screen without contacting the server.
                if (ConfigApp.getConfig().getString("sch_fee", "-").equals("-")) {
                        Toast.makeText(context, getString(R.string.xitongcuowu), Toast.LENGTH_LONG).show();
                        finish();
                }else {
                        // The server receives one form field, params, holding {biz, data} JSON:
                        // biz names the operation and data carries the order fields, with
                        // total_fee sent as the stored string.
                        JSONObject param = new JSONObject();
                        JSONObject data = new JSONObject();
                        try {
                                data.put("subject", "软件使用费");//标题，类似于商品名称
                                data.put("body", "软件使用费"); //描述信息
                                data.put("total_fee", ConfigApp.getConfig().getString("sch_fee","0"));
                                // type is the flag argument; onHandlerPost treats 0 as Alipay
                                // signed data and 1 as a web page URL.
                                data.put("type", flag);
                                data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
                                data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
                               
                                param.put("biz", "com.api.v1.alipay.create");
                                param.put("data", data);
                        } catch (JSONException e) {
                                // A build failure is only printed, and whatever was put into param
                                // so far is still sent.
                                e.printStackTrace();
                        }
                       
                        List<NameValuePair> npList = new ArrayList<>();
                        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
                        npList.add(bn);
                        

                        HttpUtil.httpExecute("http://server.example/api", npList, "POST", new HttpResultCallback<String>() {
                               
                                @Override
                                public String onResult(String result) {
                                        // The body is passed through unchanged for onHandlerPost
                                        // to parse.
                                        return result;
                                }
                               
                                @Override
                                public void onHandlerPost(String result) {
                                        HttpUtil.disProgress();
                                        try {
                                                JSONObject response = new JSONObject(result);
                                                LogUtil.e("response",""+ response.toString());
                                                String returnCode = response.optString("code");
                                                String returnMessage = response.optString("message");
                                                JSONObject data = response.optJSONObject("data");
                                                // Only code "0" counts as success. With data
                                                // present, flag 0 hands signData and orderSign to
                                                // pay, and flag 1 opens the returned url through an
                                                // ACTION_VIEW intent. Every other outcome re-enables
                                                // the pay button for a retry, and a non-zero code
                                                // also shows the server's message.
                                                if (returnCode.equals("0")) {
                                                        if (data != null) {
                                                                switch (flag) {
                                                                case 0://支付宝
                                                                        pay(data.optString("signData"), data.optString("orderSign") );
                                                                        break;
                                                                case 1://web 
                                                                        Intent intent= new Intent();
                                                                        intent.setAction("android.intent.action.VIEW");
                                                                        Uri content_url = Uri.parse(data.optString("url"));
                                                                        intent.setData(content_url);
                                                                        startActivity(intent);
                                                                        break;

                                                                default:
                                                                        // Reached only for a flag other than 0 or 1; no
                                                                        // payment starts, so the button is re-enabled.
                                                                        payBtn.setEnabled(true);
                                                                        break;
                                                                }
                                                        }else {
                                                                payBtn.setEnabled(true);
                                                        }
                                                }else {
                                                        payBtn.setEnabled(true);
                                                        Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                                                }
                                        } catch (JSONException e) {
                                                // An unparsable response only re-enables the button,
                                                // with no toast.
                                                payBtn.setEnabled(true);
                                                e.printStackTrace();
                                        }
                                }
                               
                                @Override
                                public void onError(String error, Exception exception) {
                                        // The button is re-enabled first, so a failed request can
                                        // be retried.
                                        payBtn.setEnabled(true);
                                        HttpUtil.disProgress();
                                        // An exact match with HttpUtil's network-unreachable text
                                        // picks the network-error toast; any other error gets the
                                        // generic one.
                                        if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                                                HttpUtil.showToast(context, getString(R.string.netwrokerror));
                                        }else {
                                                HttpUtil.showToast(context, getString(R.string.othererror));
                                        }
                                       
                                }
                        });
                }
               
        }
       
        /**
         * 支付宝支付结果返回
         * @param out_trade_no 订单号
         */
        private void requestForResult(String out_trade_no,String trade_status) {

                // Uses the same usr_id and uac_id config values as requestForPay, under biz
                // com.api.v1.alipay.return. out_trade_no may be empty when the SDK result had no
                // such pair.
                JSONObject param = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                        data.put("out_trade_no", out_trade_no);//订单号
                        data.put("status", trade_status);//支付状态
                        data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
                        data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
                       
                        param.put("biz", "com.api.v1.alipay.return");
                        param.put("data", data);
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                List<NameValuePair> npList = new ArrayList<>();
                BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
                npList.add(bn);

                // A progress dialog covers the report. Both callbacks dismiss it and finish the
                // activity, so the screen closes whether or not the report reached the server, and
                // the response is only logged.
                HttpUtil.showProgress(context, "", getString(R.string.zhengzaifasong));
                HttpUtil.httpExecute("http://server.example/api", npList, "POST", new HttpResultCallback<String>() {
                       
                        @Override
                        public String onResult(String result) {
                                return result;
                        }
                       
                        @Override
                        public void onHandlerPost(String result) {
                                HttpUtil.disProgress();
                                LogUtil.e("result",result);
                                finish();
                        }
                       
                        @Override
                        public void onError(String error, Exception exception) {
                                HttpUtil.disProgress();
                                // Same error classification as in requestForPay, but there is no
                                // button to re-enable because the screen closes.
                                if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                                        HttpUtil.showToast(context, getString(R.string.netwrokerror));
                                }else {
                                        HttpUtil.showToast(context, getString(R.string.othererror));
                                }
                                finish();
                        }
                });

        }
       
        /**
         * 调用支付宝SDK进行支付
         *
         */
        public void pay(String orderinfo,String orderSign) {
                // Builds the SDK order string by appending the server's signature and the sign
                // type to the signed order data. For example, orderInfo a=1 with sign S gives
                // a=1&sign="S"&sign_type="RSA".
                String orderInfo = orderinfo;
                String sign =orderSign;

                /**
                 * 完整的符合支付宝参数规范的订单信息
                 */
                final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
                LogUtil.e("payinfo",payInfo);
                // PayTask.pay waits for the Alipay flow to finish. Its result string reaches the
                // main thread through sendHandlerMessage as SDK_PAY_FLAG.
                Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                                PayTask alipay = new PayTask(PayActivity.this);
                                String result = alipay.pay(payInfo);

                                // Only what and obj are used; sendHandlerMessage obtains a fresh
                                // Message from mHandler, and the result is lost if that field is
                                // null by then.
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
                // Appended as the last pair of payInfo, quoted the same way as the sign value.
                return "sign_type=\"RSA\"";
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.payBtn:
                        // Disabled before the request so further taps cannot start a second order;
                        // the failure paths in requestForPay re-enable it.
                        payBtn.setEnabled(false);
                       
                        requestForPay(0);
                        break;
                case R.id.leftBtn:
                        onBackPressed();
                        break;
               
                default:
                        break;
                }
        }

       
       
}
