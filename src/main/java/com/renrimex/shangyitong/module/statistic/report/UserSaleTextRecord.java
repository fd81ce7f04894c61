/*
 * Holds the same sales row as UserSaleRecord but keeps productTimes as raw text, so no date
 * parsing can fail while decoding.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

public class UserSaleTextRecord {
    @SerializedName("user_Name")
    public String userName;
    @SerializedName("user_picUrl")
    public String userPicUrl;
    @SerializedName("user_sex")
    public int    userSex;
    @SerializedName("productTimes")
    public String productTime;
    /**
     * saleQuantity is an int while productQuantity is a double, so only productQuantity accepts
     * fractions.
     */
    @SerializedName("saleQuantity")
    public int    saleQuantity;
    @SerializedName("productQuantity")
    public double productQuantity;
    @SerializedName("profitCount")
    public double profitAmount;
}
