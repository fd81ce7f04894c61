/*
 * Response wrapper that reads the "data" key into one GoodsInfoBean, reached through getGoodsInfo
 * rather than getData.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class GoodsInfoDataBean extends BaseBean {

	private static final long serialVersionUID = -2507749047964245676L;

	@JSONField(name = "data")
	private GoodsInfoBean goodsInfo;

	public GoodsInfoBean getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(GoodsInfoBean goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
	
}
