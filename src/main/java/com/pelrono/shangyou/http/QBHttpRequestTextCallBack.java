/*
 * Base for callers that want the raw response text; the JSON method is final and empty.
 */
package com.pelrono.shangyou.http;

import org.json.JSONObject;

/**
 * 
 * 功能：raw数据的回调<br>
 * 
 */

public abstract class QBHttpRequestTextCallBack implements
		QBHttpRequestCallBackBase{

	@Override
	public final void httpRequestJsonCallBack(int code, String desc,
			JSONObject result){

	}

}
