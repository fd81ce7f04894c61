package com.renrimex.shangyitong.module.home.pair;

import com.torvanex.android.util.Event;

/**
 * Tag-plus-payload event that adds nothing to Event.
 */
public class ObjectPairItem extends Event {

    public ObjectPairItem(Object tag, Object payload) {
        super(tag, payload);
    }
}
