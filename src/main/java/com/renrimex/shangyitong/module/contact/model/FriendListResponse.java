/*
 * Holds the friend-list reply: a version string and the per-city friend groups, which arrive as a
 * list under the cityFriendsMap key.
 */
package com.renrimex.shangyitong.module.contact.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FriendListResponse
{

    @SerializedName("version")
    public String version;

    @SerializedName("cityFriendsMap")
    public List<CityFriends> cityFriendsMap;
}
