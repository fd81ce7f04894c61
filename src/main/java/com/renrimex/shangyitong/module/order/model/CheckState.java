/*
 * Mutable holder of two boolean flags tied to one Goods.
 */
package com.renrimex.shangyitong.module.order.model;

import com.renrimex.shangyitong.module.goods.model.Goods;

public class CheckState {
    public boolean flagA;
    public boolean flagB;
    public Goods goods;
}
