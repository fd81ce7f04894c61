/*
 * Maps the JSON reply of the real-name check onto Java objects through fastjson. The reply's
 * common part comes from BaseBean, and the payload under the key "data" lands in the nested
 * RealNameAuthenticationInfoBean. That nested bean holds the submitted name, card number, the
 * strings for the card and business-card images, a status code and a failure cause, each filled
 * from the JSON key named in its annotation.
 */
package com.pelrono.shangyou.databean;
import java.io.Serializable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of user/getRealNameAuthenticationInfo.
 */
public class GetRealNameAuthenticationInfoDataBean extends BaseBean {

	/**
	 * Changing this number makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 185245022499977859L;

	/**
	 * Stays null when the reply has no "data" key, so callers must check it before reading the
	 * nested fields.
	 */
	@JSONField(name = "data")
	private RealNameAuthenticationInfoBean data;

	public RealNameAuthenticationInfoBean getData() {
		return data;
	}

	public void setData(RealNameAuthenticationInfoBean data) {
		this.data = data;
	}

	public static class RealNameAuthenticationInfoBean implements Serializable {

		private static final long serialVersionUID = 246099859841130533L;

		/**
		 * An int code kept exactly as sent; nothing in this class interprets its values.
		 */
		@JSONField(name = "status")
		private int status;

		@JSONField(name = "realName")
		private String realName;

		@JSONField(name = "idCardNumber")
		private String idCardNumber;

		@JSONField(name = "idCardFront")
		private String idCardFront;

		@JSONField(name = "idCardBack")
		private String idCardBack;

		@JSONField(name = "peopleHoldingIdCard")
		private String peopleHoldingIdCard;

		@JSONField(name = "businessCard")
		private String businessCard;

		@JSONField(name = "failedCause")
		private String failedCause;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getIdCardNumber() {
			return idCardNumber;
		}

		public void setIdCardNumber(String idCardNumber) {
			this.idCardNumber = idCardNumber;
		}

		public String getIdCardFront() {
			return idCardFront;
		}

		public void setIdCardFront(String idCardFront) {
			this.idCardFront = idCardFront;
		}

		public String getIdCardBack() {
			return idCardBack;
		}

		public void setIdCardBack(String idCardBack) {
			this.idCardBack = idCardBack;
		}

		public String getPeopleHoldingIdCard() {
			return peopleHoldingIdCard;
		}

		public void setPeopleHoldingIdCard(String peopleHoldingIdCard) {
			this.peopleHoldingIdCard = peopleHoldingIdCard;
		}

		public String getBusinessCard() {
			return businessCard;
		}

		public void setBusinessCard(String businessCard) {
			this.businessCard = businessCard;
		}

		public String getFailedCause() {
			return failedCause;
		}

		public void setFailedCause(String failedCause) {
			this.failedCause = failedCause;
		}
	}
}
