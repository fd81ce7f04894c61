/*
 * Stock and order totals filled by Gson. The quantities and counts are whole numbers, and
 * inventoryValue and orderValue are doubles, each read from the key in its annotation.
 */
package com.renrimex.shangyitong.module.goods.model;

import com.google.gson.annotations.SerializedName;

public class GoodsStatistics {
    @SerializedName("quantity")
    public long quantity;
    @SerializedName("orderQuantity")
    public long orderQuantity;
    @SerializedName("inventoryValue")
    public double inventoryValue;
    @SerializedName("orderValue")
    public double orderValue;
    @SerializedName("orderQuantityCount")
    public int orderQuantityCount;
    @SerializedName("inventoryCount")
    public int inventoryCount;
}
