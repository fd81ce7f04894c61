/*
 * Response wrapper: fastjson places the "data" object into a CartGoodsSuppliersBean, which holds
 * the cart grouped by supplier.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class CartGoodsDataBean extends BaseBean {

	private static final long serialVersionUID = -6192474023083022383L;

	@JSONField(name = "data")
	private CartGoodsSuppliersBean data;

	public CartGoodsSuppliersBean getData() {
		return data;
	}

	public void setData(CartGoodsSuppliersBean data) {
		this.data = data;
	}

}
