/* Stand-in for the Umeng push SDK (<=2.8), which no registry serves: the push service can't be reached, so no device token is registered. */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    /** The device token; empty because no registration can take place. */
    public static String getRegistrationId(Context context) {
        return "";
    }
}
