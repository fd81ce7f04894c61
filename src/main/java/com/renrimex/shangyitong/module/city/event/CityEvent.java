/*
 * Event that CityManager posts when it caches a new city list.
 */
package com.renrimex.shangyitong.module.city.event;

import com.torvanex.android.util.EventBus;

public class CityEvent extends EventBus.Event {

    public CityEvent(Object source, int type) {
        super(source, type);
    }

    public int getType() {
        return (Integer) payload;
    }
}
