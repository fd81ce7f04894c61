/*
 * Carries one friend record, with Gson SerializedName keys that mix camelCase and snake_case.
 * FriendApi serializes the whole object when adding or modifying, and uses its userId on delete.
 * ContactItem makes a row with userId -999 non-editable.
 */
package com.renrimex.shangyitong.module.contact.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class Friend extends ReflectCopyable
{
    @SerializedName("userId")
    public long userId;
    @SerializedName("name")
    public String name;
    @SerializedName("friend_id")
    public long friendId;
    @SerializedName("gender")
    public String gender;
    @SerializedName("company")
    public String company;
    @SerializedName("company_name")
    public String companyName; // 单位名称
    @SerializedName("phone")
    public String phone;
    @SerializedName("address")
    public String address;
    @SerializedName("headUrl")
    public String headUrl;
    @SerializedName("phone_num")
    public String phoneNum;
    @SerializedName("city")
    public String city;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("orderTime")
    public long orderTime;
    @SerializedName("initialAccount")
    public double initialAccount; // 初始账款
    @SerializedName("toUserName")
    public String toUserName;
    @SerializedName("isRegister")
    public boolean isRegister;      // 是否已注册为用户
    @SerializedName("showGoodsCount")
    public long showGoodsCount;
    /**
     * friend_status, msg_id, friend_type and friend_user_id use the same names as the parameters
     * of FriendApi.updateFriendStatus.
     */
    @SerializedName("friend_status")
    public long friendStatus;
    @SerializedName("msg_id")
    public long msgId;
    @SerializedName("friend_type")
    public long friendType;
    @SerializedName("friend_user_id")
    public long friendUserId;
}
