/*
 * Stand-in for the delivery side of MiPush (Xiaomi's push servers and the push service on the
 * device, which can't be had here): a pass-through message sent to an alias reaches this device's
 * app, as a broadcast to its PushMessageReceiver, when the app registered that alias with
 * MiPushClient and hasn't paused push.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushServer {

	/** Sends the message to the alias; returns whether this device's app got it. */
	public static boolean sendToAlias(Context context, String alias, String title, String content) {
		if (MiPushClient.paused || alias == null || !alias.equals(MiPushClient.alias)) {
			return false;
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.MESSAGE, new MiPushMessage(title, content));
		context.sendBroadcast(intent);
		return true;
	}
}
