package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

import java.util.List;

/** 订单页 */
public class OrderPage {
    /**
     * Nothing here ties total to the number of entries in rows.
     */
    @b_2(a = "total")
    public int total;
    @b_2(a = "rows")
    public List<OrderRecord> rows;
}
