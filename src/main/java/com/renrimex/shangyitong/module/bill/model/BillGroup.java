/*
 * Gson model of a bill group for one friend, with payment totals and a raw list. The key in each
 * SerializedName, not the Java field name, decides which JSON value binds to a field, so editing
 * those strings changes what the server data fills.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 账单信息
 */
public class BillGroup extends ReflectCopyable {

    @SerializedName("id")
    public String id;
    @SerializedName("user_id")
    public Object userId;
    @SerializedName("friend_id")
    public Object friendId;
    @SerializedName("friend_type")
    public Object friendType;
    @SerializedName("friend_name")
    public Object friendName;
    @SerializedName("friend_head_url")
    public Object friendHeadUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("status")
    public double status;
    @SerializedName("yifahuokuan")
    public double shippedPayment;
    @SerializedName("yishouhuokuan")
    public double receivedPayment;
    @SerializedName("yingshou")
    public double receivable;
    @SerializedName("yingfufuokuan")
    public double receivablePayment;
    @SerializedName("yifufuokuan")
    public double paidPayment;
    @SerializedName("yingfu")
    public double payable;
    /**
     * Left as Object, so a JSON array arrives as a List of maps and needs manual conversion.
     */
    @SerializedName("list")
    public Object items;
    @SerializedName("create_time")
    public long createTime;
}
