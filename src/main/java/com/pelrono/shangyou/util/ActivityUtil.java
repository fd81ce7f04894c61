/*
 * Static helpers that build Intents for starting activities, optionally with flag changes and one
 * Serializable extra, and that finish an activity with a result. The short launch and result
 * overloads fill defaults (no flags, no extra, isFinish false) and pass everything to the two
 * full-argument methods. Those build the Intent through setIntent, which uses setBundle for the
 * extra. A separate check reports whether the app's own process has left the foreground.
 */
package com.pelrono.shangyou.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

public class ActivityUtil {
    
    
    /**
     * Returns null unless both key and userData are non-null, which is why callers test both
     * before passing the result to putExtras.
     */
    public static Bundle setBundle(String key, Serializable userData) {
        Bundle mBundle = null;
        if (key != null && userData != null) {
            mBundle = new Bundle();
            mBundle.putSerializable(key, userData);
        }
        return mBundle;
    }
    
    public static Intent setIntent(Activity activity, Class<?> cls, int addFlags, int setFlags, String key, Serializable userData) {
        Intent intent = new Intent(activity, cls);
        
        // setFlags replaces every flag on the Intent, so it must run before addFlags or the added
        // flags would be wiped; 0 means leave untouched.
        if (setFlags != 0) {
            intent.setFlags(setFlags);
        }
        
        if (addFlags != 0) {
            intent.addFlags(addFlags);
        }
        
        if (key != null && userData != null) {
            intent.putExtras(setBundle(key, userData));
        }
        
        return intent;
    }
        
    /**
     * The new activity is started before the caller is finished, so the caller is still live when
     * startActivity runs.
     */
    public static void launchActivity(Activity activity, Class<?> cls, boolean isFinish, int addFlags, int setFlags, String key, Serializable userData) {
        Intent intent = setIntent(activity, cls, addFlags, setFlags, key, userData);

        activity.startActivity(intent);

        if (isFinish) {
            activity.finish();
        }
    }
    
    public static void launchActivityResult(Activity activity, Class<?> cls, int addFlags, int setFlags, String key, Serializable userData, int requestCode) {
        Intent intent = setIntent(activity, cls, addFlags, setFlags, key, userData);

        // The result is delivered back to the caller's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static void launchActivity(Activity activity, Class<?> cls, String key, Serializable userData) {
        launchActivity(activity, cls, false, 0, 0, key, userData);
    }
    
    public static void launchActivityFinish(Activity activity, Class<?> cls, String key, Serializable userData) {
        launchActivity(activity, cls, true, 0, 0, key, userData);
    }
    
    public static void launchActivity(Activity activity, Class<?> cls) {
        launchActivity(activity, cls, false, 0, 0, null, null);
    }
    
    public static void launchActivityFinish(Activity activity, Class<?> cls) {
        launchActivity(activity, cls, true, 0, 0, null, null);
    }
    
    public static void launchActivity(Activity activity, Class<?> cls, boolean isFinish) {
        launchActivity(activity, cls, isFinish, 0, 0, null, null);
    }
    
    public static void launchActivityResult(Activity activity, Class<?> cls, String key, Serializable userData, int requestCode) {
        launchActivityResult(activity, cls, 0, 0, key, userData, requestCode);
    }
    
    public static void launchActivityResult(Activity activity, Class<?> cls, int requestCode) {
        launchActivityResult(activity, cls, 0, 0, null, null, requestCode);
    }
    
    public static void activtyFinishResult(Activity activity) {
        // -1 is the value of Activity.RESULT_OK, so this overload and the key/userData one report
        // success.
        activtyFinishResult(activity, -1, null, null);
    }
    
    public static void activtyFinishResult(Activity activity, int resultCode) {
        activtyFinishResult(activity, resultCode, null, null);
    }
    
    public static void activtyFinishResult(Activity activity, String key,
            Serializable userData) {
        activtyFinishResult(activity, -1, key, userData);
    }
    
    public static void activtyFinishResult(Activity activity, int resultCode,
            String key, Serializable userData) {
        // A non-null Intent is always passed to setResult, even when no extra is added.
        Intent intent = new Intent();

        if (key != null && userData != null) {
            intent.putExtras(setBundle(key, userData));
        }
        
        activity.setResult(resultCode, intent);
        activity.finish();
    }
    
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Only the process whose name equals the package name is checked; any
                    // importance other than foreground, such as visible, counts as background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }

        // A null process list or no matching process yields false, so an unknown state is reported
        // as foreground.
        return false;
    }
    
}
