package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 利润统计信息
 */
public class ProfitSummary extends ReflectCopyable {
    /**
     * All four tags share the suffix "LR", and every value is a double.
     */
    @b_2(a = "jinriLR")
    public double todayProfit;     // 今日利润
    @b_2(a = "zuoriLR")
    public double yesterdayProfit; // 昨天利润
    @b_2(a = "yueLR")
    public double monthProfit;     // 月利润
    @b_2(a = "nianLR")
    public double yearProfit;      // 年利润
}
