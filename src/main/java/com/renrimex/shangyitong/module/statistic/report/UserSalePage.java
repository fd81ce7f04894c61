package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

import java.util.List;

public class UserSalePage {
    @b_2(a = "total")
    public int total;
    /**
     * Rows are UserSaleTextRecord, so productTime is text, not a Date.
     */
    @b_2(a = "rows")
    public List<UserSaleTextRecord> rows;
}
