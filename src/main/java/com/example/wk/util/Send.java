package com.example.wk.util;

/**
 * Told by BaseTalkView.finishRecord when a recording ends: the raw PCM file, whether it was
 * recorded, and its length in seconds.
 */
public abstract class Send {

	public abstract void onFinish(String rawPath, boolean flag, int seconds);
}
