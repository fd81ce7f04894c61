/*
 * Holds one goods record as fastjson builds it from JSON: each private field is filled from the
 * key named in its annotation and read back through plain getters and setters. Pictures come
 * nested as a list of PictureBean. No method does more than store or return a field, so any check
 * on price, count or status lies with the caller.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Goods detail record (product/getGoodsInfo).
 */
public class GoodsInfoBean implements Serializable {

	private static final long serialVersionUID = 766114844912036609L;

	@JSONField(name = "userId")
	private String userId;

	@JSONField(name = "name")
	private String name;

	/**
	 * The industry type id and its display name arrive as two separate keys; nothing here keeps
	 * them in step.
	 */
	@JSONField(name = "industryTypeId")
	private String industryTypeId;

	@JSONField(name = "industryTypeName")
	private String industryTypeName;

	@JSONField(name = "specification")
	private String specification;

	/**
	 * Held as an int with no unit or scaling applied in this class.
	 */
	@JSONField(name = "price")
	private int price;

	@JSONField(name = "comments")
	private String comments;

	@JSONField(name = "contactPhone")
	private String contactPhone;

	@JSONField(name = "count")
	private int count;

	@JSONField(name = "contact")
	private String contact;

	/**
	 * Null, not an empty list, when the reply has no "pictures" key; the getter returns the stored
	 * list itself, so changes made through it alter this bean.
	 */
	@JSONField(name = "pictures")
	private ArrayList<PictureBean> pictures;

	@JSONField(name = "area")
	private String area;

	/**
	 * An int code read as sent; this class interprets none of its values.
	 */
	@JSONField(name = "status")
	private int status;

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

	public String getIndustryTypeId() {
		return industryTypeId;
	}

	public void setIndustryTypeId(String industryTypeId) {
		this.industryTypeId = industryTypeId;
	}

	public String getIndustryTypeName() {
		return industryTypeName;
	}

	public void setIndustryTypeName(String industryTypeName) {
		this.industryTypeName = industryTypeName;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public ArrayList<PictureBean> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<PictureBean> pictures) {
		this.pictures = pictures;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
