/*
 * Lets the user pick a phone contact and returns its name and number. pickContact launches the
 * system picker through a BridgeActivity and hands the result intent to readContact, which queries
 * the contacts provider and normalizes the number. isMiui is read once from the system build.prop
 * and cached, and it decides both the picker's data type and how readContact reads the result row.
 */
package com.renrimex.shangyitong.control;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.torvanex.android.App2;
import com.torvanex.android.callback.Consumer;
import com.torvanex.android.util2.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ContactHelper {
    private static final String MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_KEY = "ro.miui.internal.storage";
    /**
     * Null means not yet determined; it stays null after a read failure, so the next call tries
     * again.
     */
    static Boolean cachedIsMiui = null;

    public static class ContactInfo {
        public String name;
        public String phone;
    }

    /**
     * The first consumer runs in the bridge activity to start the picker, and the second gets the
     * returned intent; the callback fires only when readContact returns a contact, never with
     * null.
     */
    public static void pickContact(final Consumer<ContactInfo> callback) {
        BridgeActivity.start(new Consumer<Activity>() {
            @Override
            public void accept(final Activity bridgeActivity) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // On MIUI the picker is asked for phone rows, so the returned URI points straight
                // at a row that carries the number and display name.
                if (isMiui()) {
                    intent.setType("vnd.android.cursor.dir/phone");
                }

                bridgeActivity.startActivityForResult(intent, 0);
            }
        }, new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) {
                ContactInfo info = readContact(intent);
                if (info != null && callback != null) {
                    callback.accept(info);
                }
            }
        });
    }

    public static ContactInfo readContact(Intent data) {

        String phoneNumber = "";
        String contactName = "";
        ContentResolver contentResolver = App2.getInstance().getApplicationContext().getContentResolver();

        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Cursor c = contentResolver.query(uri, null, null, null, null);
                c.moveToFirst();
                try {
                    // Elsewhere the URI names a contact, so its phone rows are looked up by
                    // contact ID. The loop keeps the first number that StringUtils.isMobileNumber
                    // accepts, or the last one read if none does, and leaves both fields empty
                    // when the contact has no phone rows.
                    if (!isMiui()) {
                        String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                        Cursor dataCursor = contentResolver.query(Phone.CONTENT_URI,
                                null, Phone.CONTACT_ID + " = " + contactId, null, null);

                        contactName = phoneNumber = "";
                        while (dataCursor.moveToNext()) {
                            phoneNumber = dataCursor.getString(dataCursor
                                    .getColumnIndex(Phone.NUMBER));

                            // Separators and the +86 country code are stripped, so "+86
                            // 139-0000-1111" becomes "13900001111".
                            phoneNumber = phoneNumber.replace("-", "");
                            phoneNumber = phoneNumber.replace(" ", "");
                            phoneNumber = phoneNumber.replace("+86", "");

                            contactName = dataCursor.getString(dataCursor
                                    .getColumnIndex(Phone.DISPLAY_NAME));

                            if (StringUtils.isMobileNumber(phoneNumber)) {
                                break;
                            }
                        }
                        dataCursor.close();
                    } else {
                        phoneNumber = c.getString(c.getColumnIndex(Phone.NUMBER));

                        phoneNumber = phoneNumber.replace("-", "");
                        phoneNumber = phoneNumber.replace(" ", "");
                        phoneNumber = phoneNumber.replace("+86", "");

                        contactName = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
                    }

                    ContactInfo info = new ContactInfo();
                    info.name = contactName;
                    info.phone = phoneNumber;
                    return info;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                }
            }
        }
        return null;

    }

    /**
     * True when build.prop defines any of the three MIUI keys; an IOException returns false
     * without caching the result.
     */
    public static boolean isMiui() {
        if (cachedIsMiui == null) {
            Properties prop = new Properties();
            try {
                FileInputStream fis = new FileInputStream(new File(
                        Environment.getRootDirectory(), "build.prop"));
                prop.load(fis);
                fis.close();
                cachedIsMiui = prop.getProperty(MIUI_VERSION_CODE_KEY, null) != null
                        || prop.getProperty(MIUI_VERSION_NAME_KEY, null) != null
                        || prop.getProperty(MIUI_STORAGE_KEY, null) != null;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return cachedIsMiui;
    }

}
