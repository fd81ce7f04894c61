package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

/**
 * 统计汇总
 */
public class InventorySummary {
    @b_2(a = "goodsCount")
    public long   goodsCount;
    @b_2(a = "quantity")
    public long   quantity;
    @b_2(a = "value")
    public double value;
    /**
     * The tag keeps the mixed case "proFit". Money fields are double and counts are long.
     */
    @b_2(a = "proFit")
    public double profit;    //利润
    @b_2(a = "toDayFit")
    public double todayProfit;  //今日利润
}
