/*
 * Makes a shallow copy through reflection. It needs an accessible no-argument constructor and
 * copies only the fields declared on the runtime class itself. Referenced objects are shared with
 * the original, and the result is null if any step throws.
 */
package com.renrimex.shangyitong.common;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ReflectCopyable implements Serializable {
    public <T> T copy() {
        try {
            T copyObject = (T) getClass().newInstance();
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                field.set(copyObject, field.get(this));
            }
            return copyObject;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
