/*
 * Sends all of the app's HTTP calls through one shared pair of loopj clients, one asynchronous and
 * one synchronous, both built once in the private constructor. Each request method moves the
 * caller's URL onto server() with toServer. It then wraps the caller's callback in a handler
 * picked by the callback's type. The handlers turn the client's success and failure events into a
 * single callback call carrying a code, a message and the body.
 */
package com.pelrono.shangyou.http;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelrono.shangyou.SyApplication;
import com.pelrono.toolkit.log.Log;
import com.renrimex.shangyitong.R;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 功能：网络请求管理器<br>
 * 
 */

public class QBHttpManager {

	// 应答结果错误编码
	public static final int REQUEST_SUCCESS = 0;
	/**
	 * These negative codes are made here, not by the server; a callback treats 0 as success and
	 * any other code as an error.
	 */
	public static final int REQUEST_FAILURE = -200;
	public static final int REQUEST_PARSER_JSON_FAILURE = -201;

	public static final String HTTP_REQUEST_ERROR_PARSE_JSON_ERROR = "数据解析失败，请查看服务器或网络连接";

	// 单例实例
	private static QBHttpManager mInstance = null;

	/**
	 * Both clients live as long as the singleton, so every request shares their 10000 ms timeouts.
	 */
	private AsyncHttpClient mAsyncHttpClient = null;
	private SyncHttpClient mSyncHttpClient = null;

	// 构造函数
	private QBHttpManager(){
		init();
	}

	/**
	 * 
	 * 功能：获取实例<br>
	 *
	 * @return
	 */
	public static QBHttpManager Instance(){
		// Created on the first call; later calls return the same manager and so the same clients.
		if(mInstance == null){
			mInstance = new QBHttpManager();
		}
		return mInstance;
	}

	/**
	 * 
	 * 功能：初始化<br>
	 *
	 */
	private void init(){
		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setTimeout(10000);
		mSyncHttpClient = new SyncHttpClient();
		mSyncHttpClient.setTimeout(10000);
	}

	/**
	 * The server every request goes to: baseUrl when set, else the string resource api_base_url. The models name their
	 * own hosts; only the path and query of their URLs are kept.
	 */
	public static String baseUrl = null;

	/** The server's address, ending in "/". */
	public static String server() {
		String base = baseUrl != null ? baseUrl : SyApplication.mContext.getString(R.string.api_base_url);
		return base.endsWith("/") ? base : base + "/";
	}

	static String toServer(String url) {
		int hostStart = url.indexOf("://");
		int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
		String path = pathStart < 0 ? "" : url.substring(pathStart + 1);
		return server() + path;
	}

	/**
	 * 异步Post提交网络请求<br>
	 *
	 * @param url
	 * @param callBackBase
	 * @param params
	 */
	public void post(String url, QBHttpRequestCallBackBase callBackBase,
			RequestParams params){

		Log.e("QBHttpManager-post", "url=" + url);

		// Null when the callback is neither a text nor a JSON callback; then no request is sent
		// and the callback never runs.
		AsyncHttpResponseHandler responseHandler = getResponseHandler(callBackBase);

		if(responseHandler != null){
			mAsyncHttpClient.post(toServer(url), params, responseHandler);
		}

	}

	/**
	 * 同步Post提交网络请求<br>
	 *
	 * @param url
	 * @param callBackBase
	 * @param params
	 */
	public void syncpost(final String url, QBHttpRequestCallBackBase callBackBase,
			RequestParams params){
		AsyncHttpResponseHandler responseHandler = getResponseHandler(callBackBase);

		if(responseHandler != null){
			// SyncHttpClient runs the request on the calling thread and delivers the callback
			// before returning, so the caller blocks for up to the timeout.
			mSyncHttpClient.post(toServer(url), params, responseHandler);
		}
	}

	/**
	 * 异步 get 提交网络请求<br>
	 *
	 * @param url
	 * @param callBackBase
	 * @param params
	 */
	public void get(final String url, QBHttpRequestCallBackBase callBackBase,
			RequestParams params){

		Log.e("", "get url=" + url);

		AsyncHttpResponseHandler responseHandler = getResponseHandler(callBackBase);

		if(responseHandler != null){
			mAsyncHttpClient.get(toServer(url), params, responseHandler);
		}
	}


	/**
	 * 同步 get 提交网络请求<br>
	 *
	 * @param url
	 * @param callBackBase
	 * @param params
	 */
	public void syncget(final String url, QBHttpRequestCallBackBase callBackBase,
			RequestParams params){

		AsyncHttpResponseHandler responseHandler = getResponseHandler(callBackBase);

		if(responseHandler != null){
			mSyncHttpClient.get(toServer(url), params, responseHandler);
		}
	}

	/**
	 * 
	 * 功能：根据回调类创建响应处理器<br>
	 *
	 * @param base
	 * @return
	 */

	private AsyncHttpResponseHandler getResponseHandler(
			QBHttpRequestCallBackBase base){
		AsyncHttpResponseHandler handler = null;
		// Only the concrete subclass picks the handler, and each subclass makes the other method
		// final and empty, so just one callback method is used per request.
		if(base instanceof QBHttpRequestTextCallBack){
			handler = new MyTextHttpResponseHandler(base);
		} else if(base instanceof QBHttpRequestJsonCallBack){
			handler = new MyJsonHttpResponseHandler(base);
		}
		return handler;
	}

	/**
	 * 
	 * 功能：响应处理器，json解析的<br>
	 * 
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler{

		private QBHttpRequestCallBackBase callBack = null;

		/**
		 * 加构造函数
		 * @param base 回调实例
		 */
		public MyJsonHttpResponseHandler(QBHttpRequestCallBackBase base){
			callBack = base;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response){

			// Other 2xx statuses that reach onSuccess, such as 204, are reported as failures with
			// a null result.
			if(statusCode == 200){
				callBack.httpRequestJsonCallBack(REQUEST_SUCCESS, "网络请求成功", response);
			} else{
				callBack
						.httpRequestJsonCallBack(REQUEST_FAILURE, "数据请求失败，请重试", null);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse){

			// Both failure overloads report the same code, message and null result, so the caller
			// cannot tell the kinds of error apart.
			callBack.httpRequestJsonCallBack(REQUEST_FAILURE, "数据请求失败，请重试", null);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable){
			callBack.httpRequestJsonCallBack(REQUEST_FAILURE, "数据请求失败，请重试", null);
		}

	}

	/**
	 * 
	 * 功能：响应处理器，不对json解析<br>
	 * 
	 */
	class MyTextHttpResponseHandler extends TextHttpResponseHandler{

		private QBHttpRequestCallBackBase callBack = null;

		/**
		 * 加构造函数
		 * @param base 回调实例
		 */
		public MyTextHttpResponseHandler(QBHttpRequestCallBackBase base){
			callBack = base;
		}

		@Override
		public void onFailure(int statusCode,
				org.apache.http.Header[] headers, String responseString,
				Throwable throwable){

			callBack.httpRequestTextCallBack(REQUEST_FAILURE, "数据请求失败，请重试", "");

			String Header = "";

			Log.e("", "code=" + statusCode + " failure=" + responseString
					+ " Header=" + Header + " throwable=" + throwable);
		}

		@Override
		public void onSuccess(int code, org.apache.http.Header[] headers,
				String result){

			Log.e("", "code=" + code + " result=" + result);

			if(code == 200){
				try{
					// The parsed value is thrown away; parsing only checks that the body is JSON,
					// and the raw string goes to the callback.
					JSON.parse(result);

					callBack.httpRequestTextCallBack(REQUEST_SUCCESS, "网络请求成功",
							result);
				} catch(Exception e){
					// A 200 response with a non-JSON body delivers "" as its result, never the raw
					// body.
					callBack.httpRequestTextCallBack(REQUEST_PARSER_JSON_FAILURE,
							HTTP_REQUEST_ERROR_PARSE_JSON_ERROR, "");
					e.printStackTrace();
				}
			} else{
				callBack.httpRequestTextCallBack(REQUEST_FAILURE, "数据请求失败，请重试", "");
				Log.e("", "failure=" + result);
			}
		}

	}
}
