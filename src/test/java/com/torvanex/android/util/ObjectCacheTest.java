/*
 * Checks that ObjectCache writes an object as JSON under its @SerializedName names and returns it
 * with its fields intact. It also checks that putting null makes the entry read back as null.
 */
package com.torvanex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.annotations.SerializedName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectCacheTest {
    static class Account {
        @SerializedName("user_id")
        long id;
        @SerializedName("phone_num")
        String phone;
    }

    @Test
    public void objectComesBackThroughItsJsonNames() {
        Account account = new Account();
        account.id = 42;
        account.phone = "13800000000";
        assertTrue(ObjectCache.toJson(account).contains("\"phone_num\":\"13800000000\""));

        ObjectCache.get("test").put("account", account);
        // The value is read after ObjectCache.remove("test"), yet its fields must still match what
        // was put.
        ObjectCache.remove("test");
        Account back = ObjectCache.get("test").get("account", Account.class);
        assertEquals(42, back.id);
        assertEquals("13800000000", back.phone);

        // The cast gives the null the type Account; afterwards the earlier account must no longer
        // come back.
        ObjectCache.get("test").put("account", (Account) null);
        assertNull(ObjectCache.get("test").get("account", Account.class));
    }
}
