/*
 * Holds two int indicators and two int maximum ids read from JSON, one pair for stocked goods
 * headlines and one for purchases. Accessors only store and return values.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class HaveNewGoodsInfoDataBean extends BaseBean {

	private static final long serialVersionUID = 6354258009185693710L;

	/**
	 * The have-new fields are ints, not booleans, so compare them numerically; a missing key reads
	 * as 0.
	 */
	@JSONField(name = "haveNewStockedGoodsHeadlines")
	private int haveNewStockedGoodsHeadlines;

	@JSONField(name = "haveNewPurchases")
	private int haveNewPurchases;
	/**
	 * The max ids are ints, so ids beyond the int range will not fit here.
	 */
	@JSONField(name = "maxStockedGoodsHeadlineId")
	private int maxStockedGoodsHeadlineId;
	@JSONField(name = "maxPurchaseId")
	private int maxPurchaseId;

	public int getHaveNewStockedGoodsHeadlines() {
		return haveNewStockedGoodsHeadlines;
	}

	public void setHaveNewStockedGoodsHeadlines(int haveNewStockedGoodsHeadlines) {
		this.haveNewStockedGoodsHeadlines = haveNewStockedGoodsHeadlines;
	}

	public int getHaveNewPurchases() {
		return haveNewPurchases;
	}

	public void setHaveNewPurchases(int haveNewPurchases) {
		this.haveNewPurchases = haveNewPurchases;
	}

	public int getMaxStockedGoodsHeadlineId() {
		return maxStockedGoodsHeadlineId;
	}

	public void setMaxStockedGoodsHeadlineId(int maxStockedGoodsHeadlineId) {
		this.maxStockedGoodsHeadlineId = maxStockedGoodsHeadlineId;
	}

	public int getMaxPurchaseId() {
		return maxPurchaseId;
	}

	public void setMaxPurchaseId(int maxPurchaseId) {
		this.maxPurchaseId = maxPurchaseId;
	}

}
