package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

import java.util.List;

/** 用户价值页 */
public class UserValuePage {
    /**
     * total is kept apart from rows and is not computed from the list.
     */
    @b_2(a = "total")
    public int total;
    @b_2(a = "rows")
    public List<UserValueItem> rows;
}
