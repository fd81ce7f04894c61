/*
 * Base for callers that want a parsed JSONObject; the text method is final and empty.
 */
package com.pelrono.shangyou.http;

/**
 * 
 * 功能：<br>
 * json回调<br>
 * 
 */
public abstract class QBHttpRequestJsonCallBack implements
		QBHttpRequestCallBackBase{

	@Override
	public final void httpRequestTextCallBack(int code, String desc, String result){

	}

}
