package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

/**
 * 全局统计汇总
 */
public class StatisticsSummary {
    /**
     * All four parts share the InventorySummary type. Two tags keep the spelling "Sumary" as
     * written.
     */
    @b_2(a = "inventorySummary")
    public InventorySummary inventorySummary;
    @b_2(a = "productSumary")
    public InventorySummary productSummary;
    @b_2(a = "profitSumary")
    public InventorySummary profitSummary;
    @b_2(a = "salesSummary")
    public InventorySummary salesSummary;
}
