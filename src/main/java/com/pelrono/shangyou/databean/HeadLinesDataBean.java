/*
 * Response wrapper that reads the "data" key into a HeadLinesListBean holding the headline ads.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class HeadLinesDataBean extends BaseBean {

	private static final long serialVersionUID = 888726577864463848L;

	@JSONField(name = "data")
	private HeadLinesListBean data;

	public HeadLinesListBean getData() {
		return data;
	}

	public void setData(HeadLinesListBean data) {
		this.data = data;
	}

}
