/*
 * Holds one supplier as fastjson parses it: a string id, a name and a head picture string, each
 * from the key in its annotation.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One recommended supplier.
 */
public class SupplierBean implements Serializable {

	private static final long serialVersionUID = 543961022161592951L;

	/**
	 * A string, unlike the int goodsId of the headline beans, so it must be compared with equals.
	 */
	@JSONField(name = "supplierId")
	private String supplierId;

	@JSONField(name = "name")
	private String name;

	@JSONField(name = "headPicture")
	private String headPicture;

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}
}
