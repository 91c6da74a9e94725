/*
 * Uses a static map, shared by every instance, from URL to a soft-referenced Bitmap. loadBitmap
 * returns a held picture at once. Otherwise it returns null and a worker thread downloads and
 * decodes the picture, stores a non-null result in the map, and posts the callback to the main
 * thread. save copies the URL's bytes straight into a file without decoding them.
 */
package com.example.wk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.example.wk.view.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads the full pictures of the picture viewers by URL on a worker thread, like AsyncBitmapLoader,
 * and saves a picture to the phone under /wk/save/ on external storage.
 */
public class AsyncBitmapLoader2 {

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * The VM may clear soft references under memory pressure. A cleared or recycled entry counts
	 * as a miss and is fetched again.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadBitmap(final ImageViewTouch imageView, final String url, final ImageCallBack callBack) {
		// Locked because worker threads write to the map while callers read from it.
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(url);
			if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
				return ref.get();
			}
		}
		// Each miss starts its own thread, so two calls for the same URL before the first finishes
		// download it twice.
		new Thread() {
			public void run() {
				Bitmap loaded = null;
				try {
					InputStream in = HttpUtils_2.getStreamFromURL(url);
					loaded = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					LogUtil.e("AsyncBitmapLoader2", url + ": " + e);
				}
				// Unlike AsyncBitmapLoader, the callback runs even when the download or decoding
				// fails, and then receives null, so callbacks must handle a null bitmap.
				final Bitmap bitmap = loaded;
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
				// Posted to the main looper, so the callback runs on the UI thread and may change
				// the view.
				handler.post(new Runnable() {
					public void run() {
						callBack.imageLoad(imageView, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	/**
	 * Writes the picture at url to /wk/save/ under its own file name; false when it could not be
	 * fetched or written.
	 */
	public static boolean save(String url) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "wk/save");
			// mkdirs is tried only when the folder is missing. If it fails, save returns false
			// before any download starts.
			if (!dir.exists() && !dir.mkdirs()) {
				return false;
			}
			// For example, a URL ending in /b.jpg is saved as wk/save/b.jpg, replacing any earlier
			// file with that name.
			String name = url.substring(url.lastIndexOf("/") + 1);
			File file = new File(dir, name);
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = HttpUtils_2.getStreamFromURL(url);
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				// Nulling out after a successful close marks success. In the finally block, a
				// non-null out means the copy failed, so the partial file is closed and deleted.
				out = null;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
					file.delete();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			// Any exception thrown during the copy still passes through the finally block and
			// reaches the outer catch, which returns false.
			return true;
		} catch (Exception e) {
			LogUtil.e("AsyncBitmapLoader2", url + ": " + e);
			return false;
		}
	}
}
