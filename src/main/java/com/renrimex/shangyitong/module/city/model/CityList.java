/*
 * Gson model of the city-list reply: a version compared on each refresh, plus the letter groups.
 */
package com.renrimex.shangyitong.module.city.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityList {

    @SerializedName("version")
    public String version;
    @SerializedName("cityGroupList")
    public List<CityGroup> groups;

}
