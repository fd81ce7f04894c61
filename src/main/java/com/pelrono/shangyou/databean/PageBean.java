/*
 * Extends BaseBean with one paging flag, read by fastjson from "isLastPage" as an int rather than
 * a boolean; a missing key leaves it 0.
 */
package com.pelrono.shangyou.databean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Paged reply part: isLastPage is 1 on the last page.
 */
public class PageBean extends BaseBean {

	private static final long serialVersionUID = 197143310352236046L;

	@JSONField(name = "isLastPage")
	private int isLastPage;

	public int getIsLastPage() {
		return isLastPage;
	}

	public void setIsLastPage(int isLastPage) {
		this.isLastPage = isLastPage;
	}
}
