/*
 * Draft order holding a type, a contact Friend and the chosen Goods, with a membership test by
 * goodsId.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.goods.model.Goods;

import java.util.ArrayList;
import java.util.List;

public class OrderDraft {
    @SerializedName("orderType")
    public int orderType;

    @SerializedName("contact")
    public Friend contact;

    @SerializedName("goodsList")
    public List<Goods> goodsList = new ArrayList<>();

    /**
     * Matches on goodsId alone, so two Goods objects with the same id count as the same. A null
     * list returns false, while a null g or a null element throws.
     */
    public boolean containsGoods(Goods g) {
        if (goodsList != null) {
            for (Goods game : goodsList) {
                if (game.goodsId == g.goodsId) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
