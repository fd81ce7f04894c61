package com.renrimex.shangyitong.module.account.model;

import com.b.b.a.b_2;

/**
 * Holds an accountId and token pair; both start as 0 and null.
 */
public class LoginToken {
    @b_2(a = "accountId")
    public long accountId;
    @b_2(a = "token")
    public String token;
}
