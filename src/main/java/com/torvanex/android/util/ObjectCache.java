/*
 * Keeps named stores of objects that survive restarts. Each name maps to one ObjectCache backed by
 * the private SharedPreferences file "obj_cache_" plus that name, where values are saved as Gson
 * JSON strings. Each put writes with a synchronous commit and also keeps the object in an
 * in-memory table. Reads fall back to the stored text, parsing it with Gson except in getString,
 * and give null when the key is absent or the text can't be read. It needs App2's instance, so
 * first use must come after the application's onCreate.
 */
package com.torvanex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torvanex.android.App2;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;

public class ObjectCache {
    /**
     * One Gson instance is shared by all caches and the static helpers.
     */
    private static Gson gson = new Gson();
    private SharedPreferences preferences;
    private String name;
    /**
     * Created lazily on the first get; access goes through the class-locked get and remove.
     */
    private static Hashtable<String, ObjectCache> caches;
    private Hashtable<String, Object> memory = new Hashtable<>();
    private SharedPreferences.Editor editor;

    private ObjectCache(String name) {
        this.name = name;
        openPreferences();
    }

    /**
     * Example: the first get("profile") opens the file obj_cache_profile; later calls with that
     * name return the same object.
     */
    public static synchronized ObjectCache get(String name) {
        if (caches == null) {
            caches = new Hashtable<>();
        }
        if (!caches.containsKey(name)) {
            ObjectCache pool = new ObjectCache(name);
            caches.put(name, pool);
        }
        return caches.get(name);
    }

    public static synchronized void remove(String name) {
        if (caches.containsKey(name)) {
            caches.remove(name);
        }
    }

    private void openPreferences() {
        // The editor is made once and reused for every write on this cache.
        preferences = App2.getInstance().getSharedPreferences("obj_cache_" + name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public Map<String, ?> getAll() {
        synchronized (this) {
            return preferences.getAll();
        }
    }

    public static <T> String toJson(T obj) {
        // Null becomes the empty string, which fromJson and the readers treat as no value.
        return obj == null ? "" : gson.toJson(obj);
    }

    public static <T> String toJson(T obj, Type typeOfSrc) {
        return obj == null ? "" : gson.toJson(obj, typeOfSrc);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Empty or null text yields null without calling Gson.
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, typeOfT);
    }

    public <T> void put(String key, T obj) {
        synchronized (this) {
            synchronized (this) {
                try {
                    // A null object removes the key from both the file and memory instead of
                    // storing anything.
                    if (obj == null) {
                        editor.remove(key);
                    } else {
                        String json = toJson(obj);
                        editor.putString(key, json);
                    }
                    // commit writes synchronously on the calling thread; a failure is printed and
                    // the memory table is updated anyway.
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (obj == null) {
                    memory.remove(key);
                } else {
                    memory.put(key, obj);
                }
            }
        }
    }

    /**
     * The string is stored as given, not JSON-encoded, so it is meant to be read back with
     * getString.
     */
    public <T> void put(String key, String str) {
        synchronized (this) {
            synchronized (this) {
                try {
                    if (str == null) {
                        editor.remove(key);
                    } else {
                        editor.putString(key, str);
                    }
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (str == null) {
                    memory.remove(key);
                } else {
                    memory.put(key, str);
                }
            }
        }
    }

    /**
     * The explicit Type lets generic values such as lists keep their element type in the JSON.
     */
    public <T> void put(String key, T obj, Type type) {
        synchronized (this) {
            synchronized (this) {
                try {
                    if (obj == null) {
                        editor.remove(key);
                    } else {
                        String json = toJson(obj, type);
                        editor.putString(key, json);
                    }
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (obj == null) {
                    memory.remove(key);
                } else {
                    memory.put(key, obj);
                }
            }
        }
    }

    public <T> T get(String key, Class<T> clazz) {
        T obj = null;
        synchronized (this) {
            synchronized (this) {
                // Any exception here, such as a JSON parse error, is swallowed and null returned.
                try {
                    if (memory.contains(key)) {
                        obj = (T) memory.get(key);
                    } else {
                        // A missing key reads as the empty string, which leaves obj null.
                        String json = preferences.getString(key, "");
                        if (!TextUtils.isEmpty(json)) {
                            obj = fromJson(json, clazz);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        return obj;
    }

    public <T> T getString(String key) {
        T obj = null;
        synchronized (this) {
            synchronized (this) {
                try {
                    if (memory.contains(key)) {
                        obj = (T) memory.get(key);
                    } else {
                        // The stored text is returned itself, without parsing.
                        String json = preferences.getString(key, "");
                        if (!TextUtils.isEmpty(json)) {
                            obj = (T) json;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        return obj;
    }

    public <T> T get(String key, Type type) {
        T obj = null;
        synchronized (this) {
            synchronized (this) {
                try {
                    if (memory.contains(key)) {
                        obj = (T) memory.get(key);
                    } else {

                        String json = preferences.getString(key, "");
                        if (!TextUtils.isEmpty(json)) {
                            obj = fromJson(json, type);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        return obj;
    }

    /**
     * Removes every key from this cache's file and commits synchronously.
     */
    public void clear() {
        editor.clear().commit();
    }
}
