package com.renrimex.shangyitong.module.account.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * Ids here are int, unlike the long ids in UserInfo. BankCardItem calls methods on bankName and
 * bankAccount, so both must be non-null.
 */
public class BankCard extends ReflectCopyable {
    //银行编号
    @b_2(a = "id")
    public int id;
    //用户id
    @b_2(a = "user_id")
    public int userId;
    //帐户类型
    @b_2(a = "account_type")
    public int accountType;
    //银行名称
    @b_2(a = "bank_name")
    public String bankName;
    //银行账户名
    @b_2(a = "bank_account_name")
    public String bankAccountName;
    //银行帐号
    @b_2(a = "bank_account")
    public String bankAccount;
    //状态
    @b_2(a = "status")
    public int status;
    //创建时间
    @b_2(a = "create_time")
    public long createTime;
    //更新时间
    @b_2(a = "update_time")
    public long updateTime;
}
