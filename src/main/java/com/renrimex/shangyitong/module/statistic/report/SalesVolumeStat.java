/*
 * Holds a double sales total and three int sale counts; a count with a fractional part, or one
 * beyond the int range, makes Gson's parse fail.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class SalesVolumeStat extends ReflectCopyable {
    @SerializedName("xiaoshouzonge")
    public double totalSales;       // 销售总额
    @SerializedName("yueXS")
    public int    monthSalesCount;  // 月销售
    @SerializedName("nianXS")
    public int yearSalesCount;      // 年销售

    @SerializedName("qiansanyueXS")
    public int threeMonthsAgoCount; // 前三月销售

}
