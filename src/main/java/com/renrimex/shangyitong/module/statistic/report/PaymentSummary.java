/*
 * Holds three paid and three unpaid amounts plus one accumulated payable total, each a double
 * bound by Gson to the key in its annotation.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 付款统计信息
 */
public class PaymentSummary extends ReflectCopyable {
    @SerializedName("yueFK")
    public double monthPayment;      // 月付款

    @SerializedName("nianFK")
    public double yearPayment;       // 年付款

    @SerializedName("qunianFK")
    public double multiYearPayment;  // 去年付款

    @SerializedName("yueweifu")
    public double monthUnpaid;       // 月未付

    @SerializedName("nianweifu")
    public double yearUnpaid;        // 年未付

    @SerializedName("qunianweifu")
    public double multiYearUnpaid;   // 去年未付

    /**
     * Unlike the other keys, this one starts with capitals; Gson matches keys exactly, so the case
     * must stay as written.
     */
    @SerializedName("YFhejileiqian")
    public double totalPayable;      // 累计应付
}
