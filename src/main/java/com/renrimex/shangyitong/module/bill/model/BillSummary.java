package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class BillSummary extends ReflectCopyable {

    @b_2(a = "id")
    public String id;
    /**
     * userId, items and createTime are untyped Object; callers cast them.
     */
    @b_2(a = "user_id")
    public Object userId;
    @b_2(a = "friend_id")
    public int friendId;
    @b_2(a = "friend_type")
    public int friendType;
    @b_2(a = "friend_name")
    public String friendName;
    @b_2(a = "friend_head_url")
    public String friendHeadUrl;
    @b_2(a = "friend_gender")
    public String friendGender;
    @b_2(a = "name")
    public String name;
    /**
     * status is an int here but a double in BillGroup, which uses the same key.
     */
    @b_2(a = "status")
    public int status;
    /**
     * The field names differ from the annotated keys; the keys stay exactly as written.
     */
    @b_2(a = "yifahuokuan")
    public double shippedPayment;
    @b_2(a = "yishouhuokuan")
    public double receivedPayment;
    @b_2(a = "yingshouhuokuan")
    public double receivablePayment;
    @b_2(a = "yingshou")
    public double receivable;
    @b_2(a = "yingfufuokuan")
    public double payablePayment;
    @b_2(a = "yifufuokuan")
    public double paidPayment;
    @b_2(a = "yingfu")
    public double payable;
    @b_2(a = "list")
    public Object items;
    @b_2(a = "create_time")
    public Object createTime;
}
