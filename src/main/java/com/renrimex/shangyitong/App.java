/*
 * The application object, reached by casting DemoApplication.getInstance(), holds two flags that
 * order screens set for each other and binds the logged-in account to push delivery.
 */
package com.renrimex.shangyitong;

import com.pelrono.shangyou.DemoApplication;
import com.pelrono.shangyou.SyApplication;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.model.UserInfo;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the program and keeps the flags that the order screens hand each other.
 */
public class App extends SyApplication {
    /**
     * Plain public fields with no synchronization; clearAccountData is the only code here that
     * resets them.
     */
    public boolean refreshOnReturn;
    public boolean closeOnReturn;

    public static App getInstance() {
        // Throws ClassCastException if the running application is not an App.
        return (App) DemoApplication.getInstance();
    }

    /**
     * Drops the order-flow flags left over from an earlier session.
     */
    public void clearAccountData() {
        refreshOnReturn = false;
        closeOnReturn = false;
    }

    /**
     * Registers the logged-in account's id as this device's push alias.
     */
    public void bindJPushAlias() {
        UserInfo account = AccountManager.getInstance().getAccount();
        if (account != null) {
            JPushInterface.setAlias(this, 1, String.valueOf(account.id));
        }
    }
}
