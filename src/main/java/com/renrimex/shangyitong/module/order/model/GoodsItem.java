/*
 * Gson model of one goods item, with a color and the counts needNum, realNum, quantity and datanum
 * as longs. OrderGoods.totalCount and OrderInfo.totalPrice sum its realNum.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class GoodsItem extends ReflectCopyable {
    @SerializedName("color")
    public String color;

    @SerializedName("goodsItemId")
    public long goodsItemId;

    @SerializedName("itemId")
    public long itemId;

    @SerializedName("needNum")
    public long needNum;

    @SerializedName("realNum")
    public long realNum;

    @SerializedName("quantity")
    public long quantity;

    @SerializedName("datanum")
    public long datanum;

}
