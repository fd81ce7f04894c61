/*
 * Models an order as fastjson parses it. The outer bean carries the counterpart friend, the
 * creation time, totals and a status. A nested list of OrderItemBean carries each line with its
 * goods data, one PictureBean and an audio reference. Every member is stored and returned as it
 * arrives; no method derives or checks anything, so totals and lines agree only as far as the
 * reply makes them.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order with its items (product/getOrder, product/getOrdersList).
 */
public class OrderBean implements Serializable {

	private static final long serialVersionUID = 796471676528626072L;

	@JSONField(name = "orderId")
	private String orderId;

	@JSONField(name = "friendId")
	private String friendId;

	@JSONField(name = "friendType")
	private int friendType;

	@JSONField(name = "friendName")
	private String friendName;

	/**
	 * friendName and friendNoteName are two separate name fields for the same friend; choosing
	 * which to show is left to the caller.
	 */
	@JSONField(name = "friendNoteName")
	private String friendNoteName;

	@JSONField(name = "mobilePhone")
	private String mobilePhone;

	/**
	 * Kept as the raw string from the reply; no parsing or time zone is applied here.
	 */
	@JSONField(name = "createTime")
	private String createTime;

	/**
	 * Only this total is a long, while item prices are ints. A total a caller computes from items
	 * needs long arithmetic: 2,000,000,000 times 2 in int wraps to -294,967,296.
	 */
	@JSONField(name = "totalMoney")
	private long totalMoney;

	@JSONField(name = "totalCount")
	private int totalCount;

	@JSONField(name = "status")
	private int status;

	/**
	 * Null when the key is absent; the getter returns the stored list itself, so edits through it
	 * change this order.
	 */
	@JSONField(name = "orderItems")
	private ArrayList<OrderItemBean> orderItems;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public int getFriendType() {
		return friendType;
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendNoteName() {
		return friendNoteName;
	}

	public void setFriendNoteName(String friendNoteName) {
		this.friendNoteName = friendNoteName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(long totalMoney) {
		this.totalMoney = totalMoney;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<OrderItemBean> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(ArrayList<OrderItemBean> orderItems) {
		this.orderItems = orderItems;
	}

	/**
	 * One line of an order. It carries its own copy of the goods data (name, specification,
	 * industry type name, comments, price) as sent, rather than a reference to a GoodsInfoBean.
	 */
	public static class OrderItemBean implements Serializable {

		private static final long serialVersionUID = 815646078802446570L;

		@JSONField(name = "orderItemId")
		private int orderItemId;

		@JSONField(name = "name")
		private String name;

		@JSONField(name = "specification")
		private String specification;

		@JSONField(name = "industryTypeName")
		private String industryTypeName;

		@JSONField(name = "comments")
		private String comments;

		@JSONField(name = "price")
		private int price;

		@JSONField(name = "count")
		private int count;

		/**
		 * A single picture per line, where GoodsInfoBean carries a list.
		 */
		@JSONField(name = "picture")
		private PictureBean picture;

		/**
		 * The audio is a string reference, with audioLength alongside as an int whose unit is not
		 * fixed here.
		 */
		@JSONField(name = "audio")
		private String audio;

		@JSONField(name = "audioLength")
		private int audioLength;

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

		public String getSpecification() {
			return specification;
		}

		public void setSpecification(String specification) {
			this.specification = specification;
		}

		public String getIndustryTypeName() {
			return industryTypeName;
		}

		public void setIndustryTypeName(String industryTypeName) {
			this.industryTypeName = industryTypeName;
		}

		public String getComments() {
			return comments;
		}

		public void setComments(String comments) {
			this.comments = comments;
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

		public PictureBean getPicture() {
			return picture;
		}

		public void setPicture(PictureBean picture) {
			this.picture = picture;
		}

		public String getAudio() {
			return audio;
		}

		public void setAudio(String audio) {
			this.audio = audio;
		}

		public int getAudioLength() {
			return audioLength;
		}

		public void setAudioLength(int audioLength) {
			this.audioLength = audioLength;
		}
	}
}
