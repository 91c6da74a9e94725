/*
 * Shows the text of one saved item. reqForDetial requests the item's detail by its id and loads
 * the returned title and HTML into the top bar and a WebView. The only active button is the left
 * one, which sends TO_BACK to ThumbActivity's handler.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ThumbActivity;
import com.example.wk.bean.ThumbBean;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbStoryView extends RelativeLayout implements
        android.view.View.OnClickListener {
    private ImageButton leftBtn, rightBtn;

    private RelativeLayout top;

    private TextView wk;

    private WebView wv;

    private ProgressDialog pd;

    private ThumbBean tb;

    private Context context;

    public ThumbStoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.recreation_story, this);
        this.context = context;
        initView();
    }

    private void initView() {
        wv = (WebView) this.findViewById(R.id.webview);

        top = (RelativeLayout) this.findViewById(R.id.top);
        leftBtn = (ImageButton) this.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        rightBtn = (ImageButton) this.findViewById(R.id.rightBtn);
        // The right button is hidden, though the theme switch below still sets its background.
        rightBtn.setVisibility(View.GONE);

        wk = (TextView) this.findViewById(R.id.wk);

        // Same theme rule as the list view: root values 1 and 2 apply the same drawables, and
        // other values keep the defaults.
        switch (ConfigApp.getConfig().getInt("root", 0)) {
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

    /**
     * Shows a progress dialog and posts the detail request for the given item with the stored user
     * ids and token; the dialog closes on any server reply or network error. tb must not be null,
     * since its id is read while building the request.
     */
    public void reqForDetial(ThumbBean tb) {
        this.tb = tb;

        pd = ProgressDialog.show(context, "",
                context.getString(R.string.zhengzaijiazai));

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("usr_id",
                    ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id",
                    ConfigApp.getConfig().getString("newId", ""));
            // Only the item's id goes into the request; the page's title comes from the reply, not
            // from tb.
            data.put("etm_id", tb.getId());
            data.put(
                    "usr_token",
                    ConfigApp.getConfig().getString("userToken",
                            ""));
            param.put("biz", "com.api.v1.edutainment.detail");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiManage.getApiManage().postHttpJson(context, param,
                new IApiResponseJson() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String returnCode = response
                                .optString("code");
                        String returnMessage = response
                                .optString("message");
                        JSONObject data = response
                                .optJSONObject("data");
                        if (returnCode.equals("0")) {
                            wk.setText(data.optString("etm_title"));

                            wv.loadDataWithBaseURL(null,
                                    data.optString("etm_content"),
                                    "text/html", "utf-8", null);
                            // These settings are applied after the load call, in the success
                            // branch only, so JavaScript stays off until the first successful
                            // reply and stays on for later loads.
                            wv.getSettings()
                                    .setLayoutAlgorithm(
                                            WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            wv.getSettings().setJavaScriptEnabled(true);

                        } else {
                            // A nonzero code shows the server message and leaves the WebView and
                            // title as they were.
                            Toast.makeText(context, returnMessage,
                                    Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
                    }

                    @Override
                    public void onErrorResponse() {
                        pd.dismiss();
                    }

                    @Override
                    public void onfinish() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftBtn:
            ThumbActivity.sendHandlerMessage(ThumbActivity.TO_BACK, null);
            break;
        }
    }
}
