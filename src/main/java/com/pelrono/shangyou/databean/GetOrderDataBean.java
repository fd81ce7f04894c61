/*
 * Response wrapper that reads the "data" key into one OrderBean, with nothing added beyond
 * BaseBean.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class GetOrderDataBean extends BaseBean {

	private static final long serialVersionUID = -2507749047964245676L;

	@JSONField(name = "data")
	private OrderBean data;

	public OrderBean getData() {
		return data;
	}

	public void setData(OrderBean data) {
		this.data = data;
	}

}
