/*
 * Tests the contact list screen and holds the helpers that the other contact tests reuse. newPhone
 * and shop make a fresh logged-in account on the long-lived stub server, and post calls a server
 * endpoint as any account. add stores a contact through ContactManager the way the app does, while
 * open, rows, tap and search drive the list screen. The list mixes city header rows with contact
 * rows, and the customer list starts with a walk-in section, so row indexes count headers too.
 * Helpers that start async work wait with TestServer.await or idle the main looper before anything
 * is read.
 */
package com.renrimex.shangyitong.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.TemplateListView;
import com.renrimex.shangyitong.control.ValueHolder;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.contact.model.CityFriends;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridActivity;
import com.torvanex.android.network.http.ApiError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    @Before
    public void setUp() throws Exception {
        shop(TestServer.start());
        add(1, "张三", "13811110001", "杭州");
        add(1, "李四", "13811110002", "杭州");
        add(1, "王五", "13811110003", "上海");
        add(2, "赵六", "13811110004", "北京");
    }


    /** A phone no account has yet: the server lives as long as the test run. */
    static String newPhone(StubServer server) {
        // Counts up from 13700001000 and returns the first number not yet among the store's users.
        // For example, it returns 13700001002 when ...1000 and ...1001 are taken.
        int n = 1000;
        while (server.store.users.containsKey("1370000" + n)) {
            n++;
        }
        return "1370000" + n;
    }

    /** A named shop, logged in. */
    static Store.User shop(StubServer server) throws Exception {
        Store.User me = server.store.createUser(newPhone(server), "secret1");
        // The shop name is set before logging in because without it the bill shortcuts send the
        // user to the profile first.
        me.profile.addProperty("name", "老板");
        TestServer.login(me.phone, "secret1");
        return me;
    }

    /** A call to the server as the given account; the reply must be a success. */
    static void post(StubServer server, Store.User as, String endpoint, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // Each call opens a new session for the account and sends its token ahead of the form
            // fields. The form must therefore already be URL-encoded and must not start with &.
            out.write(("token=" + server.store.openSession(as, null) + "&" + form).getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole reply, and the assertion prints that
        // reply on failure.
        String reply = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(reply, reply.contains("\"code\":0"));
    }

    /** A contact stored through the program's own call, as the add screen does it. */
    static void add(int kind, String name, String phone, String city) throws Exception {
        // Without an opening amount the contact starts at 0.
        add(kind, name, phone, city, 0);
    }

    static void add(int kind, String name, String phone, String city, double opening) throws Exception {
        Friend friend = new Friend();
        friend.initialAccount = opening;
        friend.name = name;
        friend.phone = phone;
        friend.city = city;
        // One-element arrays let the anonymous callback hand back its result, because locals it
        // captures must be effectively final.
        final ApiError[] error = {null};
        final boolean[] done = {false};
        // kind is passed as the contact flag: 1 for customers and 2 for suppliers in these tests.
        ContactManager.getInstance().setContactFlag(friend, kind, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void nothing, ApiError e) {
                error[0] = e;
                done[0] = true;
            }
        });
        // Blocks until the callback has run. An error reported there then fails the test.
        TestServer.await(() -> done[0]);
        assertEquals(null, error[0]);
    }

    static Activity open(int type) throws Exception {
        return open(type, 0);
    }

    /** The contact list of a type; "types" 2 is the order flow. */
    static Activity open(int type, int types) throws Exception {
        // types 2 switches the list to the order flow, where a tapped contact starts an order
        // instead of opening its detail.
        Intent intent = new Intent().putExtra("type", type).putExtra("types", types);
        final Activity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        // The adapter appears only once the contacts have loaded, so callers can read rows right
        // after this returns.
        TestServer.await(() -> list(activity).getAdapter() != null);
        return activity;
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.lv_contacts);
    }

    /** The rows as the list shows them: a city header's text, or a contact's name. */
    static List<String> rows(Activity activity) {
        ListView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Header rows are bare TextViews and are marked with #. Every other row is a contact
            // row, read from tv_user_name.
            rows.add(row instanceof TextView ? "#" + ((TextView) row).getText()
                    : ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        }
        return rows;
    }

    /** A finger's tap on a list row, as the row's gesture detector sees it. */
    static void tap(Activity activity, int position) {
        ListView list = list(activity);
        View row = list.getAdapter().getView(position, null, list);
        long t = SystemClock.uptimeMillis();
        // Sends a down and an up 20 ms apart at the same spot. Idling the main looper then runs
        // whatever the up event posted, such as starting the next screen.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void search(Activity activity, String key) {
        TestServer.type(activity, R.id.edt_search, key);
        // Advancing the main looper by 600 ms lets delayed work posted by the typing run, so the
        // filtered rows can be read at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void customersAndSuppliersAreListedByCityAndSearched() throws Exception {
        Activity customers = open(1);
        // The walk-in section comes first, then one header per city followed by that city's
        // contacts.
        assertEquals("[#散客, 散客, #杭州, 张三, 李四, #上海, 王五]", rows(customers).toString());

        search(customers, "李");
        assertEquals("[#杭州, 李四]", rows(customers).toString());
        // A phone fragment matches too: 0003 ends the third customer's number.
        search(customers, "0003");
        assertEquals("[#上海, 王五]", rows(customers).toString());
        // An empty key brings back all 7 rows.
        search(customers, "");
        assertEquals(7, rows(customers).size());

        Activity suppliers = open(2);
        // The supplier list holds only the kind-2 contact.
        assertEquals("[#北京, 赵六]", rows(suppliers).toString());
    }

    @Test
    public void swipeDeleteRemovesTheContactFromListAndCacheButNotTheWalkIn() throws Exception {
        final Activity customers = open(1);
        ListView list = list(customers);
        // Row 1 is the walk-in, and the first child of its swipe command bar is the delete button.
        View walkIn = list.getAdapter().getView(1, null, list);
        ((ViewGroup) walkIn.findViewById(R.id.cmd_button_container)).getChildAt(0).performClick();
        assertEquals("散客不能删除", ShadowToast.getTextOfLatestToast());

        // Row 4 is the second customer under the first city.
        View lisi = list.getAdapter().getView(4, null, list);
        ((ViewGroup) lisi.findViewById(R.id.cmd_button_container)).getChildAt(0).performClick();
        TestServer.await(() -> rows(customers).size() == 6);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[#散客, 散客, #杭州, 张三, #上海, 王五]", rows(customers).toString());
        List<String> cached = new ArrayList<>();
        // The cached contacts, flattened city by city, must list the remaining customers and no
        // longer hold the deleted one.
        for (CityFriends city : ContactManager.getInstance().getContacts().cityFriendsMap) {
            for (Friend friend : city.userList) {
                cached.add(friend.name);
            }
        }
        assertEquals("[张三, 王五]", cached.toString());
    }

    @Test
    public void aContactPickedForABillReachesTheBill() throws Exception {
        // A bill of type 2, whose first row picks the contact.
        Activity bill = Robolectric.buildActivity(CreateBillActivity.class, new Intent().putExtra("type", 2)).setup().get();
        TemplateListView rows = (TemplateListView) bill.findViewById(R.id.template_list_view);
        rows.getItemView(0).performClick();
        final Activity contacts = TestServer.next(bill);
        assertEquals(ContactsActivity.class, contacts.getClass());
        TestServer.await(() -> list(contacts).getAdapter() != null);
        tap(contacts, 3);
        // Picking finishes the list at once and fills the bill's name and phone rows.
        assertTrue(contacts.isFinishing());
        assertEquals("张三", ((ValueHolder) rows.getItemView(0)).getValue());
        assertEquals("13811110001", ((ValueHolder) rows.getItemView(1)).getValue());
    }

    @Test
    public void inTheOrderFlowAPickedContactStartsItsOrderAndTheWalkInOpensNoDetails() throws Exception {
        // Each flow lists the list type, the row tapped, the screen expected, its type extra, and
        // the name carried in the "contact" extra.
        Object[][] flows = {
                {1, 3, SelectionOrderGridActivity.class, 0, "张三"},
                {1, 1, SelectionOrderGridActivity.class, 0, "散客"},
                {2, 1, CreateReturnActivity.class, 3, "赵六"},
        };
        for (Object[] flow : flows) {
            Activity contacts = open((Integer) flow[0], 2);
            tap(contacts, (Integer) flow[1]);
            Activity order = TestServer.next(contacts);
            assertEquals(flow[2], order.getClass());
            assertEquals(flow[3], order.getIntent().getIntExtra("type", -1));
            assertEquals(flow[4], ((Friend) order.getIntent().getSerializableExtra("contact")).name);
            assertTrue(contacts.isFinishing());
        }

        // Outside the order flow, tapping the walk-in starts nothing and keeps the list open.
        Activity browse = open(1);
        tap(browse, 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!browse.isFinishing());
    }
}
