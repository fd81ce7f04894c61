/*
 * Loads the industry-type dictionary and submits the user's preferred industry types, reporting
 * each result to the inherited listener under its own key. Every outcome reaches the listener.
 * returnValue 1 goes to onMessageCallBack. Another returnValue, a parse exception with code -201,
 * and a nonzero request identifier each call filterError first and then onErrorCallBack.
 * selectIndustryTypes takes no user argument: it sends whatever user id AccountManager holds at
 * the moment of the call.
 */
package com.pelrono.shangyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.IndustryDataBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;

import java.util.List;

public class IndustryModel extends BaseModel {

	/**
	 * 获取行业类型
	 */
	public static final String GET_INDUSTRY_TYPE_DICT = "industry/getIndustryTypeDict";

	public IndustryModel(Context context) {
		mContext = context;
	}

	public void getIndustryTypeDict() {
		String url = "http://api.shop.example/industry/getIndustryTypeDict?";
		// The dictionary request sends no business parameters; makeSignParams receives only the
		// url.
		RequestParams params = QBHttpUtils.makeSignParams(url);
		QBHttpManager.Instance().get(url, new QBHttpRequestTextCallBack() {
			public void httpRequestTextCallBack(int identifier, String responseString, String responseBinary) {
				if (identifier == 0) {
					// Parsing sits inside the try so that a body that fails to parse, or parses to
					// null, is reported as -201 and is not thrown out of the callback.
					try{
						IndustryDataBean ub = JSON.parseObject(responseBinary, IndustryDataBean.class);
						int returnValue = ub.getReturnValue();
						String error = ub.getError();
						if (returnValue == 1) {
							if (mListener != null) {
								mListener.onMessageCallBack(GET_INDUSTRY_TYPE_DICT, ub);
							}
						} else {
							filterError(returnValue, error);
							// On a returnValue other than 1, the listener gets the server's own
							// code and error text.
							if (mListener != null) {
								mListener.onErrorCallBack(GET_INDUSTRY_TYPE_DICT, returnValue, error);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
						filterError(-201,"数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(GET_INDUSTRY_TYPE_DICT,-201,"数据解析失败，请查看服务器或网络连接");
						}
					}

				} else {
					filterError(identifier,responseString);
					if (mListener != null) {
						mListener.onErrorCallBack(GET_INDUSTRY_TYPE_DICT, identifier, responseString);
					}
				}
			}
		}, params);
	}
	/**
	 * 提交偏好行业
	 */
	public static final String SELECT_INDUSTRY_TYPES ="industry/selectIndustryTypes";
	/**
	 * typeIdArr 偏好行业 id数组
	 */
	public void selectIndustryTypes(List<String> typeIdArr){
		String url = "http://api.shop.example/industry/selectIndustryTypes?";
		// The ids travel as one JSON array string in industryTypeIds; for example, "3" and "7"
		// produce the text ["3","7"]. An empty list sends [], and a null list throws in the loop
		// before any request is made.
		JSONArray arry = new JSONArray();
		for (String strId : typeIdArr){
			arry.add(strId);
		}
		String strIds = arry.toJSONString();
		// The user id is read at call time, not stored by the model.
		String userId = AccountManager.getInstance().getUserId();
		RequestParams params = QBHttpUtils.makeSignParams(url, "userId",userId, "industryTypeIds",strIds);
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			public void httpRequestTextCallBack(int identifier, String responseString, String responseBinary) {
				if (identifier == 0) {
					try{
						// Only returnValue and error are read from the reply; on success the whole
						// BaseBean goes to onMessageCallBack.
						BaseBean ub = JSON.parseObject(responseBinary, BaseBean.class);
						int returnValue = ub.getReturnValue();
						String error = ub.getError();
						if (returnValue == 1) {
							if (mListener != null) {
								mListener.onMessageCallBack(SELECT_INDUSTRY_TYPES, ub);
							}
						} else {
							filterError(returnValue, error);
							if (mListener != null) {
								mListener.onErrorCallBack(SELECT_INDUSTRY_TYPES, returnValue, error);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
						filterError(-201,"数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(SELECT_INDUSTRY_TYPES,-201,"数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					filterError(identifier,responseString);
					if (mListener != null) {
						mListener.onErrorCallBack(SELECT_INDUSTRY_TYPES, identifier, responseString);
					}
				}
			}
		}, params);
	}


}
