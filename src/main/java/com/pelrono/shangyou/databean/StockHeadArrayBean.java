/*
 * Holds a response whose JSON "data" array is parsed into a list of StockHeadBean items, read
 * through getAds.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class StockHeadArrayBean extends BaseBean {
	private static final long serialVersionUID = 6467413121833459113L;

	/**
	 * The public no-argument constructor lets the JSON parser create the bean before filling
	 * fields.
	 */
	public StockHeadArrayBean() {

	}

	@JSONField(name="data")
	private ArrayList<StockHeadBean> ads;

	public ArrayList<StockHeadBean> getAds() {
		return ads;
	}

	public void setAds(ArrayList<StockHeadBean> ads) {
		this.ads = ads;
	}

}
