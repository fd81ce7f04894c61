/*
 * Carries the receipt side of trade figures as strings, one per annotated key, and callers parse
 * them before any sum.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 收货项
 */
public class ReceiptItem extends ReflectCopyable {
    @SerializedName("fahuo")
    public String shipment;        //发货项
    @SerializedName("youkui")
    public String preferentialLoss;//优亏项
    @SerializedName("tuihuo")
    public String goodsReturn;     //退货项
    @SerializedName("yingshou")
    public String receivable;      //应收项
    /**
     * Field order has no effect on Gson; only the annotated key decides which value lands in each
     * field.
     */
    @SerializedName("tuikuan")
    public String refund;          //退款项
    @SerializedName("shoukuan")
    public String receipts;        //收款项
}
