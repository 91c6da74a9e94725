/*
 * Holds fixed, user-facing Chinese messages for HTTP request outcomes as constants.
 * UploadImgManager matches the network-failure text literally, so both copies must stay identical.
 */
package com.example.wk.util;

public class HttpError {

	public interface HTTP_STATUS_RESULT
	{
		public static final String SUCCECE="服务器响应成功";
		/**
		 * 发请求时UnsupportedEncodingException错误
		 */
		public static final String UNSUPPORTEDENCODING_EXCEPTION="编码异常！";
		/**
		 * 发请求时ClientProtocolException错误
		 */
		public static final String CLIENTPROTOCOL_EXCEPTION="请求不符合HTTP协议！";
		
		/**
		 * 发请求时IOException错误
		 */
		public static final String IO_EXCEPTION="无法连接到网络，请检查您的网络环境！";
		
		/**
		 * 请求服务不正常
		 */
		public static final String FAILD="服务器异常，响应失败!";
		public static final String CONNECTION_ERROR="请求异常!";
	}

}
