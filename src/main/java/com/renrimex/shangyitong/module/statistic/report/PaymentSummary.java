package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 付款统计信息
 */
public class PaymentSummary extends ReflectCopyable {
    @b_2(a = "yueFK")
    public double monthPayment;      // 月付款

    @b_2(a = "nianFK")
    public double yearPayment;       // 年付款

    @b_2(a = "qunianFK")
    public double multiYearPayment;  // 去年付款

    @b_2(a = "yueweifu")
    public double monthUnpaid;       // 月未付

    @b_2(a = "nianweifu")
    public double yearUnpaid;        // 年未付

    @b_2(a = "qunianweifu")
    public double multiYearUnpaid;   // 去年未付

    /**
     * This tag begins with uppercase "YF", unlike the other tags here. All values in this class
     * are double.
     */
    @b_2(a = "YFhejileiqian")
    public double totalPayable;      // 累计应付
}
