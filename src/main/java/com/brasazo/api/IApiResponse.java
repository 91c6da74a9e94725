/*
 * Callbacks for postHttp: onStart, then onSuccess or onFaild, then onFinish.
 */
package com.brasazo.api;

public interface IApiResponse {
	public void onSuccess(int code, String data);
	public void onStart();
	public void onFaild(int code, String message);
	public void onFinish();
}
