package com.renrimex.shangyitong.module.goods.model;

import android.text.TextUtils;

import com.b.b.a.b_2;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsInfo {
    @b_2(a = "id")
    public long goodsId;
    @b_2(a = "classfy_id")
    public long classifyId;
    @b_2(a = "className")
    public String className;
    @b_2(a = "name")
    public String name;
    @b_2(a = "picUrl")
    public String picUrl;
    @b_2(a = "price")
    public double price;
    @b_2(a = "costPrice")
    public double costPrice;
    @b_2(a = "relation_id")
    public long relationId;
    @b_2(a = "accountSet_id")
    public String accountSetId;

    @b_2(a = "itemList")
    public List<ColorItem> itemList;

    /**
     * One color row of a goods item, with its id and quantity.
     */
    public static class ColorItem {
        @b_2(a = "id")
        public long colorId;
        @b_2(a = "color")
        public String color;
        @b_2(a = "quantity")
        public long quantity;

        /**
         * A null color and an empty color both count as having no color.
         */
        public boolean hasColor() {
            return !TextUtils.isEmpty(color);
        }
    }
}
