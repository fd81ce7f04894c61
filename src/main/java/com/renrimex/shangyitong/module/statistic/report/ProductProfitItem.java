/*
 * Holds one product's price, quantities and sales money figures; quantities are long and money
 * values are double.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/** 商品统计项 */
public class ProductProfitItem extends ReflectCopyable {
    @SerializedName("inventoryId")
    public long   inventoryId;      //商品ID
    @SerializedName("name")
    public String productName;      //名称
    @SerializedName("picUrl")
    public String picUrl;           //图片
    @SerializedName("price")
    public double price;            //售价
    @SerializedName("salesQuantity")
    public long   salesQuantity;    //销售数量
    @SerializedName("quantity")
    public long   quantity;         //数量
    @SerializedName("value")
    public double value;
    /**
     * This key and the next use snake case while the rest use camel case, so the annotations, not
     * the field names, decide what Gson reads.
     */
    @SerializedName("sales_totalprice")
    public double salesTotalPrice;  //销售金额
    @SerializedName("sale_lirun")
    public double saleProfit;       //销售利润
}
