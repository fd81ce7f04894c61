package com.renrimex.shangyitong.module.account.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

/**
 * 简单的子账户组合类
 */
public class SubAccountBrief extends ReflectCopyable {
    @b_2(a = "userName")
    public String userName;
    @b_2(a = "accountId")
    public long accountId;
    @b_2(a = "accountType")
    public String accountType;

    /**
     * Used as the text of LogManagementTopView's name field; a null userName gives null.
     */
    @Override
    public String toString() {
        return userName;
    }
}
