/*
 * Summary row of an order list page, carried in OrderPage. It has counts, a total price, a text
 * status, and a numeric order status and type.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;

public class OrderRecord {
    @SerializedName("id")
    public long id;

    @SerializedName("userName")
    public String userName;

    @SerializedName("quantity")
    public long quantity;

    @SerializedName("money_remarks")
    public String moneyRemarks;

    @SerializedName("species")
    public long species;

    @SerializedName("totalPrice")
    public double totalPrice;

    @SerializedName("createTime")
    public long createTime;

    @SerializedName("status")
    public String status;

    @SerializedName("gender")
    public String gender;

    @SerializedName("headUrl")
    public String headUrl;

    @SerializedName("order_status")
    public long orderStatus;

    @SerializedName("order_type")
    public long orderType;

    /**
     * True only when orderStatus is 0 or 2.
     */
    public boolean isActionable() {
        return orderStatus == 0 || orderStatus == 2;
    }

    /**
     * Compares the text status with a fixed label. A null status also gives true, because equals
     * is called on the literal.
     */
    public boolean isNotAwaitingDelivery(){
        return !"待发货".equals(status);
    }
}
