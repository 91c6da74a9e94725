/*
 * Lets the user rename an album, change whether it is shared, or delete it, for either a class
 * album or the user's own album as chosen by the intent's "type" extra. onCreate reads the album
 * id and type from the intent, and initView fills the form from the "name" and "isShare" extras.
 * The save button passes through checkInput to one of two request methods, each posting a JSON
 * "params" form field. On code "0" that method returns the new name and share flag as the result
 * and tells the album screens to refresh. Deletion is not requested from here: the album id is
 * handed to the list screen's handler and the screen closes.
 */
package com.example.wk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.application.AppApplication;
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

public class EditAblumActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout top, delRel;
	private ImageButton leftBtn;
	private TextView rightBtn;
	private EditText albumNameEt;
	private RadioGroup group;
	private RadioButton gongkai, bugongkai;
	private Context context;
	/**
	 * Album id from the "id" extra; sent as uam_id or cam_id when saving, and passed as the
	 * message object when deleting.
	 */
	private String albumId;
	private int type;	// 1:班级  2:自己

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_edit_layout);
		albumId = getIntent().getStringExtra("id");
		// Defaults to -1 when the extra is absent; with that value neither save nor delete does
		// anything, because onClick only has cases for 1 and 2.
		type = getIntent().getIntExtra("type", -1);
		context = this;
		initView();
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		albumNameEt = (EditText) findViewById(R.id.albumName);
		group = (RadioGroup) findViewById(R.id.group);
		delRel=(RelativeLayout) findViewById(R.id.delRel);
		delRel.setOnClickListener(this);
		gongkai = (RadioButton) findViewById(R.id.gongkai);
		bugongkai = (RadioButton) findViewById(R.id.bugongkai);
		
		// A missing "isShare" extra defaults to true, so the public option is preselected unless
		// the caller passes false.
		if(getIntent().getBooleanExtra("isShare", true)){
			group.check(R.id.gongkai);
		}else{
			group.check(R.id.bugongkai);
		}
		
		albumNameEt.setText(getIntent().getStringExtra("name"));
		
		// Only class albums relabel the two options, to school-wide versus class-only wording; any
		// other type keeps the layout's own labels.
		switch(type){
		case 1:
			gongkai.setText("公开到学校");
			bugongkai.setText("仅本班级可见");
			break;
		}

		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		rightBtn.setBackgroundResource(R.drawable.topbtn_red);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightBtn:
			// An empty name stops here with a toast. The field is read again for the call, so the
			// name sent is the text that just passed the check.
			if(checkInput()){
				switch(type){
				case 1:
					requestForModifyClassAlbum(albumNameEt.getText().toString());
					break;
				case 2:
					requestForModifySelfAlbum(albumNameEt.getText().toString());
					break;
				}
			}
			break;
			// Deletion sends no request from this screen: the album id goes to the matching list
			// screen's handler, and FINISH is returned to whoever started this screen.
			case R.id.delRel:
				switch(type){
				case 1:
					ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.DELETE_ALBUM, albumId);
					setResult(AppApplication.RESULT_CODE.FINISH);
					finish();
					break;
				case 2:
					SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.DELETE_ALBUM, albumId);
					setResult(AppApplication.RESULT_CODE.FINISH);
					finish();
					break;
				}
				break;
		}
	}

	/**
	 * Returns true unless StringUtil.isStringEmpty reports the name field empty, in which case a
	 * long toast asks for a name.
	 */
	private boolean checkInput() {
		boolean status = true;
		if (StringUtil.isStringEmpty(albumNameEt.getText().toString())) {
			Toast.makeText(context, "请输入相册名称", Toast.LENGTH_LONG).show();
			status = false;
		}
		return status;
	}
	
	// 请求修改自己上传的相册
	public void requestForModifySelfAlbum(final String text) {
		// Builds {"biz": the user album modify name, "data": {...}}, where data carries the album
		// id, the new name, the share flag and the user id and token read from saved config, which
		// default to "" if absent.
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			data.put("uam_id", albumId);
			data.put("uam_name", text);
			// The share value is inverted relative to the radio button: with the public option
			// checked it sends 0, otherwise 1.
			if(group.getCheckedRadioButtonId()==R.id.gongkai){
				data.put("uam_share", 0);
			}else{
				data.put("uam_share", 1);
			}
			data.put("usr_id",
					ConfigApp.getConfig().getString("Id", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			
			param.put("biz", "com.api.v2.user.album.modify");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> npList = new ArrayList<NameValuePair>();
		BasicNameValuePair bn = new BasicNameValuePair("params",
				param.toString());
		npList.add(bn);

		// The progress dialog opened here is closed in both onHandlerPost and onError, so every
		// reply path dismisses it.
		HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
		HttpUtil.httpExecute("https://api.example/api", npList, "POST",
				new HttpResultCallback<String>() {

					@Override
					public String onResult(String result) {
						return result;
					}

					@Override
					public void onHandlerPost(String result) {
						// Dismissed before parsing so the dialog closes even when the body is not
						// valid JSON and the catch below runs.
						HttpUtil.disProgress();
						try {
							JSONObject response = new JSONObject(result);
							LogUtil.e("response", result);
							String returnCode = response.optString("code");
							String returnMessage = response.optString("message");
							// Only code "0" counts as success. Any other code, including a missing
							// one (optString then gives ""), shows the server's message instead.
							if (returnCode.equals("0")) {
								HttpUtil.showToast(context, "修改成功");
								Intent intent = new Intent();
								intent.putExtra("name", text);
								// The caller receives the new name plus a boolean that is true for
								// public, the reverse sense of the 0/1 sent to the server. For
								// example, public checked sends uam_share 0 but returns isShare
								// true.
								intent.putExtra("isShare", group.getCheckedRadioButtonId()==R.id.gongkai);
								setResult(AppApplication.RESULT_CODE.SUCCESS, intent);
								// Both self-album screens are told to refresh before this screen
								// closes.
								SelfPhotoAlbumActivity3.sendHandlerMessage(SelfPhotoAlbumActivity3.REFRESH, null);
								SelfPhotoActivity.sendHandlerMessage(SelfPhotoActivity.REFRESH, null);
								finish();
							} else {
								HttpUtil.showToast(context, returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtil.showToast(context,
									getString(R.string.othererror));
						}
					}

					@Override
					public void onError(String error, Exception exception) {
						HttpUtil.disProgress();
						// Only this exact error text is treated as a network failure; any other
						// error text gets the generic message.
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
	
	// 请求修改班级相册
		public void requestForModifyClassAlbum(final String text) {
			// Same request shape as the self-album version, but with cam_ fields and the class
			// album modify biz name. The share mapping is identical: public sends 0, otherwise 1.
			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();

			try {
				data.put("cam_id", albumId);
				data.put("cam_name", text);
				data.put("usr_id",
						ConfigApp.getConfig().getString("Id", ""));
				if(group.getCheckedRadioButtonId()==R.id.gongkai){
					data.put("cam_share", 0);
				}else{
					data.put("cam_share", 1);
				}
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				
				param.put("biz", "com.api.v2.class.album.modify");
				param.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					param.toString());
			npList.add(bn);

			HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
			HttpUtil.httpExecute("https://api.example/api", npList, "POST",
					new HttpResultCallback<String>() {

						@Override
						public String onResult(String result) {
							return result;
						}

						@Override
						public void onHandlerPost(String result) {
							HttpUtil.disProgress();
							try {
								JSONObject response = new JSONObject(result);
								LogUtil.e("response", result);
								String returnCode = response.optString("code");
								String returnMessage = response.optString("message");
								// On success the result intent is built the same way as for self
								// albums, with isShare true meaning public.
								if (returnCode.equals("0")) {
									HttpUtil.showToast(context, "修改成功");
									Intent intent = new Intent();
									intent.putExtra("name", text);
									intent.putExtra("isShare", group.getCheckedRadioButtonId()==R.id.gongkai);
									setResult(AppApplication.RESULT_CODE.SUCCESS, intent);
									// Refreshes the class album screens rather than the self-album
									// ones.
									ClassPhotoAlbumActivity3.sendHandlerMessage(ClassPhotoAlbumActivity3.REFRESH, null);
									ClassPhotoActivity.sendHandlerMessage(ClassPhotoActivity.REFRESH, null);
									finish();
								} else {
									HttpUtil.showToast(context, returnMessage);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								HttpUtil.showToast(context,
										getString(R.string.othererror));
							}
						}

						@Override
						public void onError(String error, Exception exception) {
							HttpUtil.disProgress();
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
