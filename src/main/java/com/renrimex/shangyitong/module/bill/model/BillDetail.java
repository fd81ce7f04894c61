package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 账单详情
 */
public class BillDetail extends ReflectCopyable {

    @b_2(a = "billId")
    public long billId;
    @b_2(a = "cusId")
    public int cusId;
    @b_2(a = "cusName")
    public String cusName;
    @b_2(a = "headUrl")
    public String headUrl;
    /**
     * phone and address are untyped Object, so check the runtime type before using them.
     */
    @b_2(a = "phone")
    public Object phone;
    @b_2(a = "address")
    public Object address;
    /**
     * The key keeps its snake_case spelling even though the field is camelCase.
     */
    @b_2(a = "friend_status")
    public int friendStatus;
    @b_2(a = "cusGender")
    public int cusGender;
    @b_2(a = "orderId")
    public long orderId;
    @b_2(a = "goodsNum")
    public int goodsNum;
    @b_2(a = "goodsSaleNum")
    public int goodsSaleNum;
    /**
     * This gender is an untyped Object, while cusGender is an int.
     */
    @b_2(a = "gender")
    public Object gender;
    @b_2(a = "billTime")
    public long billTime;
    @b_2(a = "typeName")
    public String typeName;
    @b_2(a = "type")
    public int type;
    @b_2(a = "realMoney")
    public double realMoney;
    @b_2(a = "billYingfu")
    public double billYingfu;
    @b_2(a = "billYifu")
    public double billYifu;
    @b_2(a = "billDaifu")
    public double billDaifu;
    @b_2(a = "status")
    public int status;
}
