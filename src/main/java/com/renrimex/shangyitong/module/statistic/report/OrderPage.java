/*
 * Wraps one page of OrderRecord rows with the total read from the payload.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 订单页 */
public class OrderPage {
    @SerializedName("total")
    public int total;
    @SerializedName("rows")
    public List<OrderRecord> rows;
}
