package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

/** 数量日期项 */
public class DateQuantityItem {
    /**
     * date stays a String; no parsing is applied to it here.
     */
    @b_2(a = "date")
    public String date;
    @b_2(a = "quantity")
    public long   quantity;
}
