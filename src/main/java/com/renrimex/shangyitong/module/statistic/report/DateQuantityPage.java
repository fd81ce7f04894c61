/*
 * Wraps one page of DateQuantityItem rows and the payload's total count; nothing here checks that
 * total equals rows.size().
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 数量日期页 */
public class DateQuantityPage {
    @SerializedName("total")
    public int total;
    @SerializedName("rows")
    public List<DateQuantityItem> rows;
}
