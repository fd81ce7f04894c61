/*
 * Holds four int counts for today, yesterday, the month and the year, each bound to its annotated
 * key; a missing key reads as 0.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class TradeCountStat extends ReflectCopyable {
    @SerializedName("jinriSC")
    public int todayCount;
    @SerializedName("zuoriSC")
    public int yesterdayCount;
    @SerializedName("yueSC")
    public int monthCount;
    @SerializedName("nianSC")
    public int yearCount;
}
