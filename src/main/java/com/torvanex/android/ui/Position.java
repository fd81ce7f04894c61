/*
 * Mutable double x and y pair, public and assigned by the constructor, shaped like Coordinate.
 */
package com.torvanex.android.ui;

public class Position {

    public double x;
    public double y;

    public Position(double x, double y) {
        this.x     = x;
        this.y     = y;
    }
}
