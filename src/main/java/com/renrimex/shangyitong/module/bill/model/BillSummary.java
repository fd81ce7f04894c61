/*
 * Gson model summarising the bill account with one friend: display data for the friend plus
 * shipped, received, receivable, payable and paid totals. Each double stays 0.0 when its key is
 * absent, so a zero total may mean the server sent nothing.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class BillSummary extends ReflectCopyable {

    @SerializedName("id")
    public String id;
    @SerializedName("user_id")
    public Object userId;
    @SerializedName("friend_id")
    public int friendId;
    @SerializedName("friend_type")
    public int friendType;
    @SerializedName("friend_name")
    public String friendName;
    @SerializedName("friend_head_url")
    public String friendHeadUrl;
    @SerializedName("friend_gender")
    public String friendGender;
    @SerializedName("name")
    public String name;
    @SerializedName("status")
    public int status;
    @SerializedName("yifahuokuan")
    public double shippedPayment;
    @SerializedName("yishouhuokuan")
    public double receivedPayment;
    @SerializedName("yingshouhuokuan")
    public double receivablePayment;
    @SerializedName("yingshou")
    public double receivable;
    @SerializedName("yingfufuokuan")
    public double payablePayment;
    @SerializedName("yifufuokuan")
    public double paidPayment;
    @SerializedName("yingfu")
    public double payable;
    /**
     * items and createTime are Object, so Gson yields a List, a map, a String or a Double
     * depending on the JSON; a numeric time arrives as a Double, not a long.
     */
    @SerializedName("list")
    public Object items;
    @SerializedName("create_time")
    public Object createTime;
}
