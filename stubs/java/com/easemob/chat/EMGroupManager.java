/* Stand-in for the Easemob (HuanXin) chat SDK 2.x, which no registry serves: an in-memory chat between the users of this process. */
package com.easemob.chat;

/** Groups are not used by the app; loading them has nothing to load. */
public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void loadAllGroups() {
    }
}
