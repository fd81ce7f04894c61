/*
 * Per-goods entry of an OrderPayload, with prices and a list of item quantities. All three methods
 * read needNum only and ignore realNum.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoodsPayload {
    @SerializedName("goodsId")
    public long goodsId;

    @SerializedName("goods_id")
    public long goodsRefId;

    @SerializedName("price")
    public double price;

    @SerializedName("costPrice")
    public double costPrice;

    @SerializedName("itemList")
    public List<GoodsItemQuantity> itemList = new ArrayList<>();

    //总数大于0
    public boolean hasQuantity() {
        // Returns true at the first item whose needNum is above zero. An empty list, or one
        // holding only zero or negative counts, gives false.
        for (GoodsItemQuantity item : itemList) {
            if (item.needNum > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds every needNum, negatives included, then multiplies once by price. For example, counts 2
     * and 3 at price 10.0 give 50.0.
     */
    public double totalPrice() {
        long sum = 0;
        for (GoodsItemQuantity item : itemList) {
            sum += item.needNum;
        }
        return sum * price;
    }

    //总数量
    public double totalQuantity(){
        // Same sum as in totalPrice, returned widened to double.
        long sum = 0;
        for (GoodsItemQuantity item : itemList) {
            sum += item.needNum;
        }
        return sum;
    }
}
