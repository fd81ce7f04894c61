/*
 * Carries a ResultPair on the EventBus under a tag; getResult casts the stored payload back to
 * ResultPair.
 */
package com.renrimex.shangyitong.module.contact.result;

import com.torvanex.android.util.EventBus;

public class ContactResult extends EventBus.Event
{
    public ContactResult(Object tag, ResultPair payload)
    {
        super(tag, payload);
    }

    public ResultPair getResult()
    {
        return (ResultPair) payload;
    }
}
