package com.renrimex.shangyitong.module.bill.model;

import com.b.b.a.b_2;

public class DeliveryStats {

    /**
     * The counts are long, while collectionPrice is a double amount.
     */
    @b_2(a = "collectionPrice")
    public double collectionPrice;
    @b_2(a = "deliverNum")
    public long deliverNum;
    @b_2(a = "purchaseNum")
    public long purchaseNum;
}
