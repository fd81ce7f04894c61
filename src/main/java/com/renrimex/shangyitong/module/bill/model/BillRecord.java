package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;

/**
 * Unlike most models here, this does not extend ReflectCopyable. The money fields are double, so
 * 0.1 + 0.2 yields 0.30000000000000004.
 */
public class BillRecord {

    @b_2(a = "billNumber")
    public String billNumber;

    @b_2(a = "relatedUserId")
    public long relatedUserId;

    @b_2(a = "relatedUserName")
    public String relatedUserName;

    @b_2(a = "gender")
    public String gender;

    @b_2(a = "phone")
    public String phone;

    @b_2(a = "friend_id")
    public long friendId;

    @b_2(a = "time")
    public long time;

    /**
     * 应付（收）
     */
    @b_2(a = "needMoney")
    public double needMoney;

    /**
     * 优惠
     */
    @b_2(a = "discount")
    public double discount;

    /**
     * 实付（收）
     */
    @b_2(a = "realMoney")
    public double realMoney;

    /**
     * 付款方式
     */
    @b_2(a = "payWay")
    public String payWay;

    @b_2(a = "billType")
    public String billType;

    @b_2(a = "remarks")
    public String remarks;

    @b_2(a = "picUrl")
    public String picUrl;

    @b_2(a = "reGoodsMarks")
    public String reGoodsMarks;

    /**
     * status is a long here; the other models use int.
     */
    @b_2(a = "status")
    public long status;

    /**
     * 账套ID
     */
    @b_2(a = "accountSet_id")
    public String accountSetId;

    @b_2(a = "accountSet_name")
    public String accountSetName;
}
