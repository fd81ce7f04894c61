/*
 * Carries three production-capital figures as strings, each read by Gson from the key in its
 * annotation, so callers parse them before any arithmetic.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 生产资金项
 */
public class ProductionCapitalItem extends ReflectCopyable {
    @SerializedName("ruku")
    public String inbound;               //入库项
    @SerializedName("kuanshi")
    public String payment;               //款式项
    @SerializedName("shengchanzijin")
    public String productionCapital;     //生产资金项
}
