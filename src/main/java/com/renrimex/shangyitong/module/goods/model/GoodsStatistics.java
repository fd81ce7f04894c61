package com.renrimex.shangyitong.module.goods.model;

import com.b.b.a.b_2;

/**
 * Counts are long or int, and the two value totals are double, so they are floating point.
 */
public class GoodsStatistics {
    @b_2(a = "quantity")
    public long quantity;
    @b_2(a = "orderQuantity")
    public long orderQuantity;
    @b_2(a = "inventoryValue")
    public double inventoryValue;
    @b_2(a = "orderValue")
    public double orderValue;
    @b_2(a = "orderQuantityCount")
    public int orderQuantityCount;
    @b_2(a = "inventoryCount")
    public int inventoryCount;
}
