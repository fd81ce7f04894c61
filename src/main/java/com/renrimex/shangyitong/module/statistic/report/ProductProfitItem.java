package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/** 商品统计项 */
public class ProductProfitItem extends ReflectCopyable {
    @b_2(a = "inventoryId")
    public long   inventoryId;      //商品ID
    @b_2(a = "name")
    public String productName;      //名称
    @b_2(a = "picUrl")
    public String picUrl;           //图片
    @b_2(a = "price")
    public double price;            //售价
    @b_2(a = "salesQuantity")
    public long   salesQuantity;    //销售数量
    /**
     * quantity and salesQuantity are separate fields with separate tags.
     */
    @b_2(a = "quantity")
    public long   quantity;         //数量
    @b_2(a = "value")
    public double value;
    /**
     * Tags mix styles: "sales_totalprice" and "sale_lirun" use underscores, so match each tag
     * exactly.
     */
    @b_2(a = "sales_totalprice")
    public double salesTotalPrice;  //销售金额
    @b_2(a = "sale_lirun")
    public double saleProfit;       //销售利润
}
