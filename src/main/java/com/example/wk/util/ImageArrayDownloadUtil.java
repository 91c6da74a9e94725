package com.example.wk.util;

import java.util.HashMap;

/**
 * Downloads a set of pictures (the frames of an attendance video) into a folder on a worker
 * thread, each under its number padded to three digits so that the file names sort in frame
 * order, then tells the listener.
 */
public class ImageArrayDownloadUtil {

	public interface DownloadStateListener {
		void onFinish();

		void onFailed();
	}

	public ImageArrayDownloadUtil(final String dir, final HashMap<Integer, String> urls,
			final DownloadStateListener listener) {
		new Thread() {
			public void run() {
				try {
					FileUtil fileUtil = new FileUtil();
					for (int i = 0; i < urls.size(); i++) {
						fileUtil.writeToSDfromInput(dir, String.format("%03d.jpg", i),
								HttpUtils_2.getStreamFromURL(urls.get(i)));
					}
					listener.onFinish();
				} catch (Exception e) {
					LogUtil.e("ImageArrayDownloadUtil", dir + ": " + e);
					listener.onFailed();
				}
			}
		}.start();
	}
}
