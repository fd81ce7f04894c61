/*
 * Plain holder that pairs an integer code with an untyped data object.
 */
package com.renrimex.shangyitong.module.order.event;

public class ApiReply {
    public int code;
    public Object data;

    public ApiReply(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
