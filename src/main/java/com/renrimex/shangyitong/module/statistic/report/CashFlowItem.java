package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 现金流通项
 */
public class CashFlowItem extends ReflectCopyable {
    /**
     * All amounts are Strings, not numbers, so parse them before summing. Each tag differs from
     * its field name.
     */
    @b_2(a = "shoukuan")
    public String receipts;        //收款项
    @b_2(a = "fukuan")
    public String payments;        //付款项
    @b_2(a = "yingfulirun")
    public String payableProfit;    //应付利润项
    @b_2(a = "yingshou")
    public String receivable;       //应收项
    @b_2(a = "yingfu")
    public String payable;          //应付项
    @b_2(a = "shijilirun")
    public String actualProfit;     //实际利润
}
