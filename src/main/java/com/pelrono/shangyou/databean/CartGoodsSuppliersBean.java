/*
 * Holds the cart's supplier list read from the JSON key "suppliers"; each CartSuppliersBean in
 * turn owns its own cart items.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CartGoodsSuppliersBean extends BaseBean {

	private static final long serialVersionUID = -4979503251510383883L;

	/**
	 * Stays null, not empty, when the key is absent, so callers must check before iterating.
	 */
	@JSONField(name = "suppliers")
	private ArrayList<CartSuppliersBean> suppliers;

	public ArrayList<CartSuppliersBean> getSuppliers() {
		return suppliers;
	}

	public void setSuppliers(ArrayList<CartSuppliersBean> suppliers) {
		this.suppliers = suppliers;
	}

}
