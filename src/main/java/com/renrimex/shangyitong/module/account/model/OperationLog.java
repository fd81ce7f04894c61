package com.renrimex.shangyitong.module.account.model;

import com.b.b.a.b_2;

/**
 * type holds one of the codes LogListItem maps to a label, and LogListItem reads createTime as
 * epoch milliseconds.
 */
public class OperationLog {
    @b_2(a = "info_id")
    public long infoId;
    //子账户名称
    @b_2(a = "sub_name")
    public String subName;
    //创建时间
    @b_2(a = "create_time")
    public long createTime;
    //日志类型
    @b_2(a = "type")
    public long type;
    //日志详情
    @b_2(a = "msg")
    public String msg;
}
