/*
 * Gson model pairing a relation's id and name with user and friend ids, a status and a creation
 * time.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class FriendRelation extends ReflectCopyable {

    @SerializedName("user_id")
    public int userId;
    @SerializedName("friend_id")
    public Object friendId;
    @SerializedName("status")
    public int status;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    /**
     * Sets only id and name; userId, status and createTime stay 0 and friendId stays null.
     */
    public FriendRelation(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
