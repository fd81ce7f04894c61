/*
 * Holds one picture as fastjson parses it: the stored object's name plus width and height as ints.
 * The sizes stay 0 when the reply omits them, so a caller computing an aspect ratio must guard
 * against dividing by zero.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One picture: OSS object name and size.
 */
public class PictureBean implements Serializable {

	private static final long serialVersionUID = 165077862205781951L;

	@JSONField(name = "objectName")
	private String objectName;

	@JSONField(name = "width")
	private int width;

	@JSONField(name = "height")
	private int height;

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
