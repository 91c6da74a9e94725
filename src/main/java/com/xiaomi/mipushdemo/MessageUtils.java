/*
 * Manages push notifications and app-level server calls for a push-enabled client.
 * showNotification takes a message and a numeric type code, maps the code to a label while bumping
 * a stored unread counter and broadcasting an action, and then posts a system notification whose
 * tap opens GuideActivity with that code. The Notification, its manager, intent and pending
 * intent, plus an incrementing id, are instance state built once by startPushProcess and refreshed
 * by changeIntent before each post. setAlias registers the stored user id as the push alias and
 * reports the device binding to the server, and checkVersion asks the server for the latest
 * version and hands it to UpdateManager.
 */
package com.xiaomi.mipushdemo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.example.wk.activity.GuideActivity;
import com.example.wk.activity.MainActivityH17;
import com.example.wk.activity.MainActivityS17;
import com.example.wk.activity.MainActivityT17;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.VersionEntity;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.UpdateManager;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {
	/**
	 * Each action is broadcast by getByTitleTitle when its matching type code arrives, so
	 * receivers can refresh the relevant unread count.
	 */
	public final static String ACTION_QINGJIA = "tw.WKEvolve.receive.qingjia";
	public final static String ACTION_SIXIN = "tw.WKEvolve.receive.sixin";
	public final static String ACTION_OA = "tw.WKEvolve.receive.oa";
	public final static String ACTION_KAOQIN = "tw.WKEvolve.receive.kaoqin";
	public final static String ACTION_ZUOYE = "tw.WKEvolve.receive.zuoye";

	/**
	 * Cancelled and cleared by cancleTime once a version check gets a response or an error.
	 */
	private Timer timer;

	String message;
	String title;

	public MessageUtils() {
		// The field initializers declared further down run before this body, so the notification
		// is always null here and the template is always built.
		if (null == messagenotification) {
			startPushProcess();
		}
		System.out.println("messagenotificationid " + messagenotificationid + " messagenotification " + messagenotification);
	}

	// 注册别名
	public void setAlias(Context cxt) {
		// Push is resumed and an alias set only when a user id is stored, and the empty default
		// skips both.
		String alia = ConfigApp.getConfig().getString("Id", "");
		if (!alia.equals("")) {
			MiPushClient.resumePush(AppApplication.getIns(), null);
			MiPushClient.setAlias(AppApplication.getIns(), alia, null);

			reqForBinding(cxt);
		}
	}

	// 注入推送
	public void showNotification(String msg, String title) {

		// This relies on the constructor having built the notification, since it is dereferenced
		// before any null check.
		messagenotification.when = System.currentTimeMillis();

		String alia = ConfigApp.getConfig().getString("Id", "");
		if (!alia.equals("")) {

			this.message = msg;
			// Mapping the title has side effects: it increments a stored counter and broadcasts an
			// action before anything is shown.
			this.title = getByTitleTitle(title);

			startPushProcess();

			if (null != messagenotification) {
				// The raw type code, not the mapped label, is put in the launch intent as the
				// TITLE extra.
				changeIntent(title);
				showNotify();
				// The stored root value picks which main screen gets a dot request, and -1 or any
				// other value sends none.
				switch (ConfigApp.getConfig().getInt("root", -1)) {
				case 0:
					MainActivityH17.sendHandlerMessage(MainActivityH17.REQ_FOR_DOT, null);
					break;
				case 1:
					MainActivityT17.sendHandlerMessage(MainActivityT17.REQ_FOR_DOT, null);
					break;
				case 2:
					MainActivityS17.sendHandlerMessage(MainActivityS17.REQ_FOR_DOT, null);
					break;
				}
			}
		}
	}

	private void startPushProcess() {
		if (null == messagenotification) {
			messagenotification = new Notification();
			// Auto-cancel makes the notification disappear when tapped, and showNotify sets it
			// again before every post.
			messagenotification.flags = Notification.FLAG_AUTO_CANCEL;
			messagenotification.icon = R.drawable.ic_launcher;
			// This ticker text is only a placeholder, because showNotify replaces it with the
			// label each time.
			messagenotification.tickerText = "\u95ba\u509c\u5897\u7ec9\u70fd\u5e41\u951f\ufffd";
			messagenotification.sound = Uri.parse("android.resource://" + AppApplication.getIns().getPackageName() + "/2131034117");
			messagenotificatiomanager = (NotificationManager) AppApplication.getIns().getSystemService(Context.NOTIFICATION_SERVICE);
			messageintent = new Intent(AppApplication.getIns(), GuideActivity.class);
			messageintent.addCategory(Intent.CATEGORY_LAUNCHER);
			messageintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			messagependingintent = PendingIntent.getActivity(AppApplication.getIns(), 0, messageintent, 0);
		}
	}

	/**
	 * The current notification id is used as the request code, so each posted notification gets
	 * its own PendingIntent carrying its own TITLE extra, and FLAG_UPDATE_CURRENT refreshes the
	 * extras if that code is reused.
	 */
	public void changeIntent(String title) {
		messagenotificatiomanager = (NotificationManager) AppApplication.getIns().getSystemService(Context.NOTIFICATION_SERVICE);
		messageintent = new Intent(AppApplication.getIns(), GuideActivity.class);
		messageintent.addCategory(Intent.CATEGORY_LAUNCHER);
		messageintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		messageintent.putExtra("TITLE", title);
		messagependingintent = PendingIntent.getActivity(AppApplication.getIns(), messagenotificationid, messageintent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public String getServerMessage() {
		return message;
	}

	private Intent messageintent = null;
	private PendingIntent messagependingintent = null;
	/**
	 * Starts at 1000 and rises by one per posted notification, so later posts stack (1000, then
	 * 1001) instead of replacing earlier ones.
	 */
	private int messagenotificationid = 1000;
	private Notification messagenotification = null;
	private NotificationManager messagenotificatiomanager = null;

	private void showNotify() {
		String servermessage = getServerMessage();
		// Posting is skipped for a null or empty message, and clearing message afterwards stops a
		// repeated call from posting the same text twice.
		if (null == servermessage || "".equals(servermessage)) {
		} else {
			System.out.println("   getServerMessage() " + getServerMessage());
			messagenotification.tickerText = title;
			messagenotification.setLatestEventInfo(AppApplication.getIns(), title, servermessage, messagependingintent);
			messagenotification.flags = Notification.FLAG_AUTO_CANCEL;
			messagenotificatiomanager.notify(messagenotificationid, messagenotification);
			messagenotificationid += 1;
			this.message = "";
		}
	}

	/**
	 * Codes 100 to 103 and 105 each map to a label, a counter key and an action, and any other
	 * code, including 104 or null, returns the default label with no side effects. Counters are
	 * stored as strings, so a stored "4" is parsed, incremented and committed back as "5", and a
	 * non-numeric stored value throws NumberFormatException.
	 */
	private String getByTitleTitle(String title) {
		String tips = "新消息";
		if (title != null) {
			if (title.equals("100")) {
				int num = Integer.valueOf(ConfigApp.getConfig().getString("zuoye", "0"));
				num++;
				ConfigApp.getConfig().edit().putString("zuoye", num + "").commit();
				AppApplication.getIns().sendBroadcast(new Intent(ACTION_ZUOYE));
				tips = "老师通知";
			} else if (title.equals("101")) {
				int num = Integer.valueOf(ConfigApp.getConfig().getString("qingjia", "0"));
				num++;
				ConfigApp.getConfig().edit().putString("qingjia", num + "").commit();
				AppApplication.getIns().sendBroadcast(new Intent(ACTION_QINGJIA));
				tips = "请假";
			} else if (title.equals("102")) {
				int num = Integer.valueOf(ConfigApp.getConfig().getString("sixin", "0"));
				num++;
				ConfigApp.getConfig().edit().putString("sixin", num + "").commit();
				AppApplication.getIns().sendBroadcast(new Intent(ACTION_SIXIN));
				tips = "私信";
			} else if (title.equals("103")) {
				int num = Integer.valueOf(ConfigApp.getConfig().getString("oa", "0"));
				num++;
				ConfigApp.getConfig().edit().putString("oa", num + "").commit();
				AppApplication.getIns().sendBroadcast(new Intent(ACTION_OA));
				tips = "校内OA";
			} else if (title.equals("105")) {
				int num = Integer.valueOf(ConfigApp.getConfig().getString("kaoqin", "0"));
				num++;
				ConfigApp.getConfig().edit().putString("kaoqin", num + "").commit();
				AppApplication.getIns().sendBroadcast(new Intent(ACTION_KAOQIN));
				tips = "考勤";
			}
		}

		return tips;
	}

	private void cancleTime() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	public void checkVersion(Context cxt) {
		getNewVersion(cxt);
	}

	public void stopCheck() {
		cancleTime();
	}
	
	private void getNewVersion(Context cxt) {
		reqForNewVersion(cxt);
	}

	/**
	 * A response with code "0" is expected to carry avn_version as a number, because parseDouble
	 * throws on a missing or non-numeric value, while any other code skips the update check.
	 */
	private void reqForNewVersion(final Context cxt) {
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("avn_device_type", "0");

			param.put("biz", "com.api.v1.version.find");
			param.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiManage.getApiManage().postHttpJson(cxt, param, new IApiResponseJson() {

			@Override
			public void onResponse(JSONObject response) {
				String returnCode = response.optString("code");
				String returnMsg = response.optString("message");
				JSONObject data = response.optJSONObject("data");
				if (returnCode.equals("0")) {
					double newVersion = Double.parseDouble(data.optString("avn_version"));
					String url = data.optString("avn_url");

					VersionEntity versionEntity = new VersionEntity();
					versionEntity.setVersion(newVersion);
					versionEntity.setUrl(url);
					versionEntity.setContent(data.optString("avn_version_inf"));

					UpdateManager.getIns(AppApplication.getIns()).checkUpdate(versionEntity, false);
				}

				// The timer is cleared on every response and on errors, so a finished check leaves
				// no timer behind.
				cancleTime();
			}

			@Override
			public void onErrorResponse() {
				cancleTime();
			}

			@Override
			public void onfinish() {

			}
		});
	}

	/**
	 * Sends the stored user id, school account id and token, device type 0 and the ANDROID_ID to
	 * the session-control endpoint. The response is read but not acted on, and any exception from
	 * building or sending is swallowed.
	 */
	private void reqForBinding(final Context cxt) {
		try {

			JSONObject param = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("usr_id", ConfigApp.getConfig().getString("Id", ""));
				data.put("scl_acc_id", ConfigApp.getConfig().getString("newId", ""));
				data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
				data.put("scl_device_type", 0);

				String deviceid = Settings.Secure.getString(AppApplication.getIns().getContentResolver(), Settings.Secure.ANDROID_ID);
				data.put("scl_device_code", deviceid);

				param.put("biz", "com.api.v2.user.session.control.create");
				param.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ApiManage.getApiManage().postHttpJson(cxt, param, new IApiResponseJson() {

				@Override
				public void onResponse(JSONObject response) {
					String returnCode = response.optString("code");
					String returnMsg = response.optString("message");
					JSONObject data = response.optJSONObject("data");
					if (returnCode.equals("0")) {
					} else {

					}

				}

				@Override
				public void onfinish() {

				}

				@Override
				public void onErrorResponse() {
				}
			});

		} catch (Exception e) {

		}
	}
}
