/*
 * Carries cash-flow figures as strings, so Gson keeps each value as text and callers must parse it
 * before doing any arithmetic.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 现金流通项
 */
public class CashFlowItem extends ReflectCopyable {
    /**
     * Field names differ from the JSON keys, so renaming a field is harmless, but changing an
     * annotation stops that value from being decoded.
     */
    @SerializedName("shoukuan")
    public String receipts;        //收款项
    @SerializedName("fukuan")
    public String payments;        //付款项
    @SerializedName("yingfulirun")
    public String payableProfit;    //应付利润项
    @SerializedName("yingshou")
    public String receivable;       //应收项
    @SerializedName("yingfu")
    public String payable;          //应付项
    @SerializedName("shijilirun")
    public String actualProfit;     //实际利润
}
