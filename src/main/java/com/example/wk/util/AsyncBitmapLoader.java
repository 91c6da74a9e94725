package com.example.wk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads a picture by URL on a worker thread. loadBitmap answers at once with the picture when it is
 * already held, else null, and later hands the loaded picture to the callback on the main thread.
 */
public class AsyncBitmapLoader {

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	private static final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadBitmap(final ImageView imageView, final String url, final ImageCallBack callBack) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(url);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			public void run() {
				try {
					InputStream in = HttpUtils_2.getStreamFromURL(url);
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					synchronized (cache) {
						cache.put(url, new SoftReference<Bitmap>(bitmap));
					}
					handler.post(new Runnable() {
						public void run() {
							callBack.imageLoad(imageView, bitmap);
						}
					});
				} catch (Exception e) {
					LogUtil.e("AsyncBitmapLoader", url + ": " + e);
				}
			}
		}.start();
		return null;
	}
}
