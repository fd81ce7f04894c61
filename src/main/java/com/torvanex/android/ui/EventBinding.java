/*
 * Runtime annotation that ViewInjector reads from View fields: type is matched against GestureType
 * codes, and methodName names a one-String method that is called with argument.
 */
package com.torvanex.android.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EventBinding {
    int type();

    String methodName();

    String argument();
}
