/*
 * A settings screen whose rows open password change, feedback, notices, an introduction page, user
 * switching and a local edit screen, dial a support number, toggle a Wi-Fi-only large image
 * preference, or log this device out. The toggle is saved in config under "isOnlyWifiLoadBigImage"
 * as soon as it changes. Logging out posts a session-removal request. On response it drops the
 * push alias, pauses push, deletes the stored user row and clears shared preferences, then
 * finishes with FINISH. onActivityResult passes FINISH from the password screen and
 * SWITCH_USER_SUCCESS from the switch screen on to this screen's own caller and closes.
 */
package com.example.wk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.RequestQueue;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.wk.activeandroid.query.Delete;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.UserBean;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.HttpUtil;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends BaseActivity implements View.OnClickListener {
	private Context context;

	private RelativeLayout top;
	private ImageButton leftBtn;
	private RelativeLayout item0, item1, item2, item4, item5, item_wifi,
			item6, item_notice,item_weiketang;
	private RequestQueue mrq;
	private ProgressDialog pd;
	/**
	 * Reused for each navigation; it only ever holds the most recently built intent.
	 */
	private Intent intent;
	CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editlayout);
		context = this;
		initView();
	}

	private void initView() {
		item_wifi = (RelativeLayout) findViewById(R.id.item_wifi);
		item_wifi.setOnClickListener(this);

		item0 = (RelativeLayout) findViewById(R.id.item0);
		item0.setOnClickListener(this);
		item1 = (RelativeLayout) findViewById(R.id.item1);
		item1.setOnClickListener(this);
		item2 = (RelativeLayout) findViewById(R.id.item2);
		item2.setOnClickListener(this);
		item4 = (RelativeLayout) findViewById(R.id.item4);
		item4.setOnClickListener(this);
		item5 = (RelativeLayout) findViewById(R.id.item5);
		item5.setOnClickListener(this);
		item6 = (RelativeLayout) findViewById(R.id.item6);
		item6.setOnClickListener(this);
		item_notice = (RelativeLayout) findViewById(R.id.item_notice);
		item_notice.setOnClickListener(this);
		item_weiketang=(RelativeLayout)findViewById(R.id.item_weiketang);
		item_weiketang.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		// The listener is cleared before the saved value is applied so that setChecked fires no
		// listener while loading. The saving listener is attached only afterwards.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(ConfigApp.getConfig().getBoolean("isOnlyWifiLoadBigImage", false));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved with commit on every change, so the preference reflects the box
				// immediately.
				ConfigApp.getConfig().edit().putBoolean("isOnlyWifiLoadBigImage", isChecked).commit();
			}
		});
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.item6:
			intent = new Intent(EditActivity.this, SwitchOverActivity.class);
			// The result is checked in onActivityResult: SWITCH_USER_SUCCESS closes this screen as
			// well.
			startActivityForResult(intent, AppApplication.REQUEST_CODE.SWITCH_USER);
			break;
		case R.id.item_notice:
			intent = new Intent(context, SystemNoticeMainActivity.class);
			startActivity(intent);
			break;
		case R.id.item0:
			intent = new Intent(EditActivity.this, NewPassActivity.class);
			// A FINISH result from the password screen makes this screen finish with FINISH too.
			startActivityForResult(intent, AppApplication.REQUEST_CODE.FINISH);
			break;
		case R.id.item1:
			intent = new Intent(EditActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.item_weiketang:
			 intent=new Intent(context, WeiKeTangLocalEditActivity.class);
			 startActivity(intent);
			break;
		case R.id.item2:
			dial("400-555-0100");
			break;
		case R.id.item_wifi:
			// Tapping the row clicks the checkbox, which flips it and fires the change listener,
			// so the new value is saved.
			checkBox.performClick();
			break;
		case R.id.item4:
			intent = new Intent(EditActivity.this, IntroduceAcitivity.class);
			startActivity(intent);
			break;
		case R.id.item5:
			reqForUnBinding();
			break;
		}

	}

	private void dial(String str) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + str)));
	}

	/**
	 * Sends the user id, "newId" as scl_acc_id, the token and the device's ANDROID_ID under the
	 * session removal biz name.
	 */
	private void reqForUnBinding() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("usr_id",
					ConfigApp.getConfig().getString("Id", ""));
			data.put("scl_acc_id",
					ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			String deviceid = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			data.put("scl_device_code", deviceid);
			param.put("biz", "com.api.v2.user.session.control.remove");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtil.showProgress(context, "", "正在退出...");
		ApiManage.getApiManage().postHttpJson(this, param,
				new IApiResponseJson() {

					@Override
					public void onResponse(JSONObject response) {
						// The alias removed is the user Id, read here before the preferences are
						// cleared below.
						String alia = ConfigApp.getConfig().getString("Id", "");
						MiPushClient.unsetAlias(EditActivity.this, alia, null);
						MiPushClient.pausePush(EditActivity.this, null);
						// Deletes stored UserBean rows whose newuserId equals the config's newId.
						// This runs before clearSharePreferences, so the id is still read from
						// config.
						new Delete()
						.from(UserBean.class)
						.where("newuserId = ?",
								ConfigApp.getConfig().getString("newId", "")).execute();
						ConfigApp.clearSharePreferences();
						setResult(AppApplication.RESULT_CODE.FINISH);
						HttpUtil.disProgress();
						finish();
					}

					@Override
					public void onErrorResponse() {
						HttpUtil.disProgress();
					}
					@Override
					public void onfinish() {
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two checks are independent, and each finishes with the same result code it received.
		if (requestCode == AppApplication.REQUEST_CODE.FINISH
				&& resultCode == AppApplication.RESULT_CODE.FINISH) {
			setResult(AppApplication.RESULT_CODE.FINISH);
			finish();
		}
		if (requestCode == AppApplication.REQUEST_CODE.SWITCH_USER
				&& resultCode == AppApplication.RESULT_CODE.SWITCH_USER_SUCCESS) {
			setResult(AppApplication.RESULT_CODE.SWITCH_USER_SUCCESS);
			finish();
		}
	}

}
