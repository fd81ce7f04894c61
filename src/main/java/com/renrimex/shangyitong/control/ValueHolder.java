/*
 * Values pass as plain Object, so each implementer decides which types setValue accepts.
 */
package com.renrimex.shangyitong.control;

/**
 * A form row whose value is read and written without knowing its view type.
 */
public interface ValueHolder {
    Object getValue();

    void setValue(Object value);
}
