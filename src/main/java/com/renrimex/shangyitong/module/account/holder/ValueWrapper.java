/*
 * Wraps an integer in an EventBus event; getValue casts the inherited payload to Integer, so a
 * payload of another type throws ClassCastException.
 */
package com.renrimex.shangyitong.module.account.holder;

import com.torvanex.android.util.EventBus;

/**
 * Event carrying an integer payload.
 */
public class ValueWrapper extends EventBus.Event {

    public ValueWrapper(Object object, int group) {
        super(object, group);
    }

    public int getValue() {
        return (Integer) payload;
    }
}
