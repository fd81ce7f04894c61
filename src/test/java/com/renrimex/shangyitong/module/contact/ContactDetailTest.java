/*
 * Checks a contact's detail screen across several behaviours. These are its balances, editing of
 * the opening amount and fields, and the shortcuts that open bill and order screens with a "type"
 * extra. Two more are the re-request banner for a supplier that refused sharing and the profile
 * prompt when the shop has no name. Each test logs in a fresh shop through the ContactsTest
 * helpers, adds contacts through the app's own call, and opens the list and taps a row to reach
 * the detail. Every click that launches a screen is paired with TestServer.next, and the stub
 * server's store is read at the end to confirm what was saved.
 */
package com.renrimex.shangyitong.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.EditItemView;
import com.renrimex.shangyitong.control.TemplateListView;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.bill.activity.BillSettleActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.bill.activity.CustomerBillListActivity;
import com.renrimex.shangyitong.module.bill.activity.SupplierReturnActivity;
import com.renrimex.shangyitong.module.contact.activity.BuyHistoryActivity;
import com.renrimex.shangyitong.module.contact.activity.ContactDetailActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
    private StubServer server;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        me = ContactsTest.shop(server);
    }

    /**
     * Type 1 lists customers and type 2 suppliers. The row index also counts city headers and, for
     * customers, the walk-in rows, so the first customer is row 3 and the first supplier row 1.
     */
    private Activity openDetail(int type, int row) throws Exception {
        Activity contacts = ContactsTest.open(type);
        ContactsTest.tap(contacts, row);
        Activity detail = TestServer.next(contacts);
        assertEquals(ContactDetailActivity.class, detail.getClass());
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Row 0 holds the name and row 2 the company name, as the save below shows.
     */
    private static EditItemView row(Activity detail, int index) {
        return (EditItemView) ((TemplateListView) detail.findViewById(R.id.template_list_view)).getItemView(index);
    }

    /** Each shortcut {view id, screen, its "type" extra} opens that screen. */
    private static void shortcuts(Activity detail, Object[][] shortcuts) {
        for (Object[] shortcut : shortcuts) {
            TestServer.click(detail, (Integer) shortcut[0]);
            Activity screen = TestServer.next(detail);
            assertEquals(shortcut[1], screen.getClass());
            // getIntExtra falls back to -1, so -1 in a shortcut means the screen received no
            // "type" extra.
            assertEquals(shortcut[2], screen.getIntent().getIntExtra("type", -1));
        }
    }

    @Test
    public void aCustomerShowsItsBalancesIsEditedAndItsShortcutsOpenTheirScreens() throws Exception {
        // An opening balance of 100 shows as both the initial and the receivable amount.
        ContactsTest.add(1, "张三", "13811110001", "杭州", 100);
        final Activity detail = openDetail(1, 3);
        TestServer.await(() -> text(detail, R.id.tv_initial_amount).equals("100.00元"));
        assertEquals("100.00元", text(detail, R.id.tv_receivable_amount));
        assertEquals("张三", row(detail, 0).getValue());

        TestServer.click(detail, R.id.btn_update_initial_amount);
        Activity amount = TestServer.next(detail);
        // The amount screen shows the plain double 100.0, not the formatted 100.00元.
        assertEquals("100.0", text(amount, R.id.edt_amount));
        TestServer.type(amount, R.id.edt_amount, "250");
        TestServer.click(amount, R.id.btn_right);
        // With no orders, the receivable follows the opening amount to 250.
        TestServer.await(() -> text(detail, R.id.tv_receivable_amount).equals("250.00元"));
        assertEquals("250.00元", text(detail, R.id.tv_initial_amount));

        shortcuts(detail, new Object[][]{
                {R.id.view_order, SelectionOrderGridActivity.class, 0},
                {R.id.view_collection_money, CreateBillActivity.class, 2},
                {R.id.view_return_goods, SelectionOrderGridActivity.class, 1},
                {R.id.view_return_money, CreateBillActivity.class, 4},
                {R.id.view_sale_statistic, BuyHistoryActivity.class, -1},
                {R.id.view_receivable_amount_container, CustomerBillListActivity.class, 2},
                {R.id.user_btn_clearing, BillSettleActivity.class, 2},
        });

        row(detail, 0).setValue("张三丰");
        row(detail, 2).setValue("三丰商行");
        TestServer.click(detail, R.id.btn_right);
        // Saving finishes the screen. The store is read only after that, so the update has already
        // landed.
        TestServer.await(detail::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.store.contacts(me.id, 1).get(0);
        assertEquals("张三丰", saved.get("name").getAsString());
        assertEquals("三丰商行", saved.get("company_name").getAsString());
        // The opening amount set earlier survives the field edit.
        assertEquals(250.0, saved.get("initialAccount").getAsDouble(), 0);
    }

    @Test
    public void aSupplierThatRefusedSharingIsAskedAgainAndItsShortcutsOpenTheirScreens() throws Exception {
        Store.User other = server.store.createUser(ContactsTest.newPhone(server), "x");
        // Adding a supplier whose phone already has an account leaves the contact at friend_status
        // 2, with a msg_id for the request sent to that account.
        ContactsTest.add(2, "孙七", other.phone, "南京", 0);
        JsonObject record = server.store.contact(me.id, 2, other.id);
        assertEquals(2, record.get("friend_status").getAsInt());
        // The supplier's account refuses the request it got (it sees the asker as a customer).
        ContactsTest.post(server, other, "user/updateFriendStatus.do.do", "friend_user_id=" + me.id
                + "&friend_type=1&friend_status=5&msg_id=" + record.get("msg_id").getAsLong());
        // record is the object the store keeps, so it shows the change made by the other account's
        // post.
        assertEquals(5, record.get("friend_status").getAsInt());

        // Row 1 is the supplier, below its city header.
        final Activity detail = openDetail(2, 1);
        assertEquals("供应商信息", text(detail, R.id.tv_title));
        View banner = detail.findViewById(R.id.data_request);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Asking again hides the banner and sets friend_status back to 2. It also leaves a message
        // of msg_type 10 under the same msg_id for the other account.
        TestServer.click(detail, R.id.request_again);
        TestServer.await(() -> banner.getVisibility() == View.GONE);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, record.get("friend_status").getAsInt());
        JsonObject asked = server.messages.find(other.id, record.get("msg_id").getAsLong());
        assertEquals(10, asked.get("msg_type").getAsInt());

        shortcuts(detail, new Object[][]{
                {R.id.view_sup_order, CreateReturnActivity.class, 3},
                {R.id.view_sup_money, CreateReturnActivity.class, 4},
                {R.id.view_return_goods, SupplierReturnActivity.class, 8},
                {R.id.view_return_money, SupplierReturnActivity.class, 9},
                {R.id.view_receivable_amount_container, CustomerBillListActivity.class, 7},
                {R.id.user_btn_clearing, BillSettleActivity.class, 1},
        });
    }

    @Test
    public void withoutAShopNameTheBillShortcutsAskForTheProfileFirst() throws Exception {
        // Removing the shop name and logging in again gives the app a profile without a name.
        me.profile.remove("name");
        TestServer.login(me.phone, "secret1");
        ContactsTest.add(1, "张三", "13811110001", "杭州", 0);
        Activity detail = openDetail(1, 3);
        TestServer.click(detail, R.id.view_order);
        // The order shortcut is refused with a toast, and the profile editor opens instead,
        // flagged by is_init.
        assertEquals("为确保打印信息完整，请先完善个人信息", ShadowToast.getTextOfLatestToast());
        Activity profile = TestServer.next(detail);
        assertEquals(MyInfoEditActivity.class, profile.getClass());
        assertTrue(profile.getIntent().getBooleanExtra("is_init", false));
    }
}
