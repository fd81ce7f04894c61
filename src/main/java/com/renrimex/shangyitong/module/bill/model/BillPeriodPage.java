/*
 * List of bill period records; rows starts empty, so a missing rows key gives an empty list rather
 * than null.
 */
package com.renrimex.shangyitong.module.bill.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;
import java.util.ArrayList;
import java.util.List;

public class BillPeriodPage extends ReflectCopyable {

    @SerializedName("rows")
    public List<BillPeriodRecord> rows = new ArrayList<>();
}
