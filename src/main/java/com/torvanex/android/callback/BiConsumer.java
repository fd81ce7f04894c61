/*
 * Callback receiving two values of possibly different types, returning nothing.
 */
package com.torvanex.android.callback;

public interface BiConsumer<T, T1> {
    void accept(T t, T1 t1);
}
