/*
 * Static wrappers for the account endpoints. Each one builds an ApiRequest from a relative path
 * and the key/value pairs given to ApiClient.buildParams, then starts it asynchronously as a GET
 * or POST with the expected result type. Each also stores the request in currentRequest and
 * returns it. Object payloads are sent as one JSON string under a single parameter. List results
 * are parsed with a parameterized type built at runtime.
 */
package com.renrimex.shangyitong.module.account.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.util.ObjectCache;
import com.torvanex.android.util2.ReflectUtils;
import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.api.ApiRequest.Callback;
import com.renrimex.shangyitong.net.ApiResponse;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.model.BankCard;
import com.renrimex.shangyitong.module.account.model.LoginToken;
import com.renrimex.shangyitong.module.account.model.OperationLog;
import com.renrimex.shangyitong.module.account.model.Privilege;
import com.renrimex.shangyitong.module.account.model.SubAccountBrief;
import com.renrimex.shangyitong.module.account.model.SubAccountRequest;
import com.renrimex.shangyitong.module.account.model.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class AccountApi extends ApiClient {
    /**
     * Every wrapper except uploadPortrait overwrites this field, so it only refers to the request
     * started most recently, from any method.
     */
    public static ApiRequest currentRequest=null;

    public static ApiRequest sendVerifyCode(String phone, Callback<Void>... callbacks) {
        currentRequest=new ApiRequest("user/getVerifyCode.do", buildParams("phone", phone));
        currentRequest.getAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest sendRegisterVerifyCode(String phone, Callback<Void>... callbacks) {
        currentRequest=new ApiRequest("user/getVerifyCodeForRegister.do", buildParams("phone", phone));
        currentRequest.getAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest register(String phone, String passwd, String verifyCode, Callback<Void>... callbacks) {
        currentRequest=new ApiRequest("user/register.do", buildParams("phone", phone, "passwd", passwd, "verifyCode", verifyCode));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest checkVerifyCode(String phone, String verifyCode, Callback<Void>... callbacks) {
        currentRequest=new ApiRequest("/user/checkVerifyCodeNew/test.do", buildParams("phone", phone, "verifyCode", verifyCode));
        currentRequest.getAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest changePassword(String phone, String passwd, String verifyCode, Callback<Void>... callbacks) {
        currentRequest=new ApiRequest("user/changePasswd.do", buildParams("phone", phone, "passwd", passwd, "verifyCode", verifyCode));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }

    /**
     * token = result
     */
    public static ApiRequest login(String phone, String passwd, Callback<String>... callbacks) {
        currentRequest=new ApiRequest("user/login.do", buildParams("phone", phone, "passwd", passwd));
        currentRequest.getAsync("token", String.class, callbacks);
        return currentRequest;
    }

    /**
     * token = result
     */
    public static ApiRequest loginByPhoneCode(String phone, String verifyCode, Callback<String>... callbacks) {
        currentRequest=new ApiRequest("user/loginByPhoneCode.do", buildParams("phone", phone, "verifyCode", verifyCode));
        currentRequest.getAsync("token", String.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest getLoginRecords(int pageNum, Callback<Void>... callbacks) {
        // The phone comes from the logged-in account, so an account must already be loaded before
        // this is called.
        String phone = AccountManager.getInstance().getAccount().phone;
        currentRequest=new ApiRequest("user/loginRecord.do", buildParams("page_num", pageNum, "phone", phone));
        currentRequest.getAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest getUserInfo(String token, Callback<UserInfo>... callbacks) {
        // The token is sent only when non-empty. Otherwise the request carries no parameters.
        HashMap<String, String> params = (!TextUtils.isEmpty(token))
                ? buildParams("token", token)
                : buildParams();
        currentRequest=new ApiRequest("user/userInfo.do", params);
        currentRequest.getAsync(UserInfo.class, callbacks);
        return currentRequest;
    }


    public static ApiRequest getUserInfoByPhone(String phone, Callback<UserInfo>... callbacks) {
        currentRequest=new ApiRequest("user/getUserInfoByPhone.do", buildParams("phone", phone));
        currentRequest.getAsync(UserInfo.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest updateUserInfo(UserInfo value, Callback<Void>... callbacks) {
        // The whole UserInfo is serialized to JSON and sent as the single "jsonUser" form value.
        currentRequest=new ApiRequest("user/modifyInfo.do", buildParams("jsonUser", ObjectCache.toJson(value)));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest saveBankCard(BankCard bankCard, Callback<Void>... callbacks) {
        // The endpoint depends on the current bank card operation: 1 add, 2 modify, 3 delete
        String urlPath = "";
        // For any currentState other than 1, 2 or 3, urlPath stays the empty string and the
        // request is still built and posted.
        if(AccountManager.currentState == 1) {
            urlPath = "user/bankCard/add.do";
        }
        else if(AccountManager.currentState == 2) {
            urlPath = "user/bankCard/modify.do";
        }
        else if(AccountManager.currentState == 3) {
            urlPath = "user/bankCard/delete.do";
        }
        currentRequest=new ApiRequest(urlPath, buildParams("jsonBankCard", ObjectCache.toJson(bankCard)));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }

    /**
     * The upload goes through ApiClient.uploadAsync rather than ApiRequest. It is not recorded in
     * currentRequest and returns nothing, and the callback receives the raw response and a String.
     */
    public static void uploadPortrait(Bitmap portrait, BiConsumer<ApiResponse, String> callback) {
        uploadAsync("user/portrait/upload.do", portrait, callback);
    }

    /**
     * The unchecked suppression covers the generic varargs parameter, since Java cannot create a
     * generic array without a warning.
     */
    @SuppressWarnings("unchecked")
    public static ApiRequest listSubAccounts(Callback<List<SubAccountBrief>>... callbacks) {
        currentRequest=new ApiRequest("subaccount/list.do", buildParams());
        // A class literal cannot express List<SubAccountBrief>, so that type is built at runtime
        // and the response is parsed into typed elements.
        currentRequest.getAsync(ReflectUtils.newParameterizedType(List.class, new Type[]{SubAccountBrief.class}), callbacks);
        return currentRequest;
    }

    @SuppressWarnings("unchecked")
    public static ApiRequest getSubAccountLogs(long subUserId, int type, String beginTime, String endTime, int pageNo, int pageCount, Callback<List<OperationLog>>... callbacks) {
        // The time range and paging values are forwarded unchanged. Numbers go through buildParams
        // the same way strings do.
        currentRequest=new ApiRequest("user/getSubAccountDoInfo.do", buildParams("sub_user_id", subUserId, "type", type, "beginTime", beginTime, "endTime", endTime, "pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(ReflectUtils.newParameterizedType(List.class, new Type[]{OperationLog.class}), callbacks);
        return currentRequest;
    }

    public static ApiRequest getSubAccountInfo(long accountId, String pos, Callback<SubAccountRequest>... callbacks) {
        // A non-empty pos is sent under the key "token" alongside accountId.
        // SubAccountDetailActivity passes null, so it sends only accountId.
        HashMap<String, String> params = (!TextUtils.isEmpty(pos))
                ? buildParams("accountId", accountId, "token", pos)
                : buildParams("accountId", accountId);
        currentRequest=new ApiRequest("subaccount/info.do", params);
        currentRequest.getAsync(SubAccountRequest.class, callbacks);
        return currentRequest;
    }

    @SuppressWarnings("unchecked")
    public static ApiRequest listPrivileges(Callback<List<Privilege>>... callbacks) {
        currentRequest=new ApiRequest("subaccount/privilege/list.do", buildParams());
        currentRequest.getAsync(ReflectUtils.newParameterizedType(List.class, new Type[]{Privilege.class}), callbacks);
        return currentRequest;
    }

    public static ApiRequest createSubAccount(SubAccountRequest data, Callback<Void>... callbacks) {
        // Create and update send the same "jsonSubAccount" body, privileges included, and differ
        // only in path.
        currentRequest=new ApiRequest("subaccount/create.do", buildParams("jsonSubAccount", ObjectCache.toJson(data)));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest updateSubAccount(SubAccountRequest data, Callback<Void>... callbacks) {
        currentRequest=new ApiRequest("subaccount/update.do", buildParams("jsonSubAccount", ObjectCache.toJson(data)));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest deleteSubAccount(long accountId, Callback<Void>... callbacks) {
        // Only the account id is posted. The caller removes the local entry itself once the
        // callback reports no error.
        currentRequest=new ApiRequest("subaccount/delete.do", buildParams("accountId", accountId));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest loginAsSubAccount(String phone, String password, Callback<LoginToken>... callbacks) {
        currentRequest=new ApiRequest("user/loginAsSubAccount.do", buildParams("phone", phone, "passwd", password));
        // Unlike login, which yields a bare token String, this parses the whole response into a
        // LoginToken.
        currentRequest.postAsync(LoginToken.class, callbacks);
        return currentRequest;
    }

}
