package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class TradeCountStat extends ReflectCopyable {
    /**
     * All four counts are int, and every tag ends in "SC".
     */
    @b_2(a = "jinriSC")
    public int todayCount;
    @b_2(a = "zuoriSC")
    public int yesterdayCount;
    @b_2(a = "yueSC")
    public int monthCount;
    @b_2(a = "nianSC")
    public int yearCount;
}
