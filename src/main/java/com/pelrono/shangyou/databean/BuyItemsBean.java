/*
 * Groups the goods bought from one supplier: the supplier's id and display name, plus one
 * BuyGoodsBean per goods with its goods id and count. fastjson writes it under the field names
 * given in the annotations.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The goods bought from one supplier in one order: sent in the buyItems JSON array of product/createOrders.
 */
public class BuyItemsBean implements Serializable {

	private static final long serialVersionUID = 276031240194105914L;

	@JSONField(name = "supplierId")
	private String supplierId;

	@JSONField(name = "supplierDisplayName")
	private String supplierDisplayName;

	/**
	 * Null until set; a supplier with no goods needs either null or an empty list here.
	 */
	@JSONField(name = "goodsList")
	private ArrayList<BuyGoodsBean> goodsList;

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierDisplayName() {
		return supplierDisplayName;
	}

	public void setSupplierDisplayName(String supplierDisplayName) {
		this.supplierDisplayName = supplierDisplayName;
	}

	public ArrayList<BuyGoodsBean> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<BuyGoodsBean> goodsList) {
		this.goodsList = goodsList;
	}

	/**
	 * One bought goods id with its quantity, nested so it serialises inside goodsList.
	 */
	public static class BuyGoodsBean implements Serializable {

		private static final long serialVersionUID = 694076403430415148L;

		@JSONField(name = "goodsId")
		private int goodsId;

		/**
		 * Quantity of this goods id in the order, 0 unless set.
		 */
		@JSONField(name = "count")
		private int count;

		public int getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(int goodsId) {
			this.goodsId = goodsId;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
