package com.example.wk.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * Loads grid pictures by URL into image views, scaled to a square of the given size, through its
 * own Picasso with the memory cache of its ImageCache settings. Work can be paused while the grid
 * flings and dropped when the screen leaves.
 */
public class ImageFetcher {
	private final Context context;
	private final int imageSize;
	private Picasso picasso;
	private int loadingImage;
	private boolean fadeIn = true;
	private boolean exitTasksEarly = false;

	public ImageFetcher(Context context, int imageSize) {
		this.context = context.getApplicationContext();
		this.imageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		picasso = new Picasso.Builder(context).memoryCache(new LruCache(cacheParams.memCacheSize)).build();
	}

	public void setImageFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	public void loadImage(String url, ImageView imageView) {
		if (exitTasksEarly || url == null || url.length() == 0) {
			return;
		}
		if (picasso == null) {
			picasso = Picasso.with(context);
		}
		com.squareup.picasso.RequestCreator request = picasso.load(url).resize(imageSize, imageSize).centerCrop().tag(this);
		if (loadingImage != 0) {
			request.placeholder(loadingImage);
		}
		if (!fadeIn) {
			request.noFade();
		}
		request.into(imageView);
	}

	public void setPauseWork(boolean pauseWork) {
		if (picasso == null) {
			return;
		}
		if (pauseWork) {
			picasso.pauseTag(this);
		} else {
			picasso.resumeTag(this);
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		if (exitTasksEarly && picasso != null) {
			picasso.cancelTag(this);
		}
	}

	/**
	 * The cache lives in memory only, so there is nothing to write out.
	 */
	public void flushCache() {
	}

	public void closeCache() {
		if (picasso != null && picasso != Picasso.with(context)) {
			picasso.shutdown();
		}
		picasso = null;
	}
}
