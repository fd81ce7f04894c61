/*
 * Holds one goods item in an exhibiting list: id, name, specification, price and a picture with
 * width and height ints. fastjson maps each field by the annotated name, and the class is
 * Serializable.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One goods item of an exhibiting list.
 */
public class ExhibitingGoodsBean implements Serializable {

	private static final long serialVersionUID = 656510912666828053L;

	@JSONField(name = "id")
	private int id;

	@JSONField(name = "name")
	private String name;

	@JSONField(name = "specification")
	private String specification;

	@JSONField(name = "picture")
	private String picture;

	/**
	 * A plain int, 0 when the JSON lacks it.
	 */
	@JSONField(name = "price")
	private int price;

	/**
	 * width and height are plain ints read from the same JSON, 0 when absent.
	 */
	@JSONField(name = "width")
	private int width;

	@JSONField(name = "height")
	private int height;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
