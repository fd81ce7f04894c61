/*
 * Gson model of a named bill category with an id, a status and a creation time, extending
 * ReflectCopyable.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class BillCategory extends ReflectCopyable {

    @SerializedName("create_time")
    public long createTime;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("status")
    public int status;
}
