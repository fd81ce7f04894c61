/*
 * An event-bus event that carries a tag and any payload object, passed straight to the base event.
 */
package com.renrimex.shangyitong.module.home.pair;

import com.torvanex.android.util.EventBus;

public class ObjectPairItem extends EventBus.Event {

    public ObjectPairItem(Object tag, Object payload) {
        super(tag, payload);
    }
}
