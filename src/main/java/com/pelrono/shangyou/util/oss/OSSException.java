/*
 * Exception type with only a no-argument constructor, which defers to QBException.
 */
package com.pelrono.shangyou.util.oss;

import com.pelrono.toolkit.exception.QBException;

public class OSSException extends QBException
{
    public OSSException()
    {
        super();
    }
}
