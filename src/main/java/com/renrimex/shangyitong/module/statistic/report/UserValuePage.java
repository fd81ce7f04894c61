/*
 * Wraps one page of UserValueItem rows with the payload's total count.
 */
package com.renrimex.shangyitong.module.statistic.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 用户价值页 */
public class UserValuePage {
    @SerializedName("total")
    public int total;
    @SerializedName("rows")
    public List<UserValueItem> rows;
}
