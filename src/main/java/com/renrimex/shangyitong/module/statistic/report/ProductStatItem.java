package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/** 商品统计项 */
public class ProductStatItem extends ReflectCopyable {
    @SerializedName("inventoryId")
    public long   inventoryId;
    @SerializedName("name")
    public String productName;
    @SerializedName("picUrl")
    public String picUrl;
    /**
     * The SerializedName tag is "quantity", not the field name; both counts are long and never fractional.
     */
    @SerializedName("quantity")
    public long   saleQuantity;
    @SerializedName("times")
    public long   saleTimes;
}
