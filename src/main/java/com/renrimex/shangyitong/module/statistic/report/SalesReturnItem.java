/*
 * Carries sales, return and stock figures as strings, the counts included, so callers parse each
 * one before comparing or summing.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 销售退货项
 */
public class SalesReturnItem extends ReflectCopyable {
    @SerializedName("xiaoshoulirun")
    public String salesProfit;        //销售利润
    /**
     * Counts arrive as text here, unlike the long counts in the other report types.
     */
    @SerializedName("xiaoshoujianshu")
    public String salesCount;          //销售件数
    @SerializedName("xiaoshoujine")
    public String salesAmount;        //销售金额
    @SerializedName("tuihuojianshu")
    public String returnCount;         //退货件数
    @SerializedName("tuihuojine")
    public String returnAmount;        //退货金额
    @SerializedName("kucunshuliang")
    public String stockQuantity;         //库存数量
}
