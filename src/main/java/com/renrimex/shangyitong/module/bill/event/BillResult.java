/*
 * Event that hands a BillPayload and a target to EventBus and casts the payload back on
 * getPayload; a null payload casts to null.
 */
package com.renrimex.shangyitong.module.bill.event;

import com.torvanex.android.util.EventBus;

public class BillResult extends EventBus.Event {

    public BillResult(Object target, BillPayload payload) {
        super(target, payload);
    }

    public BillPayload getPayload() {
        return (BillPayload) payload;
    }
}
