/*
 * Fetches the home-page banner ads and the stocked-goods headlines, each with signed parameters,
 * and parses each reply into its own bean reported under its own key. Both callbacks follow one
 * pattern. A reply that parses with returnValue 1 reaches onMessageCallBack. A parse exception
 * reaches both filterError and onErrorCallBack with code -201. A nonzero identifier or another
 * returnValue goes only to filterError. The two requests share no state beyond the inherited
 * listener.
 */
package com.pelrono.shangyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.databean.HomeBean;
import com.pelrono.shangyou.databean.StockHeadArrayBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;

public class HomeModel extends BaseModel {

	/**
	 * 获取首页广告
	 */
	public static final String GETBANNERADS = "getBannerAds";
	public HomeModel(Context context){
		mContext = context;
	}
	public void getBannerAds(String localVersion){
		String url = "http://api.shop.example/getBannerAds?";
		RequestParams params = QBHttpUtils.makeSignParams(url,"localVersion",localVersion);
		// Banner ads are fetched with GET, while the headlines below use POST; both send the
		// signed params.
		QBHttpManager.Instance().get(url, new QBHttpRequestTextCallBack() {
			public void httpRequestTextCallBack(int identifier, String responseString, String responseBinary) {
				if (identifier == 0) {
					// Parsing and the getter calls share one try, so a body that fails to parse,
					// or parses to null, ends in the catch and does not escape the callback.
					try{
						HomeBean ub = JSON.parseObject(responseBinary, HomeBean.class);
						int returnValue = ub.getReturnValue();
						String error = ub.getError();
						if (returnValue == 1) {
							if (mListener != null) {
								mListener.onMessageCallBack(GETBANNERADS, ub);
							}
						} else {
							// When returnValue is not 1, only filterError runs and the listener
							// gets no callback.
							filterError(returnValue, error);
						}
					}catch (Exception e){
						e.printStackTrace();
						// filterError and onErrorCallBack get the same fixed code -201 and
						// message, so both report the same parse failure.
						filterError(-201,"数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(GETBANNERADS,-201,"数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					// A nonzero identifier marks a failed request; it reaches filterError only,
					// with responseString as the message.
					filterError(identifier,responseString);
				}
			}
		}, params);
	}

	/**
	 * 商品头条
	 */
	public static final String GETSTOCKEDGOODSHEADLINES = "getStockedGoodsHeadlines";
	public void getStockedGoodsHeadlines(String userID){
		String url = "http://api.shop.example/getStockedGoodsHeadlines?";
		RequestParams params = QBHttpUtils.makeSignParams(url, "userId",userID);
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			public void httpRequestTextCallBack(int identifier, String responseString, String responseBinary) {
				if (identifier == 0) {
					try {
						// JSONArray.parseObject is the static method JSONArray inherits from JSON,
						// so it parses a single StockHeadArrayBean object the same way
						// JSON.parseObject does.
						StockHeadArrayBean ub = JSONArray.parseObject(responseBinary, StockHeadArrayBean.class);
						int returnValue = ub.getReturnValue();
						String error = ub.getError();
						if (returnValue == 1) {
							if (mListener != null) {
								mListener.onMessageCallBack(GETSTOCKEDGOODSHEADLINES, ub);
							}
						} else {
							filterError(returnValue,error);
						}
					}catch (Exception e){
						e.printStackTrace();
						filterError(-201,"数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(GETSTOCKEDGOODSHEADLINES,-201,"数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					filterError(identifier,responseString);
				}
			}
		}, params);

	}
}
