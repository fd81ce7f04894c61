/* Stand-in for the Easemob chat demo's applib (HXSDKHelper), shipped with the chat SDK 2.x, which no registry serves. */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMMessage;

/** Sets up the chat SDK once per process; subclasses add the app's own parts. */
public abstract class HXSDKHelper {
    private static HXSDKHelper me;
    private final HXNotifier notifier = new HXNotifier();

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized boolean onInit(Context context) {
        EMChat.getInstance().init(context);
        EMChat.getInstance().setAutoLogin(false);
        EMChat.getInstance().setAppInited();
        return true;
    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /** New-message notifier: the demo's only plays a sound; this one counts the messages it was told of. */
    public static class HXNotifier {
        private int notified;

        public synchronized void onNewMsg(EMMessage message) {
            if (message != null) {
                notified++;
            }
        }

        public synchronized int getNotifiedCount() {
            return notified;
        }
    }
}
