/*
 * Holds one order line read from JSON. Most fields use explicit @JSONField keys, and an audio
 * reference and its length are stored beside them without annotations. Accessors only store and
 * return values.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class CreatOrderItemBean extends BaseBean {

	private static final long serialVersionUID = 2305809823742126443L;

	@JSONField(name = "orderItemId")
	private int orderItemId;

	@JSONField(name = "name")
	private String name;
	
    private String audio;
    
    private int audio_legth;

	/**
	 * price is an int while count and money are long, so a price is limited to the int range;
	 * arithmetic that mixes price with count widens to long.
	 */
	@JSONField(name = "price")
	private int price;
	@JSONField(name = "count")
	private long count;
	@JSONField(name = "picture")
	private String picture;

	/**
	 * money is stored as given; nothing here derives it from price and count.
	 */
	@JSONField(name = "money")
	private long money;
	@JSONField(name = "specification")
	private String specification;

	@JSONField(name = "comments")
	private String comments;

	public int getOrderItemId() {
		return orderItemId;
	}

	public void setOrderItemId(int orderItemId) {
		this.orderItemId = orderItemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public int getAudio_legth() {
		return audio_legth;
	}

	public void setAudio_legth(int audio_legth) {
		this.audio_legth = audio_legth;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
