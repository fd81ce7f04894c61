/*
 * Adapts PhoneContact objects to rows with a catalog header and a name, and implements
 * SectionIndexer using the first character of each sortKey as the section. A row shows its header
 * only when it is the first row whose key starts with that character. The headers therefore rely
 * on the list already being sorted by sortKey.
 */
package com.renrimex.shangyitong.module.contact.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.module.contact.model.PhoneContact;

import java.util.List;

@SuppressLint("DefaultLocale")
public class PhoneContactAdapter extends ContactBaseAdapter<PhoneContact> implements SectionIndexer {
	
	/**
	 * The section lookups read this list; updateContacts swaps in a new one and then calls
	 * notifyDataSetChanged.
	 */
	private List<PhoneContact> contacts = null;

	public PhoneContactAdapter(Context context, List<PhoneContact> contacts, int itemLayoutId) {
		super(context, contacts, itemLayoutId);
		this.contacts = contacts;
	}

	public void updateContacts(List<PhoneContact> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(final ViewHolder holder, PhoneContact contact, int position) {
		TextView catalog = holder.findView(R.id.catalog); //目录
        TextView contactName = holder.findView(R.id.contact_name); //标题
        
        contactName.setText(contact.getName());
        
		int section = getSectionForPosition(position); //根据位置获取分类
		
		// Example: with sorted keys A, A, B, row 1 is in section 'A', whose first row is 0, so its
		// header is hidden; row 2 is the first 'B' row and shows "B".
		if (position == getPositionForSection(section)) {
			catalog.setVisibility(View.VISIBLE); //如果位置相等，则需要显示目录
			catalog.setText(contact.getSortKey());
		} else {
			catalog.setVisibility(View.GONE); //如果位置不等，则不需要显示目录
		}
		contactName.setText(contact.getName());
	}
	
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top and returns -1 when no key starts with the given section character.
		for (int i = 0; i < getCount(); i++) { 
			String sortKey = contacts.get(i).getSortKey();
			char firstChar = sortKey.toUpperCase().charAt(0); 
			if (firstChar == section) { 
				return i; 
			} 
		} 
		return -1; 
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// Returns the first char of the key as its int code, for example 'A' gives 65. An empty
		// sortKey throws StringIndexOutOfBoundsException.
		return contacts.get(position).getSortKey().charAt(0); 
	}
	
	@Override
	public Object[] getSections() {
		// No section array is provided, so callers asking for sections receive null.
		return null; 
	}

}
