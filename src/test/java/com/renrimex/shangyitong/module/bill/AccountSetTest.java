package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.module.bill.activity.BillSettingActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSetTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        setUpAccount();
    }

    @Test
    public void accountSetsAreCreatedRenamedSummedAndSettledPerPartner() throws Exception {
        final Activity sets = Robolectric.buildActivity(BillSettingActivity.class).setup().get();
        final ListView list = ((GpListView) sets.findViewById(R.id.lv_bill_type)).getListView();
        TestServer.await(() -> text(sets, R.id.tv_count).equals("子账套数：0"));
        save(sets);
        name("门店");
        TestServer.await(() -> "创建成功！".equals(ShadowToast.getTextOfLatestToast()) && rows(list).size() == 1);
        String id = server.bills.accountSets.get(server.bills.accountSets.size() - 1).get("id").getAsString();

        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        ((ViewGroup) row.findViewById(R.id.cmd_button_container)).getChildAt(0).performClick();
        name("总店");
        TestServer.await(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()) && rows(list).get(0).startsWith("总店|"));

        Friend zhang = contact(1, "张三", "13811119999");
        order("order/createOrderAndDeliver.do", zhang, 20, 10, id);
        saveBill("收款单", zhang, 50, id);
        saveBill("收款单", zhang, 7, "");
        tap(list, 0);
        final Activity set = TestServer.next(sets);
        final ListView partners = ((GpListView) set.findViewById(R.id.lv_orders)).getListView();
        TestServer.await(() -> rows(partners).size() == 1);
        assertEquals("张三|应收货款200.00元;|已收货款50.00元;|张|", rows(partners).get(0));

        tap(partners, 0);
        final Activity partner = TestServer.next(set);
        final ListView bills = ((GpListView) partner.findViewById(R.id.lv_bill_list)).getListView();
        TestServer.await(() -> rows(bills).size() == 2);
        assertEquals("150.00元", text(partner, R.id.tv_receivable_amount));
        TestServer.click(partner, R.id.btn_jiesuan);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> "结账成功！".equals(ShadowToast.getTextOfLatestToast()));
        // only the set's bills were settled: the receipt outside the set stays open
        assertEquals(-7, server.bills.outstanding(owner, 1, 0, Long.MAX_VALUE, ""), 0);
    }

    /** Types a name into the account-set dialog and confirms it. */
    private static void name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_name).findViewById(R.id.edt_content)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
    }
}
