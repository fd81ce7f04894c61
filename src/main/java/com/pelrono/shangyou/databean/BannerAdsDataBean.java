/*
 * Response wrapper: fastjson reads the JSON key "data" into a BannerAdsListBean, added on top of
 * BaseBean.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerAdsDataBean extends BaseBean {

	private static final long serialVersionUID = 8016807180183865257L;

	@JSONField(name = "data")
	private BannerAdsListBean data;

	public BannerAdsListBean getData() {
		return data;
	}

	public void setData(BannerAdsListBean data) {
		this.data = data;
	}

}
