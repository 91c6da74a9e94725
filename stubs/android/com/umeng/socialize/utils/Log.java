/*
 * Stand-in for the Umeng social SDK's log helper (a sign-in/share service, which can't be had
 * here): writes to the Android log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
