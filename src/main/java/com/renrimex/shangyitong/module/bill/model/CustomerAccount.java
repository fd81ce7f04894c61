/*
 * One customer's account row in a list: name, id, avatar, status and money totals, bound by Gson
 * to the keys on each field. Each double defaults to 0.0 when its key is absent.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;

public class CustomerAccount {

    @SerializedName("cusName")
    public String cusName;
    @SerializedName("userId")
    public long userId;
    @SerializedName("gender")
    public String gender;
    @SerializedName("headUrl")
    public String headUrl;
    @SerializedName("status")
    public int status;
    /**
     * 客户应收账款
     */
    @SerializedName("receivableAccount")
    public double receivableAccount;
    /**
     * 订单账户金额
     */
    @SerializedName("orderAccount")
    public double orderAccount;
    /**
     * 客户已收账款
     */
    @SerializedName("receivedAccount")
    public double receivedAccount;
    /**
     * 初期账款
     */
    @SerializedName("initialAccount")
    public double initialAccount;

    /**
     * 已确认
     */
    public boolean isConfirmed() {
        // Only status 2 is confirmed; a missing status key leaves 0 and returns false.
        return status == 2;
    }
}
