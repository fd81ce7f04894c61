/*
 * Fetches the signed-in user's shopping cart and removes items from it through signed posts via
 * QBHttpManager, reporting through the inherited mListener and filterError. Both calls sign with
 * the AccountManager user id and treat a transport id of 0 plus a returnValue of 1 as success.
 * Both parse with fastjson outside any try, so parse exceptions propagate out of the callback.
 */
package com.pelrono.shangyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.CartGoodsDataBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;

public class GetCartModel extends BaseModel {

	public final static String GETCART = "product/getCart";//购物车
	public final static String DELETEFROMCART = "product/deleteFromCart";//删除购物车

	public GetCartModel(Context context) {
		mContext = context;
	}

	/**
	 * 获取购物车
	 */
	public void getCartList() {

		String urlString = "http://api.trade-app.example/" + GETCART + "?";

		String userId = AccountManager.getInstance().getUserId();
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId);

		QBHttpManager.Instance().post(urlString, new QBHttpRequestTextCallBack() {
			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				if (id == 0) {
					// JSONArray.parseObject is the static method inherited from JSON, so this is
					// an ordinary object parse of the whole body into CartGoodsDataBean.
					CartGoodsDataBean userBean = JSONArray.parseObject(result, CartGoodsDataBean.class);

					int returnValue = userBean.getReturnValue();
					String error = userBean.getError();

					if (returnValue == 1) {
						if(mListener != null){
							mListener.onMessageCallBack(GETCART, userBean);
						}
					} else {
						filterError(returnValue, error);
						if (mListener != null) {
							mListener.onErrorCallBack(GETCART, returnValue, error);
						}
					}

				} else {
					filterError(id, url);
					if (mListener != null) {
						mListener.onErrorCallBack(GETCART, id, url);
					}
				}
			}
		}, params);
	}

	/**
	 * 购物车删除，失败时只交给filterError处理，不回调监听器
	 */
	public void deleteFromCart(String supplierId, int goodsId) {

		String urlString = "http://api.trade-app.example/" + DELETEFROMCART + "?";

		String userId = AccountManager.getInstance().getUserId();
		// The cart line is identified by supplierId together with goodsId, and both are signed
		// along with userId.
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId, "supplierId", supplierId,
				"goodsId", goodsId);

		QBHttpManager.Instance().post(urlString, new QBHttpRequestTextCallBack() {
			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				if (id == 0) {
					BaseBean userBean = JSONArray.parseObject(result, BaseBean.class);

					int returnValue = userBean.getReturnValue();
					String error = userBean.getError();

					if (returnValue == 1) {
						if(mListener != null){
							mListener.onMessageCallBack(DELETEFROMCART, userBean);
						}
					} else {
						// Here only filterError runs, so a listener waiting on DELETEFROMCART gets
						// no callback on failure and cannot rely on one to end a pending state.
						filterError(returnValue, error);
					}

				} else {
					filterError(id, url);
				}
			}
		}, params);
	}
}
