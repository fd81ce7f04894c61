/*
 * Response wrapper that reads the "data" key into a single NewGoodsBean, with nothing else added.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class NewGoodsDataBean extends BaseBean {

	private static final long serialVersionUID = -28530019981702884L;

	@JSONField(name = "data")
	private NewGoodsBean data;

	public NewGoodsBean getData() {
		return data;
	}

	public void setData(NewGoodsBean data) {
		this.data = data;
	}

}
