package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/** 商品统计项 */
public class ProductStatItem extends ReflectCopyable {
    @b_2(a = "inventoryId")
    public long   inventoryId;
    @b_2(a = "name")
    public String productName;
    @b_2(a = "picUrl")
    public String picUrl;
    /**
     * The b_2 tag is "quantity", not the field name; both counts are long and never fractional.
     */
    @b_2(a = "quantity")
    public long   saleQuantity;
    @b_2(a = "times")
    public long   saleTimes;
}
