/*
 * Holds a set of money totals for one account, each read by Gson as a double from the JSON key
 * given on the field. A key missing from the response leaves its field at 0.0, so zero cannot be
 * told apart from absent. Serializable lets the whole object travel through Java serialization.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class AccountSummary implements Serializable {

    @SerializedName("orderAccount")
    public double orderAccount;

    @SerializedName("receivableAccount")
    public double receivableAccount;

    @SerializedName("receivedAccount")
    public double receivedAccount;

    @SerializedName("initialAccount")
    public double initialAccount;

    /**
     * 退货
     */
    @SerializedName("returnGoods")
    public double returnGoods;

    /**
     * 退款(退账)
     */
    @SerializedName("returnMoney")
    public double returnMoney;

    /**
     * 优惠
     */
    @SerializedName("discounts")
    public double discounts;

    /**
     * 最近一次应收账款
     */
    @SerializedName("lastReceivableAccount")
    public double lastReceivableAccount;
}
