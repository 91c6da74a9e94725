/*
 * Reads the screen's width and height in pixels from the display metrics of the given context's
 * resources.
 */
package com.c.util;

import android.content.Context;

public class SystemUtil {

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
