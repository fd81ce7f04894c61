/*
 * Keeps one lazily built instance per class, made through the class's public no-argument
 * constructor, until remove drops it and the next get builds a fresh one.
 */
package com.torvanex.android.util;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class Instances {
        private static HashMap<Class, Object> instances = new HashMap<Class, Object>();

        public static synchronized <T> T get(Class clazz) {
            if (!instances.containsKey(clazz)) {
                try {
                    Constructor constructor = clazz.getConstructor();
                    constructor.setAccessible(true);
                    constructor.newInstance();
                    instances.put(clazz, constructor.newInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return (T) instances.get(clazz);
        }

        public static synchronized void remove(Class clazz) {
            if (instances.containsKey(clazz)) {
                instances.remove(clazz);
            }
        }

}
