/*
 * Wraps a PushMessage as the event's payload. getMessage casts it back, which holds for events
 * built through this constructor.
 */
package com.renrimex.shangyitong.jpush.core;

import com.renrimex.shangyitong.module.order.model.PushMessage;
import com.torvanex.android.util.EventBus;

/**
 * One push message, posted on PushManager's bus.
 */
public class PushEvent extends EventBus.Event {

    public PushEvent(Object tag, PushMessage message) {
        super(tag, message);
    }

    public PushMessage getMessage() {
        return (PushMessage) payload;
    }
}
