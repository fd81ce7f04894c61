/*
 * Pairs a success flag with its data; failed stays false unless a caller sets it directly.
 */
package com.renrimex.shangyitong.common;

public class ResultHolder<T> {
    public boolean success = false;
    public boolean failed = false;
    public T data = null;


    public ResultHolder(boolean success, T data) {
        this.success = success;
        this.data = data;
    }
}
