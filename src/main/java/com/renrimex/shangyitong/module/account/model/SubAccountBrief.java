/*
 * Minimal sub-account entry, with its name, numeric id and a type kept as a string.
 */
package com.renrimex.shangyitong.module.account.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 简单的子账户组合类
 */
public class SubAccountBrief extends ReflectCopyable {
    @SerializedName("userName")
    public String userName;
    @SerializedName("accountId")
    public long accountId;
    @SerializedName("accountType")
    public String accountType;

    @Override
    public String toString() {
        return userName;
    }
}
