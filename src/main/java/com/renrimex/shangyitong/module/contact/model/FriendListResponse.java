package com.renrimex.shangyitong.module.contact.model;

import java.util.List;

public class FriendListResponse
{

    @com.b.b.a.b_2(a = "version")
    public String version;

    /**
     * Despite the name this is a list of per-city groups; it has no default and may be null.
     */
    @com.b.b.a.b_2(a = "cityFriendsMap")
    public List<CityFriends> cityFriendsMap;
}
