/*
 * Reconciles an order's item list with a goods record's SKU list, changing the order in place. It
 * first drops order items whose goodsItemId matches no SKU, then appends a zero item for each SKU
 * the order lacks. Both lookups are linear scans that return the first id match or null.
 */
package com.renrimex.shangyitong.module.order.logic;

import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.order.model.GoodsItemQuantity;
import com.renrimex.shangyitong.module.order.model.GoodsPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync order items with goods items
 */
public class OrderItemSync {

    public static void syncOrderItems(GoodsPayload order, Goods goods) {
        // Removals are collected here and applied after the loop, because removing from
        // order.itemList while iterating over it would break the for-each iteration.
        List<GoodsItemQuantity> delItemList = new ArrayList<>();
        for (GoodsItemQuantity orderItem : order.itemList) {
            GoodsSku goodsItem = findGoodsItem(goods, orderItem.goodsItemId);
            if (goodsItem == null) {
                delItemList.add(orderItem);
            }
        }
        for (GoodsItemQuantity delItem : delItemList) {
            order.itemList.remove(delItem);
        }

        for (GoodsSku goodsItem : goods.itemList) {
            GoodsItemQuantity orderItem = findOrderItem(order, goodsItem.skuId);
            if (orderItem == null) {
                // New items start with both quantities at 0. For example, with SKUs 5 and 7 and an
                // order holding only 7, item 7 is left untouched and an item for 5 is appended.
                orderItem = new GoodsItemQuantity(goodsItem.skuId, 0L, 0L);
                order.itemList.add(orderItem);
            }
        }
    }

    public static GoodsSku findGoodsItem(Goods goods, long goodsItemId) {
        for (GoodsSku goodsItem : goods.itemList) {
            if (goodsItem.skuId == goodsItemId) {
                return goodsItem;
            }
        }
        return null;
    }

    public static GoodsItemQuantity findOrderItem(GoodsPayload order, long goodsItemId) {
        for (GoodsItemQuantity orderItem : order.itemList) {
            if (orderItem.goodsItemId == goodsItemId) {
                return orderItem;
            }
        }
        return null;
    }

}
