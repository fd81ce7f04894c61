/*
 * Gson model of one bill period with a friend, holding its time span as raw strings, a bill number
 * and a status.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class BillPeriodRecord extends ReflectCopyable {

    @SerializedName("id")
    public int id;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("friend_id")
    public int friendId;
    @SerializedName("friend_name")
    public String friendName;
    @SerializedName("friend_phone")
    public long friendPhone;
    @SerializedName("friend_type")
    public int friendType;
    @SerializedName("begin_time")
    public String beginTime;
    @SerializedName("end_time")
    public String endTime;
    /**
     * status is a boxed Integer, so it stays null when the key is missing or null; check before
     * unboxing to avoid a NullPointerException.
     */
    @SerializedName("status")
    public Integer status;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("bill_num")
    public String billNum;
}
