/*
 * Goods detail filled by Gson, with a list of color entries that each hold a color label and a
 * quantity. Unlike Goods, the class id is stored as classifyId and accountSetId is a String.
 */
package com.renrimex.shangyitong.module.goods.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsInfo {
    @SerializedName("id")
    public long goodsId;
    @SerializedName("classfy_id")
    public long classifyId;
    @SerializedName("className")
    public String className;
    @SerializedName("name")
    public String name;
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("price")
    public double price;
    @SerializedName("costPrice")
    public double costPrice;
    @SerializedName("relation_id")
    public long relationId;
    /**
     * A String here, while Goods reads the same key into a long.
     */
    @SerializedName("accountSet_id")
    public String accountSetId;

    @SerializedName("itemList")
    public List<ColorItem> itemList;

    public static class ColorItem {
        @SerializedName("id")
        public long colorId;
        @SerializedName("color")
        public String color;
        @SerializedName("quantity")
        public long quantity;

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so only a non-empty label counts. A
         * label of spaces still counts as a color.
         */
        public boolean hasColor() {
            return !TextUtils.isEmpty(color);
        }
    }
}
