/*
 * Pairs a region name string with its total value as a double, as read by Gson.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/** 地区价值项 */
public class RegionValueItem extends ReflectCopyable {
    @SerializedName("region")
    public String region;
    @SerializedName("totalValue")
    public double totalValue;
}
