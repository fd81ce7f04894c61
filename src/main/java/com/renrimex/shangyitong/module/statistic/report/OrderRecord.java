/*
 * Holds one order row; the ids are int, while createTime, number and state are long.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

public class OrderRecord {
    @SerializedName("id")
    public int  id;
    @SerializedName("userId")
    public int  userId;
    @SerializedName("inventoryId")
    public int  inventoryId;
    /**
     * Stored as a plain long rather than a Date, so any conversion to a time is left to the
     * caller.
     */
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("number")
    public long number;
    @SerializedName("state")
    public long state;
}
