/*
 * Groups four sections of the global summary, and Gson decodes each into the same InventorySummary
 * shape.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

/**
 * 全局统计汇总
 */
public class StatisticsSummary {
    @SerializedName("inventorySummary")
    public InventorySummary inventorySummary;
    /**
     * The key's spelling differs from the field name, and Gson needs it exactly as annotated.
     */
    @SerializedName("productSumary")
    public InventorySummary productSummary;
    @SerializedName("profitSumary")
    public InventorySummary profitSummary;
    @SerializedName("salesSummary")
    public InventorySummary salesSummary;
}
