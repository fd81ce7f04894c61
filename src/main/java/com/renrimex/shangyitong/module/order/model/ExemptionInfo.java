/*
 * Holds one text field read from the JSON key "mianZe". It starts as an empty string rather than
 * null.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class ExemptionInfo extends ReflectCopyable {
    @SerializedName("mianZe")
    public String exemptionClause = "";
}
