/*
 * Event-bus event whose payload is an ApiReply. getReply casts the inherited payload back to that
 * type.
 */
package com.renrimex.shangyitong.module.order.event;

import com.torvanex.android.util.EventBus;

public class ApiResponse extends EventBus.Event{
    public ApiResponse(Object type, ApiReply payload) {
        super(type, payload);
    }

    public ApiReply getReply() {
        return (ApiReply) payload;
    }
}
