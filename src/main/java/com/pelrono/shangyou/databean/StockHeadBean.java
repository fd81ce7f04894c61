/*
 * Carries one headline as a goods id and its text, read by fastjson from "goodsId" and
 * "description"; HeadLinesBean has the same fields.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One stocked-goods headline.
 */
public class StockHeadBean implements Serializable {

	private static final long serialVersionUID = 879760476016352471L;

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
