/*
 * Wraps one page of BillItem rows together with the integer read from the payload's total key.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillPage {
    @SerializedName("total")
    public int total;
    @SerializedName("rows")
    public List<BillItem> rows;
}
