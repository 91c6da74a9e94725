/*
 * A started, unbound service. onStartCommand accepts a "url" extra only while no download is
 * running, then sets the static flag and downloads on a new thread. downLoad saves the file under
 * wk/download on external storage, shows whole-percent progress through MyNotification, and then
 * opens the package installer on the file. On any exception it logs the error, cancels the
 * notification and shows a toast. In both cases it clears the flag and stops itself, so callers
 * can check getIsDowLoading before starting another download.
 */
package com.example.wk.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.example.wk.logic.MyNotification;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the file at the extra "url" (the app's or the camera plugin's installer) into wk/download,
 * with its progress in the notification, then hands it to the installer. One download at a time.
 */
public class DownloadService extends Service {

	/**
	 * Static, so it holds across service instances. A start request that arrives while it is true
	 * is dropped without notice.
	 */
	private static boolean isDowLoading = false;

	private MyNotification notification;

	public static boolean getIsDowLoading() {
		return isDowLoading;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isDowLoading && intent != null && intent.getStringExtra("url") != null) {
			isDowLoading = true;
			notification = new MyNotification(this);
			final String url = intent.getStringExtra("url");
			new Thread() {
				public void run() {
					downLoad(url);
				}
			}.start();
		}
		// START_NOT_STICKY: the system will not restart the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

	private void downLoad(String url) {
		try {
			URLConnection connection = new URL(url).openConnection();
			// This is -1 when the server sends no length. The length > 0 test below then keeps
			// progress from ever being shown.
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			File dir = new File(Environment.getExternalStorageDirectory(), "wk/download");
			dir.mkdirs();
			// The file name is everything after the last slash: a URL ending in /app.apk saves as
			// app.apk, overwriting any file with that name.
			File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			OutputStream out;
			try {
				// The finally block below covers only the copy loop, so if the output cannot be
				// opened, the input is closed here before rethrowing.
				out = new FileOutputStream(file);
			} catch (Exception e) {
				in.close();
				throw e;
			}
			try {
				byte[] buffer = new byte[4096];
				int n;
				int done = 0;
				int percent = 0;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// done * 100L uses long arithmetic; in int it would overflow past about 21 MB.
					// The notification updates only when the whole percent rises. For example,
					// with length 10000, reads of 4096 bytes give 40 and then 81, so there are at
					// most 100 updates.
					if (length > 0 && done * 100L / length > percent) {
						percent = (int) (done * 100L / length);
						notification.update(percent, this);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			notification.cancel();
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK is required because the activity is started from a Service context, not
			// from an Activity.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			LogUtil.e("DownloadService", e.toString());
			notification.cancel();
			HttpUtil.showToast(this, "下载失败");
		}
		// This runs after both success and failure, so a failed download never blocks later ones.
		isDowLoading = false;
		stopSelf();
	}
}
