/*
 * Pairs a stock entry and a color entry with a checked flag that starts true.
 */
package com.renrimex.shangyitong.module.goods.model;

public class SelectedItem {
    public GoodsSku sku;
    public GoodsInfo.ColorItem colorItem;
    public boolean checked = true;
}
