package com.renrimex.shangyitong.module.order.model;

/**
 * Holds the order status twice: as display text and as a numeric code.
 */
public class OrderRecord2 {

    @com.b.b.a.b_2(a = "id")
    public int orderId;
    @com.b.b.a.b_2(a = "order_num")
    public String orderNum;

    @com.b.b.a.b_2(a = "status")
    public String statusText;
    @com.b.b.a.b_2(a = "order_status")
    public long statusCode;
}
