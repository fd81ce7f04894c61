/*
 * Gson-mapped order record carrying the id, the order number, and the status both as text and as a
 * numeric code.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;

public class OrderRecord2 {

    @SerializedName("id")
    public int orderId;
    @SerializedName("order_num")
    public String orderNum;

    @SerializedName("status")
    public String statusText;
    @SerializedName("order_status")
    public long statusCode;
}
