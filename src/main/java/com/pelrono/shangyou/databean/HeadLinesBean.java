/*
 * Carries one headline as a goods id and its text, filled by fastjson from the keys "goodsId" and
 * "description"; StockHeadBean declares the same two fields.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One headline of stocked goods.
 */
public class HeadLinesBean implements Serializable {

	private static final long serialVersionUID = 283377633753592267L;

	/**
	 * An int, 0 when the key is absent.
	 */
	@JSONField(name = "goodsId")
	private int goodsId;

	@JSONField(name = "description")
	private String description;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
