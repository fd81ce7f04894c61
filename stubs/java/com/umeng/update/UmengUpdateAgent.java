/* Stand-in for the Umeng update SDK (discontinued), which no registry serves: there is never a newer version. */
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {
    /**
     * Only stored, never read; Umeng's setters shape its update check.
     */
    private static boolean updateCheck;

    public static void setDefault() {
        updateCheck = false;
    }

    public static void setUpdateCheckConfig(boolean check) {
        updateCheck = check;
    }

    /** Silent check: no newer version, nothing shown. */
    public static void update(Context context) {
    }

    /** Check asked for by the user: tells that this is the newest version. */
    public static void forceUpdate(Context context) {
        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
