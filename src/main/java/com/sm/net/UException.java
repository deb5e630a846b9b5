/*
 * An exception whose message is user-facing Chinese text. The text is chosen from an HTTP status
 * code, taken unchanged from a given string, or set to one fixed network-failure text for any
 * wrapped exception.
 */
package com.sm.net;

import java.net.UnknownHostException;

public class UException extends Exception {

	public UException(int httpResultCode) {
		super(getMessageByHttpResultCode(httpResultCode));
	}
	
	public UException(String httpResult) {
		super(getMessageByHttpResultCode(httpResult));
	}
	
	public UException(Exception e) {
		super(getMessageByException(e));
	}

	static String getMessageByHttpResultCode(int httpResultCode) {
		
		String msg = "";
		// 400, 401 and 403 each have their own text. Any other code gets a general text with the
		// code number appended.
		switch (httpResultCode) {
		case 400: 
			msg = "由于语法格式有误，服务器无法理解此请求";
			break;
		case 401:
			msg = "未经授权：访问由于凭据无效被拒绝";
			break;
		case 403:
			msg = "禁止访问：访问被拒绝";
			break;
		default:
			msg = "未被识别的一般性错误，代码：" + httpResultCode;
			break;
		}
		
		return msg;
	}
	/**
	 * Every exception gets the same text, whatever its type.
	 */
	static String getMessageByException(Exception e) {

		if (e instanceof UnknownHostException) {
		}
		
		return "网络不通畅或服务器发生故障";
	}
	static String getMessageByHttpResultCode(String httpResult) {
		return httpResult;
	}
}
