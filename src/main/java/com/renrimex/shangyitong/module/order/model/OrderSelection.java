/*
 * Plain holder pairing a goods record and its id with a checked flag.
 */
package com.renrimex.shangyitong.module.order.model;

import com.renrimex.shangyitong.module.goods.model.Goods;

public class OrderSelection {
    public Goods goods;
    public long goodsId;
    public boolean checked;

}
