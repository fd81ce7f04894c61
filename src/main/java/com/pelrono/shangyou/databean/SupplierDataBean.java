/*
 * Holds the parsed reply to a supplier-list request. fastjson maps "data" to a
 * SupplierListDataBean, whose "suppliers" array becomes suppliersList.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取供货商列表的数据bean
 * 
 */
public class SupplierDataBean extends BaseBean {
    private static final long serialVersionUID = -2507749047964245676L;

    @JSONField(name = "data")
    private SupplierListDataBean data;

    public SupplierListDataBean getData() {
        return data;
    }

    public void setData(SupplierListDataBean data) {
        this.data = data;
    }

    /**
     * Declared static so the JSON parser can create it on its own, without an outer
     * SupplierDataBean instance.
     */
    public static class SupplierListDataBean implements Serializable {
        private static final long serialVersionUID = -5987244836298295487L;

        @JSONField(name = "suppliers")
        private ArrayList<SupplierBean> suppliersList;

        /**
         * Returns null when the reply carried no "suppliers" key, because the field has no default
         * list.
         */
        public ArrayList<SupplierBean> getSuppliersList() {
            return suppliersList;
        }

        public void setSuppliersList(ArrayList<SupplierBean> suppliersList) {
            this.suppliersList = suppliersList;
        }
    }

}
