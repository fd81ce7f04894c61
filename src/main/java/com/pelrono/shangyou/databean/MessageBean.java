/*
 * Declares nothing beyond BaseBean except its own serialization version number.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageBean extends BaseBean {

	private static final long serialVersionUID = 322453517603407738L;

}
