/*
 * A privilege with a numeric code, a name and an approved flag that Gson fills from JSON;
 * isApproved and setApproved read and write that flag directly.
 */
package com.renrimex.shangyitong.module.account.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

public class Privilege extends ReflectCopyable {
    @SerializedName("code")
    public int code;
    @SerializedName("name")
    public String name;
    @SerializedName("approved")
    public boolean approved;

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }
}
