/*
 * An event-bus event whose payload must be a Pair; getPair reads it back by casting the stored
 * payload.
 */
package com.renrimex.shangyitong.module.home.pair;

import com.torvanex.android.util.EventBus;

public class IntPairItem extends EventBus.Event {

    public IntPairItem(Object tag, Pair pair) {
        super(tag, pair);
    }

    public Pair getPair() {
        return (Pair) payload;
    }
}
