/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no Maven registry serves.
 * Only the member the program calls. The push service can't be reached from here, so the alias is
 * never confirmed and no message ever arrives (the real SDK reports through its receiver, which
 * never fires).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        // unreachable push service: nothing is bound, nothing is reported
    }
}
