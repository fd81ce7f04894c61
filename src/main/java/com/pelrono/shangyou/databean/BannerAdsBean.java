/*
 * Maps one banner ad from JSON. ImagePagerAdapter turns picture into an OSS download URL to show
 * the banner, and opens the ad only when url is not empty.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One banner ad: picture object name, page url, type (0 supplier, 1 customer, 2 other) and the advertising user.
 */
public class BannerAdsBean implements Serializable {

	private static final long serialVersionUID = 321112874963956822L;

	@JSONField(name = "picture")
	private String picture;

	@JSONField(name = "url")
	private String url;

	/**
	 * Read as a plain int, so an ad missing adType reads as 0.
	 */
	@JSONField(name = "adType")
	private int adType;

	/**
	 * The id of the user the ad belongs to.
	 */
	@JSONField(name = "adUserId")
	private String adUserId;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getAdUserId() {
		return adUserId;
	}

	public void setAdUserId(String adUserId) {
		this.adUserId = adUserId;
	}
}
