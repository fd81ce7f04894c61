/*
 * Carries nine stock-flow figures, counts and capital alike, as strings that Gson reads from the
 * keys in the annotations. Callers parse each value before any arithmetic, and a key absent from
 * the payload leaves its field null rather than zero.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 库存流通项
 */
public class StockFlowItem extends ReflectCopyable {
    @SerializedName("shangpinkuanshi")
    public String goodsPayment;     //商品款式
    @SerializedName("weifakuanshi")
    public String unpaidPayment;    //未发款式
    @SerializedName("jinriruku")
    public String todayInbound;     //今日入库
    @SerializedName("xiajiashangpin")
    public String listedGoods;      //下架商品
    /**
     * Quantity and capital values share the String type here, so nothing in this class tells a
     * count from an amount.
     */
    @SerializedName("kucunshuliang")
    public String stockQuantity;    //库存数量
    @SerializedName("kucunzijin")
    public String stockCapital;     //库存资金
    @SerializedName("weifazijin")
    public String unissuedCapital;  //未发资金
    @SerializedName("weifashuliang")
    public String unissuedQuantity; //未发数量
    @SerializedName("shanchushangpin")
    public String deletedGoods;     //删除商品
}
