/*
 * Gson-mapped model of one friend's order: each @SerializedName key fills the field below it, for
 * example "headUrl" into headImageUrl, and items holds the per-style entries.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.ArrayList;
import java.util.List;

public class FriendOrderInfo extends ReflectCopyable {

    @SerializedName("friend_id")
    public Long friendId;

    @SerializedName("totalPrice")
    public double totalPrice;

    @SerializedName("headUrl")
    public String headImageUrl;

    @SerializedName("name")
    public String customerName;

    @SerializedName("gender")
    public String gender;

    @SerializedName("goods_id")
    public Long goodsId;

    /**
     * Starts as an empty list, so code reading items needs no null check when the object is built
     * directly.
     */
    @SerializedName("list")
    public List<GoodsStyle> items = new ArrayList<>();

    @SerializedName("quantity")
    public long quantity;

    @SerializedName("count")
    public long count;
}
