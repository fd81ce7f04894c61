/*
 * Carries an EventData through the EventBus. getData casts the stored payload back, so the event
 * must be built with an EventData.
 */
package com.renrimex.shangyitong.module.goods.event;

import com.torvanex.android.util.EventBus;

public class GoodsEvent extends EventBus.Event {
    public GoodsEvent(Object tag, EventData data) {
        super(tag, data);
    }

    public EventData getData() {
        return (EventData) payload;
    }
}
