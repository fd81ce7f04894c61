package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 账单信息
 */
public class BillGroup extends ReflectCopyable {

    @b_2(a = "id")
    public String id;
    @b_2(a = "user_id")
    public Object userId;
    /**
     * The friend fields are untyped Object here, unlike the typed ones in BillSummary.
     */
    @b_2(a = "friend_id")
    public Object friendId;
    @b_2(a = "friend_type")
    public Object friendType;
    @b_2(a = "friend_name")
    public Object friendName;
    @b_2(a = "friend_head_url")
    public Object friendHeadUrl;
    @b_2(a = "name")
    public String name;
    /**
     * status is a double here, where BillSummary uses an int.
     */
    @b_2(a = "status")
    public double status;
    @b_2(a = "yifahuokuan")
    public double shippedPayment;
    @b_2(a = "yishouhuokuan")
    public double receivedPayment;
    @b_2(a = "yingshou")
    public double receivable;
    @b_2(a = "yingfufuokuan")
    public double receivablePayment;
    @b_2(a = "yifufuokuan")
    public double paidPayment;
    @b_2(a = "yingfu")
    public double payable;
    @b_2(a = "list")
    public Object items;
    /**
     * createTime is a long here but an Object in BillSummary.
     */
    @b_2(a = "create_time")
    public long createTime;
}
