/*
 * Gson model of one bill seen in detail: the customer, the linked order, goods counts, the bill
 * type and its money figures. Each field binds to the JSON key in its SerializedName, and
 * primitives stay 0 when a key is absent.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 账单详情
 */
public class BillDetail extends ReflectCopyable {

    @SerializedName("billId")
    public long billId;
    @SerializedName("cusId")
    public int cusId;
    @SerializedName("cusName")
    public String cusName;
    @SerializedName("headUrl")
    public String headUrl;
    /**
     * phone, address and gender are Object, so Gson fills them with whatever JSON type arrives: a
     * String, a Double for any number, a map, a list or null; check with instanceof before
     * casting.
     */
    @SerializedName("phone")
    public Object phone;
    @SerializedName("address")
    public Object address;
    @SerializedName("friend_status")
    public int friendStatus;
    @SerializedName("cusGender")
    public int cusGender;
    @SerializedName("orderId")
    public long orderId;
    @SerializedName("goodsNum")
    public int goodsNum;
    @SerializedName("goodsSaleNum")
    public int goodsSaleNum;
    @SerializedName("gender")
    public Object gender;
    @SerializedName("billTime")
    public long billTime;
    @SerializedName("typeName")
    public String typeName;
    @SerializedName("type")
    public int type;
    @SerializedName("realMoney")
    public double realMoney;
    @SerializedName("billYingfu")
    public double billYingfu;
    @SerializedName("billYifu")
    public double billYifu;
    @SerializedName("billDaifu")
    public double billDaifu;
    @SerializedName("status")
    public int status;
}
