package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

/** 用户价值项 */
public class UserValueItem {
    @b_2(a = "userName")
    public String userName;
    /**
     * quantity is a whole count held in a long; value is a double amount.
     */
    @b_2(a = "quantity")
    public long   quantity;
    @b_2(a = "value")
    public double value;
}
