/*
 * Wraps one page of sale rows together with the payload total, using UserSaleTextRecord, which
 * keeps the time as a string.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSalePage {
    @SerializedName("total")
    public int total;
    @SerializedName("rows")
    public List<UserSaleTextRecord> rows;
}
