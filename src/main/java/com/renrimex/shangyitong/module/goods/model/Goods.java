package com.renrimex.shangyitong.module.goods.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.ArrayList;
import java.util.List;

public class Goods extends ReflectCopyable {
    @b_2(a = "id")
    public long goodsId;

    @b_2(a = "userId")
    public long userId;

    @b_2(a = "name")
    public String name;

    @b_2(a = "classfy_id")
    public long classId;

    @b_2(a = "price")
    public double price;

    @b_2(a = "costPrice")
    public double costPrice;

    @b_2(a = "quantity")
    public long quantity;

    @b_2(a = "orderQuantity")
    public long orderQuantity;

    @b_2(a = "status")
    public long status;

    @b_2(a = "picUrl")
    public String picUrl;

    @b_2(a = "description")
    public String description;

    @b_2(a = "sort_num")
    public String sortNum;

    @b_2(a = "theselected")
    public boolean selected;

    @b_2(a = "className")
    public String className;

    @b_2(a = "relation_id")
    public long relationId;

    @b_2(a = "goods_id")
    public long goodsRefId;

    @b_2(a = "accountSet_id")
    public long accountSetId;

    @b_2(a = "itemList")
    public List<GoodsSku> itemList;

    // Make a deep copy of the goods; the copied items have their quantities reset
    public Goods deepCopy() {
        // The copy gets a new item list, so it never shares itemList with the original.
        Goods result = (Goods) copy();
        // The list is new even when the source list is null or empty, so the result's itemList is
        // never null.
        result.itemList = new ArrayList<>();
        if (itemList != null && itemList.size() > 0) {
            for (GoodsSku sku : itemList) {
                // Each copied SKU has its three counts set to 0, as GoodsSku.deepCopy does.
                result.itemList.add(sku.deepCopy());
            }
        }
        return result;
    }
}
