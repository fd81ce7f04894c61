/*
 * Paged order list response: "data" becomes a GetOrderListInnerDataBean, which extends PageBean
 * and adds the OrderBean array from "ordersList".
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class GetOrderListDataBean extends BaseBean {

	private static final long serialVersionUID = -2507749047964245676L;

	@JSONField(name = "data")
	private GetOrderListInnerDataBean data;

	public GetOrderListInnerDataBean getData() {
		return data;
	}

	public void setData(GetOrderListInnerDataBean data) {
		this.data = data;
	}

	public static class GetOrderListInnerDataBean extends PageBean {

		private static final long serialVersionUID = -6823146782519587232L;
		/**
		 * The JSON key here is "ordersList", not "orders" as in CreatOrderInfoBean; keep each
		 * annotation matched to its own response.
		 */
		@JSONField(name = "ordersList")
		private ArrayList<OrderBean> ordersList;

		public ArrayList<OrderBean> getOrdersList() {
			return ordersList;
		}

		public void setOrdersList(ArrayList<OrderBean> ordersList) {
			this.ordersList = ordersList;
		}
	}
}
