/*
 * Holds one cart line: goods id, name, specification, price, count, picture and supplier id, plus
 * the ischeck selection flag. Every field, ischeck included, is annotated for fastjson, so the
 * flag is written along with the goods data whenever the bean is serialised.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One goods line of the cart.
 */
public class CartItemGoodsBean implements Serializable {

	private static final long serialVersionUID = 103811180418741780L;

	@JSONField(name = "goodsId")
	private int goodsId;

	@JSONField(name = "name")
	private String name;

	@JSONField(name = "specification")
	private String specification;

	/**
	 * Price as a plain int, so it is 0 when the JSON lacks it.
	 */
	@JSONField(name = "price")
	private int price;

	@JSONField(name = "count")
	private int count;

	@JSONField(name = "picture")
	private String picture;

	/**
	 * The supplier this line belongs to. BuyItemsBean groups bought goods by this same kind of
	 * supplier id.
	 */
	@JSONField(name = "supplierId")
	private String supplierId;

	/**
	 * Selection state of the line in the cart, false unless set. The getter is named isIscheck.
	 */
	@JSONField(name = "ischeck")
	private boolean ischeck;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
