/*
 * Gson-mapped response envelope with a numeric code, a message, and an optional data object that
 * carries a single url string.
 */
package com.renrimex.shangyitong.net;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    public static class ApiData {
        @SerializedName("url")
        public String url;
    }

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ApiData data;

    public static final int LIMIT = 2097152;
}
