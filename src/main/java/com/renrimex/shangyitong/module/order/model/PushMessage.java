/*
 * One push message row from PushMessagePage. It links a message to an order, a friend and a user
 * by id, and carries a title, text, result fields, status, creation time and order status. All ids
 * and counters are primitive longs, so a key missing from the JSON leaves them at 0.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;

public class PushMessage {
    @SerializedName("id")
    public long id;

    @SerializedName("msg_id")
    public long msgId;

    @SerializedName("msg_type")
    public long msgType;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("order_id")
    public long orderId;

    @SerializedName("friend_id")
    public long friendId;

    @SerializedName("friend_user_id")
    public long friendUserId;

    @SerializedName("friend_type")
    public long friendType;

    @SerializedName("friend_order_id")
    public long friendOrderId;

    @SerializedName("friend_name")
    public String friendName;

    @SerializedName("token")
    public String token;

    @SerializedName("title")
    public String title;

    @SerializedName("msg")
    public String msg;

    @SerializedName("result")
    public String result;

    @SerializedName("result_msg")
    public String resultMsg;

    @SerializedName("status")
    public long status;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("order_status")
    public long orderStatus;  //订单状态

    /**
     * Read from the key "mgs_url", not "msg_url".
     */
    @SerializedName("mgs_url")
    public String msgUrl;

}
