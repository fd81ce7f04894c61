/*
 * Describes one contact as fastjson reads it from JSON: identity, display and contact strings,
 * city and area, an industry list and several int flags. One boolean, isLabel, has no @JSONField
 * mapping. Accessors are plain getters and setters, and nothing validates or links the fields.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendBean implements Serializable {

	private static final long serialVersionUID = 5701756369808654998L;

	/**
	 * friendId is a String, so compare ids with equals, not ==.
	 */
	@JSONField(name = "friendId")
	private String friendId;

	@JSONField(name = "name")
	private String name;
	@JSONField(name = "noteName")
	private String noteName;

	@JSONField(name = "headPicture")
	private String headPicture;
	@JSONField(name = "mobilePhone")
	private String mobilePhone;
	@JSONField(name = "token")
	private String token;

	/**
	 * friendType, isAuthenticated and canSeeMySupplies are ints; a key missing from the JSON
	 * leaves 0, and that cannot be told apart from a 0 sent by the server.
	 */
	@JSONField(name = "friendType")
	private int friendType;

	/**
	 * cityId is an int while areaId is a String; nothing here converts one into the other.
	 */
	@JSONField(name = "cityId")
	private int cityId;

	@JSONField(name = "cityName")
	private String cityName;
	/**
	 * 在用户标签中，有的标签是好友，有的不是好友，这个布尔值是个标识
	 */
	private boolean isLabel = false;

	/**
	 * The field is canSeeMySupplies but the JSON key is "canSeeSupplies"; the annotation, not the
	 * field name, must match the server.
	 */
	@JSONField(name = "canSeeSupplies")
	private int canSeeMySupplies;

	@JSONField(name = "deliveryAddress")
	private String deliveryAddress;

	/**
	 * Uses IndustryBean, the same element type as IndustryDataBean's list; null when the key is
	 * absent.
	 */
	@JSONField(name = "industryTypes")
	private ArrayList<IndustryBean> industryTypes;

	@JSONField(name = "areaId")
	private String areaId;

	@JSONField(name = "isAuthenticated")
	private int isAuthenticated;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}

	/**
	 * The accessor pair isLabel()/setLabel drops the "is" from the field name, so under JavaBeans
	 * naming the property is called label.
	 */
	public boolean isLabel() {
		return isLabel;
	}

	public void setLabel(boolean isLabel) {
		this.isLabel = isLabel;
	}

	public int getFriendType() {
		return friendType;
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getCanSeeMySupplies() {
		return canSeeMySupplies;
	}

	public void setCanSeeMySupplies(int canSeeMySupplies) {
		this.canSeeMySupplies = canSeeMySupplies;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public ArrayList<IndustryBean> getIndustryTypes() {
		return industryTypes;
	}

	public void setIndustryTypes(ArrayList<IndustryBean> industryTypes) {
		this.industryTypes = industryTypes;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public int getIsAuthenticated() {
		return isAuthenticated;
	}

	public void setIsAuthenticated(int isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}

}
