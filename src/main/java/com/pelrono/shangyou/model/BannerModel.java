/*
 * Loads the banner ad list. It builds signed parameters from the local version and sends a GET
 * through QBHttpManager. The text body is parsed into BannerAdsDataBean and passed to the
 * registered listener, and any error goes through filterError.
 */
package com.pelrono.shangyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.databean.BannerAdsDataBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;

/**
 * 
 * 功能：Banner数据Model<br>
 * 
 */

public class BannerModel extends BaseModel {

	//Function Method Const
	public static final String GETBANNERADS = "sys/getBannerAds";

	/**
	 * 构造函数，初始化必须变量<br>
	 *
	 */
	public BannerModel(Context context) {
		mContext = context;
	}

	/**
	 * 获取banner列表<br>
	 *
	 * @param localVersion
	 */
	public void getBannerList(int localVersion){
		final String url = QBHttpUtils.SERVER_BASE
				+ GETBANNERADS + "?";
		RequestParams params = QBHttpUtils.makeSignParams(url, "localVersion", localVersion);
		QBHttpManager.Instance().get(url, new QBHttpRequestTextCallBack(){
			@Override
			public void httpRequestTextCallBack(int code, String desc, String result){
				// 0 is QBHttpManager.REQUEST_SUCCESS, meaning HTTP 200 with a body that parsed as
				// JSON; the server's own status is checked next.
				if(code == 0){
					BannerAdsDataBean ub = JSONArray.parseObject(result, BannerAdsDataBean.class);
					int statusCode = ub.getReturnValue();
					String statusDesc = ub.getError();
					// A returnValue of 1 means success; any other value is shown through
					// filterError with the bean's error text.
					if(statusCode == 1){
						if(mListener != null){
							mListener.onMessageCallBack(GETBANNERADS, ub);
						}
					} else{
						filterError(statusCode, statusDesc);
					}
				} else{
					filterError(code, desc);
				}
			}
		}, params);
	}
}
