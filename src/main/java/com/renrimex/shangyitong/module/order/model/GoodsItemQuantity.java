/*
 * Slimmer form of GoodsItem that keeps only the id and the needNum and realNum counts.
 * GoodsPayload holds a list of these and sums needNum.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;

public class GoodsItemQuantity {
    @SerializedName("goodsItemId")
    public long goodsItemId;

    @SerializedName("needNum")
    public long needNum;

    @SerializedName("realNum")
    public long realNum;

    public GoodsItemQuantity(){}

    public GoodsItemQuantity(long goodsItemId, long needNum,long realNum) {
        this.goodsItemId = goodsItemId;
        this.needNum = needNum;
        this.realNum = realNum;
    }
}
