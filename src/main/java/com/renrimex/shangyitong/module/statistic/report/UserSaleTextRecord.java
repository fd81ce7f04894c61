package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

public class UserSaleTextRecord {
    @b_2(a = "user_Name")
    public String userName;
    @b_2(a = "user_picUrl")
    public String userPicUrl;
    @b_2(a = "user_sex")
    public int    userSex;
    /**
     * productTime is a String here, while UserSaleRecord uses the same tag with a Date.
     */
    @b_2(a = "productTimes")
    public String productTime;
    @b_2(a = "saleQuantity")
    public int    saleQuantity;
    @b_2(a = "productQuantity")
    public double productQuantity;
    @b_2(a = "profitCount")
    public double profitAmount;
}
