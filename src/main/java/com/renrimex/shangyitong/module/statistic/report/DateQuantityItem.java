/*
 * Pairs a date, kept as the raw string from the payload, with a long quantity.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

/** 数量日期项 */
public class DateQuantityItem {
    @SerializedName("date")
    public String date;
    @SerializedName("quantity")
    public long   quantity;
}
