package com.example.wk.util;

/**
 * HttpUtil's callback: onResult runs on the worker thread with the response body, and what it
 * returns goes to onHandlerPost on the main thread; onError gets one of HttpError's texts.
 */
public interface HttpResultCallback<T> {
	T onResult(String responseBody);

	void onHandlerPost(T result);

	void onError(String errorMsg, Exception e);
}
