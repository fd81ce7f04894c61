package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class SalesVolumeStat extends ReflectCopyable {
    /**
     * totalSales is a double amount, while the three sales counts are int.
     */
    @b_2(a = "xiaoshouzonge")
    public double totalSales;       // 销售总额
    @b_2(a = "yueXS")
    public int    monthSalesCount;  // 月销售
    @b_2(a = "nianXS")
    public int yearSalesCount;      // 年销售

    @b_2(a = "qiansanyueXS")
    public int threeMonthsAgoCount; // 前三月销售

}
