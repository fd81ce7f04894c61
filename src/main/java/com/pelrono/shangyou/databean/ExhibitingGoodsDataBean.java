/*
 * Response wrapper: "data" becomes an ExhibitingGoodsListBean, which adds a goods list on top of
 * PageBean.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class ExhibitingGoodsDataBean extends BaseBean {

	private static final long serialVersionUID = -2507749047964245676L;

	@JSONField(name = "data")
	private ExhibitingGoodsListBean data;

	public ExhibitingGoodsListBean getData() {
		return data;
	}

	public void setData(ExhibitingGoodsListBean data) {
		this.data = data;
	}

}
