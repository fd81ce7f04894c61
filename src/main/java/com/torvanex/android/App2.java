/*
 * Application subclass that keeps a static reference to itself once created and looks up the name
 * of the process it runs in, then caches it. Other code can use it to reach an application Context
 * and to tell the main process from the others.
 */
package com.torvanex.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class App2 extends Application {
    private static App2 instance;
    private static String processName;
    public static boolean debug;
    public static boolean verbose;

    public static App2 getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance returns null until the framework has called onCreate.
        instance = this;
    }

    public static String getProcessName() {
        if(TextUtils.isEmpty(processName)) {
            ActivityManager am = (ActivityManager) App2.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.pid == android.os.Process.myPid()) {
                        processName = processInfo.processName;
                    }
                }

            }
        }
        return processName;
    }

    public boolean isMainProcess() {
        // By default the main process is named after the package, so equality marks it.
        return getProcessName().equals(App2.getInstance().getPackageName());
    }
}
