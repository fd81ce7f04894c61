/*
 * Requests one page of the user's goods, filtered by goodsType and status, and passes either the
 * parsed ExhibitingGoodsDataBean or the error to the inherited listener under GET_MY_GOODS_LIST. A
 * server returnValue other than 1 and a nonzero request identifier both go through filterError
 * before onErrorCallBack.
 */
package com.pelrono.shangyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.databean.ExhibitingGoodsDataBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;

public class MyGoodsListModel extends BaseModel {

	/**
	 * 获取我的商品列表
	 */
	public static final String GET_MY_GOODS_LIST = "product/getMyGoodsList";
	public MyGoodsListModel(Context context){
		mContext = context;
	}
	public void getMyGoodsList(String userId, int goodsType, int status, int pageIndex){
		String url = "http://api.shop.example/product/getMyGoodsList?";
		// countPerPage is fixed at 50, so callers page through the list by changing only
		// pageIndex; goodsType and status are sent as given, unchecked.
		RequestParams params = QBHttpUtils.makeSignParams(url, "userId", userId, "goodsType", goodsType, "status", status, "countPerPage", 50, "pageIndex", pageIndex);
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			public void httpRequestTextCallBack(int identifier, String responseString, String responseBinary) {
				// Identifier 0 means the request completed and responseBinary holds the body to
				// parse.
				if (identifier == 0) {
					ExhibitingGoodsDataBean ub = JSONArray.parseObject(responseBinary, ExhibitingGoodsDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(GET_MY_GOODS_LIST, ub);
						}
					} else {
						filterError(returnValue, error);
						if (mListener != null) {
							mListener.onErrorCallBack(GET_MY_GOODS_LIST, returnValue, error);
						}
					}
				} else {
					filterError(identifier,responseString);
					if (mListener != null) {
						mListener.onErrorCallBack(GET_MY_GOODS_LIST, identifier, responseString);
					}
				}
			}
		}, params);
	}
}
