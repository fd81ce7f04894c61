/*
 * Runtime annotation whose layoutId ViewInjector inflates when it is on a class and finds by id
 * when it is on a field.
 */
package com.torvanex.android.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewBinding {
    int layoutId() default -1;
}
