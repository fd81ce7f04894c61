/*
 * Holds one bill entry decoded by Gson, with each field bound to the JSON key in its
 * SerializedName annotation; a key absent from the payload leaves its field at the Java default.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

/** 账项 */
public class BillItem {
    @SerializedName("userId")
    public long   userId;
    @SerializedName("userName")
    public String userName;
    @SerializedName("gender")
    public String gender;
    @SerializedName("headUrl")
    public String headUrl;
    @SerializedName("billType")
    public int    billType;
    @SerializedName("billTypeName")
    public String billTypeName;
    @SerializedName("quantity")
    public long   quantity;
    @SerializedName("value")
    public double value;
}
