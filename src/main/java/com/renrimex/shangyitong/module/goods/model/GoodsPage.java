/*
 * One page of goods filled by Gson: the goods in rows, and total read from the "total" key.
 */
package com.renrimex.shangyitong.module.goods.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsPage {
    @SerializedName("total")
    public long total;
    @SerializedName("rows")
    public List<Goods> rows;
}
