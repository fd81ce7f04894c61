/*
 * Gson wrapper for one page of OrderRecord entries under the key "rows".
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderPage {
    @SerializedName("rows")
    public List<OrderRecord> rows;
}
