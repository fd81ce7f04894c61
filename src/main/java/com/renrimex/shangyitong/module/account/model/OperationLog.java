/*
 * One operation log entry read from JSON; LogListItem shows subName, formats createTime as a date
 * and turns type into a label.
 */
package com.renrimex.shangyitong.module.account.model;

import com.google.gson.annotations.SerializedName;

public class OperationLog {
    @SerializedName("info_id")
    public long infoId;
    //子账户名称
    @SerializedName("sub_name")
    public String subName;
    //创建时间
    @SerializedName("create_time")
    public long createTime;
    //日志类型
    @SerializedName("type")
    public long type;
    //日志详情
    @SerializedName("msg")
    public String msg;
}
