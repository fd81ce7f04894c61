package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

import java.util.List;

/** 数量日期页 */
public class DateQuantityPage {
    /**
     * total is its own int field, independent of rows.size().
     */
    @b_2(a = "total")
    public int total;
    @b_2(a = "rows")
    public List<DateQuantityItem> rows;
}
