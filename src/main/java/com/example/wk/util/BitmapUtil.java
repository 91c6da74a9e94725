/*
 * Decodes a drawable in two passes. A bounds-only decode fills opts with the image size without
 * allocating pixels. PictureUtil.computeSampleSize turns that size and the limits into
 * inSampleSize, and a second, full decode returns the shrunken bitmap.
 */
package com.example.wk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/** The drawable resId, decoded at a sample size that keeps it within maxNumOfPixels. */
	public static Bitmap getBitmapById(Context context, int resId, int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opts);
		opts.inSampleSize = PictureUtil.computeSampleSize(opts, minSideLength, maxNumOfPixels);
		// The flag must be switched off again, or the second decode would also return only bounds.
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, opts);
	}
}
