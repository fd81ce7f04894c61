/*
 * Prints customer bills end to end: each test logs in as a new stub-store user with a contact
 * carrying an opening balance and one receipt of 120 against it. It then opens a bill screen,
 * answers the choice dialogs and checks the text SppPrinter captured. setUp must keep its order:
 * the user is created in the store before login, the contact is saved through ContactManager
 * before its ids are copied back from the store, and the receipt needs those ids. statement and
 * printed chain the screen steps, so each test only states its amounts.
 */
package com.renrimex.shangyitong.module.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CustomerBillListActivity;
import com.renrimex.shangyitong.module.bill.activity.PrintBillActivity;
import com.renrimex.shangyitong.module.bill.model.BillRecord;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.torvanex.android.network.http.ApiError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SppPrinter.class)
public class PrintBillTest {
    /**
     * Incremented before use, so the first phone number built from it ends in 4.
     */
    private static int accounts = 3;
    private StubServer server;
    private long owner;
    private Friend zhang;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        SppPrinter.clear();
        String phone = "1390000009" + (++accounts);
        server.store.createUser(phone, "secret9").profile.addProperty("name", "三号店");
        TestServer.login(phone, "secret9");
        owner = server.store.users.get(phone).id;
        // Granted before any print starts Bluetooth discovery, which on Android needs location
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        zhang = new Friend();
        zhang.name = "张三";
        zhang.phone = "13811113333";
        // The later receivable figures derive from this 300: with the 120 receipt from setUp, 300
        // - 120 = 180.00.
        zhang.initialAccount = 300;
        // Stays false when the save fails, so the await below only passes once the contact is
        // saved without an error.
        final boolean[] answered = new boolean[1];
        ContactManager.getInstance().setContactFlag(zhang, 1, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void nothing, ApiError error) {
                answered[0] = error == null;
            }
        });
        TestServer.await(() -> answered[0]);
        // Reads the contact back as stored to learn the ids the server assigned; get(0) relies on
        // it being this owner's only contact of type 1.
        JsonObject stored = server.store.contacts(owner, 1).get(0);
        zhang.userId = stored.get("userId").getAsLong();
        zhang.friendId = stored.get("friend_id").getAsLong();
        // Every test starts with this one 120 receipt already saved.
        receipt(120);
    }

    /**
     * Saves a receipt against zhang through BillManager and blocks until the callback answers,
     * whether it succeeded or not; the Boolean array stays null until then.
     */
    private void receipt(double money) throws Exception {
        BillRecord bill = new BillRecord();
        bill.billType = "收款单";
        bill.relatedUserId = zhang.userId;
        bill.realMoney = money;
        bill.time = System.currentTimeMillis();
        bill.accountSetId = "";
        final Boolean[] saved = new Boolean[1];
        BillManager.getInstance().saveBill(bill, (ok, error) -> saved[0] = ok);
        TestServer.await(() -> saved[0] != null);
    }

    /** Picks the TP printer in range and waits until the program reports the print done. */
    private String printed() throws Exception {
        // The name starts with TP; found itself first waits until discovery is running.
        SppPrinter.found("00:11:22:33:44:07", "TP-80");
        SppPrinter.choose(0);
        // Completion is judged by the final toast, so the captured bytes are only read after the
        // whole job ends.
        TestServer.await(() -> "打印完成".equals(ShadowToast.getTextOfLatestToast()));
        byte[] bytes = SppPrinter.bytes();
        // The captured stream must open and close with exactly these command bytes.
        assertTrue(SppPrinter.startsWith(bytes, new byte[]{0x1B, '@'}));
        assertTrue(SppPrinter.endsWith(bytes, new byte[]{0x1D, 'V', 'B', 0}));
        // Exactly one socket was opened for the job, and it is closed again afterwards.
        assertTrue(SppPrinter.sockets.size() == 1 && !SppPrinter.sockets.get(0).isConnected());
        return SppPrinter.text();
    }

    /** Opens the customer's statement from the bill list, waits for its rows and prints it. */
    private String statement(String receivable, int rows) throws Exception {
        // type 2 with user_id opens this customer's list; the receivable label is awaited because
        // its value arrives from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerBillListActivity.class)
                .putExtra("type", 2).putExtra("user_id", zhang.userId);
        final Activity list = Robolectric.buildActivity(CustomerBillListActivity.class, intent).setup().get();
        TestServer.await(() -> receivable.equals(((android.widget.TextView) list.findViewById(R.id.tv_yingshou)).getText().toString()));
        TestServer.click(list, R.id.img_btn_right);
        // This first choose answers the dialog the right button opens; the printer itself is
        // picked later inside printed.
        SppPrinter.choose(0);
        final Activity statement = TestServer.next(list);
        // The choice must lead to PrintBillActivity, whose list has to show every bill row before
        // printing, or rows would be missing from the output.
        assertEquals(PrintBillActivity.class, statement.getClass());
        final ListView lines = (ListView) statement.findViewById(R.id.lv_goods);
        TestServer.await(() -> lines.getAdapter().getCount() == rows);
        TestServer.click(statement, R.id.btn_print);
        return printed();
    }

    @Test
    public void aCustomersStatementIsPrintedFromTheBillList() throws Exception {
        // With only the setUp receipt, the receivable is 300 - 120 = 180.00 and there is one row.
        String text = statement("180.00元", 1);
        assertTrue(text, text.contains("个人账单汇总") && text.contains("客户名称: 张三        联系电话: 13811113333"));
        assertTrue(text, text.contains("收款") && text.contains("120.00"));
        assertTrue(text, text.contains("应收货款: 180.00元\n已发货款: 0.00元\n期初欠款: 300.00元\n已收货款: 120.00元"));
    }

    @Test
    public void everyRowOfALongStatementIsPrinted() throws Exception {
        // Eleven more receipts of 1 through 11 add up to 66, so the receivable becomes 300 - 120 -
        // 66 = 114.00 and the statement shows 12 rows.
        for (int i = 1; i <= 11; i++) {
            receipt(i);
        }
        String text = statement("114.00元", 12);
        for (int i = 1; i <= 11; i++) {
            // The leading space keeps " 1.00" from being satisfied by the digits of 11.00.
            assertTrue(text, text.contains(" " + i + ".00"));
        }
        assertTrue(text, text.contains("120.00"));
    }

    @Test
    public void aSavedReceiptIsPrintedFromItsDetail() throws Exception {
        // The first stored bill of this owner is the 120 receipt saved in setUp, the only one
        // present in this test.
        long id = server.bills.of(owner).get(0).get("id").getAsLong();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateBillActivity.class)
                .putExtra("type", 2).putExtra("id", id);
        final Activity view = Robolectric.buildActivity(CreateBillActivity.class, intent).setup().get();
        // Waits for the detail view to be built before pressing its print button.
        TestServer.await(() -> view.findViewById(R.id.tv_account_set) != null);
        TestServer.click(view, R.id.btn_right);
        // As in statement, the first choose answers the dialog the button opens, and printed then
        // picks the printer.
        SppPrinter.choose(0);
        String text = printed();
        assertTrue(text, text.contains("收款单详情") && text.contains("付款人:张三") && text.contains("收款人:三号店"));
        // The running receivable is again 300 - 120 = 180.00.
        assertTrue(text, text.contains("收款金额：120.00元\n优惠金额：0.00元\n合计：120.00元\n应收累计：180.00元"));
    }
}
