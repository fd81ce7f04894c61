package com.renrimex.shangyitong.net;

import com.b.b.a.b_2;

public class ApiResponse {
    public static class ApiData {
        @b_2(a = "url")
        public String url;
    }

    @b_2(a = "code")
    public int code;
    @b_2(a = "message")
    public String message;
    @b_2(a = "data")
    public ApiData data;

    /**
     * 2097152 is 2 * 1024 * 1024, that is 2 MiB.
     */
    public static final int LIMIT = 2097152;
}
