/*
 * Response wrapper whose "data" key is read into a HaveNewGoodsInfoDataBean carrying the
 * new-content flags and max ids.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class HaveNewGoodsDataBean extends BaseBean {

	private static final long serialVersionUID = -6323580494668561184L;

	@JSONField(name = "data")
	private HaveNewGoodsInfoDataBean data;

	public HaveNewGoodsInfoDataBean getData() {
		return data;
	}

	public void setData(HaveNewGoodsInfoDataBean data) {
		this.data = data;
	}

}
