/*
 * Builds three supplier friends in two cities and one customer on the server, then checks the
 * supplier list grouped under city labels, search by note name, and a customer's home page with
 * its switch, call, chat, order, note-name and delete actions. After each action that sends a
 * request, server state is read back through OldTreeEndpoints to confirm it changed.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrono.shangyou.OldTree;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsListActivityTest {

    /** The rows as shown: city labels and friends' display names. */
    private static List<String> rows(Activity activity, int id) {
        ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView label = (TextView) row.findViewById(R.id.friends_item_label);
            rows.add((label != null ? label : (TextView) row.findViewById(R.id.friends_item_name)).getText().toString());
        }
        return rows;
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents yield their class name without the package; an intent with no
        // component, such as a dial, yields its action.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName().replaceAll(".*\\.", "") : intent.getAction();
    }

    @Test
    public void suppliersByCitySearchAndACustomersHome() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "15300000028", "friendpw1").get("userId");
        // In the expected list the first two suppliers share one city label and the third has
        // another; type 0 makes each a supplier.
        for (String[] f : new String[][]{{"15300000029", "甲布行", "330106"}, {"15300000030", "乙布行", "330105"}, {"15300000031", "丙布行", "440100"}}) {
            api.befriend(me, (String) api.createUser(f[0], "password1", f[1], f[2]).get("userId"), 0);
        }
        // Setting noteName on the relation makes the second supplier show under that note instead
        // of its own name.
        api.relation(me, (String) api.userByPhone("15300000030").get("userId")).put("noteName", "乙老板");
        String customer = (String) api.createUser("15300000032", "password1", "丁服饰", "110000").get("userId");
        api.befriend(me, customer, 1);

        Intent start = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
        MyFriendsListActivity friends = Robolectric.buildActivity(MyFriendsListActivity.class, start).setup().get();
        await(() -> rows(friends, R.id.my_cutstomer_ptrlist_friends).size() == 5);
        // Five rows: two city labels and three suppliers; the customer, added with type 1, is
        // absent from the type 0 list.
        assertEquals("[杭州市, 甲布行, 乙老板, 广州市, 丙布行]", rows(friends, R.id.my_cutstomer_ptrlist_friends).toString());

        click(friends, R.id.my_friends_ll_search);
        SearchFriendsListActivity search = Robolectric.buildActivity(SearchFriendsListActivity.class, shadowOf(friends).getNextStartedActivity()).setup().get();
        type(search, R.id.searchInput, "老板");
        click(search, R.id.searchConfirm);
        await(() -> rows(search, R.id.search_friend_ptrlist_friends).contains("乙老板"));
        // Search matches the note name, and the match keeps its city label above it.
        assertEquals("[杭州市, 乙老板]", rows(search, R.id.search_friend_ptrlist_friends).toString());
        type(search, R.id.searchInput, "无此人");
        click(search, R.id.searchConfirm);
        // A query with no match must empty the list; the new result arrives later, so it is
        // awaited.
        await(() -> rows(search, R.id.search_friend_ptrlist_friends).isEmpty());

        // a customer's home: hide my supplies, call, chat, orders
        Intent home = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 1)
                .putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", customer);
        FriendHomeActivity page = Robolectric.buildActivity(FriendHomeActivity.class, home).setup().get();
        await(() -> "丁服饰".equals(((TextView) page.findViewById(R.id.header_tv_name)).getText().toString()));
        ((CompoundButton) page.findViewById(R.id.friend_home_cb_switch)).toggle();
        // Toggling the switch sends a request; the server's relation then holds canSeeSupplies 0.
        await(() -> Integer.valueOf(0).equals(api.relation(me, customer).get("canSeeSupplies")));
        click(page, R.id.friend_home_btn_phone_call);
        assertEquals(Intent.ACTION_DIAL, started(page));
        click(page, R.id.friend_home_btn_send_msg);
        assertEquals("MessageChatActivity", started(page));
        click(page, R.id.friend_home_btn_order);
        assertEquals("OrderListActivity", started(page));

        // details: a note name, then delete the customer
        click(page, R.id.titlebar_right_layout);
        click(page, R.id.friend_detail_ll_nick_name);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(3, edit.getIntExtra("com.renrimex.shangyitong.intent.extra.EDIT_TYPE", 0));
        EditCommonActivity note = Robolectric.buildActivity(EditCommonActivity.class, edit).setup().get();
        type(note, R.id.et_common_text, "丁总");
        // Saving sends the note name to the server and closes the editor once it is done.
        click(note, R.id.titlebar_right_layout);
        await(note::isFinishing);
        assertEquals("丁总", api.relation(me, customer).get("noteName"));
        click(page, R.id.friend_detail_btn_del);
        // Delete asks for confirmation; after the positive button the relation must be gone in
        // both directions.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick());
        await(page::isFinishing);
        assertNull(api.relation(me, customer));
        assertNull(api.relation(customer, me));
    }
}
