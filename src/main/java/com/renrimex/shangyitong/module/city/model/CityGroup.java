/*
 * One letter section of the city list as Gson reads it: an initial letter and its city names.
 */
package com.renrimex.shangyitong.module.city.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.List;

public class CityGroup extends ReflectCopyable {

    @SerializedName("initial")
    public String letter;
    @SerializedName("cityList")
    public List<String> cities;

}
