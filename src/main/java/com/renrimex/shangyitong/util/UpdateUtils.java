package com.renrimex.shangyitong.util;

import android.content.Context;

public class UpdateUtils {
    public static void checkUpdate(Context context,boolean silent){
        AppUpdater appUpdater = new AppUpdater(context,silent);
        String yURL = "https://app.example/weixin/version.xml";
        String yEncoding = getAppKey();
        appUpdater.checkVersion(yURL, yEncoding);
    }
    public static void checkUpdate(Context context){
        checkUpdate(context,true);
    }

    public static String getAppKey(){
        return "shang1tong";
    }
}
