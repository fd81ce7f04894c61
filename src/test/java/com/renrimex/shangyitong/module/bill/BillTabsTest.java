/*
 * Drives the home screen's receivables and payables tabs and one partner's bill list against the
 * stub server. Each test first records contacts, bills and orders through BillTestBase's helpers.
 * It then builds the screen and waits with TestServer.await until the asynchronously loaded rows
 * and totals appear, reading them back as "|"-joined texts. After a swipe action voids a bill, the
 * totals are read again, so the tests expect the screens to follow the void.
 */
package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.bill.activity.BillHistoryActivity;
import com.renrimex.shangyitong.module.bill.activity.CustomerBillListActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The receivables and payables tabs and one partner's bill list. */
@RunWith(RobolectricTestRunner.class)
public class BillTabsTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        // Each test gets a new stub server and a newly logged-in shop, so the totals below start
        // from nothing.
        setUpAccount();
    }

    /** The home screen's tab (1 receivables, 2 payables) with its summary page already built. */
    private static View tab(int index) {
        // setup() takes the activity through create, start and resume, so its fragment manager is
        // ready before the tab is switched.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchTab(index);
        // Idling the main looper runs the tab switch's posted fragment work; before that, the
        // tagged fragment or its view may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 maps to the fragment tagged "bill"; every other index maps to the one tagged
        // "statistic".
        return home.getSupportFragmentManager().findFragmentByTag(index == 1 ? "bill" : "statistic").getView();
    }

    private static ListView summaryPage(View tab, String title) {
        // Every TextView with exactly this title is clicked, not only the first; the summary list
        // is then looked up in the same tab view, and the caller waits for its rows.
        for (View view : all(tab)) {
            if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        return list(tab, R.id.lv_summary);
    }

    @Test
    public void receivablesShowTheFlowWithTotalsPerCustomerAndAVoidedBillLeavesTheTotals() throws Exception {
        Friend zhang = contact(1, "张三", "13811115555");
        saveBill("收款单", zhang, 100, "");
        saveBill("退款单", zhang, 30, "");

        View tab = tab(1);
        ListView flow = list(tab, R.id.lv_all_bill);
        // The wait covers both the list and the header total, which load separately; -70 is 0
        // shipped minus 100 received plus 30 refunded.
        TestServer.await(() -> rows(flow).size() == 2 && text(tab, R.id.tv_yingshou).equals("-70.00元"));
        // Rows come newest first, so the refund leads; the " HH:mm" times are stripped so that
        // only the date from today() is compared.
        assertEquals("[退款单|张三|" + today() + "|30.00元|张|, 收款单|张三|" + today() + "|100.00元|张|]",
                rows(flow).toString().replaceAll(" \\d\\d:\\d\\d", ""));
        // The three header totals are 0 shipped, 100 received and 30 refunded, matching the two
        // saved bills.
        assertEquals("0.00元 100.00元 30.00元", text(tab, R.id.tv_fahuo) + " " + text(tab, R.id.tv_shoukuan) + " " + text(tab, R.id.tv_tuikuan));

        ListView customers = summaryPage(tab, "客户汇总");
        TestServer.await(() -> rows(customers).size() == 1);
        // The customer row repeats the -70 balance, with no opening debt because the contact was
        // added with opening 0.
        assertEquals("[张三|-70.00元|已发: 0.00元|已收: 100.00元|期初欠款: 0.00元|张|]", rows(customers).toString());

        // 作废 on the refund: it stays in the flow, marked, and leaves the totals
        swipeAction(flow, 0);
        // Voiding the 30 refund leaves 0 - 100 = -100, and the refund total drops back to 0.00元.
        TestServer.await(() -> text(tab, R.id.tv_yingshou).equals("-100.00元"));
        assertEquals("0.00元", text(tab, R.id.tv_tuikuan));
        // Position getHeaderViewsCount() is the first item row, the voided refund; it stays in the
        // list with its img_discard mark visible.
        assertEquals(View.VISIBLE, flow.getAdapter().getView(flow.getHeaderViewsCount(), null, flow).findViewById(R.id.img_discard).getVisibility());
    }

    @Test
    public void payablesShowPurchasesPaymentsAndReturnsPerSupplier() throws Exception {
        Friend zhao = contact(2, "赵六", "13811117777");
        order("order/createAndStockOrder.do", zhao, 30, 10);
        saveBill("付款单", zhao, 100, "");
        saveBill("供应商退货单", zhao, 50, "");

        View tab = tab(2);
        ListView flow = list(tab, R.id.lv_all_bill);
        // The payable 150 is the purchase of 10 pieces at 30 (300), minus 100 paid, minus the 50
        // return.
        TestServer.await(() -> rows(flow).size() == 3 && text(tab, R.id.tv_yingfu).equals("150.00元"));
        // The pattern checks the newest-first order: return, then payment, then the purchase.
        assertTrue(rows(flow).toString(), rows(flow).toString().matches("\\[退货\\|.*, 付款\\|.*, 进货\\|.*]"));
        assertEquals("300.00元 100.00元 50.00元", text(tab, R.id.tv_jinhuo) + " " + text(tab, R.id.tv_fukuan) + " " + text(tab, R.id.tv_tuihuo));

        ListView suppliers = summaryPage(tab, "供应商汇总");
        TestServer.await(() -> rows(suppliers).size() == 1);
        // The supplier summary prints the paid and supplied totals without decimals, unlike its
        // balance.
        assertEquals("[赵六|150.00元|已付: 100元|供货总额: 300元|期初待付: 0.00元|应付货款|赵|]", rows(suppliers).toString());

        // 作废 on the purchase order's line voids the order
        swipeAction(flow, 2);
        // Row 2 is the oldest bill, the 300 purchase; once it is voided only 0 - 100 - 50 = -150
        // remains, and the stored order must carry status 5.
        TestServer.await(() -> text(tab, R.id.tv_yingfu).equals("-150.00元"));
        assertEquals(5, server.orders.of(owner).get(0).get("status").getAsInt());
    }

    @Test
    public void aCustomersBillsCountTheShippedOrderAndTheSharedStatementShowsThem() throws Exception {
        Friend zhang = contact(1, "张三", "13811116666");
        order("order/createOrderAndDeliver.do", zhang, 20, 10);
        saveBill("收款单", zhang, 150, "");
        saveBill("退款单", zhang, 30, "");

        // Without an owner_phone extra, the list is the shop's own view of this customer.
        Activity own = open(CustomerBillListActivity.class, "type", 2, "user_id", zhang.userId);
        ListView bills = list(own, R.id.lv_bill_list);
        // a customer's balance: 200 shipped - 150 received + 30 refunded
        TestServer.await(() -> rows(bills).size() == 3 && text(own, R.id.tv_yingshou).equals("80.00元"));
        // Row 2 is the oldest bill, the shipment of 10 pieces of one goods, hence "|1款|10".
        assertTrue(rows(bills).get(2), rows(bills).get(2).startsWith("发货|张三|") && rows(bills).get(2).contains("|1款|10"));
        assertEquals("张三的账单", text(own, R.id.tv_title));

        // the statement shared with the customer: read-only, same bills and balance
        Activity shared = open(CustomerBillListActivity.class, "type", 2, "user_id", zhang.userId, "owner_phone", phone);
        ListView sharedBills = list(shared, R.id.lv_bill_list);
        // Adding owner_phone opens the shared statement, which must show the same three rows and
        // the 80.00元 balance under a different title.
        TestServer.await(() -> rows(sharedBills).size() == 3 && text(shared, R.id.tv_yingshou).equals("80.00元"));
        assertEquals("分享的账单", text(shared, R.id.tv_title));

        // its settlement history is reached from the menu
        TestServer.click(own, R.id.img_btn_right);
        // choose(1) picks the second menu entry and runs the selector's slide-out to its end; only
        // then has the history screen been started.
        choose(1);
        assertEquals(BillHistoryActivity.class, TestServer.next(own).getClass());
    }
}
