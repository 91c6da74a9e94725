/*
 * Adds an onHandlerPost overload with an extra isCache flag, declared next to the result, error
 * and parsing callbacks.
 */
package com.example.wk.util;

public interface HttpResultCallback2<T> extends HttpResultCallback<T> {
	void onHandlerPost(T result,boolean isCache);
	void onHandlerPost(T result);
	void onError(String errorMsg,Exception e);
	T onResult(String responseBody);
}
