/*
 * Response wrapper whose "data" key holds a single OrderBean.OrderItemBean, the item type nested
 * inside OrderBean.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class GetOrderItemDataBean extends BaseBean {

	private static final long serialVersionUID = -2507749047964245676L;

	@JSONField(name = "data")
	private OrderBean.OrderItemBean data;

	public OrderBean.OrderItemBean getData() {
		return data;
	}

	public void setData(OrderBean.OrderItemBean data) {
		this.data = data;
	}

}
