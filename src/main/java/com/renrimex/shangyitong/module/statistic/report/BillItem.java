package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

/** 账项 */
public class BillItem {
    @b_2(a = "userId")
    public long   userId;
    @b_2(a = "userName")
    public String userName;
    @b_2(a = "gender")
    public String gender;
    @b_2(a = "headUrl")
    public String headUrl;
    /**
     * billType is an int, and its label is carried separately in billTypeName. gender is a String.
     */
    @b_2(a = "billType")
    public int    billType;
    @b_2(a = "billTypeName")
    public String billTypeName;
    @b_2(a = "quantity")
    public long   quantity;
    @b_2(a = "value")
    public double value;
}
