/*
 * Holds the extension attributes that travel with a chat message, parsed by fastjson from keys
 * matching the annotations. One bean covers several message kinds: the from and to fields describe
 * the two chat users, the goods fields a goods item and the order fields an order. Fields that do
 * not apply to a given kind keep their defaults. MessageListFragment reads friendType to file a
 * conversation, fromName or toName for the row title, and msg to spot an add-friend request.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * Extension attributes of a chat message (friend request, new goods, order).
 */
public class HxExtMessageBean implements Serializable {

	private static final long serialVersionUID = 146335198138424190L;

	/**
	 * A plain string that callers compare; nothing here parses it. Fields not used by a given
	 * message kind stay null, 0 or false.
	 */
	@JSONField(name = "messageType")
	private String messageType;

	/**
	 * Taken from the sender's side: MessageListFragment keeps it for sent messages and flips 0 and
	 * 1 for received ones to find the peer's list.
	 */
	@JSONField(name = "friendType")
	private int friendType;

	/**
	 * The getter is named isIsFriend so that it pairs with setIsFriend as accessors of one
	 * property called isFriend.
	 */
	@JSONField(name = "isFriend")
	private boolean isFriend;

	/**
	 * For add-friend messages, MessageListFragment compares this, ignoring case, with
	 * HuanXinManager.MESSAGE_MSG_ADD_FRIEND_REQUEST to decide whether to open the request screen.
	 */
	@JSONField(name = "msg")
	private String msg;

	@JSONField(name = "fromUserId")
	private String fromUserId;

	@JSONField(name = "fromHeaderPicture")
	private String fromHeaderPicture;

	@JSONField(name = "fromMobilePhone")
	private String fromMobilePhone;

	@JSONField(name = "fromName")
	private String fromName;

	@JSONField(name = "toUserId")
	private String toUserId;

	@JSONField(name = "toHeaderPicture")
	private String toHeaderPicture;

	@JSONField(name = "toMobilePhone")
	private String toMobilePhone;

	@JSONField(name = "toName")
	private String toName;

	@JSONField(name = "goodsName")
	private String goodsName;

	@JSONField(name = "goodsId")
	private int goodsId;

	@JSONField(name = "goodsType")
	private int goodsType;

	/**
	 * Goods details are carried as one string, not as a nested object.
	 */
	@JSONField(name = "goodsInfo")
	private String goodsInfo;

	@JSONField(name = "orderId")
	private String orderId;

	@JSONField(name = "orderStatus")
	private int orderStatus;

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public int getFriendType() {
		return friendType;
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public boolean isIsFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromHeaderPicture() {
		return fromHeaderPicture;
	}

	public void setFromHeaderPicture(String fromHeaderPicture) {
		this.fromHeaderPicture = fromHeaderPicture;
	}

	public String getFromMobilePhone() {
		return fromMobilePhone;
	}

	public void setFromMobilePhone(String fromMobilePhone) {
		this.fromMobilePhone = fromMobilePhone;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToHeaderPicture() {
		return toHeaderPicture;
	}

	public void setToHeaderPicture(String toHeaderPicture) {
		this.toHeaderPicture = toHeaderPicture;
	}

	public String getToMobilePhone() {
		return toMobilePhone;
	}

	public void setToMobilePhone(String toMobilePhone) {
		this.toMobilePhone = toMobilePhone;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public String getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
}
