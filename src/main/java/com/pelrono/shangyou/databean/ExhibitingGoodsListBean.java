/*
 * Holds one page of exhibited goods. It extends PageBean and adds the "goodsList" array of
 * ExhibitingGoodsBean, which stays null if the key is absent.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class ExhibitingGoodsListBean extends PageBean {

	private static final long serialVersionUID = -6823146782019587232L;
	
	@JSONField(name = "goodsList")
	private ArrayList<ExhibitingGoodsBean> goodsList;

	public ArrayList<ExhibitingGoodsBean> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<ExhibitingGoodsBean> goodsList) {
		this.goodsList = goodsList;
	}
}
