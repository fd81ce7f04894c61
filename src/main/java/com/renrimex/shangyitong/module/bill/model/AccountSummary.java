package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;
import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so adding or removing a field changes the computed one
 * and older serialized copies stop deserializing.
 */
public class AccountSummary implements Serializable {

    @b_2(a = "orderAccount")
    public double orderAccount;

    @b_2(a = "receivableAccount")
    public double receivableAccount;

    @b_2(a = "receivedAccount")
    public double receivedAccount;

    @b_2(a = "initialAccount")
    public double initialAccount;

    /**
     * 退货
     */
    @b_2(a = "returnGoods")
    public double returnGoods;

    /**
     * 退款(退账)
     */
    @b_2(a = "returnMoney")
    public double returnMoney;

    /**
     * 优惠
     */
    @b_2(a = "discounts")
    public double discounts;

    /**
     * 最近一次应收账款
     */
    @b_2(a = "lastReceivableAccount")
    public double lastReceivableAccount;
}
