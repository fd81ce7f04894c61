/*
 * Goods record filled by Gson, each field from the JSON key in its annotation. deepCopy starts
 * from the reflective copy() of ReflectCopyable and then swaps in a new item list built from
 * GoodsSku.deepCopy of each entry.
 */
package com.renrimex.shangyitong.module.goods.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.ArrayList;
import java.util.List;

public class Goods extends ReflectCopyable {
    @SerializedName("id")
    public long goodsId;

    @SerializedName("userId")
    public long userId;

    @SerializedName("name")
    public String name;

    @SerializedName("classfy_id")
    public long classId;

    @SerializedName("price")
    public double price;

    @SerializedName("costPrice")
    public double costPrice;

    @SerializedName("quantity")
    public long quantity;

    @SerializedName("orderQuantity")
    public long orderQuantity;

    @SerializedName("status")
    public long status;

    @SerializedName("picUrl")
    public String picUrl;

    @SerializedName("description")
    public String description;

    @SerializedName("sort_num")
    public String sortNum;

    @SerializedName("theselected")
    public boolean selected;

    @SerializedName("className")
    public String className;

    @SerializedName("relation_id")
    public long relationId;

    /**
     * Read from "goods_id", while goodsId comes from "id", so the two can differ.
     */
    @SerializedName("goods_id")
    public long goodsRefId;

    @SerializedName("accountSet_id")
    public long accountSetId;

    @SerializedName("itemList")
    public List<GoodsSku> itemList;

    // Make a deep copy of the goods; the copied items have their quantities reset
    public Goods deepCopy() {
        Goods result = (Goods) copy();
        // The copy always gets its own new list, so it never shares item objects with this goods,
        // and it is an empty list, not null, when itemList is null or empty.
        result.itemList = new ArrayList<>();
        if (itemList != null && itemList.size() > 0) {
            for (GoodsSku sku : itemList) {
                // GoodsSku.deepCopy zeroes quantity, salesQuantity and orderQuantity on each
                // copied item and keeps its other fields.
                result.itemList.add(sku.deepCopy());
            }
        }
        return result;
    }
}
