package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 进货项
 */
public class PurchaseItem extends ReflectCopyable {
    /**
     * All values are Strings. "fukuan" is also the tag of CashFlowItem.payments, and "tuikuan" is
     * also the tag of ReceiptItem.refund.
     */
    @b_2(a = "jinhuo")
    public String purchaseAmount;        //进货项
    @b_2(a = "fukuan")
    public String payment;               //付款项
    @b_2(a = "jinhuo")
    public String purchaseCount;         //进货项
    @b_2(a = "tuihuo")
    public String goodsReturn;           //退货项
    @b_2(a = "youhui")
    public String discount;              //优惠项
    @b_2(a = "tuikuan")
    public String refund;                //退款项
}
