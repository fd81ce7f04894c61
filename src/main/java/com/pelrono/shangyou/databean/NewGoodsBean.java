/*
 * Carries just the int id of newly issued goods, read by fastjson from the key "id"; the id is 0
 * if that key is missing.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * The id of newly issued goods.
 */
public class NewGoodsBean implements Serializable {

	private static final long serialVersionUID = 119441061989542967L;

	@JSONField(name = "id")
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
