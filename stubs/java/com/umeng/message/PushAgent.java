/* Stand-in for the Umeng push SDK (<=2.8), which no registry serves: answers as an unreachable push service (no registration, nothing delivered). */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Empty, where Umeng's PushAgent records the app start for its statistics.
     */
    public void onAppStart() {
    }
}
