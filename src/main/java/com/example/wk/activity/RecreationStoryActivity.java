/*
 * Shows one story: its HTML content is fetched by id from the RecreationStoryBean passed as the
 * "rsb" intent extra, and a favorite button sits in the header. reqForDetial stores the bean and
 * posts the detail request. On code "0" it reveals the favorite button, with an icon chosen by the
 * bean's stored flag, and loads the content into the WebView. Tapping the button sets the flag and
 * icon before posting a favorite-create request; a non-zero code or an error response restores
 * both.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.RecreationStoryBean;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

/** 故事页面 */
public class RecreationStoryActivity extends BaseActivity implements View.OnClickListener {
	private WebView wv;
	private Context context;
	private ImageButton leftBtn, rightBtn;
	private RelativeLayout top;
	private TextView wk;
	private ProgressDialog pd;
	/**
	 * Shared by the detail request, the click handler and the favorite callbacks, which read and
	 * change its stored flag.
	 */
	private RecreationStoryBean rsb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recreation_story);
		context = this;
		initView();
		// 获取详情
		reqForDetial((RecreationStoryBean) getIntent().getSerializableExtra("rsb"));
	}

	private void initView() {
		wv = (WebView) findViewById(R.id.webview);
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		wk = (TextView) findViewById(R.id.wk);
		// Skin values 1 and 2 apply the same header to both buttons; any other value keeps the
		// layout defaults.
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

	/** 获取详情 */
	public void reqForDetial(final RecreationStoryBean rsb) {
		// The bean is stored before the request, so onClick and the favorite callbacks use this
		// one.
		this.rsb = rsb;
		pd = ProgressDialog.show(context, "", context.getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("etm_id", rsb.getId());
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.edutainment.detail");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				if (returnCode.equals("0")) {
					// 初始化界面
					rightBtn.setVisibility(View.VISIBLE);
					if (rsb.isIsstored()) {
						rightBtn.setImageResource(R.drawable.bt_sc_2);
					} else {
						rightBtn.setImageResource(R.drawable.bt_sc);
					}
					wk.setText(data.optString("etm_title"));
					// 内容
					wv.loadDataWithBaseURL(null, data.optString("etm_content"), "text/html", "utf-8", null);
					wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					wv.getSettings().setJavaScriptEnabled(true);
				} else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
				pd.dismiss();
			}

			@Override
			public void onErrorResponse() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.rightBtn:
			// The flag and icon change at once; the callbacks in reqForFavoir reverse them if the
			// server does not return "0".
			if (rsb.isIsstored()) {
				Toast.makeText(context, "该收藏已存在", Toast.LENGTH_LONG).show();
			} else {
				rsb.setIsstored(true);
				rightBtn.setImageResource(R.drawable.bt_sc2_2);
				reqForFavoir(rsb.getId());
			}
			break;
		}
	}

	/** 添加收藏 */
	private void reqForFavoir(String id) {
		// Only the id is sent; the callbacks read the bean through the rsb field.
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaijiazai));
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("ufe_source", "0");
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			data.put("ufe_source_id", id);
			param.put("biz", "com.api.v1.user.favorite.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {
			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				response.optJSONObject("data");
				if (returnCode.equals("0")) {
					Toast.makeText(context, getString(R.string.shoucangchenggong), Toast.LENGTH_LONG).show();
				} else {
					// A non-zero code clears the flag and restores the unfavorited icon before
					// showing the server message.
					rsb.setIsstored(false);
					rightBtn.setImageResource(R.drawable.bt_sc);
					Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onfinish() {
				pd.dismiss();
			}

			@Override
			public void onErrorResponse() {
				// A failed request rolls back the same way, with no toast.
				rsb.setIsstored(false);
				rightBtn.setImageResource(R.drawable.bt_sc);
			}
		});
	}
}
