package com.renrimex.shangyitong.module.statistic.report;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 生产资金项
 */
public class ProductionCapitalItem extends ReflectCopyable {
    /**
     * Three String fields. The tags differ from the field names, so match on the tags.
     */
    @b_2(a = "ruku")
    public String inbound;               //入库项
    @b_2(a = "kuanshi")
    public String payment;               //款式项
    @b_2(a = "shengchanzijin")
    public String productionCapital;     //生产资金项
}
