/*
 * One row of a bill list page, read by Gson from the key named on each field, with a helper that
 * tests the settled state.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;

public class BillItem {
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;

    @SerializedName("billId")
    public long billId;
    @SerializedName("orderId")
    public long orderId;
    @SerializedName("billTime")
    public long billTime;
    @SerializedName("typeName")
    public String typeName;
    @SerializedName("type")
    public int type;
    @SerializedName("cusName")
    public String cusName;
    @SerializedName("gender")
    public String gender;
    @SerializedName("headUrl")
    public String headUrl;
    /**
     * friendStatus is a double, unlike the int status fields, so an integer value such as 1 reads
     * as 1.0.
     */
    @SerializedName("friend_status")
    public double friendStatus;
    @SerializedName("realMoney")
    public double realMoney;
    @SerializedName("status")
    public int status;
    @SerializedName("goodsNum")
    public int goodsNum;
    @SerializedName("goodsSaleNum")
    public int goodsSaleNum;
    @SerializedName("billYingfu")
    public double billYingfu;
    @SerializedName("billYifu")
    public double billYifu;
    @SerializedName("billDaifu")
    public double billDaifu;

    /**
     * 已结账
     */
    public boolean isSettled() {
        // Only status 2 counts as settled; 0 (the default when the key is missing), 1 or any other
        // value returns false.
        return status == 2;
    }
}
