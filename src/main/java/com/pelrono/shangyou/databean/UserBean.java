/*
 * Holds the user record as fastjson parses it: identity, phone, head picture, area id, delivery
 * address, a list of IndustryBean and an int authentication flag. Getters return the stored
 * references, so a list taken from getIndustryTypes and then changed alters the bean.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user record (user/getUserInfo).
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 851911665260735502L;

	@JSONField(name = "userId")
	private String userId;

	@JSONField(name = "name")
	private String name;

	@JSONField(name = "mobilePhone")
	private String mobilePhone;

	@JSONField(name = "headPicture")
	private String headPicture;

	/**
	 * A string of the kind DBHelper.getAreaFullName takes; an id absent from the local area table
	 * gives an empty name there.
	 */
	@JSONField(name = "areaId")
	private String areaId;

	@JSONField(name = "deliveryAddress")
	private String deliveryAddress;

	@JSONField(name = "industryTypes")
	private ArrayList<IndustryBean> industryTypes;

	/**
	 * An int code, not a boolean; this class does not interpret it.
	 */
	@JSONField(name = "isAuthenticated")
	private int isAuthenticated;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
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

	public int getIsAuthenticated() {
		return isAuthenticated;
	}

	public void setIsAuthenticated(int isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}
}
