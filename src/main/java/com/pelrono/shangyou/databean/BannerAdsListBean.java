/*
 * Carries the banner ad list plus an int version number, which fastjson fills from the keys
 * "lastestVersion" and "ads".
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class BannerAdsListBean extends BaseBean {

	private static final long serialVersionUID = 2288361479941802829L;

	@JSONField(name = "lastestVersion")
	private int lastestVersion;

	/**
	 * The Java name bannerAds differs from the JSON key "ads", so only the annotation has to match
	 * the server.
	 */
	@JSONField(name = "ads")
	private ArrayList<BannerAdsBean> bannerAds;

	public int getLastestVersion() {
		return lastestVersion;
	}

	public void setLastestVersion(int lastestVersion) {
		this.lastestVersion = lastestVersion;
	}

	public ArrayList<BannerAdsBean> getBannerAds() {
		return bannerAds;
	}

	public void setBannerAds(ArrayList<BannerAdsBean> bannerAds) {
		this.bannerAds = bannerAds;
	}

}
