/*
 * Delivery and purchase counts with a collected price, read by Gson; absent keys leave zero.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;

public class DeliveryStats {

    @SerializedName("collectionPrice")
    public double collectionPrice;
    @SerializedName("deliverNum")
    public long deliverNum;
    @SerializedName("purchaseNum")
    public long purchaseNum;
}
