package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * Holds only fields, with no behavior of its own.
 */
public class BillCategory extends ReflectCopyable {

    @b_2(a = "create_time")
    public long createTime;
    @b_2(a = "id")
    public String id;
    @b_2(a = "name")
    public String name;
    @b_2(a = "status")
    public int status;
}
