/*
 * Runs a sticky background service that listens for two broadcast actions: one asks the server for
 * the latest app version, the other clears the timer. The version response is turned into a
 * VersionEntity and given to UpdateManager, which is told this is not a manual check. Static
 * helpers start the service, check whether it is running, and hand out one shared MessageUtils
 * instance. The receiver is registered in onCreate and unregistered in onDestroy, which then asks
 * the system to start the service again.
 */
package com.example.wk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.Settings;

import com.example.wk.bean.VersionEntity;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.UpdateManager;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.xiaomi.mipushdemo.MessageUtils;

import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWKService extends Service {
	MyReceiver receiver;
	private Timer timer;
	String message, title,extra;
	/**
	 * Broadcast action names matched by the receiver; senders must use these exact strings.
	 */
	public static String NEW_VERSION = "tw.WKEvolve.receive.newversion", STOP_NEW_VERSION = "tw.WKEvolve.receive.stopnewversion";

	/**
	 * FLAG_ACTIVITY_NEW_TASK is added so the call works from any context, not only an activity.
	 */
	private static void startService(Context context) {
		Intent serviceIntent = new Intent(context, MessageWKService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(serviceIntent);
	}

	/**
	 * Scans every running service for this class name; a null or empty list gives false.
	 */
	public static boolean isServiceRunning(Context context) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null || (serviceList.size() == 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(MessageWKService.class.getName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	static MessageUtils messageUtils;

	/**
	 * Each call starts the service, and the MessageUtils instance is created only on the first
	 * call and then shared.
	 */
	public static MessageUtils getMessageUtils(Context appContext) {
		startService(appContext);
		if (messageUtils == null) {
			messageUtils = new MessageUtils();
		}
		return messageUtils;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println(">>  onstartcommand() ");
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	public String getServerMessage() {
		return message;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("MessageService onCreate() ");
		super.onCreate();
		register();
	}

	@Override
	public void onDestroy() {
		Intent serviceIntent = new Intent(this, MessageWKService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The receiver is unregistered before the restart so two registrations are not left
		// behind.
		unregisterReceiver(receiver);
		cancleTime();
		// The Intent overload of startService is used here, so the service asks to be started
		// again as it is destroyed.
		startService(serviceIntent);
		super.onDestroy();
	}
	/**
	 * Cancels and clears the timer if one exists; a second call does nothing.
	 */
	private void cancleTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	private void register() {
		// The same receiver object is reused if it already exists; register adds both actions to
		// one filter.
		if(receiver==null){
			receiver=new MyReceiver();
		}
		IntentFilter filter = new IntentFilter(); 
		filter.addAction(MessageWKService.NEW_VERSION); 
		filter.addAction(MessageWKService.STOP_NEW_VERSION);  
		registerReceiver(receiver, filter);
	}
	
	private class MyReceiver extends BroadcastReceiver {  
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	        	// Any action other than the two known ones is ignored.
	        	if(NEW_VERSION.equals(intent.getAction())){
	        		getNewVersion();
	        	}else if(STOP_NEW_VERSION.equals(intent.getAction())){
	        		cancleTime();
	        	}  
	        }  
	    }
	
	private void getNewVersion(){
		reqForNewVersion();
	}
	
	private void reqForNewVersion() {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Device type "0" is sent as a string in the version query.
			data.put("avn_device_type", "0");
			param.put("biz", "com.api.v1.version.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {

			@Override
			public void onfinish() {
			}

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				if (returnCode.equals("0")) {
					// avn_version is parsed as a double, so a value like "1.5" works, but an empty
					// or non-numeric value throws NumberFormatException.
					double newVersion = Double.parseDouble(data.optString("avn_version"));
					String url = data.optString("avn_url");
					VersionEntity versionEntity = new VersionEntity();
					versionEntity.setVersion(newVersion);
					versionEntity.setUrl(url);
					versionEntity.setContent(data.optString("avn_version_inf"));
					// The false flag is passed to UpdateManager along with the version, URL and
					// description.
					UpdateManager.getIns(MessageWKService.this).checkUpdate(
							versionEntity, false);
				}
				// The timer is cleared after any response, whether or not the code is "0";
				// onErrorResponse does the same.
				cancleTime();
			}

			@Override
			public void onErrorResponse() {
				cancleTime();
			}
		});
	}
	
	/**
	 * Builds a session-control request from the stored user id, account id and token plus this
	 * device's ANDROID_ID. Any exception, including JSON errors thrown after the first catch, is
	 * caught and dropped by the outer catch.
	 */
	private void reqForBinding() {
		try {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
			data.put("scl_acc_id", ConfigApp.getConfig().getString("newId", ""));
			data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
			data.put("scl_device_type", 0);
			// ANDROID_ID identifies the device in scl_device_code; scl_device_type is sent as the
			// number 0.
			String DEVICE_ID = Settings.Secure.getString(
					getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			data.put("scl_device_code", DEVICE_ID);
			param.put("biz", "com.api.v2.user.session.control.create");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiManage.getApiManage().postHttpJson(this, param, new IApiResponseJson() {

			@Override
			public void onfinish() {

			}

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMessage = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				
				if (returnCode.equals("0")) {
				}
			}

			@Override
			public void onErrorResponse() {

			}
		});
		} catch (Exception e) {
		}
	}

	
}
