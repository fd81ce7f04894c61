/*
 * Keeps a process-wide, synchronized list of live activities in creation order, and starts new
 * screens through it. BaseActivity pushes itself on creation and removes itself on destruction, so
 * the last entry is the newest activity still alive. startIntent uses that entry as the launching
 * context. start and startWithFlags build an Intent from alternating key and value arguments;
 * startActivityForResult does the same but launches from an activity the caller passes in.
 * finishAllExceptLogin closes every registered screen except the login one.
 */
package com.renrimex.shangyitong.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torvanex.android.App2;
import com.torvanex.android.util2.ReflectUtils;
import com.renrimex.shangyitong.module.account.activity.LoginActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.activity.MessageActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    /**
     * Insertion order is creation order, and each instance appears at most once because
     * pushActivity skips duplicates.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static synchronized void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Removing an activity that is not in the list does nothing.
     */
    public static synchronized void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public static synchronized boolean hasActivities() {
        return activities.size() > 0;
    }

    /**
     * The check uses instanceof, so subclasses count as matches; an empty list gives false.
     */
    public static synchronized boolean containsHome() {
        for (Activity activity : activities) {
            if (activity instanceof HomeActivity) {
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean containsLogin() {
        for (Activity activity : activities) {
            if (activity instanceof LoginActivity) {
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean containsMessage() {
        for (Activity activity : activities) {
            if (activity instanceof MessageActivity) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the most recently pushed activity that is still registered, which need not be the
     * one in the foreground; returns null when the list is empty.
     */
    public static synchronized Activity getTopActivity() {
        return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }


    /**
     * Does nothing unless activityClass is an Activity subclass. params are read as key and value
     * pairs: an empty array or an odd count adds no extras at all, a null value is skipped, and a
     * key that is not a String throws ClassCastException.
     */
    public static void startActivityForResult(Activity context, Class activityClass, int requestCode, Object... params) {
        if (ReflectUtils.isSubclassOf(activityClass, Activity.class)) {
            Intent i = new Intent(App2.getInstance(), activityClass);
            if (params != null && params.length > 0 && params.length % 2 == 0) {
                for (int j = 0; j < params.length; j += 2) {
                    String key = (String) params[j];
                    Object value = params[j + 1];
                    if (value != null) {
                        if (ReflectUtils.isSubclassOf(value.getClass(), Integer.class)) {
                            i.putExtra(key, (Integer) value);
                        } else if (ReflectUtils.isSubclassOf(value.getClass(), Long.class)) {
                            i.putExtra(key, (Long) value);
                        } else if (ReflectUtils.isSubclassOf(value.getClass(), Float.class)) {
                            i.putExtra(key, (Float) value);
                        } else if (ReflectUtils.isSubclassOf(value.getClass(), Double.class)) {
                            i.putExtra(key, (Double) value);
                        } else if (ReflectUtils.isSubclassOf(value.getClass(), Boolean.class)) {
                            i.putExtra(key, (Boolean) value);
                        } else if (ReflectUtils.isSubclassOf(value.getClass(), Serializable.class)) {
                            i.putExtra(key, (Serializable) value);
                        } else {
                            // A value that is none of the checked types and is not Serializable is
                            // stored as its toString() text.
                            i.putExtra(key, value.toString());
                        }
                    }
                }
            }
            context.startActivityForResult(i, requestCode);
        }
    }


    /**
     * Same as startWithFlags with no extra flags. Example: start(X.class, "order_id", 42L, "type",
     * 1) stores the Long 42 under order_id and the Integer 1 under type.
     */
    public static void start(Class activityClass, Object... params) {
        startWithFlags(activityClass, null, params);
    }

    public static void startWithFlags(Class activityClass, Integer flags, Object... params) {
        if (ReflectUtils.isSubclassOf(activityClass, Activity.class)) {
            Intent i = new Intent(App2.getInstance(), activityClass);
            if (flags != null) {
                i.addFlags(flags);
            }


            // Pairs are parsed the same way as in startActivityForResult; with three params, for
            // instance, none are added because the count is odd.
            if (params != null && params.length > 0 && params.length % 2 == 0) {
                for (int j = 0; j < params.length; j += 2) {
                    String key = (String) params[j];
                    Object value = params[j + 1];
                    if (value != null) {
                        if (ReflectUtils.isSubclassOf(value.getClass(), Integer.class)) {
                            i.putExtra(key, (Integer) value);
                        } else if (ReflectUtils.isSubclassOf(value.getClass(), Long.class)) {
                            i.putExtra(key, (Long) value);
                        } else if (ReflectUtils.isSubclassOf(value.getClass(), Float.class)) {
                            i.putExtra(key, (Float) value);
                        } else if (ReflectUtils.isSubclassOf(value.getClass(), Double.class)) {
                            i.putExtra(key, (Double) value);
                        } else if (ReflectUtils.isSubclassOf(value.getClass(), Boolean.class)) {
                            i.putExtra(key, (Boolean) value);
                        } else if (ReflectUtils.isSubclassOf(value.getClass(), Serializable.class)) {
                            i.putExtra(key, (Serializable) value);
                        } else {
                            i.putExtra(key, value.toString());
                        }
                    }
                }
            }
            startIntent(i);
        }
    }

    public static void startIntent(Intent i) {
        Context context;
        // While an activity is registered, launching from it keeps the new screen in that task
        // and, for a BaseActivity, applies its slide transition.
        if (hasActivities()) {
            context = getTopActivity();
        } else {
            // With no activity left, only the application context is available, and Android
            // requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
            // context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context = App2.getInstance();
        }
        context.startActivity(i);
    }

    public static void finishAllExceptLogin() {
        // Iterates over a copy because finishing activities leads to removeActivity on the shared
        // list. The test is exact class equality, so a subclass of LoginActivity would be finished
        // too.
        List<Activity> activities = new ArrayList<>(ActivityStack.activities);
        for (Activity activity : activities) {
            if (activity.getClass() != LoginActivity.class) {
                activity.finish();
            }
        }
    }
}
