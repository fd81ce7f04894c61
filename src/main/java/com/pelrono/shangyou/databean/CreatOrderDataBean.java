/*
 * Response wrapper whose "data" key is read into a CreatOrderInfoBean carrying the batch id and
 * its orders.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class CreatOrderDataBean extends BaseBean {

	private static final long serialVersionUID = 4519790046662717731L;

	@JSONField(name="data")
	private CreatOrderInfoBean data;

	public CreatOrderInfoBean getData() {
		return data;
	}

	public void setData(CreatOrderInfoBean data) {
		this.data = data;
	}

}
