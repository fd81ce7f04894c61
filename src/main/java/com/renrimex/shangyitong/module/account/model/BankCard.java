/*
 * Holds one bank or payment account as Gson reads it from JSON, with each field taken from the
 * snake_case key in its SerializedName annotation.
 */
package com.renrimex.shangyitong.module.account.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * BankCardItem reads bankName, bankAccount and bankAccountName from this class to draw a card row.
 */
public class BankCard extends ReflectCopyable {
    //银行编号
    @SerializedName("id")
    public int id;
    //用户id
    @SerializedName("user_id")
    public int userId;
    //帐户类型
    @SerializedName("account_type")
    public int accountType;
    //银行名称
    @SerializedName("bank_name")
    public String bankName;
    //银行账户名
    @SerializedName("bank_account_name")
    public String bankAccountName;
    //银行帐号
    @SerializedName("bank_account")
    public String bankAccount;
    //状态
    @SerializedName("status")
    public int status;
    //创建时间
    @SerializedName("create_time")
    public long createTime;
    //更新时间
    @SerializedName("update_time")
    public long updateTime;
}
