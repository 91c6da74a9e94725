/*
 * Stand-in for the Alipay SDK's log helper (the SDK can't be had here): writes to the Android log.
 */
package com.alipay.sdk.util;

import android.util.Log;

public class LogUtils {

	public static void e(String msg) {
		Log.e("alipay", msg);
	}
}
