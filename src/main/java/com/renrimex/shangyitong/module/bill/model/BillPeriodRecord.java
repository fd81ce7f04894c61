package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class BillPeriodRecord extends ReflectCopyable {

    @b_2(a = "id")
    public int id;
    @b_2(a = "user_id")
    public int userId;
    @b_2(a = "friend_id")
    public int friendId;
    @b_2(a = "friend_name")
    public String friendName;
    /**
     * The phone is held as a long, so a leading zero or plus sign cannot be kept.
     */
    @b_2(a = "friend_phone")
    public long friendPhone;
    @b_2(a = "friend_type")
    public int friendType;
    /**
     * begin and end times are strings, while createTime is a long.
     */
    @b_2(a = "begin_time")
    public String beginTime;
    @b_2(a = "end_time")
    public String endTime;
    /**
     * Integer, not int, so status may be null; unboxing a null throws NullPointerException.
     */
    @b_2(a = "status")
    public Integer status;
    @b_2(a = "create_time")
    public long createTime;
    @b_2(a = "bill_num")
    public String billNum;
}
