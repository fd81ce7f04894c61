/*
 * Reads and writes object members by name through reflection, and answers type questions about
 * classes and primitives. Property reads first try a no-argument "get" method declared on the
 * object's own class, then fall back to findField, which walks the superclass chain.
 * getNestedValue chains these reads along a dotted path. Primitive handling relies on two parallel
 * arrays kept in the same order, so an index found in one names the matching type in the other.
 * Reflection failures are printed and turned into null or false rather than thrown.
 */
package com.torvanex.android.util2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectUtils {

    // 基本数据类型
    private static final Class[] PRIMITIVE_TYPES = {
            char.class, byte.class, short.class, int.class, long.class, float.class, double.class, boolean.class
    };

    // 基本数据类型包装对象
    private static final Class[] WRAPPER_TYPES = {
            Character.class, Byte.class, Short.class, Integer.class,
            Long.class, Float.class, Double.class, Boolean.class
    };

    /**
     * 获取对象内嵌套多层值(如student.father.name)
     */
    public static Object getNestedValue(Object obj, String fieldName) {
        // Each dot-separated name is read from the previous result. For "student.father.name" it
        // reads student, then father on it, then name; a null at any step ends the walk and
        // returns null.
        Object value = obj;
        for (String name : fieldName.split("\\.")) {
            if ((value = getPropertyValue(value, name)) == null) {
                break;
            }
        }
        return value;
    }

    /**
     * 获取属性值
     */
    public static Object getPropertyValue(Object obj, String fieldName) {
        Object value = null;
        try {
            // 判断有无对应get方法
            Class objType = obj.getClass();
            Method getMethod;
            try {
                // getDeclaredMethod sees only methods declared on the runtime class itself, so an
                // inherited getter is not found and the field lookup is used instead. The name is
                // built with capitalize, so "name" looks for getName.
                getMethod = objType.getDeclaredMethod("get" + capitalize(fieldName));
            } catch (NoSuchMethodException e) {
                // 无get方法时直接读取属性
                getMethod = null;
            }
            if (getMethod != null) {
                getMethod.setAccessible(true);
                // An exception thrown by the getter is caught below, printed, and yields null, the
                // same as a missing field.
                value = getMethod.invoke(obj);
            } else {
                Field field = findField(objType, fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    value = field.get(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 判断type是否为baseType子类
     */
    public static boolean isSubclassOf(Class type, Class baseType) {
        if (type == null || baseType == null) {
            return false;
        }
        if (type.equals(baseType)) {
            return true;
        }
        // Recurses up the superclass chain and through every implemented interface, so interfaces
        // extended by other interfaces also match. Primitives and Object end at a null superclass
        // and return false.
        if (isSubclassOf(type.getSuperclass(), baseType)) {
            return true;
        }
        for (Class interfaceType : type.getInterfaces()) {
            if (isSubclassOf(interfaceType, baseType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置对象属性
     */
    public static boolean setFieldValue(Object obj, String fieldName, Object value) {
        boolean ok = false;
        try {
            Class type = obj.getClass();
            // Inherited and static fields are found too, since findField searches superclasses. A
            // value of the wrong type makes field.set throw, which is caught and reported as
            // false.
            Field field = findField(type, fieldName);
            if (field != null) {
                field.setAccessible(true);
                field.set(obj, value);
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * 获取对象属性
     */
    public static <T> T getFieldValue(Object obj, String fieldName) {
        Object value = null;
        try {
            Class type = obj.getClass();
            Field field = findField(type, fieldName);
            if (field != null) {
                field.setAccessible(true);
                value = field.get(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unchecked cast, so a wrong T fails with ClassCastException at the caller, not here.
        return (T) value;
    }

    /**
     * 查找对象属性
     */
    public static Field findField(Class type, String name) {
        // Returns the first field with this name, starting at type itself, so a subclass field
        // hides a same-named superclass field. Null means no class in the chain declares it.
        for (Field field : type.getDeclaredFields()) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        if (type.getSuperclass() != null) {
            return findField(type.getSuperclass(), name);
        }
        return null;
    }

    /**
     * 是否为基本或对应包装类型
     */
    public static boolean isPrimitiveOrWrapper(Class type) {
        // Compares by identity against both arrays, so int.class and Integer.class both count but
        // String does not.
        return indexOf(PRIMITIVE_TYPES, type) != -1 || indexOf(WRAPPER_TYPES, type) != -1;
    }

    /**
     * 获取类型默认值
     */
    public static Object defaultValue(Class type) {
        Object value = null;
        // Each primitive and its wrapper map to the boxed zero of that type. Any other type gets
        // null, which matches the default of a reference field.
        if (type == char.class || type == Character.class) {
            value = (char) 0;
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) 0;
        } else if (type == short.class || type == Short.class) {
            value = (short) 0;
        } else if (type == int.class || type == Integer.class) {
            value = 0;
        } else if (type == long.class || type == Long.class) {
            value = 0L;
        } else if (type == float.class || type == Float.class) {
            value = 0.0f;
        } else if (type == double.class || type == Double.class) {
            value = 0.0d;
        } else if (type == boolean.class || type == Boolean.class) {
            value = false;
        }
        return value;
    }

    /**
     * 解析对应类型值
     */
    public static Object parseValue(Class type, String value) {
        Object obj = null;
        if (type == char.class || type == Character.class) {
            // A char is parsed as its numeric code, not taken from the text's first character, so
            // the input must be a decimal integer. Bad numbers throw NumberFormatException, while
            // Boolean.parseBoolean returns false for anything but "true" in any case. Unsupported
            // types give null.
            obj = (char) Integer.parseInt(value);
        } else if (type == byte.class || type == Byte.class) {
            obj = Byte.parseByte(value);
        } else if (type == short.class || type == Short.class) {
            obj = Short.parseShort(value);
        } else if (type == int.class || type == Integer.class) {
            obj = Integer.parseInt(value);
        } else if (type == long.class || type == Long.class) {
            obj = Long.parseLong(value);
        } else if (type == float.class || type == Float.class) {
            obj = Float.parseFloat(value);
        } else if (type == double.class || type == Double.class) {
            obj = Double.parseDouble(value);
        } else if (type == boolean.class || type == Boolean.class) {
            obj = Boolean.parseBoolean(value);
        }
        return obj;
    }

    /**
     * 获取基本/对应包装类
     */
    public static Class getCounterpartType(Class type) {
        Class counterpartType = null;
        // Relies on the two arrays having matching order: int.class sits at index 3 in
        // PRIMITIVE_TYPES, so Integer.class at index 3 is returned, and the reverse lookup works
        // the same way. Non-primitive types give null.
        int index = indexOf(PRIMITIVE_TYPES, type);
        if (index != -1) {
            counterpartType = WRAPPER_TYPES[index];
        } else if ((index = indexOf(WRAPPER_TYPES, type)) != -1) {
            counterpartType = PRIMITIVE_TYPES[index];
        }
        return counterpartType;
    }

    /**
     * 创建带泛型参数的Type对象
     */
    public static ParameterizedType newParameterizedType(Class rawType,
                                                         final Type... typeArguments) {
        // The anonymous type returns the given raw type and arguments directly and reports a null
        // owner. It serves where a library needs a generic Type, such as a List of String.
        return new ParameterizedType() {

            public Type getRawType() {
                return rawType;
            }

            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    // 首字母转成大写
    public static String capitalize(String string) {
        // An empty string throws StringIndexOutOfBoundsException from charAt. Only the first
        // character changes case, using the default locale.
        String first = new String(new char[]{string.charAt(0)});
        return first.toUpperCase() + string.substring(1);
    }

    // 首字母转成小写
    public static String uncapitalize(String string) {
        String first = new String(new char[]{string.charAt(0)});
        return first.toLowerCase() + string.substring(1);
    }

    /**
     * Linear search by reference equality that returns the array position, or -1 if the type is
     * absent.
     */
    private static int indexOf(Class[] types, Class type) {
        int index = 0;
        for (Class otherType : types) {
            if (otherType == type) {
                return index;
            }
            index++;
        }
        return -1;
    }
}
