package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

public class OrderRecord {
    @b_2(a = "id")
    public int  id;
    @b_2(a = "userId")
    public int  userId;
    @b_2(a = "inventoryId")
    public int  inventoryId;
    /**
     * createTime, number and state are long, while the three id fields are int.
     */
    @b_2(a = "createTime")
    public long createTime;
    @b_2(a = "number")
    public long number;
    @b_2(a = "state")
    public long state;
}
