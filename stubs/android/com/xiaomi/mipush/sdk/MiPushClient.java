/*
 * Stand-in for the MiPush SDK's MiPushClient (Xiaomi's push service, which can't be had here):
 * it keeps what the app registers (the app id, the alias, whether push is paused) on this device.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	private static String appId;
	static String alias;
	static boolean paused;

	public static void registerPush(Context context, String id, String key) {
		appId = id;
	}

	public static void setAlias(Context context, String newAlias, Object category) {
		alias = newAlias;
	}

	public static void unsetAlias(Context context, String oldAlias, Object category) {
		if (oldAlias != null && oldAlias.equals(alias)) {
			alias = null;
		}
	}

	public static void pausePush(Context context, Object category) {
		paused = true;
	}

	public static void resumePush(Context context, Object category) {
		paused = false;
	}
}
