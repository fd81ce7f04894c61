/*
 * Wraps one page of RegionValueItem rows with the total read from the payload.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 地区价值信息 */
public class RegionValuePage {
    @SerializedName("total")
    public int total;
    @SerializedName("rows")
    public List<RegionValueItem> rows;
}
