/*
 * Page of PushMessage rows with total and new counts, plus an idlist string under the same key
 * that updateMessageStatus sends.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushMessagePage {
    @SerializedName("allCount")
    public long allCount;

    @SerializedName("newCount")
    public long newCount;

    @SerializedName("idlist")
    public String idlist;

    @SerializedName("rows")
    public List<PushMessage> rows;

}
