/*
 * Holds one industry type as an id string and a display name, filled by fastjson; UserBean keeps a
 * list of these.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One industry type.
 */
public class IndustryBean implements Serializable {

	private static final long serialVersionUID = 539858398266881160L;

	/**
	 * The id is a string, so comparisons must use equals.
	 */
	@JSONField(name = "id")
	private String id;

	@JSONField(name = "name")
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
