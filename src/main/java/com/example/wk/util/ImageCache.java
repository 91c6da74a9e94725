package com.example.wk.util;

import android.content.Context;

/**
 * The memory cache settings of an ImageFetcher: its share of the app's memory. The folder name
 * tells the caches of different grids apart.
 */
public class ImageCache {

	public static class ImageCacheParams {
		public String uniqueName;
		public int memCacheSize = 5 * 1024 * 1024;

		public ImageCacheParams(Context context, String uniqueName) {
			this.uniqueName = uniqueName;
		}

		/**
		 * percent of the app's maximum memory, between 0.01 and 0.8.
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}
}
