package com.example.wk.imgpicker;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Holder for pictures shown in a grid; ImageCallback receives a loaded picture with the view and
 * the tags it was asked for.
 */
public class BitmapCache {

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
