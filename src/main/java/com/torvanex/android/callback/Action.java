/*
 * Callback that takes no arguments and returns nothing.
 */
package com.torvanex.android.callback;

public interface Action {
    void run();
}
