/*
 * Callback receiving a single value and returning nothing.
 */
package com.torvanex.android.callback;

public interface Consumer<T> {
    void accept(T t);
}
