/*
 * Single-method contract for reloading content; PagedAdapter implements it by requesting page one.
 */
package com.renrimex.shangyitong.control.list;

public interface Refreshable {
    public void refresh();
}
