/*
 * Converts dip to pixels, rounded to nearest: 20 dip at density 1.5 gives 30.
 */
package com.example.wk.util;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
