/*
 * Request body for a sub-account; SubAccountHeaderView fills name, phone, passwd and verifyCode
 * from its inputs and reads them back into its form.
 */
package com.renrimex.shangyitong.module.account.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.List;

public class SubAccountRequest extends ReflectCopyable {
    /**
     * Defaults to -1 until an id is set; Gson replaces it only when the accountId key is present.
     */
    @SerializedName("accountId")
    public long accountId = -1;
    @SerializedName("name")
    public String name;
    @SerializedName("phone")
    public String phone;
    @SerializedName("passwd")
    public String passwd;
    @SerializedName("verifyCode")
    public String verifyCode;
    @SerializedName("accountType")
    public String accountType;
    @SerializedName("subAccount_count")
    // 子账户数
    public int subAccountCount;
    @SerializedName("unit")
    // 单位
    public String unit;
    @SerializedName("warning_num")
    // 库存预警
    public String warningNum;
    @SerializedName("privileges")
    public List<Privilege> privileges;
    /**
     * Boxed Integer, so it can be null, unlike UserInfo.factoryFlag, which is a primitive that
     * starts at 1.
     */
    @SerializedName("factoryFlag")
    public Integer factoryFlag;
}
