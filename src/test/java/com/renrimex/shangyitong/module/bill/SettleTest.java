package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.module.bill.activity.BillHistoryDetailActivity;
import com.renrimex.shangyitong.module.bill.activity.BillSettleActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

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

        final Activity settle = open(BillSettleActivity.class, "type", 2, "user_id", zhang.userId, "user_name", "张三");
        final ListView bills = ((GpListView) settle.findViewById(R.id.lv_bill_list)).getListView();
        TestServer.await(() -> rows(bills).size() == 2 && text(settle, R.id.tv_yingshou).equals("150.00元"));
        assertEquals("张三的结账单", text(settle, R.id.tv_title));

        TestServer.click(settle, R.id.btn_jiesuan);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("150.0", ((android.widget.TextView) dialog.findViewById(R.id.tvMoney)).getText().toString());
        ((RadioButton) dialog.findViewById(R.id.radioFemale)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> "结算成功！".equals(ShadowToast.getTextOfLatestToast()));

        // the bills left the open account; what was owed became the opening balance
        Map<String, Object> sum = server.bills.summary(owner, 1, zhang.userId, 0, Long.MAX_VALUE, "");
        assertEquals("0.0 0.0 150.0 150.0", sum.get("orderAccount") + " " + sum.get("receivedAccount") + " " + sum.get("initialAccount") + " " + sum.get("receivableAccount"));

        final Activity history = TestServer.next(settle);
        final ListView periods = (ListView) history.findViewById(R.id.lv_bills);
        TestServer.await(() -> periods.getAdapter().getCount() == 1);
        assertEquals(today() + "账期|应收账款转期初余额：150.00|", texts(periods.getAdapter().getView(0, null, periods)));
        periods.performItemClick(null, 0, 0);
        final Activity period = TestServer.next(history);
        assertEquals(BillHistoryDetailActivity.class, period.getClass());
        final ListView settled = ((GpListView) period.findViewById(R.id.lv_bill_list)).getListView();
        TestServer.await(() -> rows(settled).size() == 2);
        assertEquals("150.00", text(period, R.id.tv_num));
    }
}
