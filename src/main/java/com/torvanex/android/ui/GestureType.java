/*
 * Integer gesture codes that ViewInjector compares with EventBinding.type() before calling a bound
 * method.
 */
package com.torvanex.android.ui;

public class GestureType {

    public static final int SINGLE_TAP = 0;

    public static final int DOUBLE_TAP = 1;

    public static final int LONG_PRESS = 2;
}
