/*
 * Groups the friends of one city from the server reply; userList starts as an empty list, so a
 * newly built instance has no null list.
 */
package com.renrimex.shangyitong.module.contact.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.ArrayList;
import java.util.List;

public class CityFriends extends ReflectCopyable
{
    @SerializedName("city")
    public String city;

    @SerializedName("userList")
    public List<Friend> userList = new ArrayList<>();
}
