/*
 * Models a friend-check response. "data" holds a CheckFriendsListDataBean whose "friends" array
 * lists CheckFriendBean entries. Each entry pairs a FriendBean with registration and relationship
 * flags and a phone number. The two nested classes are static and implement Serializable directly
 * rather than extending BaseBean.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckFriendsDataBean extends BaseBean {

	private static final long serialVersionUID = -2507749047964245676L;

	@JSONField(name = "data")
	private CheckFriendsListDataBean data;

	public CheckFriendsListDataBean getData() {
		return data;
	}

	public void setData(CheckFriendsListDataBean data) {
		this.data = data;
	}

	public static class CheckFriendsListDataBean implements Serializable {

		private static final long serialVersionUID = -6823146782019587232L;

		/**
		 * Mapped from "friends" into friendsList; null when the key is missing.
		 */
		@JSONField(name = "friends")
		private ArrayList<CheckFriendBean> friendsList;

		public ArrayList<CheckFriendBean> getFriendsList() {
			return friendsList;
		}

		public void setFriendsList(ArrayList<CheckFriendBean> friendsList) {
			this.friendsList = friendsList;
		}

	}

	public static class CheckFriendBean implements Serializable {

		private static final long serialVersionUID = -6823146782019587232L;

		@JSONField(name = "friendInfo")
		private FriendBean friendInfo;
		/**
		 * hasRegistered, isMySupplier and isMyCustomer are ints, not booleans, so whatever number
		 * the JSON carries is kept as is, and a missing key leaves 0.
		 */
		@JSONField(name = "hasRegistered")
		private int hasRegistered;
		@JSONField(name = "isMySupplier")
		private int isMySupplier;
		@JSONField(name = "isMyCustomer")
		private int isMyCustomer;

		/**
		 * This phone number sits beside the one inside friendInfo; the two are read from different
		 * levels of the JSON.
		 */
		@JSONField(name = "mobilePhone")
		private String mobilePhone;

		public FriendBean getFriendInfo() {
			return friendInfo;
		}

		public void setFriendInfo(FriendBean friendInfo) {
			this.friendInfo = friendInfo;
		}

		public int getHasRegistered() {
			return hasRegistered;
		}

		public void setHasRegistered(int hasRegistered) {
			this.hasRegistered = hasRegistered;
		}

		public int getIsMySupplier() {
			return isMySupplier;
		}

		public void setIsMySupplier(int isMySupplier) {
			this.isMySupplier = isMySupplier;
		}

		public int getIsMyCustomer() {
			return isMyCustomer;
		}

		public void setIsMyCustomer(int isMyCustomer) {
			this.isMyCustomer = isMyCustomer;
		}

		public String getMobilePhone() {
			return mobilePhone;
		}

		public void setMobilePhone(String mobilePhone) {
			this.mobilePhone = mobilePhone;
		}

	}

}
