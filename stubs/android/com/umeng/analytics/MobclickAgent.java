/*
 * Stand-in for Umeng's analytics agent (an analytics service, which can't be had here): the
 * screens report their resume and pause, and nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
