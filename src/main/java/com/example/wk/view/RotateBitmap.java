/*
 * Holds one bitmap that can be swapped or freed.
 */
package com.example.wk.view;

import android.graphics.Bitmap;

/**
 * The picture an ImageViewTouch shows.
 */
public class RotateBitmap {
	private Bitmap bitmap;

	public RotateBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			// Cleared after recycling, so getBitmap then returns null and a second recycle does
			// nothing.
			bitmap = null;
		}
	}
}
