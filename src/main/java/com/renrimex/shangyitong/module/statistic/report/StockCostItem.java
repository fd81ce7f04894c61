package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 库存资金项
 */
public class StockCostItem extends ReflectCopyable {
    /**
     * Costs are double, while the two quantities are int rather than the long used elsewhere.
     */
    @b_2(a = "kucunchengben")
    public double stockCost;
    @b_2(a = "xiajiachengben")
    public double listedCost;
    @b_2(a = "kucunliang")
    public int    stockQuantity;
    @b_2(a = "xiajialiang")
    public int    listedQuantity;
}
