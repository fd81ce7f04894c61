/*
 * Asks the server to create an object name for a file the current user will store, either an image
 * (type 0, suffix jpg) or a recording (type 1, suffix m4a). It reports the parsed
 * CreateObjectNameDataBean or the error to the inherited listener under CREATE_OBJECT_NAME. Both
 * helpers go through createObjectName, which reads the user id from AccountManager when it is
 * called. Its callback treats returnValue 1 as success and sends any other returnValue, or a
 * nonzero identifier, through filterError to onErrorCallBack.
 */
package com.pelrono.shangyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.CreateObjectNameDataBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;

public class SysModel extends BaseModel {

	/**
	 * 创建对象名
	 */
	public static final String CREATE_OBJECT_NAME = "sys/createObjectName";
	public SysModel(Context context) {
		mContext = context;
	}
	public void createAudioObjectName() {
		// The type code and suffix are passed as a pair; createObjectName does not check that they
		// match, so direct callers must choose both.
		createObjectName(1, "m4a");
	}
	public void createImageObjectName() {
		createObjectName(0, "jpg");
	}
	/**
	 * @param objectType 对象类型，0 图片，1录音
	 * @param fileType 后缀名
	 */
	public void createObjectName(int objectType, String fileType) {
		String url = "http://api.shop.example/sys/createObjectName?";
		// The user id is read at request time, so the name is requested for whoever is signed in
		// at that moment.
		String userId = AccountManager.getInstance().getUserId();
		RequestParams params = QBHttpUtils.makeSignParams(url, "userId", userId, "objectType", objectType, "fileType", fileType);
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			public void httpRequestTextCallBack(int identifier, String responseString, String responseBinary) {
				if (identifier == 0) {
					CreateObjectNameDataBean oon = JSON.parseObject(responseBinary, CreateObjectNameDataBean.class);
					int returnValue = oon.getReturnValue();
					String error = oon.getError();
					// Only returnValue 1 counts as success; the full bean is passed on unchanged.
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(CREATE_OBJECT_NAME, oon);
						}
					} else {
						filterError(returnValue, error);
						if (mListener != null) {
							mListener.onErrorCallBack(CREATE_OBJECT_NAME, returnValue, error);
						}
					}
				} else {
					filterError(identifier,responseString);
					if (mListener != null) {
						mListener.onErrorCallBack(CREATE_OBJECT_NAME, identifier, responseString);
					}
				}
			}
		}, params);
	}

}
