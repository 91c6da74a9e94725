/*
 * Shows a form for naming a new album and choosing one of two sharing options, then creates either
 * a class album or a personal album depending on the integer "type" extra in the launching intent.
 * Tapping the delRel area checks that the name is filled in and dispatches to the matching create
 * method. Each create method builds a JSON body of a "biz" operation name plus a "data" object,
 * posts it through HttpUtil as one form field, and shows a progress dialog until a callback fires.
 * On a response code of "0" the new album's id and name go back to the caller through setResult,
 * and the activity finishes; otherwise a toast shows the server message or a generic error.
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

/**创建个人相册和班级相册的activity
 * ***/
public class CreateAlbumActivity extends BaseActivity implements View.OnClickListener  {
	private ImageButton leftBtn;
	private TextView rightBtn;
	private EditText albumName;
	/**
	 * Read from the "type" extra and defaults to -1 when the extra is missing; only TYPE_CLASS and
	 * TYPE_SELF lead to a request, so any other value makes a valid submit do nothing.
	 */
	private int type;
	private RadioGroup group;
	private RadioButton gongkai,bugongkai;
	private RelativeLayout delRel,top;
	private TextView btn;
	/**
	 * Holds this activity so the anonymous HTTP callbacks can show toasts and the progress dialog
	 * against it.
	 */
	private Context context;
	public static final int TYPE_CLASS=1;
	public static final int TYPE_SELF=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_edit_layout);
		
		 type=getIntent().getIntExtra("type", -1);
		 context=this;
		initView();

	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.top);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		// The right button is hidden but still gets a background later, so the top bar shows only
		// the back button.
		rightBtn.setVisibility(View.GONE);
		
		albumName=(EditText)findViewById(R.id.albumName);
		group=(RadioGroup)findViewById(R.id.group);
		
		delRel=(RelativeLayout)findViewById(R.id.delRel);
		delRel.setOnClickListener(this);
		btn=(TextView)findViewById(R.id.btn);
	
		btn.setText("创建相册");
		gongkai=(RadioButton)findViewById(R.id.gongkai);
		bugongkai=(RadioButton)findViewById(R.id.bugongkai);
		// Only class albums relabel the two options, to school-wide and class-only visibility;
		// personal albums keep the layout's own labels.
		switch (type) {
		case TYPE_CLASS:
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
		switch(v.getId())
		{
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.delRel:
			if(checkInput())
			{
				switch (type) {
				case TYPE_CLASS:
					// The album counts as public only when the gongkai button is the checked one;
					// if bugongkai is checked, or nothing is checked (id -1), the comparison is
					// false and the album is created as private.
					createClassAlbum(albumName.getText().toString(), group.getCheckedRadioButtonId()==R.id.gongkai);
					break;
				case TYPE_SELF:
					createSelfAlbum(albumName.getText().toString(), group.getCheckedRadioButtonId()==R.id.gongkai);
					break;
				}
				
			}
			break;
		}
	}
	/**
	 * Returns false and shows a toast when the name field is empty, so no request starts and no
	 * progress dialog appears.
	 */
	private boolean checkInput(){
		if(StringUtil.isStringEmpty(albumName.getText().toString()))
		{
			Toast.makeText(context, "请输入相册名称", Toast.LENGTH_LONG).show();
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Repeats the empty-name check from checkInput, then sends the personal-album create request;
	 * the callbacks close the progress dialog shown just before the call.
	 */
	private void createSelfAlbum(String albumname,boolean isPublic){
		if(StringUtil.isStringEmpty(albumname))
			Toast.makeText(context, "请输入相册主题", Toast.LENGTH_LONG).show();
		else {
			JSONObject jsonobject = new JSONObject();
			JSONObject datajsobobject = new JSONObject();
			JSONObject params = new JSONObject();
			try {

				// The share flag is inverted relative to isPublic: public sends 0 and private
				// sends 1, so gongkai checked gives uam_share = 0.
				datajsobobject.put("uam_share", isPublic?0:1);
				// The user id, the "newId" value and the token come from ConfigApp, with "" as the
				// default, so missing settings are sent as empty strings rather than stopping the
				// request.
				datajsobobject.put("uam_user_id",
						ConfigApp.getConfig().getString("Id", ""));
				datajsobobject.put("uac_id",
						ConfigApp.getConfig().getString("newId", ""));
				datajsobobject.put("usr_token",
						ConfigApp.getConfig().getString("userToken", ""));
				datajsobobject.put("uam_name", albumname);

				jsonobject.put("biz", "com.api.v1.user.album.create");
				jsonobject.put("data", datajsobobject);

				params.put("params", jsonobject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The server gets a single form pair named "params" whose value is the JSON text of
			// {biz, data}.
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					jsonobject.toString());
			npList.add(bn);
			HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
			HttpUtil.httpExecute("https://admin.album-api.example/api", npList, "POST",
					new HttpResultCallback<String>() {
						@Override
						public void onError(String message, Exception e) {
							HttpUtil.disProgress();
					 		// Tells a lost connection apart from other failures by comparing the
					 		// message with HttpUtil's fixed network-failure text, and picks the
					 		// matching string resource.
					 		if (message.equals("无法连接到网络，请检查您的网络环境！"))
							{
								HttpUtil.showToast(context, getResources()
										.getString(R.string.netwrokerror));
							} else {
								HttpUtil.showToast(context, getResources()
										.getString(R.string.othererror));
							}
						}

						@Override
						public void onHandlerPost(String result) {
							HttpUtil.disProgress();
							try {
								JSONObject reList = new JSONObject(result);
								LogUtil.e("response", result);
								String returnCode = reList
										.optString("code");
								String returnMessage = reList
										.optString("message");
								JSONObject datad=reList
										.optJSONObject("data");
								// Only code "0" counts as success; the new album id is read from
								// data.uam_id, and the caller receives it as extra "id" along with
								// the entered name as "name".
								if (returnCode.equals("0")) {
									String id=datad.optString("uam_id");
									HttpUtil.showToast(context,"创建成功");
									Intent data=new Intent();
									data.putExtra("id", id);
									data.putExtra("name", albumname);
									setResult(AppApplication.RESULT_CODE.SUCCESS, data);
									finish();
								} else {
									// Any other code shows the server's own message and leaves the
									// form open, so the user can retry.
									HttpUtil.showToast(context,returnMessage);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// A response that is not valid JSON ends with the generic error
								// toast; the progress dialog is already closed above.
								HttpUtil.showToast(context, getResources()
										.getString(R.string.othererror));
							}
						}

						@Override
						public String onResult(String result) {
							// Hands the raw response text on unchanged.
							return result;
						}
					});
		}
	}
	
	/**
	 * Works the same way as createSelfAlbum, but uses cam_-prefixed fields, sends the user id as
	 * cam_creator, uses the class-album operation name, and reads the new id from data.cam_id.
	 */
	private void createClassAlbum(String albumname,boolean isPublic){
		if(StringUtil.isStringEmpty(albumname))
			Toast.makeText(context, "请输入相册主题", Toast.LENGTH_LONG).show();
		else {
			JSONObject jsonobject = new JSONObject();
			JSONObject datajsobobject = new JSONObject();
			JSONObject params = new JSONObject();
			try {

				datajsobobject.put("cam_share", isPublic?0:1);
				datajsobobject.put("cam_creator",
						ConfigApp.getConfig().getString("Id", ""));
				datajsobobject.put("uac_id",
						ConfigApp.getConfig().getString("newId", ""));
				datajsobobject.put("usr_token",
						ConfigApp.getConfig().getString("userToken", ""));
				datajsobobject.put("cam_name", albumname);

				jsonobject.put("biz", "com.api.v1.class.album.create");
				jsonobject.put("data", datajsobobject);

				params.put("params", jsonobject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<NameValuePair> npList = new ArrayList<NameValuePair>();
			BasicNameValuePair bn = new BasicNameValuePair("params",
					jsonobject.toString());
			npList.add(bn);
			HttpUtil.showProgress(context, null, getString(R.string.zhengzaifasong));
			HttpUtil.httpExecute("https://admin.album-api.example/api", npList, "POST",
					new HttpResultCallback<String>() {
						@Override
						public void onError(String message, Exception e) {
							HttpUtil.disProgress();
					 		if (message.equals("无法连接到网络，请检查您的网络环境！"))
							{
								HttpUtil.showToast(context, getResources()
										.getString(R.string.netwrokerror));
							} else {
								HttpUtil.showToast(context, getResources()
										.getString(R.string.othererror));
							}
						}

						@Override
						public void onHandlerPost(String result) {
							HttpUtil.disProgress();
							try {
								JSONObject reList = new JSONObject(result);
								LogUtil.e("response", result);
								String returnCode = reList
										.optString("code");
								String returnMessage = reList
										.optString("message");
								JSONObject datad=reList
										.optJSONObject("data");
								if (returnCode.equals("0")) {
									String id=datad.optString("cam_id");
									HttpUtil.showToast(context,"创建成功");
									Intent data=new Intent();
									data.putExtra("id", id);
									data.putExtra("name", albumname);
									setResult(AppApplication.RESULT_CODE.SUCCESS, data);
									finish();
								} else {
									HttpUtil.showToast(context,returnMessage);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								HttpUtil.showToast(context, getResources()
										.getString(R.string.othererror));
							}
						}

						@Override
						public String onResult(String result) {
							return result;
						}
					});
		}
	}
}
