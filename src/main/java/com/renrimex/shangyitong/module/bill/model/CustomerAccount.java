package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;

public class CustomerAccount {

    @b_2(a = "cusName")
    public String cusName;
    @b_2(a = "userId")
    public long userId;
    @b_2(a = "gender")
    public String gender;
    @b_2(a = "headUrl")
    public String headUrl;
    @b_2(a = "status")
    public int status;
    /**
     * 客户应收账款
     */
    @b_2(a = "receivableAccount")
    public double receivableAccount;
    /**
     * 订单账户金额
     */
    @b_2(a = "orderAccount")
    public double orderAccount;
    /**
     * 客户已收账款
     */
    @b_2(a = "receivedAccount")
    public double receivedAccount;
    /**
     * 初期账款
     */
    @b_2(a = "initialAccount")
    public double initialAccount;

    /**
     * 已确认
     */
    public boolean isConfirmed() {
        // Only status 2 means confirmed; every other value returns false.
        return status == 2;
    }
}
