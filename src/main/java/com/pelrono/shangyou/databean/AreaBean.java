/*
 * Holds one row of an area hierarchy as three strings that fastjson maps from areaNo, areaName and
 * parentNo. A child points to its parent by putting the parent's areaNo in its own parentNo. The
 * class is Serializable, so it can be put in an Intent or Bundle as an extra.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One area of the area table: its number, name and the number of its parent ("0" at the top).
 */
public class AreaBean implements Serializable {

	private static final long serialVersionUID = 810283769941631759L;

	@JSONField(name = "areaNo")
	private String areaNo;

	@JSONField(name = "areaName")
	private String areaName;

	@JSONField(name = "parentNo")
	private String parentNo;

	public String getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getParentNo() {
		return parentNo;
	}

	public void setParentNo(String parentNo) {
		this.parentNo = parentNo;
	}
}
