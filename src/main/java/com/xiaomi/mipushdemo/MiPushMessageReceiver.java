package com.xiaomi.mipushdemo;

import android.content.Context;

import com.example.wk.service.MessageWKService;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Receives the push messages: the title carries the message's kind ("100" notice, "101" leave,
 * "102" private message, "103" OA, "105" attendance), which MessageUtils counts and shows.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		MessageWKService.getMessageUtils(context).showNotification(message.getContent(), message.getTitle());
	}
}
