/*
 * Stand-in for the MiPush SDK's PushMessageReceiver (Xiaomi's push service, which can't be had
 * here): the app's receiver of the messages that the push service broadcasts to it (see
 * MiPushServer); a pass-through message is handed to onReceivePassThroughMessage.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String MESSAGE = "key_message";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION.equals(intent.getAction())) {
			onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra(MESSAGE));
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}
}
