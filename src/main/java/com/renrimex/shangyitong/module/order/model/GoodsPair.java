/*
 * Pairs two GoodsSku references as first and second. The constructor does no checks, so either may
 * be null.
 */
package com.renrimex.shangyitong.module.order.model;

import com.renrimex.shangyitong.module.goods.model.GoodsSku;

public class GoodsPair {
    public GoodsSku first;
    public GoodsSku second;

    public GoodsPair(GoodsSku first, GoodsSku second) {
        this.first = first;
        this.second = second;
    }
}
