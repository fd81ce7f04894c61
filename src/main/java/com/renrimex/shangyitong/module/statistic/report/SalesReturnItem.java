package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 销售退货项
 */
public class SalesReturnItem extends ReflectCopyable {
    /**
     * Counts and money are all Strings here. The "kucunshuliang" tag also appears on
     * StockFlowItem.stockQuantity.
     */
    @b_2(a = "xiaoshoulirun")
    public String salesProfit;        //销售利润
    @b_2(a = "xiaoshoujianshu")
    public String salesCount;          //销售件数
    @b_2(a = "xiaoshoujine")
    public String salesAmount;        //销售金额
    @b_2(a = "tuihuojianshu")
    public String returnCount;         //退货件数
    @b_2(a = "tuihuojine")
    public String returnAmount;        //退货金额
    @b_2(a = "kucunshuliang")
    public String stockQuantity;         //库存数量
}
