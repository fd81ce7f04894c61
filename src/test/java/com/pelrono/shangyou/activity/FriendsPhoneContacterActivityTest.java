/*
 * Tests the phone-contacts screen. A test contacts provider feeds it four entries and the server
 * knows one of their numbers. The test checks which rows appear, that the registered contact gets
 * a chat friend request while the other gets an SMS invitation, and that the fuzzy search screen
 * filters by name. shown reads the rows through the list adapter, keyed by the ContacterBean on
 * each add button's tag.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.databean.ContacterBean;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class FriendsPhoneContacterActivityTest {

    /** The phone's contacts, as the host's contacts provider answers a phone-number query (with LIMIT / OFFSET). */
    public static class Contacts extends ContentProvider {
        /**
         * Values are added by position, so they must follow the order of the projection the screen
         * requests. The first two rows share a name, and 丙公司 has a landline number.
         */
        static final Object[][] ROWS = {
                {1, "甲布行", "+86 152-0000-0040", "JIA", 11, 0L, "k1"}, {2, "甲布行", "15200000041", "JIA", 11, 0L, "k1"},
                {3, "乙服饰", "15200000042", "YI", 12, 0L, "k2"}, {4, "丙公司", "0571-8888888", "BING", 13, 0L, "k3"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Pulls page size and offset out of the sort order, so "... LIMIT 2 OFFSET 2" gives
            // ["2","2"]; without both words the string stays whole and parsing throws.
            String[] page = sortOrder.replaceAll(".*LIMIT (\\d+) OFFSET (\\d+).*", "$1 $2").trim().split(" ");
            MatrixCursor cursor = new MatrixCursor(projection);
            // Returns rows from offset up to offset+limit, capped at the end of the table: LIMIT 3
            // OFFSET 2 gives rows 2 and 3, and an offset past the end gives an empty cursor.
            for (int i = Integer.parseInt(page[1]); i < Math.min(ROWS.length, Integer.parseInt(page[1]) + Integer.parseInt(page[0])); i++) {
                cursor.addRow(ROWS[i]);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The contacts shown (name → add button), label rows left out. */
    private static Map<String, View> shown(Activity activity) {
        // The activity type picks which list to read, so the helper works on both the contacts
        // screen and the fuzzy search screen.
        ListView list = ((PullToRefreshListView) activity.findViewById(activity instanceof FriendsPhoneContacterActivity
                ? R.id.friends_phone_contacter_ptrlist_friends : R.id.friends_phone_contacter_ptrlist_friends_search)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built anew. Label rows have no add button, or one without a
            // ContacterBean tag, and are skipped; a repeated name keeps its first position but
            // takes the later row's button.
            View add = adapter.getView(i, null, list).findViewById(R.id.friends_add_item_btn_add);
            if (add != null && add.getTag() instanceof ContacterBean) {
                rows.put(((ContacterBean) add.getTag()).getDisplayName(), add);
            }
        }
        return rows;
    }

    @Test
    public void contactsCheckedAgainstTheServerThenAskedOrInvited() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "15200000043", "contacts1").get("userId");
        String jia = (String) api.createUser("15200000040", "password1", "甲布行", "110000").get("userId");
        // Registered under the contacts authority before the screen starts, so the screen's
        // queries reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        HuanXinManager.getInstance().register(me);
        await(() -> me.equals(EMChatManager.getInstance().getCurrentUser()));

        Intent start = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
        FriendsPhoneContacterActivity contacts = Robolectric.buildActivity(FriendsPhoneContacterActivity.class, start).setup().get();
        // one row per contact with a mobile number; the registered one is asked, the other invited
        await(() -> shown(contacts).size() == 2);
        assertEquals("[甲布行, 乙服饰]", shown(contacts).keySet().toString());
        assertEquals("15200000040", ((ContacterBean) shown(contacts).get("甲布行").getTag()).getPhoneNum());
        assertTrue(shown(contacts).get("甲布行").performClick());
        // The friend request arrives as the last message in the chat conversation with jia.
        assertEquals(HuanXinManager.MESSAGE_MSG_ADD_FRIEND_REQUEST,
                HuanXinManager.getHxExtMessage(EMChatManager.getInstance().getConversation(jia).getLastMessage()).getMsg());
        assertTrue(shown(contacts).get("乙服饰").performClick());
        assertEquals("smsto:15200000042", shadowOf(contacts).getNextStartedActivity().getDataString());

        // fuzzy search among the phone's contacts
        contacts.doFuzzySearchLocalContacts(null);
        // The search screen is built by hand from the intent the contacts screen started.
        FuzzySearchLocalContactsActivity fuzzy = Robolectric.buildActivity(FuzzySearchLocalContactsActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        type(fuzzy, R.id.searchInput, "服饰");
        click(fuzzy, R.id.searchConfirm);
        await(() -> shown(fuzzy).size() == 1);
        assertEquals("[乙服饰]", shown(fuzzy).keySet().toString());
    }
}
