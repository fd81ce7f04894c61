/*
 * Declares nothing beyond BaseBean except its own serialization version number.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

public class HomeBean extends BaseBean {

	private static final long serialVersionUID = 641904760516930778L;

}
