/*
 * Reads the display's pixel width and height; getScreenSize multiplies them, so 720 by 1280 gives
 * 921,600.
 */
package com.example.wk.util;

import android.content.Context;

public class WindowUtil {

	/** The screen's pixel count. */
	public static int getScreenSize(Context context) {
		return getWindowWidth(context) * getWindowHeight(context);
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
