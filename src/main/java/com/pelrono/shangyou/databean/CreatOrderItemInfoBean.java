/*
 * Describes one created order: its id, the supplier and that supplier's display name, the totals,
 * and the item lines. fastjson maps each field by the annotated name, and the class is
 * Serializable so the order can be passed between screens.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order of a created batch.
 */
public class CreatOrderItemInfoBean implements Serializable {

	private static final long serialVersionUID = 137133800972850174L;

	@JSONField(name = "orderId")
	private String orderId;

	@JSONField(name = "supplierId")
	private String supplierId;

	@JSONField(name = "supplierDisplayName")
	private String supplierDisplayName;

	/**
	 * A long, unlike the int prices of the goods beans, so the sum of many lines has more room
	 * before overflowing.
	 */
	@JSONField(name = "totalMoney")
	private long totalMoney;

	/**
	 * Total number of goods in the order.
	 */
	@JSONField(name = "totalCount")
	private int totalCount;

	/**
	 * The order's item lines, null unless set.
	 */
	@JSONField(name = "orderItems")
	private ArrayList<CreatOrderItemBean> orderItems;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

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

	public long getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(long totalMoney) {
		this.totalMoney = totalMoney;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<CreatOrderItemBean> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(ArrayList<CreatOrderItemBean> orderItems) {
		this.orderItems = orderItems;
	}
}
