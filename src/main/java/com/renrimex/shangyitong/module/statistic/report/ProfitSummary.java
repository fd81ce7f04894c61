/*
 * Holds four profit amounts as doubles, covering periods from a single day up to a year; a key
 * missing from the payload leaves 0.0.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 利润统计信息
 */
public class ProfitSummary extends ReflectCopyable {
    @SerializedName("jinriLR")
    public double todayProfit;     // 今日利润
    @SerializedName("zuoriLR")
    public double yesterdayProfit; // 昨天利润
    @SerializedName("yueLR")
    public double monthProfit;     // 月利润
    @SerializedName("nianLR")
    public double yearProfit;      // 年利润
}
