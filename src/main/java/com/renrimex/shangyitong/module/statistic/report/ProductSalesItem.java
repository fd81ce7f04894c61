/*
 * Holds a product's id, name and image together with three long counters, each read from the key
 * in its annotation.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

/** 商品销售项 */
public class ProductSalesItem {
    @SerializedName("inventoryId")
    public long   inventoryId;
    @SerializedName("name")
    public String productName;
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("quantity")
    public long   quantity;
    /**
     * A value with a fractional part makes Gson's long parse fail.
     */
    @SerializedName("productQuantity")
    public long   productQuantity;
    @SerializedName("productTimes")
    public long   productTimes;
}
