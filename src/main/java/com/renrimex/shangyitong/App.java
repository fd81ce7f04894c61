package com.renrimex.shangyitong;

import com.pelrono.shangyou.SyApplication;

/**
 * The application: sets up the program and keeps the flags that the order screens hand each other.
 */
public class App extends SyApplication {
    public boolean closeOrderPage;
    public boolean openContactsAfterClose;
    public boolean refreshOnReturn;
    public boolean closeOnReturn;
    public boolean needFinishOrder;
    public boolean needOpenContacts;

    public static App getInstance2() {
        return (App) getInstance();
    }
}
