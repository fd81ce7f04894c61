package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;

/** 商品销售项 */
public class ProductSalesItem {
    @b_2(a = "inventoryId")
    public long   inventoryId;
    @b_2(a = "name")
    public String productName;
    @b_2(a = "picUrl")
    public String picUrl;
    @b_2(a = "quantity")
    public long   quantity;
    /**
     * productQuantity and productTimes are long here, unlike the double productQuantity in
     * UserSaleRecord.
     */
    @b_2(a = "productQuantity")
    public long   productQuantity;
    @b_2(a = "productTimes")
    public long   productTimes;
}
