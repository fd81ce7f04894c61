/*
 * Holds the headline ads list. Like BannerAdsListBean it reads the "ads" key, but into
 * HeadLinesBean elements and without a version field.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class HeadLinesListBean extends BaseBean {

	private static final long serialVersionUID = 2288361479941802829L;

	@JSONField(name = "ads")
	private ArrayList<HeadLinesBean> headLinesAds;

	public ArrayList<HeadLinesBean> getHeadLinesAds() {
		return headLinesAds;
	}

	public void setHeadLinesAds(ArrayList<HeadLinesBean> headLinesAds) {
		this.headLinesAds = headLinesAds;
	}

}
