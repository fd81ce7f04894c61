/*
 * Sends phone verification codes and checks a code, reporting each outcome to the inherited
 * listener keyed by VERIFICATION_CODE or CHECK_VERIFICATION_CODE. The two one-argument senders fix
 * the use (sign-up 0, find password 1) and always pick SMS delivery (1). sendVerificationCode also
 * accepts the voice type 2. Both requests are GETs whose callbacks first log the identifier and
 * both response strings. They then route returnValue 1 to onMessageCallBack, and any other
 * returnValue or a nonzero identifier through filterError to onErrorCallBack.
 */
package com.pelrono.shangyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.SendVerificationCodeDataBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;
import com.pelrono.toolkit.log.Log;

public class SmsModel extends BaseModel {
	/**发送验证码*/
	public static final String VERIFICATION_CODE = "sms/sendVerificationCode";
	/**检查验证码*/
	public static final String CHECK_VERIFICATION_CODE = "sms/checkVerificationCode";
	/**用于注册*/
	public static final int VERIFICATION_CODE_USE_TYPE_SIGN_UP = 0;
	/**用于找回登录密码*/
	public static final int VERIFICATION_CODE_USE_TYPE_FIND_PWD = 1;
	/**短信验证码*/
	public static final int VERIFICATION_CODE_TYPE_SMS = 1;
	/**语音验证码*/
	public static final int VERIFICATION_CODE_TYPE_VOICE = 2;
	
	public SmsModel(Context context) {
		mContext = context;
	}

	/**
	 * 发送注册验证码
	 * @param mobilePhone 手机号
	 */
	public void sendVerificationCodeWithSignup(String mobilePhone) {
		// Sign-up sends use 0 with vcType 1, an SMS code.
		sendVerificationCode(VERIFICATION_CODE_USE_TYPE_SIGN_UP, mobilePhone, VERIFICATION_CODE_TYPE_SMS);
	}

	/**
	 * 忘记登录密码
	 * @param mobilePhone 手机号
	 */
	public void sendVerificationCodeWithFindPwd(String mobilePhone) {
		// Differs from the sign-up call only in use: 1 instead of 0.
		sendVerificationCode(VERIFICATION_CODE_USE_TYPE_FIND_PWD, mobilePhone, VERIFICATION_CODE_TYPE_SMS);
	}

	/**
	 * 发送验证码
	 * @param use VERIFICATION_CODE_USE_TYPE_SIGN_UP VERIFICATION_CODE_USE_TYPE_FIND_PWD
	 * @param mobilePhone 手机号
	 * @param vcType VERIFICATION_CODE_TYPE_SMS VERIFICATION_CODE_TYPE_VOICE
	 */
	public void sendVerificationCode(int use,String mobilePhone,int vcType) {
		String url = "http://api.shop.example/sms/sendVerificationCode?";
		// use and vcType are not checked against the constants; any int is sent as given.
		RequestParams params = QBHttpUtils.makeSignParams(url,"use",use,"mobilePhone",mobilePhone,"vcType",vcType);
		QBHttpManager.Instance().get(url, new QBHttpRequestTextCallBack() {
			public void httpRequestTextCallBack(int identifier, String responseString, String responseBinary) {
				// Every reply is logged, success or failure, before any branching.
				Log.e("","code="+identifier+" desc="+responseString+" result="+responseBinary);
				if (identifier == 0) {
					// On success the whole SendVerificationCodeDataBean is handed to the listener;
					// only returnValue and error are read here.
					SendVerificationCodeDataBean bb = JSON.parseObject(responseBinary, SendVerificationCodeDataBean.class);
					int returnValue = bb.getReturnValue();
					String error = bb.getError();
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(VERIFICATION_CODE, bb);
						}
					} else {
						filterError(returnValue,error);
						if (mListener != null) {
							mListener.onErrorCallBack(VERIFICATION_CODE, returnValue,error);
						}
					}
				} else {
					filterError(identifier,responseString);
					if (mListener != null) {
						mListener.onErrorCallBack(VERIFICATION_CODE, identifier, responseString);
					}
				}
			}
		}, params);
	}
	/**
	 * 检查验证码
	 * @param mobilePhone 手机号
	 * @param verificationCode 验证码
	 */
	public void checkVerificationCode(String mobilePhone,String verificationCode){
		String url = "http://api.shop.example/sms/checkVerificationCode?";
		// The check sends only the phone number and the code, with no use or vcType.
		RequestParams params = QBHttpUtils.makeSignParams(url, "mobilePhone",mobilePhone,"verificationCode",verificationCode);
		QBHttpManager.Instance().get(url, new QBHttpRequestTextCallBack() {
			public void httpRequestTextCallBack(int identifier, String responseString, String responseBinary) {
				Log.e("","code="+identifier+" desc="+responseString+" result="+responseBinary);
				if (identifier == 0) {
					BaseBean bb = JSON.parseObject(responseBinary, BaseBean.class);
					int returnValue = bb.getReturnValue();
					String error = bb.getError();
					// Only returnValue decides the outcome; otherwise the BaseBean is passed
					// through unread.
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(CHECK_VERIFICATION_CODE, bb);
						}
					} else {
						filterError(returnValue,error);
						if (mListener != null) {
							mListener.onErrorCallBack(CHECK_VERIFICATION_CODE, returnValue,error);
						}
					}
				} else {
					filterError(identifier,responseString);
					if (mListener != null) {
						mListener.onErrorCallBack(CHECK_VERIFICATION_CODE, identifier, responseString);
					}
				}
			}
			
		}, params);
		
	}

}
