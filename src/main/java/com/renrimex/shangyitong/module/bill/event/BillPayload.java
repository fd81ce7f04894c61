/*
 * Pairs a numeric code with an untyped body for bill events; whoever reads body must cast it.
 */
package com.renrimex.shangyitong.module.bill.event;

public class BillPayload {

    public int code;
    public Object body;

    public BillPayload(int code, Object body) {
        this.code = code;
        this.body = body;
    }
}
