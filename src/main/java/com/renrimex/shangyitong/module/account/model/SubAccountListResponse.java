/*
 * Response wrapper whose data key carries a list of sub-account briefs.
 */
package com.renrimex.shangyitong.module.account.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubAccountListResponse {
    @SerializedName("data")
    public List<SubAccountBrief> data;
}
