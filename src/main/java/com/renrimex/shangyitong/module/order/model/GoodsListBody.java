/*
 * Wraps a list of Goods under the JSON key "goodsList". The list starts null.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.module.goods.model.Goods;

import java.util.List;

public class GoodsListBody {
    @SerializedName("goodsList")
    public List<Goods> goodsList;
}
