/*
 * Gives one route to the EventBus named "push", looked up by name on every call, and a way to
 * clear all of this program's status-bar notifications.
 */
package com.renrimex.shangyitong.jpush.core;

import android.app.NotificationManager;
import android.content.Context;

import com.torvanex.android.App2;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util.Instances;

/**
 * Push messages reach the program through this bus as PushEvent.
 */
public class PushManager {

    public static PushManager getInstance() {
        return Instances.get(PushManager.class);
    }

    public EventBus getEventBus() {
        return EventBus.getInstance("push");
    }

    /**
     * Clears the push notifications shown in the status bar (the message list is open now).
     */
    public void execute() {
        NotificationManager manager = (NotificationManager) App2.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, and then nothing is cleared.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
