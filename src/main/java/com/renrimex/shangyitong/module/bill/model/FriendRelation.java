package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class FriendRelation extends ReflectCopyable {

    @b_2(a = "user_id")
    public int userId;
    @b_2(a = "friend_id")
    public Object friendId;
    @b_2(a = "status")
    public int status;
    @b_2(a = "create_time")
    public long createTime;
    @b_2(a = "id")
    public String id;
    @b_2(a = "name")
    public String name;

    /**
     * Sets only id and name; userId, status and createTime stay 0, and friendId stays null.
     */
    public FriendRelation(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
