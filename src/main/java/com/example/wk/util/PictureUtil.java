package com.example.wk.util;

import android.graphics.BitmapFactory;

public class PictureUtil {

	/**
	 * The power-of-two sample size that brings the picture of options (read with inJustDecodeBounds)
	 * within maxNumOfPixels pixels and, when minSideLength is set, its short side near it.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upper = minSideLength == -1 ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int size = upper < lower ? lower : (minSideLength == -1 ? lower : upper);
		int sample = 1;
		while (sample < size) {
			sample <<= 1;
		}
		return sample;
	}
}
