/*
 * Response wrapper whose "data" key is read into an ObjectNameBean; the class adds nothing beyond
 * that field and BaseBean.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class CreateObjectNameDataBean extends BaseBean {

	private static final long serialVersionUID = 7059125274496707167L;

	@JSONField(name = "data")
	private ObjectNameBean data;

	public ObjectNameBean getData() {
		return data;
	}

	public void setData(ObjectNameBean data) {
		this.data = data;
	}

}
