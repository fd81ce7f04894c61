/*
 * Industry list response: "data" becomes a nested IndustryListDataBean whose "industryTypes" array
 * holds IndustryBean entries, the same type FriendBean uses for its industry list.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class IndustryDataBean extends BaseBean {

	private static final long serialVersionUID = -2507749047964245676L;
	/**
	 * The JSON key is "data" while the accessors say industryListData; renaming the field does not
	 * change the mapping.
	 */
	@JSONField(name = "data")
	private IndustryListDataBean industryListData;

	public IndustryListDataBean getIndustryListData() {
		return industryListData;
	}

	public void setIndustryListData(IndustryListDataBean industryListData) {
		this.industryListData = industryListData;
	}

	public static class IndustryListDataBean implements Serializable {

		private static final long serialVersionUID = -5987244836298295487L;

		@JSONField(name = "industryTypes")
		private ArrayList<IndustryBean> industryList;

		public ArrayList<IndustryBean> getIndustryList() {
			return industryList;
		}

		public void setIndustryList(ArrayList<IndustryBean> industryList) {
			this.industryList = industryList;
		}

	}

}
