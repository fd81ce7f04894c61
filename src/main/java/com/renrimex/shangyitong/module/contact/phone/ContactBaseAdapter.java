/*
 * Binds CommonAdapter to a generic item type with an empty convert; subclasses override convert to
 * fill each row.
 */
package com.renrimex.shangyitong.module.contact.phone;

import android.content.Context;

import java.util.List;

public class ContactBaseAdapter<T> extends CommonAdapter<T> {
	
	public ContactBaseAdapter(Context context, List<T> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}
	

	@Override
	protected void convert(ViewHolder holder, T item, int position) {
		
	}
}
