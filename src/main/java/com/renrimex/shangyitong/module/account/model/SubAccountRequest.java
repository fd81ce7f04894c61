package com.renrimex.shangyitong.module.account.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.List;

public class SubAccountRequest extends ReflectCopyable {
    /**
     * Starts at -1, not the 0 a long field would default to.
     */
    @b_2(a = "accountId")
    public long accountId = -1;
    @b_2(a = "name")
    public String name;
    @b_2(a = "phone")
    public String phone;
    @b_2(a = "passwd")
    public String passwd;
    @b_2(a = "verifyCode")
    public String verifyCode;
    @b_2(a = "accountType")
    public String accountType;
    @b_2(a = "subAccount_count")
    // 子账户数
    public int subAccountCount;
    @b_2(a = "unit")
    // 单位
    public String unit;
    @b_2(a = "warning_num")
    // 库存预警
    public String warningNum;
    @b_2(a = "privileges")
    public List<Privilege> privileges;
    /**
     * Boxed, so it can stay null, unlike the int factoryFlag in UserInfo.
     */
    @b_2(a = "factoryFlag")
    public Integer factoryFlag;
}
