/*
 * Drives settlement from the screens against the stub server. It covers a partner's settle screen,
 * the history of settled periods, and the account-set screen, whose sets are settled per partner.
 * Data is recorded through BillTestBase's helpers, and screens are followed with TestServer.next.
 * Dialogs are answered through ShadowDialog's latest dialog, and each step waits for its toast
 * before the stub server's stored sums are checked.
 */
package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.bill.activity.BillHistoryDetailActivity;
import com.renrimex.shangyitong.module.bill.activity.BillSettingActivity;
import com.renrimex.shangyitong.module.bill.activity.BillSettleActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settling a partner's bills, the settlement history, and account sets with their own settling. */
@RunWith(RobolectricTestRunner.class)
public class SettleTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        setUpAccount();
    }

    @Test
    public void settlingCarriesTheBalanceAndMovesTheBillsIntoTheHistory() throws Exception {
        Friend zhang = contact(1, "张三", "13811118888");
        order("order/createOrderAndDeliver.do", zhang, 20, 10);
        saveBill("收款单", zhang, 50, "");

        Activity settle = open(BillSettleActivity.class, "type", 2, "user_id", zhang.userId, "user_name", "张三");
        ListView bills = list(settle, R.id.lv_bill_list);
        // The balance 150 is 10 pieces shipped at 20 (200) minus 50 received.
        TestServer.await(() -> rows(bills).size() == 2 && text(settle, R.id.tv_yingshou).equals("150.00元"));
        assertEquals("张三的结账单", text(settle, R.id.tv_title));

        TestServer.click(settle, R.id.btn_jiesuan);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The settle dialog shows the balance as a plain double, "150.0".
        assertEquals("150.0", text(dialog.getWindow().getDecorView(), R.id.tvMoney));
        ((RadioButton) dialog.findViewById(R.id.radioFemale)).setChecked(true);
        // The radioFemale option is checked before confirming; the sums below show that this
        // choice carries the balance over into the opening balance.
        dialog.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> "结算成功！".equals(ShadowToast.getTextOfLatestToast()));

        // the bills left the open account; what was owed became the opening balance (转期初余额)
        Map<String, Object> sum = server.bills.summary(owner, 1, zhang.userId, 0, Long.MAX_VALUE, "");
        // Over the whole time range with no set, shipped and received drop to 0, while 150
        // reappears as initialAccount and keeps receivableAccount at 150.
        assertEquals("0.0 0.0 150.0 150.0", sum.get("orderAccount") + " " + sum.get("receivedAccount") + " "
                + sum.get("initialAccount") + " " + sum.get("receivableAccount"));

        // After settling, the settle screen itself starts the history screen, so it is the next
        // started activity.
        Activity history = TestServer.next(settle);
        ListView periods = (ListView) history.findViewById(R.id.lv_bills);
        TestServer.await(() -> periods.getAdapter().getCount() == 1);
        // One period, named by today's date, shows the 150 carried over.
        assertEquals(today() + "账期|应收账款转期初余额：150.00|", texts(periods.getAdapter().getView(0, null, periods)));
        periods.performItemClick(null, 0, 0);
        // Clicking the period opens its detail, which lists both settled bills with their 150.00
        // total.
        Activity period = TestServer.next(history);
        assertEquals(BillHistoryDetailActivity.class, period.getClass());
        ListView settled = list(period, R.id.lv_bill_list);
        TestServer.await(() -> rows(settled).size() == 2);
        assertEquals("150.00", text(period, R.id.tv_num));
    }

    @Test
    public void accountSetsAreCreatedRenamedSummedAndSettledPerPartner() throws Exception {
        Activity sets = open(BillSettingActivity.class);
        ListView list = list(sets, R.id.lv_bill_type);
        // A new shop starts with no account sets.
        TestServer.await(() -> text(sets, R.id.tv_count).equals("子账套数：0"));
        // btn_right opens the name dialog, and name() fills it and confirms.
        save(sets);
        name("门店");
        TestServer.await(() -> "创建成功！".equals(ShadowToast.getTextOfLatestToast()) && rows(list).size() == 1);
        // The stub keeps every shop's sets in one list, so the last entry is the set just created.
        String id = server.bills.accountSets.get(server.bills.accountSets.size() - 1).get("id").getAsString();
        // A second dialog is cancelled with "分店" typed and a third is confirmed as it opens; the
        // owner's count below shows that neither adds a set.
        save(sets);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_name).findViewById(R.id.edt_content)).setText("分店");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        save(sets);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The row's first swipe button opens the rename dialog.
        swipeAction(list, 0);
        name("总店");
        TestServer.await(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()) && rows(list).get(0).startsWith("总店|"));
        // After the create, the cancel, the extra confirm and the rename, this owner still has
        // exactly one set.
        assertEquals(1, server.bills.accountSets.stream().filter(set -> set.get("owner").getAsLong() == owner).count());

        Friend zhang = contact(1, "张三", "13811119999");
        // The shipment (200) and the 50 receipt go into the set; the 7 receipt goes into no set.
        order("order/createOrderAndDeliver.do", zhang, 20, 10, id);
        saveBill("收款单", zhang, 50, id);
        saveBill("收款单", zhang, 7, "");
        tap(list, 0);
        Activity set = TestServer.next(sets);
        ListView partners = list(set, R.id.lv_orders);
        TestServer.await(() -> rows(partners).size() == 1);
        // The set's partner row shows only the set's figures: 200 owed and 50 received, without
        // the 7.
        assertEquals("张三|应收货款200.00元;|已收货款50.00元;|张|", rows(partners).get(0));

        tap(partners, 0);
        Activity partner = TestServer.next(set);
        ListView bills = list(partner, R.id.lv_bill_list);
        TestServer.await(() -> rows(bills).size() == 2);
        // Inside the set, 200 - 50 leaves 150 receivable.
        assertEquals("150.00元", text(partner, R.id.tv_receivable_amount));
        TestServer.click(partner, R.id.btn_jiesuan);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> "结账成功！".equals(ShadowToast.getTextOfLatestToast()));
        // only the set's bills were settled: the receipt outside the set stays open
        assertEquals(-7, server.bills.outstanding(owner, 1, 0, Long.MAX_VALUE, ""), 0);
    }

    /** Types a name into the account-set dialog and confirms it. */
    private static void name(String name) {
        // The latest dialog is the name dialog that the preceding save or swipe action opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_name).findViewById(R.id.edt_content)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
    }
}
