package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;

public class BillItem {
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;

    @b_2(a = "billId")
    public long billId;
    @b_2(a = "orderId")
    public long orderId;
    @b_2(a = "billTime")
    public long billTime;
    @b_2(a = "typeName")
    public String typeName;
    @b_2(a = "type")
    public int type;
    @b_2(a = "cusName")
    public String cusName;
    @b_2(a = "gender")
    public String gender;
    @b_2(a = "headUrl")
    public String headUrl;
    /**
     * friendStatus is a double here but an int in BillDetail.
     */
    @b_2(a = "friend_status")
    public double friendStatus;
    @b_2(a = "realMoney")
    public double realMoney;
    @b_2(a = "status")
    public int status;
    @b_2(a = "goodsNum")
    public int goodsNum;
    @b_2(a = "goodsSaleNum")
    public int goodsSaleNum;
    @b_2(a = "billYingfu")
    public double billYingfu;
    @b_2(a = "billYifu")
    public double billYifu;
    @b_2(a = "billDaifu")
    public double billDaifu;

    /**
     * 已结账
     */
    public boolean isSettled() {
        // Only status 2 counts as settled; any other value, including 0 or 1, returns false.
        return status == 2;
    }
}
