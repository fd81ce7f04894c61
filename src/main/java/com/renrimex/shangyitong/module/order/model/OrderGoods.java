/*
 * One goods line of an OrderInfo, with prices, a display name, a picture, and GoodsItem entries
 * whose realNum counts give the line's quantity and value.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.List;

public class OrderGoods extends ReflectCopyable {
    @SerializedName("goodsId")
    public long goodsId;

    @SerializedName("goods_id")
    public long goodsRefId;

    @SerializedName("price")
    public double price;

    @SerializedName("xsPrice")
    public double xsPrice;

    @SerializedName("costPrice")
    public double costPrice;

    @SerializedName("goodsName")
    public String goodsName;

    @SerializedName("goodsPicUrl")
    public String goodsPicUrl;

    @SerializedName("itemList")
    public List<GoodsItem> itemList;

    /**
     * Adds the realNum values, and each += casts the running sum back to int. itemList has no
     * default and must be set before this is called.
     */
    public int totalCount() {
        int count = 0;
        for (GoodsItem item : itemList) {
            count += item.realNum;
        }
        return count;
    }

    /**
     * For example, realNum 4 and 6 at price 2.5 give totalCount 10 and 25.0.
     */
    public double totalMoney() {
        return totalCount() * price;
    }

}
