/*
 * Shows a course page in a WebView and, around it, panels for buying a term of that course, with
 * the layout picked by intent extras and the stored user role. Tapping the check-pay panel fetches
 * the price and opens the price panel. The confirm button then either posts a direct create
 * request or asks the server for a signed order, runs the Alipay PayTask on a background thread
 * and hands its result back through a static Handler. That result is reported to the server, and
 * confirmation shows a success panel whose countdown closes the activity. The field price links
 * the price lookup to the signed-order request, and img_ok is disabled while a purchase is in
 * flight. Fullscreen video and back-key handling are also managed here.
 */
package com.brasazo.twcheck.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.c.util.ToastUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.Result;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.CheckParams;
import com.brasazo.api.IApiResponse;
import com.brasazo.twcheck.commom.baseview.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    WebView webView;
    /**
     * Message code that the payment thread uses to hand the PayTask result string to the handler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int GO_TO_PAY = 1001;
    TextView t_title, t_pairce;
    LinearLayout layout_pay1, layout_pay2, l_pay_su, l_checkpay, l_pay;
    ImageButton imageView1, imageView2;
    ImageView img_ok, img_back;
    TextView t_contentsuc, t_miao;
    /**
     * Intent flag; for role 2 users, true hides both pay panels in initView.
     */
    boolean buy;
    Timer timer;
    String price;
    /**
     * Intent extra: 1 routes confirm through the signed-order payment flow, 2 hides both pay
     * layouts and refuses purchase, any other value uses the direct create request.
     */
    int buy_method;
    /**
     * Picks the confirm branch: true posts the create request, false calls requestForPay. Only
     * buy_method 1 sets it false; buy_method 2 keeps the initial true.
     */
    boolean payidon = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web);
        // Both extras must be read before initView, which branches on them.
        buy_method = getIntent().getIntExtra("buy_method", 0);
        buy = getIntent().getBooleanExtra("buy", false);
        initView(this);

    }

    /**
     * 信息传递
     *
     * @param what 标识符
     * @param obj  数据
     */
    public static void sendHandlerMessage(int what, Object obj) {
        // Static so the background payment thread can post without an activity reference; the
        // message is dropped when mHandler is null, i.e. before initHandler or after onDestroy
        // cleared it.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(what, obj);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Static, so a single handler is shared by all instances: the latest initHandler replaces it
     * and any instance's onDestroy clears it.
     */
    private static Handler mHandler;

    private void initHandler() {
        // The no-argument Handler binds to the looper of the calling thread; initHandler runs from
        // onCreate on the main thread, so handleMessage may touch views and show toasts.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        LogUtil.e("result", msg.obj.toString());
                        Result resultObj = new Result((String) msg.obj);
                        String resultStatus = resultObj.resultStatus;
                        // The SDK result is &-separated key=value pairs; the out_trade_no pair has
                        // its key prefix and quotes stripped, e.g. out_trade_no="123" gives 123.
                        // If no pair matches, no stays empty and is still reported.
                        String[] results = resultObj.result.split("&");
                        String no = "";
                        for (String s : results) {
                            if (s.contains("out_trade_no")) {
                                no = s.replace("out_trade_no=", "").replace(
                                        "\"", "");
                            }
                        }
                        // 判断resultStatus
                        // 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(WebActivity.this, "支付成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(WebActivity.this, "支付结果确认中",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Toast.makeText(WebActivity.this, "支付失败",
                                        Toast.LENGTH_SHORT).show();
                                // Only the failure branch re-enables confirm; on 9000 or 8000 it
                                // stays disabled while the server confirms.
                                img_ok.setEnabled(true);

                            }
                        }
                        // Every status, failures included, is sent to the server; only its code 0
                        // reply shows the success panel.
                        requestForResult(no, resultStatus);
                    }
                    break;
                    default:
                        break;
                }
            }
        };

    }

    //倒计时---------------------------------------------------------
    private void cancleTime() {
        // Repeated calls are harmless: after the first, timer is null and nothing happens.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    int count = 5;

    /**
     * Restarts the countdown from 5 with ticks every 1000 ms starting at once. Trace: ticks one to
     * six show 5 down to 0 and leave count at -1; the seventh tick, about six seconds in, hides
     * the panel, cancels the timer and finishes the activity.
     */
    private void startTime() {
        cancleTime();
        count = 5;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so view updates and finish are moved
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (count < 0) {
                            l_pay_su.setVisibility(View.GONE);
                            cancleTime();
                            finish();
                        }
                        t_miao.setText(count + "秒后自动跳转至课程页");
                        count--;
                    }
                });

            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer prevents a later tick from calling finish or touching views; clearing
        // the handler drops any queued payment result.
        cancleTime();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Replaces the purchase panels with the success panel and starts the closing countdown;
     * reached from a successful create request and from a confirmed payment report.
     */
    private void showResultSu() {
        l_pay.setVisibility(View.GONE);
        imageView1.setVisibility(View.GONE);
        l_checkpay.setVisibility(View.GONE);
        l_pay_su.setVisibility(View.VISIBLE);
        startTime();

    }

    public void pay(String orderInfo, String sign) {
        // Appends the signature and its type to the order string, e.g. orderInfo a=1 and sign xyz
        // give a=1&sign="xyz"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        LogUtil.e("payinfo", payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment UI returns, so it runs on a new thread and
                // posts its result through sendHandlerMessage.
                PayTask alipay = new PayTask(WebActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                sendHandlerMessage(SDK_PAY_FLAG, result);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * The WebView is set up and the handler created before any listener is attached, so a payment
     * result always finds a handler; expects buy_method and buy to be set already.
     */
    public void initView(Activity activity) {
        webView = (WebView) activity.findViewById(R.id.web);
        initWebView();
        initHandler();
        t_title = (TextView) activity.findViewById(R.id.t_title);
        t_pairce = (TextView) activity.findViewById(R.id.t_pairce);
        layout_pay1 = (LinearLayout) activity.findViewById(R.id.layout_pay1);
        layout_pay2 = (LinearLayout) activity.findViewById(R.id.layout_pay2);
        l_pay_su = (LinearLayout) activity.findViewById(R.id.l_pay_su);
        t_contentsuc = (TextView) activity
                .findViewById(R.id.t_contentsuc);
        t_contentsuc.setText("亲子派"
                + getIntent().getStringExtra("content") + "学习课程");
        t_miao = (TextView) activity.findViewById(R.id.t_miao);

        t_title.setText(getIntent().getStringExtra("content"));
        // Example: buy_method 1 shows layout_pay2 and switches confirm to the payment flow; 2
        // hides both layouts; 0 or any other value shows layout_pay1.
        if (buy_method == 1) {
            payidon = false;
            layout_pay1.setVisibility(View.GONE);
            layout_pay2.setVisibility(View.VISIBLE);

        } else if (buy_method == 2) {
            layout_pay1.setVisibility(View.GONE);
            layout_pay2.setVisibility(View.GONE);
        } else {
            payidon = true;
            layout_pay1.setVisibility(View.VISIBLE);
            layout_pay2.setVisibility(View.GONE);
        }
        // The success panel stays hidden until showResultSu.
        l_pay_su.setVisibility(View.GONE);
        imageView1 = (ImageButton) activity.findViewById(R.id.imageView1);
        imageView2 = (ImageButton) activity.findViewById(R.id.imageView2);
        // imageView1 closes the success panel; imageView2 closes the price panel.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l_pay_su.setVisibility(View.GONE);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l_pay.setVisibility(View.GONE);
            }
        });
        l_checkpay = (LinearLayout) activity.findViewById(R.id.l_checkpay);
        l_pay = (LinearLayout) activity.findViewById(R.id.l_pay);
        // The check-pay entry starts visible and the price panel hidden until order information
        // arrives.
        l_checkpay.setVisibility(View.VISIBLE);
        l_pay.setVisibility(View.GONE);
        img_ok = (ImageView) activity.findViewById(R.id.img_ok);
        img_back = (ImageView) activity.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        l_checkpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buy_method 2 only gets a toast; otherwise the order information for this user,
                // school and term (intent num, default 1) is requested.
                if (buy_method == 2) {
                    ToastUtil.showToast(getApplicationContext(),
                            "您无法购买该学期");
                } else {
                    CheckParams params = new CheckParams(WebActivity.this,
                            "com.api.parentchildren.get.orderinformation");
                    params.addData("usr_id",
                            ConfigApp.getConfig().getString("Id", ""));
                    params.addData("sch_id",
                            ConfigApp.getConfig().getString("schoolId", "") + "");
                    params.addData("term_number", getIntent().getIntExtra("num", 1) + "");
                    ApiManage.getApiManage().postHttp(WebActivity.this, params,
                            new IApiResponse() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(int code, String data) {
                                    try {
                                        JSONObject js = new JSONObject(data);
                                        // Saved in a field because requestForPay later sends it as
                                        // total_fee; optString gives an empty string when the key
                                        // is absent.
                                        price = js.optString("price");
                                        String priceUnit = js.optString("priceUnit");
                                        int pay_type = js.optInt("pay_type");
                                        t_pairce.setText(price + priceUnit);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Placed after the catch, so the price panel opens even when
                                    // parsing failed.
                                    l_pay.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onFaild(int code, String message) {

                                }
                            });
                }

            }
        });
        // An empty listener still makes the panel clickable, so taps on it are consumed instead of
        // reaching views beneath.
        l_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Role read from config with default -1. Role 2 keeps the panels unless buy is true; any
        // other role, e.g. 3 or the default, hides both.
        int user_role = ConfigApp.getConfig().getInt("root", -1);
        if (user_role == 2) {
            if (user_role == 2 && buy) {
                l_pay.setVisibility(View.GONE);
                l_checkpay.setVisibility(View.GONE);
            }

        } else {
            l_pay.setVisibility(View.GONE);
            l_checkpay.setVisibility(View.GONE);
        }
        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeated taps; each failure path below re-enables it.
                img_ok.setEnabled(false);
                if (payidon) {
                    CheckParams params = new CheckParams(WebActivity.this,
                            "com.api.parentchildren.create");
                    params.addData("usr_id",
                            ConfigApp.getConfig().getString("Id", ""));
                    params.addData("buy_method",
                            "" + buy_method);
                    params.addData("sch_id",
                            ConfigApp.getConfig().getString("schoolId", "") + "");
                    params.addData("term_number", getIntent().getIntExtra("num", 1) + "");
                    ApiManage.getApiManage().postHttp(WebActivity.this, params,
                            new IApiResponse() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(int code, String data) {
                                    showResultSu();
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onFaild(int code, String message) {
                                    img_ok.setEnabled(true);
                                }
                            });
                } else {
                    requestForPay();
                }
            }
        });

    }

    /**
     * Black full-window holder for fullscreen video; onTouchEvent returns true for every event, so
     * touches never pass to the window content behind it.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reloads the page every time the activity leaves the foreground.
        webView.reload();// 刷新
    }

    @SuppressWarnings("deprecation")
    public void initWebView() {
        // This client is replaced by the one set below, which adds fullscreen video handling.
        WebChromeClient wvcc = new WebChromeClient();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(wvcc);
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every navigation inside this WebView and returns true, so links never
                // leave the activity.
                webView.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(wvc);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame serves as the video loading view.
                FrameLayout frameLayout = new FrameLayout(WebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view,
                                         CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        //加载需要显示的网页
        webView.loadUrl(getIntent().getStringExtra("data"));

    }

    /**
     * Fill-parent in both dimensions; shared for the video view inside the holder and the holder
     * inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Non-null exactly while fullscreen video is shown; back() and the show/hide methods rely on
     * this.
     */
    private View customView;

    private FrameLayout fullscreenContainer;

    private WebChromeClient.CustomViewCallback customViewCallback;

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();
        // The decor view is cast to FrameLayout so the holder can be laid over the whole window,
        // WebView included.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        customViewCallback = callback;
    }

    private void hideCustomView() {
        // Does nothing unless a fullscreen view is showing; state is cleared before the WebView's
        // callback is told the view is hidden.
        if (customView == null) {
            return;
        }

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
           webView.setVisibility(View.VISIBLE);

    }

    /**
     * Back order: leave fullscreen video, else go back in web history, else finish; returns false
     * only when finishing.
     */
    public boolean back() {
        if (customView != null) {
            hideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is handled on key up and always reported as consumed, so the default back
            // behaviour never runs as well.
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void requestForResult(String no, String status) {
        // Sends the payment outcome as a single params field holding JSON of the form biz plus
        // data, with trade number, status and both stored user ids.
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("out_trade_no", no);
            data.put("status", status);
            data.put("usr_id",
                    ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id",
                    ConfigApp.getConfig().getString("newId", ""));

            param.put("biz", "com.api.v1.alipay.return");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        NameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);

        // Progress dialog is shown here and closed in both result callbacks.
        HttpUtil.showProgress(this, "", getString(R.string.zhengzaifasong));
        HttpUtil.httpExecute("https://admin.course-app.example/api", npList, "POST", new HttpResultCallback<String>() {

            @Override
            public String onResult(String result) {
                return result;
            }

            @Override
            public void onHandlerPost(String result) {
                HttpUtil.disProgress();
                LogUtil.e("result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Only code 0 shows the success panel; any other code leaves the screen
                    // unchanged.
                    if (code == 0)
                        showResultSu();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, Exception e) {
                HttpUtil.disProgress();
                // The error text is compared with the network failure message to choose between
                // the network and generic error strings.
                if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                    HttpUtil.showToast(WebActivity.this,
                            getString(R.string.netwrokerror));
                } else {
                    HttpUtil.showToast(WebActivity.this,
                            getString(R.string.othererror));
                }
                // Any request error closes the activity.
                finish();
            }
        });
    }

    private void requestForPay() {
        // Builds the create-order body: course content as subject and body, the fetched price as
        // total_fee, type 3 and the term number (default 1).
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("subject", getIntent().getStringExtra("content"));
            data.put("body", getIntent().getStringExtra("content"));
            data.put("total_fee", price);
            data.put("type", 3);
            data.put("pcp_term_number", getIntent().getIntExtra("num", 1) + "");
            data.put("usr_id",
                    ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id",
                    ConfigApp.getConfig().getString("newId", ""));

            param.put("biz", "com.api.v1.alipay.create");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        NameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);

        HttpUtil.httpExecute("https://admin.course-app.example/api", npList, "POST", new HttpResultCallback<String>() {

            @Override
            public String onResult(String result) {
                return result;
            }

            @Override
            public void onHandlerPost(String result) {
                HttpUtil.disProgress();
                try {
                    JSONObject respond = new JSONObject(result);
                    LogUtil.e("response", respond.toString());
                    String returnCode = respond.optString("code");
                    String returnMessage = respond.optString("message");
                    JSONObject responseData = respond.optJSONObject("data");
                    // Here code is compared as the string "0"; optString turns a numeric 0 into
                    // "0", so either form matches.
                    if (returnCode.equals("0")) {
                        // A success without data cannot be paid, so confirm is simply re-enabled.
                        if (responseData != null)
                            pay(responseData.optString("signData"),
                                    responseData.optString("orderSign"));
                        else
                            img_ok.setEnabled(true);
                    } else {
                        // The server's message is shown for any non-zero code.
                        img_ok.setEnabled(true);
                        Toast.makeText(WebActivity.this, returnMessage,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    img_ok.setEnabled(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, Exception e) {
                // Unlike requestForResult, an error here keeps the activity open and re-enables
                // confirm for another try.
                img_ok.setEnabled(true);
                HttpUtil.disProgress();
                if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                    HttpUtil.showToast(WebActivity.this,
                            getString(R.string.netwrokerror));
                } else {
                    HttpUtil.showToast(WebActivity.this,
                            getString(R.string.othererror));
                }
            }
        });
    }

}
