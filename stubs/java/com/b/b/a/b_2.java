package com.b.b.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adapter for the obfuscated name under which the code calls Gson's SerializedName: the JSON name
 * of a field. {@link com.b.b.f} reads it through its field naming strategy.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface b_2 {
    String a();
}
