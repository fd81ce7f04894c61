/*
 * Holds one user's sales row with the time parsed by Gson into a Date, and it reads the same keys
 * as UserSaleTextRecord.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserSaleRecord {
    @SerializedName("user_Name")
    public String userName;
    @SerializedName("user_picUrl")
    public String userPicUrl;
    @SerializedName("user_sex")
    public int    userSex;
    /**
     * Gson parses this Date from the payload with its configured date format, so a text value it
     * cannot parse makes the whole decode fail.
     */
    @SerializedName("productTimes")
    public Date   productTime;
    @SerializedName("saleQuantity")
    public int    saleQuantity;
    @SerializedName("productQuantity")
    public double productQuantity;
    @SerializedName("profitCount")
    public double profitAmount;
}
