/*
 * Pairs an integer result code with an untyped data object for ContactResult events.
 */
package com.renrimex.shangyitong.module.contact.result;

public class ResultPair
{
    public int code;
    public Object data;

    public ResultPair(int code, Object data)
    {
        this.code = code;
        this.data = data;
    }
}
