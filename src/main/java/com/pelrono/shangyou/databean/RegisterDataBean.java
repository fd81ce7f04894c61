/*
 * Maps the register reply: BaseBean supplies the common part, and the "data" object is parsed into
 * the nested RegisterBean, whose only field is the user id string.
 */
package com.pelrono.shangyou.databean;
import java.io.Serializable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of user/register: data holds the new user id.
 */
public class RegisterDataBean extends BaseBean {

	private static final long serialVersionUID = 177385732426778842L;

	/**
	 * Null if the reply carries no "data" object.
	 */
	@JSONField(name = "data")
	private RegisterBean data;

	public RegisterBean getData() {
		return data;
	}

	public void setData(RegisterBean data) {
		this.data = data;
	}

	public static class RegisterBean implements Serializable {

		private static final long serialVersionUID = 563409105823866507L;

		@JSONField(name = "userId")
		private String userId;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
