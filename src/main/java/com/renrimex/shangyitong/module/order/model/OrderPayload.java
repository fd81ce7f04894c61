/*
 * Request body that OrderApi's OrderPayload-taking calls serialize into the jsonOrder parameter.
 * It carries recipient contact details, an account set, the payment way, remarks and a
 * GoodsPayload list that starts empty rather than null.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderPayload {
    @SerializedName("toUserName")
    public String toUserName;

    @SerializedName("toUserId")
    public long toUserId;

    @SerializedName("phone")
    public String phone;

    @SerializedName("friend_id")
    public long friendId;

    @SerializedName("address")
    public String address;

    @SerializedName("accountSet_id")
    public String accountSetId;

    @SerializedName("accountSet_name")
    public String accountSetName;

    @SerializedName("payWay")
    public String payWay;

    @SerializedName("money_remarks")
    public String moneyRemarks;

    @SerializedName("listGoods")
    public List<GoodsPayload> listGoods = new ArrayList<>();
}
