/*
 * Turns each user-account endpoint into a method that builds a RequestParams set, posts it through
 * the shared QBHttpManager and parses the text reply with fastjson into a response bean. Every
 * callback branches the same way: a requestCode of 0 means a body arrived, and then a bean
 * returnValue of 1 means success, so the bean goes to mListener.onMessageCallBack tagged with the
 * endpoint path. Any other returnValue, or a nonzero requestCode, goes first to filterError and
 * then to onErrorCallBack with that code and message. Results arrive later through the listener,
 * never as return values. Calls about the signed-in user take its id from the AccountManager
 * singleton, and getUserInfo can write the fetched profile back into it.
 */
package com.pelrono.shangyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.GetRealNameAuthenticationInfoDataBean;
import com.pelrono.shangyou.databean.MessageBean;
import com.pelrono.shangyou.databean.RegisterDataBean;
import com.pelrono.shangyou.databean.SupplierDataBean;
import com.pelrono.shangyou.databean.UserDataBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;
import com.pelrono.shangyou.util.PasswordUtil;

/**
 * Keeps no request state of its own, so one instance can issue several requests at once. mContext,
 * mListener and filterError come from BaseModel, and each reply is told apart only by the path tag
 * passed to the listener.
 */
public class UserModel extends BaseModel {


    /**
     * Each path is joined to the base URL with a trailing "?" to form the request URL. It is also
     * the first argument of every listener callback, so renaming a constant changes the tag that
     * listeners compare against.
     */
    public static final String LOGIN = "user/login";
    public static final String LOGINOUT = "user/logout";
    public static final String REGISTER = "user/register";
    public static final String SET_NEW_PASSWORD = "user/setNewPassword";
    public static final String GET_USERINFO = "user/getUserInfo";
    public static final String MODIFY_PASSWORD = "user/modifyPassword";
    public static final String MODIFY_USERINFO = "user/modifyUserInfo";
    public static final String REAL_NAME_AUTHENTICATION = "user/realNameAuthentication";
    public static final String GET_REAL_NAME_AUTHENTICATION_INFO = "user/getRealNameAuthenticationInfo";
    public static final String GET_RECOMMEND_SUPPLIERS = "user/getRecommendedSuppliers";

    /**
     * Sent as the deviceType parameter; within this class only login sends it, always with
     * DEVICE_TYPE_ANDROID.
     */
    public static final int DEVICE_TYPE_ANDROID = 1;
    public static final int DEVICE_TYPE_IOS = 2;


    /**
     * Stores the context in the inherited field; no request is made until one of the methods below
     * is called.
     */
    public UserModel(Context context) {
        this.mContext = context;
    }

    /**
     * 登录
     *
     * @param mobilePhone
     * @param password
     */
    public void login(String mobilePhone,
                      String password) {
        // The same URL string goes both to makeSignParams and to post, so the parameters are built
        // from the exact URL being posted; the other methods keep this pairing.
        String urlString = "https://api.merchant.example/" + LOGIN + "?";


        // The password is never sent as typed: it passes through PasswordUtil.encryptPassword
        // together with the phone number. register, setNewPassword and modifyPassword transform
        // their passwords with the same (phone, password) pairing, so the values stay comparable
        // with what login sends.
        RequestParams params = QBHttpUtils.makeSignParams(urlString,
                "mobilePhone", mobilePhone,
                "password", PasswordUtil.encryptPassword(mobilePhone, password),
                "token", "",
                "deviceType", DEVICE_TYPE_ANDROID);

        // post returns at once and the anonymous callback runs when the reply comes back. login
        // stores nothing in AccountManager; the parsed UserDataBean reaches only the listener.
        QBHttpManager.Instance().post(urlString,
                new QBHttpRequestTextCallBack() {
                    public void httpRequestTextCallBack(int requestCode,
                                                        String errorMessage, String callBackText) {
                        // A requestCode other than 0 means no usable body arrived, so callBackText
                        // is not parsed and errorMessage is reported instead.
                        if (requestCode == 0) {
                            UserDataBean ub = JSON.parseObject(
                                    callBackText, UserDataBean.class);

                            // Only returnValue 1 counts as success. For example, a reply with
                            // returnValue 0 and error "x" leads to filterError(0, "x") and then
                            // onErrorCallBack(LOGIN, 0, "x").
                            int statusCode = ub.getReturnValue();
                            String statusDesc = ub.getError();

                            if (statusCode == 1) {
                                if (mListener != null) {
                                    mListener.onMessageCallBack(LOGIN, ub);
                                }
                            } else {
                                // filterError runs even when no listener is set, so its handling
                                // happens whether or not any screen is listening.
                                filterError(statusCode, statusDesc);
                                if (mListener != null) {
                                    mListener.onErrorCallBack(LOGIN, statusCode,
                                            statusDesc);
                                }
                            }
                        } else {
                            // Transport failures use the same error callback and tag as server
                            // failures, so the code the listener receives is requestCode on this
                            // path and returnValue on the path above.
                            filterError(requestCode, errorMessage);
                            if (mListener != null) {
                                mListener.onErrorCallBack(LOGIN, requestCode,
                                        errorMessage);
                            }
                        }
                    }
                }, params);
    }

    /**
     * 退出登录
     */
    public void loginout() {
        String urlString = "https://api.merchant.example/" + LOGINOUT + "?";

        // Logs out whichever user AccountManager currently holds. This method clears nothing
        // locally; it only reports the server's answer.
        String userId = AccountManager.getInstance().getUserId();

        RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId);

        QBHttpManager.Instance().post(urlString,
                new QBHttpRequestTextCallBack() {
                    public void httpRequestTextCallBack(int requestCode,
                                                        String errorMessage, String callBackText) {
                        if (requestCode == 0) {
                            // The reply is read as a MessageBean and passed whole to the listener
                            // on success.
                            MessageBean ub = JSON.parseObject(
                                    callBackText, MessageBean.class);

                            int statusCode = ub.getReturnValue();
                            String statusDesc = ub.getError();

                            if (statusCode == 1) {
                                if (mListener != null) {
                                    mListener.onMessageCallBack(LOGINOUT, ub);
                                }
                            } else {
                                filterError(statusCode, statusDesc);
                                if (mListener != null) {
                                    mListener.onErrorCallBack(LOGINOUT, statusCode,
                                            statusDesc);
                                }
                            }
                        } else {
                            filterError(requestCode, errorMessage);
                            if (mListener != null) {
                                mListener.onErrorCallBack(LOGINOUT, requestCode,
                                        errorMessage);
                            }
                        }
                    }
                }, params);
    }

    /**
     * 注册
     */
    public void register(String mobilePhone,
                         String password,
                         String verificationCode,
                         String areaId,
                         String deliveryAddress) {
        String urlString = "https://api.merchant.example/" + REGISTER + "?";

        // Only phone, transformed password, verification code and area go to makeSignParams; the
        // two fields below are put on afterwards, outside the arguments that call receives.
        RequestParams params = QBHttpUtils.makeSignParams(urlString,
                "mobilePhone", mobilePhone,
                "password", PasswordUtil.encryptPassword(mobilePhone, password),
                "verificationCode", verificationCode,
                "areaId", areaId);
        params.put("deliveryAddress",deliveryAddress);
        // The display name starts out as the phone number; modifyUserInfo can change it later.
        params.put("name", mobilePhone);//姓名：默认手机号

        QBHttpManager.Instance().post(urlString,
                new QBHttpRequestTextCallBack() {
                    public void httpRequestTextCallBack(int requestCode,
                                                        String errorMessage, String callBackText) {
                        if (requestCode == 0) {
                            // Parsed as RegisterDataBean, so the listener on REGISTER must cast to
                            // that type and not to UserDataBean.
                            RegisterDataBean ub = JSON.parseObject(
                                    callBackText, RegisterDataBean.class);

                            int statusCode = ub.getReturnValue();
                            String statusDesc = ub.getError();

                            if (statusCode == 1) {
                                if (mListener != null) {
                                    mListener.onMessageCallBack(REGISTER, ub);
                                }
                            } else {
                                filterError(statusCode, statusDesc);
                                if (mListener != null) {
                                    mListener.onErrorCallBack(REGISTER, statusCode,
                                            statusDesc);
                                }
                            }
                        } else {
                            filterError(requestCode, errorMessage);
                            if (mListener != null) {
                                mListener.onErrorCallBack(REGISTER, requestCode,
                                        errorMessage);
                            }
                        }
                    }
                }, params);
    }

    /**
     * 设置新密码
     *
     * @param mobilePhone
     * @param verificationCode
     * @param newPassword
     */
    public void setNewPassword(String mobilePhone,
                               String verificationCode,
                               String newPassword) {
        String urlString = "https://api.merchant.example/" + SET_NEW_PASSWORD + "?";

        // No userId is sent: the account is found from the phone number and verification code. The
        // new password is transformed with the same phone so that a later login with it produces a
        // matching value.
        RequestParams params = QBHttpUtils.makeSignParams(urlString,
                "mobilePhone", mobilePhone,
                "verificationCode", verificationCode,
                "newPassword", PasswordUtil.encryptPassword(mobilePhone, newPassword));

        QBHttpManager.Instance().post(urlString,
                new QBHttpRequestTextCallBack() {
                    public void httpRequestTextCallBack(int requestCode,
                                                        String errorMessage, String callBackText) {
                        if (requestCode == 0) {
                            // The reply is read only as BaseBean because just the status and error
                            // fields are used.
                            BaseBean ub = JSON.parseObject(
                                    callBackText, BaseBean.class);

                            int statusCode = ub.getReturnValue();
                            String statusDesc = ub.getError();

                            if (statusCode == 1) {
                                if (mListener != null) {
                                    mListener.onMessageCallBack(SET_NEW_PASSWORD, ub);
                                }
                            } else {
                                filterError(statusCode, statusDesc);
                                if (mListener != null) {
                                    mListener.onErrorCallBack(SET_NEW_PASSWORD, statusCode,
                                            statusDesc);
                                }
                            }
                        } else {
                            filterError(requestCode, errorMessage);
                            if (mListener != null) {
                                mListener.onErrorCallBack(SET_NEW_PASSWORD, requestCode,
                                        errorMessage);
                            }
                        }
                    }
                }, params);
    }

    /**
     * 获取用户信息自身,自动保存到AccountManager的UserInfo
     */
    public void getUserInfo() {
        // Own profile: uses the signed-in id and asks for the result to be cached in
        // AccountManager.
        String userId = AccountManager.getInstance().getUserId();
        getUserInfo(userId, true);
    }

    /**
     * 获取用户信息,不保存到AccountManager
     */
    public void getUserInfo(String friendId) {
        // Another user's profile: the result is only handed to the listener, and the cached
        // profile of the signed-in user stays as it was.
        getUserInfo(friendId, false);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final String userId, final boolean isSave) {
        // userId and isSave are final because the anonymous callback below reads them after this
        // method has returned.
        String urlString = "https://api.merchant.example/" + GET_USERINFO + "?";

        RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId);

        QBHttpManager.Instance().post(urlString,
                new QBHttpRequestTextCallBack() {
                    public void httpRequestTextCallBack(int requestCode,
                                                        String errorMessage, String callBackText) {
                        if (requestCode == 0) {
                            UserDataBean ub = JSON.parseObject(
                                    callBackText, UserDataBean.class);

                            int statusCode = ub.getReturnValue();
                            String statusDesc = ub.getError();

                            if (statusCode == 1) {
                                // The cache is written before the listener runs, so a listener
                                // that reads AccountManager in onMessageCallBack already sees the
                                // new profile. A reply with no userInfo leaves the old cached
                                // profile in place.
                                if (isSave && ub.getUserInfo() != null) {
                                    AccountManager.getInstance().setUserInfo(ub.getUserInfo());
                                }

                                if (mListener != null) {
                                    // The same GET_USERINFO tag is used for own and friend
                                    // lookups, so a listener must tell them apart by the returned
                                    // data.
                                    mListener.onMessageCallBack(GET_USERINFO, ub);
                                }
                            } else {
                                filterError(statusCode, statusDesc);
                                if (mListener != null) {
                                    mListener.onErrorCallBack(GET_USERINFO, statusCode,
                                            statusDesc);
                                }
                            }
                        } else {
                            filterError(requestCode, errorMessage);
                            if (mListener != null) {
                                mListener.onErrorCallBack(GET_USERINFO, requestCode,
                                        errorMessage);
                            }
                        }
                    }
                }, params);
    }

    /**
     * 修改密码
     */
    public void modifyPassword(String oldPassword,
                               String newPassword) {
        String urlString = "https://api.merchant.example/" + MODIFY_PASSWORD + "?";

        // Precondition: AccountManager must already hold a user profile, since its phone number is
        // needed to transform both passwords.
        String userId = AccountManager.getInstance().getUserId();
        String mobilePhone = AccountManager.getInstance().getUserInfo().getMobilePhone();

        // Old and new passwords are both transformed with the cached phone, the same pairing login
        // uses, so the old value lines up with what the account was set with.
        RequestParams params = QBHttpUtils.makeSignParams(urlString,
                "userId", userId,
                "oldPassword", PasswordUtil.encryptPassword(mobilePhone, oldPassword),
                "newPassword", PasswordUtil.encryptPassword(mobilePhone, newPassword));

        QBHttpManager.Instance().post(urlString,
                new QBHttpRequestTextCallBack() {
                    public void httpRequestTextCallBack(int requestCode,
                                                        String errorMessage, String callBackText) {
                        if (requestCode == 0) {
                            // Only the status matters here; nothing in AccountManager changes
                            // after a successful password change.
                            BaseBean ub = JSON.parseObject(
                                    callBackText, BaseBean.class);

                            int statusCode = ub.getReturnValue();
                            String statusDesc = ub.getError();

                            if (statusCode == 1) {
                                if (mListener != null) {
                                    mListener.onMessageCallBack(MODIFY_PASSWORD, ub);
                                }
                            } else {
                                filterError(statusCode, statusDesc);
                                if (mListener != null) {
                                    mListener.onErrorCallBack(MODIFY_PASSWORD, statusCode,
                                            statusDesc);
                                }
                            }
                        } else {
                            filterError(requestCode, errorMessage);
                            if (mListener != null) {
                                mListener.onErrorCallBack(MODIFY_PASSWORD, requestCode,
                                        errorMessage);
                            }
                        }
                    }
                }, params);
    }

    /**
     * 修改用户信息
     *
     * @param headPicture
     * @param areaId
     * @param deliveryAddress
     */
    public void modifyUserInfo(String name,
                               String headPicture,
                               String areaId,
                               String deliveryAddress) {
        String urlString = "https://api.merchant.example/" + MODIFY_USERINFO + "?";

        String userId = AccountManager.getInstance().getUserId();

        // name and deliveryAddress are added after makeSignParams, so only userId, headPicture and
        // areaId reach that call.
        RequestParams params = QBHttpUtils.makeSignParams(urlString,
                "userId", userId,
                "headPicture", headPicture,
                "areaId", areaId);
        // Uses RequestParams.add, while register and realNameAuthentication use put for the fields
        // they attach afterwards.
        params.add("name", name);
        params.add("deliveryAddress", deliveryAddress);

        QBHttpManager.Instance().post(urlString,
                new QBHttpRequestTextCallBack() {
                    public void httpRequestTextCallBack(int requestCode,
                                                        String errorMessage, String callBackText) {
                        if (requestCode == 0) {
                            BaseBean ub = JSON.parseObject(
                                    callBackText, BaseBean.class);

                            int statusCode = ub.getReturnValue();
                            String statusDesc = ub.getError();

                            if (statusCode == 1) {
                                if (mListener != null) {
                                    // The cached profile in AccountManager is not refreshed by
                                    // this method; the own-profile getUserInfo() overload is what
                                    // reloads and stores it.
                                    mListener.onMessageCallBack(MODIFY_USERINFO, ub);
                                }
                            } else {
                                filterError(statusCode, statusDesc);
                                if (mListener != null) {
                                    mListener.onErrorCallBack(MODIFY_USERINFO, statusCode,
                                            statusDesc);
                                }
                            }
                        } else {
                            filterError(requestCode, errorMessage);
                            if (mListener != null) {
                                mListener.onErrorCallBack(MODIFY_USERINFO, requestCode,
                                        errorMessage);
                            }
                        }
                    }
                }, params);
    }

    /**
     *  实名认证
     * @param idCardFront
     * @param idCardBack
     * @param peopleHoldingIdCard
     * @param idCardNumber
     * @param realName
     * @param businessCard
     */
    public void realNameAuthentication(String idCardFront,
                               String idCardBack,
                               String peopleHoldingIdCard,
                               String idCardNumber,
                               String realName,
                               String businessCard) {
        String urlString = "https://api.merchant.example/" + REAL_NAME_AUTHENTICATION + "?";

        // Always submits for the signed-in user; no other id can be passed.
        String userId = AccountManager.getInstance().getUserId();

        // The key order here differs from the method's parameter order, and realName is attached
        // afterwards with put, outside the arguments makeSignParams receives.
        RequestParams params = QBHttpUtils.makeSignParams(urlString,
                "userId", userId,
                "idCardFront", idCardFront,
                "idCardBack", idCardBack,
                "peopleHoldingIdCard", peopleHoldingIdCard,
                "businessCard", businessCard,
                "idCardNumber", idCardNumber);
        params.put("realName", realName);

        QBHttpManager.Instance().post(urlString,
                new QBHttpRequestTextCallBack() {
                    public void httpRequestTextCallBack(int requestCode,
                                                        String errorMessage, String callBackText) {
                        if (requestCode == 0) {
                            // Success reports only the status; the submitted details are not read
                            // back here.
                            BaseBean ub = JSON.parseObject(
                                    callBackText, BaseBean.class);

                            int statusCode = ub.getReturnValue();
                            String statusDesc = ub.getError();

                            if (statusCode == 1) {
                                if (mListener != null) {
                                    mListener.onMessageCallBack(REAL_NAME_AUTHENTICATION, ub);
                                }
                            } else {
                                filterError(statusCode, statusDesc);
                                if (mListener != null) {
                                    mListener.onErrorCallBack(REAL_NAME_AUTHENTICATION, statusCode,
                                            statusDesc);
                                }
                            }
                        } else {
                            filterError(requestCode, errorMessage);
                            if (mListener != null) {
                                mListener.onErrorCallBack(REAL_NAME_AUTHENTICATION, requestCode,
                                        errorMessage);
                            }
                        }
                    }
                }, params);
    }

    /**
     * 获取实名认证信息自身
     */
    public void getRealNameAuthenticationInfo() {
        // Convenience overload that fills in the signed-in user's id.
        String userId = AccountManager.getInstance().getUserId();
        getRealNameAuthenticationInfo(userId);
    }

    /**
     * 获取实名认证信息
     */
    public void getRealNameAuthenticationInfo(String userId) {
        // Any userId may be queried; the parsed GetRealNameAuthenticationInfoDataBean goes to the
        // listener and nothing is cached.
        String urlString = "https://api.merchant.example/" + GET_REAL_NAME_AUTHENTICATION_INFO + "?";

        RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId);

        QBHttpManager.Instance().post(urlString,
                new QBHttpRequestTextCallBack() {
                    public void httpRequestTextCallBack(int requestCode,
                                                        String errorMessage, String callBackText) {
                        if (requestCode == 0) {
                            GetRealNameAuthenticationInfoDataBean ub = JSON.parseObject(
                                    callBackText, GetRealNameAuthenticationInfoDataBean.class);

                            int statusCode = ub.getReturnValue();
                            String statusDesc = ub.getError();

                            if (statusCode == 1) {
                                if (mListener != null) {
                                    mListener.onMessageCallBack(GET_REAL_NAME_AUTHENTICATION_INFO, ub);
                                }
                            } else {
                                filterError(statusCode, statusDesc);
                                if (mListener != null) {
                                    mListener.onErrorCallBack(GET_REAL_NAME_AUTHENTICATION_INFO, statusCode,
                                            statusDesc);
                                }
                            }
                        } else {
                            filterError(requestCode, errorMessage);
                            if (mListener != null) {
                                mListener.onErrorCallBack(GET_REAL_NAME_AUTHENTICATION_INFO, requestCode,
                                        errorMessage);
                            }
                        }
                    }
                }, params);
    }

    /**
     * 获取推荐供应商
     *
     */
    public void getRecommendedSuppliers() {
        String urlString = "https://api.merchant.example/" + GET_RECOMMEND_SUPPLIERS + "?";

        // The signed-in user's id is the only parameter, so the recommended list depends on the
        // account AccountManager currently holds.
        String userId = AccountManager.getInstance().getUserId();
        RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId);

        QBHttpManager.Instance().post(urlString,
                new QBHttpRequestTextCallBack() {
                    public void httpRequestTextCallBack(int requestCode,
                                                        String errorMessage, String callBackText) {
                        if (requestCode == 0) {
                            // Parsed as SupplierDataBean; listeners on GET_RECOMMEND_SUPPLIERS
                            // must cast to that type.
                            SupplierDataBean ub = JSON.parseObject(
                                    callBackText, SupplierDataBean.class);

                            int statusCode = ub.getReturnValue();
                            String statusDesc = ub.getError();

                            if (statusCode == 1) {
                                if (mListener != null) {
                                    mListener.onMessageCallBack(GET_RECOMMEND_SUPPLIERS, ub);
                                }
                            } else {
                                filterError(statusCode, statusDesc);
                                if (mListener != null) {
                                    mListener.onErrorCallBack(GET_RECOMMEND_SUPPLIERS, statusCode,
                                            statusDesc);
                                }
                            }
                        } else {
                            // As in every method here, a transport failure skips parsing entirely
                            // and reports requestCode and errorMessage under this endpoint's tag.
                            filterError(requestCode, errorMessage);
                            if (mListener != null) {
                                mListener.onErrorCallBack(GET_RECOMMEND_SUPPLIERS, requestCode,
                                        errorMessage);
                            }
                        }
                    }
                }, params);
    }
}
