package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

import java.util.List;

/** 销售商品页 */
public class ProductStatPage {
    /**
     * total is a separate int and is not computed from rows.size().
     */
    @b_2(a = "total")
    public int total;
    @b_2(a = "rows")
    public List<ProductStatItem> rows;
}
