package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 日交易统计信息
 */
public class DailyTradeSummary extends ReflectCopyable {
    /**
     * Each metric comes as a yesterday/today pair. Shipment, purchase and order counts are long;
     * receipt and payment amounts are double.
     */
    @b_2(a = "zuorifahuo")
    public long   yesterdayShipment; // 昨日发货
    @b_2(a = "jinrifahuo")
    public long   todayShipment;     // 今日发货

    @b_2(a = "jinrijinhuo")
    public long todayPurchase;      //今日进货
    @b_2(a = "zuorijinhuo")
    public long yesterdayPurchase;  //昨日进货

    @b_2(a = "zuorishoukuan")
    public double yesterdayReceipt; // 昨日收款
    @b_2(a = "jinrishoukuan")
    public double todayReceipt;     // 今日收款

    @b_2(a = "zuorifukuan")
    public double yesterdayPayment;
    @b_2(a = "jinrifukuan")
    public double todayPayment;

    @b_2(a = "zuoridingdan")
    public long yesterdayOrders;
    @b_2(a = "jinridingdan")
    public long todayOrders;
}
