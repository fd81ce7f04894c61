/*
 * Declares one refresh action; PagedAdapter implements it to reload from page one.
 */
package com.renrimex.shangyitong.control.list.dslv;

public interface Refreshable {
    void refresh();
}
