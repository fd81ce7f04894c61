/*
 * Carries purchase-side figures as strings, each bound by Gson to the key in its annotation, so
 * callers must parse values before doing sums.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 进货项
 */
public class PurchaseItem extends ReflectCopyable {
    @SerializedName("jinhuo")
    public String purchaseAmount;        //进货项
    @SerializedName("fukuan")
    public String payment;               //付款项
    @SerializedName("jinhuo")
    public String purchaseCount;         //进货项
    @SerializedName("tuihuo")
    public String goodsReturn;           //退货项
    @SerializedName("youhui")
    public String discount;              //优惠项
    /**
     * As with the other fields, Gson keeps a JSON number arriving here in its text form.
     */
    @SerializedName("tuikuan")
    public String refund;                //退款项
}
