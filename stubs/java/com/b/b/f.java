package com.b.b;

import com.b.b.a.b_2;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Adapter for the obfuscated name under which the code calls Gson: each call is handed on to the
 * real com.google.gson.Gson. Fields named with {@link b_2} take that name; Gson's own
 * SerializedName keeps working.
 */
public class f {
    private static final FieldNamingStrategy NAMES = new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            b_2 name = field.getAnnotation(b_2.class);
            return name != null ? name.a() : field.getName();
        }
    };

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(NAMES).create();

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String b(Object src) {
        return gson.toJson(src);
    }

    public String b(Object src, Type type) {
        return gson.toJson(src, type);
    }
}
