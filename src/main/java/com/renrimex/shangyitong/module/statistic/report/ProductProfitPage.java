package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

import java.util.List;

/** 累积利润页 */
public class ProductProfitPage {
    /**
     * total is a separate int and is not derived from rows.size().
     */
    @b_2(a = "total")
    public int total;
    @b_2(a = "rows")
    public List<ProductProfitItem> rows;
}
