/*
 * Holds paired yesterday and today trade figures decoded by Gson, with counts stored as long and
 * money amounts as double.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 日交易统计信息
 */
public class DailyTradeSummary extends ReflectCopyable {
    /**
     * Counts are long, so a value with a fractional part makes Gson's parse fail instead of being
     * truncated.
     */
    @SerializedName("zuorifahuo")
    public long   yesterdayShipment; // 昨日发货
    @SerializedName("jinrifahuo")
    public long   todayShipment;     // 今日发货

    @SerializedName("jinrijinhuo")
    public long todayPurchase;      //今日进货
    @SerializedName("zuorijinhuo")
    public long yesterdayPurchase;  //昨日进货

    @SerializedName("zuorishoukuan")
    public double yesterdayReceipt; // 昨日收款
    @SerializedName("jinrishoukuan")
    public double todayReceipt;     // 今日收款

    /**
     * This payment pair is double like the receipt pair above, so cents are kept, and a missing
     * key reads as 0.0.
     */
    @SerializedName("zuorifukuan")
    public double yesterdayPayment;
    @SerializedName("jinrifukuan")
    public double todayPayment;

    @SerializedName("zuoridingdan")
    public long yesterdayOrders;
    @SerializedName("jinridingdan")
    public long todayOrders;
}
