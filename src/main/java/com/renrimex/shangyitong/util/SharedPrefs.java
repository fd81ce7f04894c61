/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. getInstance must run
 * before any accessor, because the accessors use the static prefs field that it fills.
 */
package com.renrimex.shangyitong.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple helper class to store a key-value in shared prefs.
 */
public class SharedPrefs {
    private static final String PREF_NAME = "SYT_SPF";

    private static SharedPrefs instance;
    private static SharedPreferences prefs;

    private SharedPrefs() { }


    /**
     * singleton instance
     */
    public static SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs();
        }

        if (prefs == null) {
            // Only the first caller's context is used to open the file; contexts passed later are
            // ignored.
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        return instance;
    }


    public String getString(String key) {
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its result is ignored and the method
        // always returns true.
        editor.commit();
        return true;
    }

    public boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
        return true;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }
}
