/*
 * Full order as exchanged with the server: ids, contact fields, status, accounting and remark
 * strings, and a list of OrderGoods lines. totalPrice derives the order value from each line's
 * realNum counts. clone gives a copy whose goods list can be edited without changing the
 * original's list. OrderApi receives this type from orderInfo.do and posts it back as JSON in
 * several calls.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo extends ReflectCopyable implements Cloneable {
    @SerializedName("orderId")
    public long orderId;

    @SerializedName("orderNumber")
    public String orderNumber;

    @SerializedName("userId")
    public long userId;

    @SerializedName("toUserId")
    public long toUserId;

    @SerializedName("friend_id")
    public long friendId;

    @SerializedName("createTime")
    public long createTime;

    @SerializedName("deliverTime")
    public long deliverTime;

    @SerializedName("phone")
    public String phone;

    @SerializedName("address")
    public String address;

    @SerializedName("toUserName")
    public String toUserName;

    @SerializedName("gender")
    public String gender;

    @SerializedName("status")
    public int status;
    @SerializedName("toUserHeadUrl")
    public String toUserHeadUrl;

    @SerializedName("orderType")
    public long orderType;

    @SerializedName("msg_id")
    public long msgId;

    @SerializedName("accountSet_name")
    public String accountSetName;

    @SerializedName("accountSet_id")
    public String accountSetId;

    //备注
    @SerializedName("money_remarks")
    public String moneyRemarks;

    @SerializedName("printer_remark")
    public String printerRemark = "";

    @SerializedName("payWay")
    public String payWay = "";

    @SerializedName("listGoods")
    public List<OrderGoods> listGoods = new ArrayList<>();

    /**
     * Multiplies each line's price by the sum of its items' realNum and adds the products. For
     * example, price 10 with counts 1 and 2, plus price 5 with count 4, gives 30 + 20 = 50.0. A
     * null listGoods yields 0.0, but each line's itemList must be non-null.
     */
    public double totalPrice() {
        double sum = 0.0;
        if (listGoods != null) {
            for (OrderGoods orderGoods : listGoods) {
                int sumNum = 0;
                for (GoodsItem item : orderGoods.itemList) {
                    sumNum += item.realNum;
                }
                sum += orderGoods.price * sumNum;
            }
        }
        return sum;
    }

    @Override
    public Object clone() {
        // super.clone copies every field, then listGoods is replaced by a new ArrayList holding
        // the same OrderGoods objects. Adding or removing lines on the copy leaves the original's
        // list alone, while edits to a shared OrderGoods show in both. listGoods must be non-null
        // here.
        OrderInfo orderInfo = null;
        try {
            orderInfo = (OrderInfo) super.clone();

            List<OrderGoods> oldList = orderInfo.listGoods;
            List<OrderGoods> newList = new ArrayList<>();
            for (int i = 0; i < oldList.size(); i++) {
                newList.add(oldList.get(i));
            }
            orderInfo.listGoods = newList;
        } catch (CloneNotSupportedException e) {
            // Reached only if super.clone throws, before orderInfo is assigned, so null is
            // returned.
            e.printStackTrace();
        }
        return orderInfo;
    }
}
