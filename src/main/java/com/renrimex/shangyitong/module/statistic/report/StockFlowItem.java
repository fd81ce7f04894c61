package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 库存流通项
 */
public class StockFlowItem extends ReflectCopyable {
    /**
     * Every field is a String, quantities and capital amounts included, so any arithmetic needs
     * parsing first. Each tag differs from its field name.
     */
    @b_2(a = "shangpinkuanshi")
    public String goodsPayment;     //商品款式
    @b_2(a = "weifakuanshi")
    public String unpaidPayment;    //未发款式
    @b_2(a = "jinriruku")
    public String todayInbound;     //今日入库
    @b_2(a = "xiajiashangpin")
    public String listedGoods;      //下架商品
    @b_2(a = "kucunshuliang")
    public String stockQuantity;    //库存数量
    @b_2(a = "kucunzijin")
    public String stockCapital;     //库存资金
    @b_2(a = "weifazijin")
    public String unissuedCapital;  //未发资金
    @b_2(a = "weifashuliang")
    public String unissuedQuantity; //未发数量
    @b_2(a = "shanchushangpin")
    public String deletedGoods;     //删除商品
}
