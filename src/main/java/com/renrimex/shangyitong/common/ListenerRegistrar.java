/*
 * Abstract base whose subclasses supply an EventBus; postEvent sends each event to whichever bus
 * getEventBus returns.
 */
package com.renrimex.shangyitong.common;

import com.torvanex.android.util.EventBus;

public abstract class ListenerRegistrar {

    protected void postEvent(EventBus.Event event) {
        getEventBus().post(event);
    }


    public abstract EventBus getEventBus();
}
