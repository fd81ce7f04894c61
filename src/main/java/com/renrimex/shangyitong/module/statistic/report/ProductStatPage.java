/*
 * Wraps one page of ProductStatItem rows with the total read from the payload.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 销售商品页 */
public class ProductStatPage {
    @SerializedName("total")
    public int total;
    @SerializedName("rows")
    public List<ProductStatItem> rows;
}
