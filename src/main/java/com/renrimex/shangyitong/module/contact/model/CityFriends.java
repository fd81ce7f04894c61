package com.renrimex.shangyitong.module.contact.model;

import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.ArrayList;
import java.util.List;

public class CityFriends extends ReflectCopyable
{
    @com.b.b.a.b_2(a = "city")
    public String city;

    /**
     * Starts empty, so a city whose list is never assigned can be iterated without a null check.
     */
    @com.b.b.a.b_2(a = "userList")
    public List<Friend> userList = new ArrayList<>();
}
