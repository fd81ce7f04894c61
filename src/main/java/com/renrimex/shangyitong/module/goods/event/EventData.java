/*
 * Pairs an integer event type with any payload object; GoodsEvent carries it through the event
 * bus.
 */
package com.renrimex.shangyitong.module.goods.event;

public class EventData {
    public int type;
    public Object data;

    public EventData(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
