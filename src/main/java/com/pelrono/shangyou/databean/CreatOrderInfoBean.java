/*
 * Result of creating orders: one orderBatchId string groups a list of CreatOrderItemInfoBean
 * entries read from "orders".
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CreatOrderInfoBean extends BaseBean {

	private static final long serialVersionUID = 4394042631718623382L;

	@JSONField(name="orderBatchId")
	private String orderBatchId;
	/**
	 * orders is null, not empty, when the JSON omits the key, so check it before looping.
	 */
	@JSONField(name="orders")
	private ArrayList<CreatOrderItemInfoBean> orders;

	public String getOrderBatchId() {
		return orderBatchId;
	}

	public void setOrderBatchId(String orderBatchId) {
		this.orderBatchId = orderBatchId;
	}

	public ArrayList<CreatOrderItemInfoBean> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<CreatOrderItemInfoBean> orders) {
		this.orders = orders;
	}

}
