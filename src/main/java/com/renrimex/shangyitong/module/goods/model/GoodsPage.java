package com.renrimex.shangyitong.module.goods.model;

import com.b.b.a.b_2;

import java.util.List;

/**
 * total and rows are separate fields, so rows.size() need not equal total.
 */
public class GoodsPage {
    @b_2(a = "total")
    public long total;
    @b_2(a = "rows")
    public List<Goods> rows;
}
