/*
 * Orders PhoneContact objects by sortKey, placing "@" before every other key and "#" after every
 * other key; all remaining keys use String.compareTo.
 */
package com.renrimex.shangyitong.module.contact.phone;

import com.renrimex.shangyitong.module.contact.model.PhoneContact;

import java.util.Comparator;

public class ContactNameComparator implements Comparator {

	public int compare(Object object1, Object object2) {
		PhoneContact phone1 = (PhoneContact) object1;
		PhoneContact phone2 = (PhoneContact) object2;
		return compareContacts(phone1, phone2);
	}

	public int compareContacts(PhoneContact object1, PhoneContact object2) {

		if (object1.getSortKey().equals(object2.getSortKey())) {
			return 0;
		} else if (object1.getSortKey().equals("@") || object2.getSortKey().equals("#")) {
			return -1;
		} else if (object1.getSortKey().equals("#") || object2.getSortKey().equals("@")) {
			return 1;
		} else {
			return object1.getSortKey().compareTo(object2.getSortKey());
		}

	}
}
