/*
 * Reads the phone-number rows of the device contacts provider and appends a PhoneContact to the
 * caller's list for each row with a non-empty number. A contact with several numbers therefore
 * yields several entries. The COLUMN_ constants are indexes into PROJECTION, so they must change
 * together. The list is changed in place, and the query needs the contacts read permission.
 */
package com.renrimex.shangyitong.module.contact.phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.module.contact.model.PhoneContact;

import java.io.InputStream;
import java.util.List;

public class PhoneContactLoader {

	private static final int COLUMN_NAME = 0; //列
    private static final int COLUMN_PHONE = 1;
    private static final int COLUMN_PHOTO_ID = 2;
    private static final int COLUMN_CONTACT_ID = 3;
    private static final String[] PROJECTION = { //显示到view的内容查询出来的项
            android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, //显示用户姓名
            android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, //显示用户手机号
            android.provider.ContactsContract.CommonDataKinds.Phone.PHOTO_ID, //用户头像ID
            android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID //联系人ID
    };
    
    public static void loadContacts(Context context, List<PhoneContact> contactLists) {
    	ContentResolver contentResolver = context.getContentResolver();
    	
    	PhoneContact contact = null;
		// 查询联系人数据
		Cursor cursor = contentResolver.query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null,
				null);
		String phone,name;
		Long contactid;
		// query may return null; then the list is left unchanged.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				phone = cursor.getString(COLUMN_PHONE); //cusor数组里的第二项，即用户手机号
				// Rows with a null or empty number are skipped before any other column is read.
				if (TextUtils.isEmpty(phone))
        			//验证phone是否为空
        			continue;
				name = cursor.getString(COLUMN_NAME); //用户姓名
				contactid = cursor.getLong(COLUMN_CONTACT_ID); //联系人ID
				Long photoid = cursor.getLong(COLUMN_PHOTO_ID); //用户头像ID
				Bitmap contactPhoto = null;

				// 照片
				if (photoid > 0) {
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri);
					contactPhoto = BitmapFactory.decodeStream(input);
				} else {
					contactPhoto = BitmapFactory.decodeResource(context.getResources(),
							R.mipmap.ic_launcher);//给个默认头像
				}

				// Only name and phone are kept: memberId is 0, picturePath is null, and sortKey
				// stays unset for the caller to fill.
				contact = new PhoneContact(name, phone,0,null); //将联系人数据存储到手机联系人类
				contactLists.add(contact); //将手机联系人类contact添加到contactLists这个List中
			}

			// The cursor is closed once every row has been read.
			cursor.close();
		}
    }
}
