/*
 * Asks the server for the stocked-goods headline list of one user and reports the result to the
 * listener inherited from BaseModel, keyed by GET_STOCKED_GOODS_HEADLINES. The callback has three
 * outcomes. When returnValue is 1, onMessageCallBack gets the parsed HeadLinesDataBean. Any other
 * returnValue, and any nonzero request identifier, go first to filterError and then to
 * onErrorCallBack.
 */
package com.pelrono.shangyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.databean.HeadLinesDataBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;

public class HeadLinesModel extends BaseModel {

	/**
	 * 获取动态商品头条列表
	 */
	public static final String GET_STOCKED_GOODS_HEADLINES = "product/getStockedGoodsHeadlines";

	public HeadLinesModel(Context context) {
		mContext = context;
	}

	public void getStockedGoodsHeadlines(String userId) {
		String url = "http://api.shop.example/product/getStockedGoodsHeadlines?";
		// makeSignParams gets the same url string that is posted to, so the two change together.
		RequestParams params = QBHttpUtils.makeSignParams(url, "userId", userId);
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			public void httpRequestTextCallBack(int identifier, String responseString, String responseBinary) {
				// Only identifier 0 leads to parsing responseBinary; otherwise identifier becomes
				// the error code and responseString the message.
				if (identifier == 0) {
					HeadLinesDataBean ub = JSONArray.parseObject(responseBinary, HeadLinesDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(GET_STOCKED_GOODS_HEADLINES, ub);
						}
					} else {
						filterError(returnValue,error);
						if (mListener != null) {
							mListener.onErrorCallBack(GET_STOCKED_GOODS_HEADLINES, returnValue,error);
						}
					}
				} else {
					filterError(identifier,responseString);
					if (mListener != null) {
						mListener.onErrorCallBack(GET_STOCKED_GOODS_HEADLINES, identifier, responseString);
					}
				}
			}
		}, params);

	}
}
