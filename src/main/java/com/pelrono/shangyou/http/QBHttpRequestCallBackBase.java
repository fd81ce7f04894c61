/*
 * Declares the two ways a result is delivered, as parsed JSON or raw text, each with a code and a
 * message.
 */
package com.pelrono.shangyou.http;

import org.json.JSONObject;

/**
 * 
 * 功能：<br>
 * 回调接口定义<br>
 * 
 */

public interface QBHttpRequestCallBackBase{

	/**
	 * 
	 * 功能：json 格式的请求结果<br>
	 * 
	 * @param code
	 */
	public void httpRequestJsonCallBack(int code, String desc,
			JSONObject result);

	public void httpRequestTextCallBack(int code, String desc, String result);

}
