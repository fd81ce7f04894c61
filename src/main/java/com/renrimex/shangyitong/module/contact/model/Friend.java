package com.renrimex.shangyitong.module.contact.model;

import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * Several fields feed FriendApi parameters: userId is sent as friUserId or relateUserId, and the
 * whole object is sent as jsonFriend.
 */
public class Friend extends ReflectCopyable
{
    @com.b.b.a.b_2(a = "userId")
    public long userId;
    @com.b.b.a.b_2(a = "name")
    public String name;
    @com.b.b.a.b_2(a = "friend_id")
    public long friendId;
    @com.b.b.a.b_2(a = "gender")
    public String gender;
    @com.b.b.a.b_2(a = "company")
    public String company;
    @com.b.b.a.b_2(a = "company_name")
    public String companyName; // 单位名称
    @com.b.b.a.b_2(a = "phone")
    public String phone;
    @com.b.b.a.b_2(a = "address")
    public String address;
    @com.b.b.a.b_2(a = "headUrl")
    public String headUrl;
    @com.b.b.a.b_2(a = "phone_num")
    public String phoneNum;
    @com.b.b.a.b_2(a = "city")
    public String city;
    @com.b.b.a.b_2(a = "createTime")
    public long createTime;
    @com.b.b.a.b_2(a = "orderTime")
    public long orderTime;
    /**
     * Stored as a double, matching the double amount passed to FriendApi.createInitialAccount.
     */
    @com.b.b.a.b_2(a = "initialAccount")
    public double initialAccount; // 初始账款
    @com.b.b.a.b_2(a = "toUserName")
    public String toUserName;
    @com.b.b.a.b_2(a = "isRegister")
    public boolean isRegister;      // 是否已注册为用户
    @com.b.b.a.b_2(a = "showGoodsCount")
    public long showGoodsCount;
    @com.b.b.a.b_2(a = "friend_status")
    public long friendStatus;
    @com.b.b.a.b_2(a = "msg_id")
    public long msgId;
    @com.b.b.a.b_2(a = "friend_type")
    public long friendType;
    /**
     * These four fields line up with the parameters of FriendApi.updateFriendStatus.
     */
    @com.b.b.a.b_2(a = "friend_user_id")
    public long friendUserId;
}
