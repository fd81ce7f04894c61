/*
 * Wraps the single object name string the server returns under "objectName"; PictureBean uses the
 * same key together with the picture's width and height.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * An OSS object name handed out by the server.
 */
public class ObjectNameBean implements Serializable {

	private static final long serialVersionUID = 437405306915824598L;

	@JSONField(name = "objectName")
	private String objectName;

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
}
