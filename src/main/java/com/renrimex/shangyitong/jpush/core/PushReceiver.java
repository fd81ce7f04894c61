/*
 * Turns each broadcast's extra JSON into a PushMessage and hands it to subscribers of the push
 * bus, with the receiver itself as the event tag.
 */
package com.renrimex.shangyitong.jpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrimex.shangyitong.module.order.model.PushMessage;
import com.torvanex.android.util.ObjectCache;

import cn.jpush.android.api.JPushInterface;

/**
 * Takes the messages the push service delivers (its extra holds the message's JSON) and posts
 * each as a PushEvent on PushManager's bus.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage message = ObjectCache.fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), PushMessage.class);
        // When fromJson yields no message, the broadcast is ignored and nothing is posted.
        if (message != null) {
            PushManager.getInstance().getEventBus().post(new PushEvent(this, message));
        }
    }
}
