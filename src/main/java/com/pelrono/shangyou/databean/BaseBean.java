/*
 * Maps the returnValue and error fields that server replies carry.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * Common reply fields: returnValue 1 means success, otherwise error holds the message.
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 605695441173767944L;

	/**
	 * A plain int, so a reply without returnValue parses as 0, which is not the success value 1.
	 */
	@JSONField(name = "returnValue")
	private int returnValue;

	@JSONField(name = "error")
	private String error;

	public int getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
