/*
 * Lets the user edit the title and description of an item passed in as a serialized WeiKeTangBean,
 * then saves the change to the server. The bean must arrive under the "wktb" extra, because
 * onCreate reads it before any view is set up. Saving posts the edits along with the stored user
 * id and token. On success the updated bean goes back through setResult and the activity finishes,
 * so the caller receives the new text without reloading.
 */
package com.example.wk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
import com.example.wk.bean.WeiKeTangBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WeiKeTangEditActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private TextView rightBtn;
	private ImageButton leftBtn;
	private WeiKeTangBean wktb;
	private ImageView img;
	private EditText titleEt, contentEt;
	private RelativeLayout top;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.weiketang_edit_layout);
		// Throws if the starting intent carries no extras; every other method depends on this
		// bean.
		wktb = (WeiKeTangBean) getIntent().getExtras().getSerializable("wktb");
		initView();
	}

	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		rightBtn.setBackgroundResource(R.drawable.topbtn_red);
		img = (ImageView) findViewById(R.id.img);
		findViewById(R.id.preview_video_parent).setOnClickListener(this);
		titleEt = (EditText) findViewById(R.id.titleEt);
		contentEt = (EditText) findViewById(R.id.contentEt);
		// The cover image loads only for a non-empty photo URL; otherwise the ImageView keeps its
		// layout default.
		if (wktb.photo_url != null&&!StringUtil.isStringEmpty(wktb.photo_url)) {
			Picasso.with(context)
					.load(wktb.photo_url)
					.into(img);
		}
		contentEt.setText(wktb.content);
		titleEt.setText(wktb.title);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			// An empty title blocks saving; the content may be empty.
			if(StringUtil.isStringEmpty(titleEt.getText().toString())){
				Toast.makeText(context, "请输入标题", Toast.LENGTH_LONG).show();
			}else{
				reqForModify();
			}
			break;
		case R.id.preview_video_parent:
			// Preview plays the item's remote URL in a separate player activity.
			Intent intent = new Intent(context,CopyOfWeiKeTangPlayActivity2.class);
			intent.putExtra("url", wktb.url);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 保存操作
	 */
	private void reqForModify() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// User id and token come from the saved config and default to empty strings when
			// absent.
			data.put("usr_id",
					ConfigApp.getConfig().getString("Id", ""));
			data.put("cpc_video_id", wktb.vid);
			data.put("cvo_title", titleEt.getText().toString());
			data.put("cvo_content", contentEt.getText().toString());
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			param.put("biz", "com.api.v1.smallclass.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);
		// Both callbacks below dismiss the progress indicator, whatever the outcome.
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://admin.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String object) {
						try {
							JSONObject response = new JSONObject(object);

							LogUtil.e("response", response.toString());
							String returnCode = response.optString("code");
							String returnMessage = response
									.optString("message");
							JSONObject obj = response.optJSONObject("data");
							// Code "0" means success. The bean is updated from the fields only at
							// this point, so a failed save leaves it unchanged.
							if (returnCode.equals("0")) {
								wktb.content = contentEt.getText().toString();
								wktb.title = titleEt.getText().toString();
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("wktb", wktb);
								setResult(AppApplication.RESULT_CODE.SUCCESS,
										intent.putExtras(bundle));
								finish();
							} else {
								 Toast.makeText(context, returnMessage,
								 Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							// Reached when the body is not JSON; the progress indicator is still
							// dismissed below.
							Toast.makeText(context, "请求失败!", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
						HttpUtil.disProgress();
					}

					@Override
					public void onError(String error, Exception e) {
						HttpUtil.disProgress();
						// Only this exact network message maps to the network-error string; any
						// other error shows the generic one.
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
