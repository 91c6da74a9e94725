/*
 * Shows the installed version name and three rows: the first asks the server for the newest
 * version, and the second and third open IntroActivity and HelpActivity. The update path runs
 * reqForNewVersion. Its response builds a VersionEntity and passes it to checkUpdate, which
 * compares it with the installed version through UpdateManager. checkUpdate then either shows a
 * toast or shows a dialog whose confirm button hands the version and URL to DownloadService. The
 * progress dialog field pd is created at the start of each request and dismissed in that request's
 * finish callback.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.bean.VersionEntity;
import com.example.wk.service.DownloadService;
import com.example.wk.service.MessageWKService;
import com.example.wk.util.UpdateManager;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceAcitivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout item0,item1,item2;
	private RelativeLayout top;
	private ImageButton leftBtn;
	private Intent intent;
	private Context context;
	private TextView lvtv;
	/**
	 * Progress dialog for the version request; reassigned on every tap of item0 and dismissed only
	 * by the request's onfinish callback.
	 */
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce_layout);
		// Dialogs, toasts and the download-service start all use this field, so it is set before
		// any click can reach reqForNewVersion or checkUpdate.
		context=this;
		initView();
	}
	
	/**
	 * 获得当前apk的版本号
	 */
	public String getPackageVersion(Context mContext){
		// The version keeps this initial value when the package lookup throws, because the catch
		// swallows the exception and the method still returns it.
		String version="";
		try {    
			   PackageManager pm = mContext.getPackageManager();    
			   PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);   
			   version= pi.versionName;    
		  } catch (Exception e) {
		  }
		return version;
	}
	
	private void initView(){
		lvtv=(TextView) findViewById(R.id.lvtv);
		lvtv.setText(getPackageVersion(this));
		item0 = (RelativeLayout) findViewById(R.id.item0);
		top=(RelativeLayout) findViewById(R.id.top);
		leftBtn=(ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		top.setBackgroundResource(R.drawable.bg_top);
		leftBtn.setBackgroundResource(R.drawable.topbtn_red);
		item0 = (RelativeLayout) findViewById(R.id.item0);
		item0.setOnClickListener(this);
		item1 = (RelativeLayout) findViewById(R.id.item1);
		item1.setOnClickListener(this);
		item2 = (RelativeLayout) findViewById(R.id.item2);
		item2.setOnClickListener(this);
	}
	
	/**
	 * 向服务器查询最新版本，并检测是否需要更新
	 */
	private void reqForNewVersion(){
		//发送广播
		sendBroadcast(new Intent(MessageWKService.STOP_NEW_VERSION));
		
		// A STOP_NEW_VERSION broadcast for MessageWKService has already gone out at this point;
		// the progress dialog now covers the screen until onfinish dismisses it.
		pd = ProgressDialog.show(context, "", getString(R.string.zhengzaifasong));
		// The request body is {"biz":"com.api.v1.version.find","data":{"avn_device_type":"0"}};
		// the catch only logs if building it fails.
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		 try{
			 data.put("avn_device_type", "0");
			 
			 jsonObject.put("biz", "com.api.v1.version.find");
			 jsonObject.put("data", data);
		 }catch (JSONException e) {
		 	e.printStackTrace();
		}
		 ApiManage.getApiManage().postHttpJson(this,jsonObject , new IApiResponseJson() {
			
			@Override
			public void onResponse(JSONObject jo) {
				// Only code "0" counts as success; any other or missing code ends the request with
				// no toast or dialog, leaving only the progress dialog to close.
				String returnCode = jo.optString("code");
				String message=jo.optString("message");
				JSONObject data=jo.optJSONObject("data");
				
				if(returnCode.equals("0")){
					// avn_version must be a numeric string, for example "2.1" becomes 2.1, because
					// checkUpdate and UpdateManager compare versions as doubles.
					double newVersion=Double.parseDouble(data.optString("avn_version"));
					String url=data.optString("avn_url");
					
					VersionEntity versionEntity=new VersionEntity();
					versionEntity.setVersion(newVersion);
					versionEntity.setUrl(url);
					versionEntity.setContent(data.optString("avn_version_inf"));
					
					// showToast is true because a tap started this check, so the "no update" and
					// "already downloading" toasts should be visible.
					checkUpdate(versionEntity,true);
				}
			}

			@Override
			public void onErrorResponse() {
				
			}

			@Override
			public void onfinish() {
				// This is the only place where the progress dialog opened by reqForNewVersion is
				// dismissed.
				pd.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.item0:
			reqForNewVersion();
			break;
		case R.id.item1:
			intent=new Intent(this,IntroActivity.class);
			startActivity(intent);
			break;
		case R.id.item2:
			intent=new Intent(this,HelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 通过当前应用的版本与服务器的版本对比，看是否要更新
	 * @return true:有需要更新的
	 */
	
	public boolean isUpdateByVersion(double version) {
		// Delegates the comparison to the UpdateManager instance obtained with the application
		// context; true means the given version needs an update.
		return UpdateManager.getIns(getApplicationContext()).isUpdateByVersion(version);
	}
	
	/**
	 * 检测更新
	 * @param entity
	 * @param showToast
	 */
	public void checkUpdate(final VersionEntity entity, Boolean showToast) {
		// There are three outcomes. A newer version with a download already running gives a toast
		// when showToast is set. A newer version with no running download opens the confirm
		// dialog. No newer version gives the "no update" toast when showToast is set.
		if (isUpdateByVersion(Double.valueOf(entity.getVersion()))) {
			if(DownloadService.getIsDowLoading()){
				if(showToast){
					Toast.makeText(context, getString(R.string.soft_updating), Toast.LENGTH_SHORT).show();
				}
			}else{
				showNoticeDialog(entity);
			}
		} 
		else if(showToast){
			Toast.makeText(context, context.getString(R.string.soft_update_no), Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * 描述：提示用户更新版本信息.
	 * 
	 * @param versionEntity
	 *            the version entity
	 */
	private void showNoticeDialog(final VersionEntity versionEntity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_update_title);
		final double serverversion = versionEntity.getVersion();
		// The message joins a prefix string, the server version, a suffix string, a blank line, a
		// heading and the notes; spaces in the notes become line breaks, so "fix1 fix2" shows on
		// two lines.
		builder.setMessage(new StringBuilder()
				.append(context.getString(R.string.soft_update1))
				.append(serverversion)
				.append(context.getString(R.string.soft_update2))
				.append("\n\n")
				.append("更新内容：")
				.append("\n")
				.append(versionEntity.getContent().replace(" ", "\n"))
				.toString());
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startDownLoadService(versionEntity);
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		// The back key can cancel the dialog, but a touch outside it cannot.
		noticeDialog.setCancelable(true);
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}
	
	/**
	 * 下载新版本
		 * @param veEntity
		 */
		private void startDownLoadService(VersionEntity veEntity) {
			Intent it = new Intent(context, DownloadService.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// DownloadService receives the version as a double extra under "version" and the
			// download address under "url".
			it.putExtra("version", veEntity.getVersion());
			it.putExtra("url", veEntity.getUrl());

			context.startService(it);
		}
}
