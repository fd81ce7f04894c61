/*
 * Account profile read from JSON, covering identity, contact, business scope, sub-account count,
 * stock warning, expiry, bank cards and a new-customer count. The helper methods derive display
 * values from these fields. The constructor gives factoryFlag a default of 1, which a factoryFlag
 * key in the JSON overrides.
 */
package com.renrimex.shangyitong.module.account.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.List;

public class UserInfo extends ReflectCopyable {
    @SerializedName("id")
    public long id;
    @SerializedName("userId")
    public long userId;
    @SerializedName("role")
    public String role;

    @SerializedName("name")
    public String name;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("company_name")
    public String companyName;
    @SerializedName("phone")
    public String phone;
    @SerializedName("phone_num")
    public String phoneNum;
    @SerializedName("passwd")
    public String passwd;
    @SerializedName("headUrl")
    public String headUrl;
    @SerializedName("gender")
    public String gender;
    @SerializedName("bisScope")
    public String bisScope;
    @SerializedName("bisArea")
    public String bisArea;
    //城市
    @SerializedName("city")
    public String city;
    @SerializedName("address")
    public String address;
    @SerializedName("subAccount_count")
    // 子账户数
    public int subAccountCount;
    @SerializedName("unit")
    // 单位
    public String unit;
    @SerializedName("warning_num")
    // 库存预警
    public String warningNum;
    @SerializedName("token")
    public String token;
    @SerializedName("endDate")
    // 有效截止时间
    public int endDate;
    @SerializedName("userBank")
    public List<BankCard> userBank;
    //新增客户
    @SerializedName("newCount")
    public long newCount;

    /**
     * Sets factoryFlag to 1, so the flag stays 1 when the JSON omits it; Gson runs this
     * no-argument constructor, and a factoryFlag key in the JSON then overwrites the value.
     */
    public UserInfo() {
        factoryFlag = 1;
    }

    /**
     * Declared below the constructor but has no initialiser of its own, so the 1 set there is what
     * remains.
     */
    @SerializedName("factoryFlag")
    public int factoryFlag;

    /**
     * False for both a null and an empty name, through TextUtils.isEmpty.
     */
    public boolean hasName() {
        return !TextUtils.isEmpty(name);
    }

    public boolean isMale() {
        // True only when gender is exactly the string 男; null or any other value gives false.
        return "男".equals(gender);
    }

    public String getDisplayName() {
        // Prefers companyName and falls back to name when companyName is null or empty; for
        // example companyName "" and name "A" gives "A".
        return !TextUtils.isEmpty(companyName) ? companyName : name;
    }
}
