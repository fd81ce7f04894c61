/*
 * Callback receiving three values of possibly different types, returning nothing.
 */
package com.torvanex.android.callback;

public interface TriConsumer<T, T1, T2> {
    void accept(T t, T1 t1, T2 t2);
}
