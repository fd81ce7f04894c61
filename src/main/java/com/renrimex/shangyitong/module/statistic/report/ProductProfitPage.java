/*
 * Wraps one page of ProductProfitItem rows with the total read from the payload.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 累积利润页 */
public class ProductProfitPage {
    @SerializedName("total")
    public int total;
    @SerializedName("rows")
    public List<ProductProfitItem> rows;
}
