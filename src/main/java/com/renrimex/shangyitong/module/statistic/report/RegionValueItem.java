package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/** 地区价值项 */
public class RegionValueItem extends ReflectCopyable {
    @b_2(a = "region")
    public String region;
    /**
     * totalValue is a double, so sums of it carry floating-point rounding.
     */
    @b_2(a = "totalValue")
    public double totalValue;
}
