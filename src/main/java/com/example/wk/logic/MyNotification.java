/*
 * Shows and updates a system notification for download progress. The constructor posts it at once
 * with 0% and an intent that opens GuideActivity; update replaces its text with a new percentage,
 * and cancel removes it. All three use notification id 0, so each call replaces or removes the
 * same entry.
 */
package com.example.wk.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.example.wk.activity.GuideActivity;
import com.example.wkevolve.act.R;

public class MyNotification {
	private Intent messageintent=null;
	private PendingIntent messagependingintent=null;
	private Notification messagenotification=null;
	private NotificationManager messagenotificatiomanager=null;
	public MyNotification(Context context) {
		messagenotification = new Notification();
		// FLAG_NO_CLEAR keeps the user from clearing it, and FLAG_ONLY_ALERT_ONCE stops the
		// repeated progress updates from alerting again.
		messagenotification.flags = Notification.FLAG_NO_CLEAR
				| Notification.FLAG_ONLY_ALERT_ONCE;
		messagenotification.icon = R.drawable.ic_launcher;
		messagenotification.tickerText = "正在下载，当前进度为:0%";
		messagenotificatiomanager = (NotificationManager)context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		messageintent = new Intent(context, GuideActivity.class);
		messagependingintent = PendingIntent.getActivity(context, 0,
				messageintent, 0);
		messagenotification.setLatestEventInfo(context, "提示",
				"正在下载，当前进度为:0%", messagependingintent);
		messagenotificatiomanager.notify(0, messagenotification);
	}

	public void update(int i, Context context) {
		if (messagenotification != null) {
			// Passing 42 shows the text with " 42%". The same pending intent is reused, so a tap
			// still opens GuideActivity.
			messagenotification.setLatestEventInfo(context, "提示", "正在下载，当前进度为: "
					+ i + "%", messagependingintent);
			messagenotificatiomanager.notify(0, messagenotification);
		}
	}
	
	public void cancel() {
		if (messagenotificatiomanager != null) {
			// Removes id 0, which is the id used by the constructor and update.
			messagenotificatiomanager.cancel(0);
		}
	}
	
	
}
