package com.example.wk.util;

import android.graphics.Bitmap;

/**
 * What BaseActivity's photo picking hands back: a picked or taken picture with its file path, a
 * picture removed from the list, or a tap on the big picture.
 */
public interface GetBitmapCallBack {
	void onGetBitmap(Bitmap bitmap, String path);

	void onDeleteBitmap(int position);

	void onBigImage();
}
