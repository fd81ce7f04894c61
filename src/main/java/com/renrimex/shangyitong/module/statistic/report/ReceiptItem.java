package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 收货项
 */
public class ReceiptItem extends ReflectCopyable {
    /**
     * Values are Strings. The "tuihuo" and "tuikuan" tags also appear in PurchaseItem, and
     * "shoukuan" appears in CashFlowItem.
     */
    @b_2(a = "fahuo")
    public String shipment;        //发货项
    @b_2(a = "youkui")
    public String preferentialLoss;//优亏项
    @b_2(a = "tuihuo")
    public String goodsReturn;     //退货项
    @b_2(a = "yingshou")
    public String receivable;      //应收项
    @b_2(a = "tuikuan")
    public String refund;          //退款项
    @b_2(a = "shoukuan")
    public String receipts;        //收款项
}
