package com.renrimex.shangyitong.module.account.model;

import android.text.TextUtils;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.List;

public class UserInfo extends ReflectCopyable {
    @b_2(a = "id")
    public long id;
    @b_2(a = "userId")
    public long userId;
    @b_2(a = "role")
    public String role;

    @b_2(a = "name")
    public String name;
    @b_2(a = "nickName")
    public String nickName;
    @b_2(a = "company_name")
    public String companyName;
    @b_2(a = "phone")
    public String phone;
    @b_2(a = "phone_num")
    public String phoneNum;
    @b_2(a = "passwd")
    public String passwd;
    @b_2(a = "headUrl")
    public String headUrl;
    @b_2(a = "gender")
    public String gender;
    @b_2(a = "bisScope")
    public String bisScope;
    @b_2(a = "bisArea")
    public String bisArea;
    //城市
    @b_2(a = "city")
    public String city;
    @b_2(a = "address")
    public String address;
    @b_2(a = "subAccount_count")
    // 子账户数
    public int subAccountCount;
    @b_2(a = "unit")
    // 单位
    public String unit;
    @b_2(a = "warning_num")
    // 库存预警
    public String warningNum;
    @b_2(a = "token")
    public String token;
    @b_2(a = "endDate")
    // 有效截止时间
    public int endDate;
    @b_2(a = "userBank")
    public List<BankCard> userBank;
    //新增客户
    @b_2(a = "newCount")
    public long newCount;

    /**
     * New instances start with factoryFlag 1 instead of the int default 0.
     */
    public UserInfo() {
        factoryFlag = 1;
    }

    @b_2(a = "factoryFlag")
    public int factoryFlag;

    public boolean hasName() {
        return !TextUtils.isEmpty(name);
    }

    /**
     * Matches the exact string 男; a null or any other gender gives false.
     */
    public boolean isMale() {
        return "男".equals(gender);
    }

    /**
     * Prefers a non-empty companyName, else name, which may itself be null or empty.
     */
    public String getDisplayName() {
        return !TextUtils.isEmpty(companyName) ? companyName : name;
    }
}
