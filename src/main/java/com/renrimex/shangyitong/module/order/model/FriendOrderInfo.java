package com.renrimex.shangyitong.module.order.model;

import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.ArrayList;
import java.util.List;

public class FriendOrderInfo extends ReflectCopyable {

    /**
     * friendId and goodsId are boxed and may be null, while quantity and count default to 0.
     */
    @com.b.b.a.b_2(a = "friend_id")
    public Long friendId;

    @com.b.b.a.b_2(a = "totalPrice")
    public double totalPrice;

    @com.b.b.a.b_2(a = "headUrl")
    public String headImageUrl;

    @com.b.b.a.b_2(a = "name")
    public String customerName;

    @com.b.b.a.b_2(a = "gender")
    public String gender;

    @com.b.b.a.b_2(a = "goods_id")
    public Long goodsId;

    /**
     * Starts as an empty list, so a new instance never has a null items list.
     */
    @com.b.b.a.b_2(a = "list")
    public List<GoodsStyle> items = new ArrayList<>();

    @com.b.b.a.b_2(a = "quantity")
    public long quantity;

    @com.b.b.a.b_2(a = "count")
    public long count;
}
