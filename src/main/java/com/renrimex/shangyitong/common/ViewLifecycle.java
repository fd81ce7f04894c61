/*
 * Forwards pause, resume and destroy to BaseLayout children held in fields, using reflection. Each
 * method scans only the fields declared on the object's runtime class. Fields inherited from a
 * superclass, and layouts reachable only through the view tree, are skipped. Null fields are
 * ignored, and an exception on one field is printed without stopping the rest.
 */
package com.renrimex.shangyitong.common;

import com.torvanex.android.util2.ReflectUtils;

import java.lang.reflect.Field;

public class ViewLifecycle {
    public static void pauseChildren(Object object) {
        // Called with an activity or fragment subclass, this sees that subclass's own fields, not
        // those declared in BaseActivity or BaseFragment.
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Matches the declared field type, so a field typed as View that holds a BaseLayout is
            // not visited.
            if (ReflectUtils.isSubclassOf(field.getType(), BaseLayout.class)) {
                // Lets private fields be read.
                field.setAccessible(true);
                try {
                    BaseLayout layout = (BaseLayout) field.get(object);
                    if (layout != null) {
                        layout.onPause();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void resumeChildren(Object object) {
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (ReflectUtils.isSubclassOf(field.getType(), BaseLayout.class)) {
                field.setAccessible(true);
                try {
                    BaseLayout layout = (BaseLayout) field.get(object);
                    if (layout != null) {
                        layout.onResume();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void destroyChildren(Object object) {
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (ReflectUtils.isSubclassOf(field.getType(), BaseLayout.class)) {
                field.setAccessible(true);
                try {
                    BaseLayout layout = (BaseLayout) field.get(object);
                    if (layout != null) {
                        layout.onDestroy();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
