/*
 * Describes one supplier group in the cart. Its id, display name and item list come from JSON, and
 * three boolean flags are kept beside them as plain fields. Getters and setters do no checks.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CartSuppliersBean extends BaseBean {

	private static final long serialVersionUID = -7086511252669317702L;

	@JSONField(name = "supplierId")
	private String supplierId;

	private boolean ischeck;

	private boolean isordercheck;

	private boolean ismotify;

	public boolean isIsmotify() {
		return ismotify;
	}

	public void setIsmotify(boolean ismotify) {
		this.ismotify = ismotify;
	}

	public boolean isIsordercheck() {
		return isordercheck;
	}

	public void setIsordercheck(boolean isordercheck) {
		this.isordercheck = isordercheck;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	/**
	 * The field is supplierName but the JSON key is "supplierDisplayName"; the annotation, not the
	 * field name, must match the server.
	 */
	@JSONField(name = "supplierDisplayName")
	private String supplierName;

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	@JSONField(name = "cartItemList")
	private ArrayList<CartItemGoodsBean> cartItemList;

	public ArrayList<CartItemGoodsBean> getCartItemList() {
		return cartItemList;
	}

	public void setCartItemList(ArrayList<CartItemGoodsBean> cartItemList) {
		this.cartItemList = cartItemList;
	}
}
