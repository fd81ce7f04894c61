package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

import java.util.Date;

public class UserSaleRecord {
    @b_2(a = "user_Name")
    public String userName;
    @b_2(a = "user_picUrl")
    public String userPicUrl;
    @b_2(a = "user_sex")
    public int    userSex;
    /**
     * Uses the same tags as UserSaleTextRecord, but productTime here is a Date rather than a
     * String.
     */
    @b_2(a = "productTimes")
    public Date   productTime;
    @b_2(a = "saleQuantity")
    public int    saleQuantity;
    @b_2(a = "productQuantity")
    public double productQuantity;
    @b_2(a = "profitCount")
    public double profitAmount;
}
