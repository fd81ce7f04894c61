/*
 * Gson model of a single bill entry with a related person, carrying the due, discounted and paid
 * amounts, payment method, type, notes, a picture link and the account set it belongs to.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;

public class BillRecord {

    /**
     * billNumber is kept as a String, so any leading zeros or letters in the value are preserved.
     */
    @SerializedName("billNumber")
    public String billNumber;

    @SerializedName("relatedUserId")
    public long relatedUserId;

    @SerializedName("relatedUserName")
    public String relatedUserName;

    @SerializedName("gender")
    public String gender;

    @SerializedName("phone")
    public String phone;

    @SerializedName("friend_id")
    public long friendId;

    @SerializedName("time")
    public long time;

    /**
     * 应付（收）
     */
    @SerializedName("needMoney")
    public double needMoney;

    /**
     * 优惠
     */
    @SerializedName("discount")
    public double discount;

    /**
     * 实付（收）
     */
    @SerializedName("realMoney")
    public double realMoney;

    /**
     * 付款方式
     */
    @SerializedName("payWay")
    public String payWay;

    @SerializedName("billType")
    public String billType;

    @SerializedName("remarks")
    public String remarks;

    @SerializedName("picUrl")
    public String picUrl;

    @SerializedName("reGoodsMarks")
    public String reGoodsMarks;

    /**
     * status is a long here, unlike the int status in the other bill models; int constants still
     * compare correctly through widening.
     */
    @SerializedName("status")
    public long status;

    /**
     * 账套ID
     */
    @SerializedName("accountSet_id")
    public String accountSetId;

    @SerializedName("accountSet_name")
    public String accountSetName;
}
