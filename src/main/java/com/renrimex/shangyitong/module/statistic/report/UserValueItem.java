/*
 * Pairs a user name with a long quantity and a double value, as read by Gson.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

/** 用户价值项 */
public class UserValueItem {
    @SerializedName("userName")
    public String userName;
    @SerializedName("quantity")
    public long   quantity;
    @SerializedName("value")
    public double value;
}
