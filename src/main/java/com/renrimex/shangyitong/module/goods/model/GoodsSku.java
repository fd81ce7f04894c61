/*
 * Per-color stock entry of a goods item, filled by Gson and copied reflectively through
 * ReflectCopyable.
 */
package com.renrimex.shangyitong.module.goods.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class GoodsSku extends ReflectCopyable {
    @SerializedName("id")
    public long skuId;

    @SerializedName("inventoryId")
    public long inventoryId;

    @SerializedName("color")
    public String color;

    @SerializedName("realNum")
    public long realNum;

    @SerializedName("quantity")
    public long quantity;

    @SerializedName("orderQuantity")
    public long orderQuantity;

    @SerializedName("salesQuantity")
    public long salesQuantity;

    @SerializedName("datanum")
    public long dataNum;

    /**
     * Copies every field reflectively, then zeroes quantity, salesQuantity and orderQuantity.
     * skuId, inventoryId, color, realNum and dataNum keep their values. Goods.deepCopy calls this
     * for each item.
     */
    public GoodsSku deepCopy() {
        GoodsSku result = (GoodsSku) copy();
        result.quantity = 0;
        result.salesQuantity = 0;
        result.orderQuantity = 0;
        return result;
    }
}
