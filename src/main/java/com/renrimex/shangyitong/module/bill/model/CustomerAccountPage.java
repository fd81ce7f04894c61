/*
 * Page of CustomerAccount rows plus a total; rows is null if the JSON omits it.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CustomerAccountPage {

    @SerializedName("rows")
    public List<CustomerAccount> rows;
    @SerializedName("total")
    public long total;
}
