/*
 * Holds aggregate counts and amounts decoded by Gson, and StatisticsSummary uses this same shape
 * for each of its sections.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

/**
 * 统计汇总
 */
public class InventorySummary {
    @SerializedName("goodsCount")
    public long   goodsCount;
    @SerializedName("quantity")
    public long   quantity;
    @SerializedName("value")
    public double value;
    /**
     * These keys are mixed-case as written, and Gson matches keys case-sensitively.
     */
    @SerializedName("proFit")
    public double profit;    //利润
    @SerializedName("toDayFit")
    public double todayProfit;  //今日利润
}
