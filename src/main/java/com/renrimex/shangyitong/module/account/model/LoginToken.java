/*
 * Pairs an account id with its token, read from the JSON keys accountId and token.
 */
package com.renrimex.shangyitong.module.account.model;

import com.google.gson.annotations.SerializedName;

public class LoginToken {
    @SerializedName("accountId")
    public long accountId;
    @SerializedName("token")
    public String token;
}
