package com.renrimex.shangyitong.module.goods.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class GoodsSku extends ReflectCopyable {
    @b_2(a = "id")
    public long skuId;

    @b_2(a = "inventoryId")
    public long inventoryId;

    @b_2(a = "color")
    public String color;

    @b_2(a = "realNum")
    public long realNum;

    @b_2(a = "quantity")
    public long quantity;

    @b_2(a = "orderQuantity")
    public long orderQuantity;

    @b_2(a = "salesQuantity")
    public long salesQuantity;

    @b_2(a = "datanum")
    public long dataNum;

    /**
     * Makes a copy to use as a blank entry. Only quantity, salesQuantity and orderQuantity are
     * cleared. realNum, dataNum, ids and color keep their copied values.
     */
    public GoodsSku deepCopy() {
        GoodsSku result = (GoodsSku) copy();
        result.quantity = 0;
        result.salesQuantity = 0;
        result.orderQuantity = 0;
        return result;
    }
}
