/*
 * Holds one phone book contact together with how it relates to the current user. contactId,
 * photoId and lookUpKey identify the contact in the phone's contacts. sortKey is kept for ordering
 * the list, and displayName and phoneNum are the shown values. myCustomer, mySupplier and
 * hasRegistered are the same three flags that set the add or invite button for CheckFriendBean,
 * and friendInfo holds the matching friend's data. All the booleans default to false when the JSON
 * lacks them.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One contact of the phone book, with its friend state.
 */
public class ContacterBean implements Serializable {

	private static final long serialVersionUID = 886731620171662533L;

	@JSONField(name = "contactId")
	private int contactId;

	@JSONField(name = "displayName")
	private String displayName;

	@JSONField(name = "phoneNum")
	private String phoneNum;

	@JSONField(name = "sortKey")
	private String sortKey;

	/**
	 * A long, matching the width of contact photo ids; 0 unless set.
	 */
	@JSONField(name = "photoId")
	private long photoId;

	@JSONField(name = "lookUpKey")
	private String lookUpKey;

	/**
	 * A separate boolean flag, false unless set.
	 */
	@JSONField(name = "label")
	private boolean label;

	@JSONField(name = "myCustomer")
	private boolean myCustomer;

	@JSONField(name = "mySupplier")
	private boolean mySupplier;

	@JSONField(name = "hasRegistered")
	private boolean hasRegistered;

	/**
	 * The registered friend this contact matches. It is null unless set, so callers must check
	 * before reading it.
	 */
	@JSONField(name = "friendInfo")
	private FriendBean friendInfo;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public String getLookUpKey() {
		return lookUpKey;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public boolean isLabel() {
		return label;
	}

	public void setLabel(boolean label) {
		this.label = label;
	}

	public boolean isMyCustomer() {
		return myCustomer;
	}

	public void setMyCustomer(boolean myCustomer) {
		this.myCustomer = myCustomer;
	}

	public boolean isMySupplier() {
		return mySupplier;
	}

	public void setMySupplier(boolean mySupplier) {
		this.mySupplier = mySupplier;
	}

	public boolean isHasRegistered() {
		return hasRegistered;
	}

	public void setHasRegistered(boolean hasRegistered) {
		this.hasRegistered = hasRegistered;
	}

	public FriendBean getFriendInfo() {
		return friendInfo;
	}

	public void setFriendInfo(FriendBean friendInfo) {
		this.friendInfo = friendInfo;
	}
}
