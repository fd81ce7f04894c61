/*
 * Response for a friend list: "data" holds a FriendsListDataBean, a PageBean subclass whose
 * "friends" array carries the FriendBean entries.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class FriendsDataBean extends BaseBean {

	private static final long serialVersionUID = -2507749047964245676L;

	@JSONField(name = "data")
	private FriendsListDataBean data;

	public FriendsListDataBean getData() {
		return data;
	}

	public void setData(FriendsListDataBean data) {
		this.data = data;
	}

	/**
	 * Being static, it needs no FriendsDataBean instance to be created; the list stays null if
	 * "friends" is missing.
	 */
	public static class FriendsListDataBean extends PageBean {

		private static final long serialVersionUID = -6823146782019587232L;

		@JSONField(name = "friends")
		private ArrayList<FriendBean> friendsList;

		public ArrayList<FriendBean> getFriendsList() {
			return friendsList;
		}

		public void setFriendsList(ArrayList<FriendBean> friendsList) {
			this.friendsList = friendsList;
		}

	}

}
