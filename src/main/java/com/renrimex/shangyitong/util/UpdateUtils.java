package com.renrimex.shangyitong.util;

import android.content.Context;

import com.renrimex.shangyitong.R;
import com.torvanex.android.App2;

public class UpdateUtils {
    /** Where the update description is read: the string resource update_url. */
    public static String UPDATE_URL = App2.getInstance().getString(R.string.update_url);

    public static void checkUpdate(Context context,boolean silent){
        // A new AppUpdater is made for each check; it must be created on a thread with a Looper,
        // because its handler binds there.
        AppUpdater appUpdater = new AppUpdater(context,silent);
        String yURL = UPDATE_URL;
        // The value from getAppKey is passed as the encoding argument that AppUpdater hands to the
        // version parser.
        String yEncoding = getAppKey();
        appUpdater.checkVersion(yURL, yEncoding);
    }
    public static void checkUpdate(Context context){
        // The one-argument form always runs the check with silent set to true.
        checkUpdate(context,true);
    }

    public static String getAppKey(){
        return "shang1tong";
    }
}
