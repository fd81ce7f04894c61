/*
 * Response wrapper whose data key holds a list of privileges; the list stays null when the key is
 * absent.
 */
package com.renrimex.shangyitong.module.account.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.List;

public class PrivilegeListResponse extends ReflectCopyable {
    @SerializedName("data")
    public List<Privilege> data;
}
