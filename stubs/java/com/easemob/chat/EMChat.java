/* Stand-in for the Easemob (HuanXin) chat SDK 2.x, which no registry serves: an in-memory chat between the users of this process. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    private Context appContext;
    private boolean autoLogin = true;
    private boolean debugMode;
    private boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setAppInited() {
        appInited = true;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
