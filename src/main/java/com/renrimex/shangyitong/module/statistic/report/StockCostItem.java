/*
 * Holds stock and listed cost amounts as doubles and their quantities as ints, each read from its
 * annotated key.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 库存资金项
 */
public class StockCostItem extends ReflectCopyable {
    @SerializedName("kucunchengben")
    public double stockCost;
    @SerializedName("xiajiachengben")
    public double listedCost;
    /**
     * These int quantities make Gson's parse fail on fractional or out-of-range values.
     */
    @SerializedName("kucunliang")
    public int    stockQuantity;
    @SerializedName("xiajialiang")
    public int    listedQuantity;
}
