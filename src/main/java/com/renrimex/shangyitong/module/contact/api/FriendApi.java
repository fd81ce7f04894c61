/*
 * Builds and sends the contact module's friend requests to the server. Each static method picks an
 * endpoint path, packs its arguments with buildParams, starts the call with getAsync or postAsync,
 * and returns the ApiRequest to the caller. Add and modify serialize the whole Friend to JSON
 * through ObjectCache.toJson, while delete and the initial-account call send only friend.userId.
 * Every method except getFriends also stores its request in the shared static currentRequest.
 */
package com.renrimex.shangyitong.module.contact.api;

import com.torvanex.android.util.ObjectCache;
import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.contact.model.FriendListResponse;

public class FriendApi extends ApiClient
{
    /**
     * Holds the request most recently started by the add, modify, delete, status or
     * initial-account methods. It is static, so all callers share it and each of those calls
     * replaces it.
     */
    public static ApiRequest currentRequest = null;

    public static ApiRequest getFriends(int type, String version, ApiRequest.Callback<FriendListResponse>... callbacks)
    {
        String url;
        // type 1 selects the singular friend/list path; any other value, including 0, selects
        // friends/list.
        if (type == 1)
        {
            url = "user/friend/list.do";
        }
        else
        {
            url = "user/friends/list.do";
        }

        // Only the version string is sent, and the reply is read as a FriendListResponse.
        ApiRequest request = new ApiRequest(url, buildParams("version", version));
        request.getAsync(FriendListResponse.class, callbacks);
        return request;
    }

    public static ApiRequest addFriend(Friend friend, int userType, ApiRequest.Callback<Void>... callbacks)
    {
        currentRequest = new ApiRequest("user/friend/add.do",
                buildParams("jsonFriend", ObjectCache.toJson(friend), "userType", userType));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest modifyFriendInfo(int type, Friend friend, ApiRequest.Callback<Void>... callbacks)
    {
        currentRequest = new ApiRequest("user/friend/modifyFriendInfo.do",
                buildParams("jsonFriend", ObjectCache.toJson(friend), "type", type));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest deleteFriend(int type, Friend friend, ApiRequest.Callback<Void>... callbacks)
    {
        // Identifies the friend by userId alone; no other Friend field is sent.
        currentRequest = new ApiRequest("user/friend/delete.do",
                buildParams("friUserId", friend.userId, "type", type));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest updateFriendStatus(long friendUserId, long friendType, int friendStatus, long msgId, ApiRequest.Callback<Void>... callbacks)
    {
        // Sent with getAsync rather than postAsync, using the snake_case names that match the
        // status fields in Friend.
        currentRequest = new ApiRequest("user/updateFriendStatus.do.do",
                buildParams("friend_user_id", friendUserId, "friend_type", friendType, "friend_status", friendStatus, "msg_id", msgId));
        currentRequest.getAsync(Void.class, callbacks);
        return currentRequest;
    }

    // 建立初始账款
    public static ApiRequest createInitialAccount(int type, Friend friend, double amount, ApiRequest.Callback<Void>... callbacks)
    {
        currentRequest = new ApiRequest("bill/createInitialAccount.do",
                buildParams("relateUserId", friend.userId, "initialAccount", amount, "type", type));
        currentRequest.postAsync(Void.class, callbacks);
        return currentRequest;
    }
}
