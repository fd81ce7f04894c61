package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.module.bill.activity.BillHistoryActivity;
import com.renrimex.shangyitong.module.bill.activity.CustomerBillListActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerBillListTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        setUpAccount();
    }

    @Test
    public void aCustomersBillsCountTheShippedOrderAndTheSharedStatementShowsThem() throws Exception {
        Friend zhang = contact(1, "张三", "13811116666");
        order("order/createOrderAndDeliver.do", zhang, 20, 10);
        saveBill("收款单", zhang, 150, "");
        saveBill("退款单", zhang, 30, "");

        final Activity list = open(CustomerBillListActivity.class, "type", 2, "user_id", zhang.userId);
        final ListView bills = ((GpListView) list.findViewById(R.id.lv_bill_list)).getListView();
        // 200 shipped - 150 received + 30 refunded
        TestServer.await(() -> rows(bills).size() == 3 && text(list, R.id.tv_yingshou).equals("80.00元"));
        assertTrue(rows(bills).get(2), rows(bills).get(2).startsWith("发货|张三|") && rows(bills).get(2).contains("|1款|10"));
        assertEquals("张三的账单", text(list, R.id.tv_title));

        // the statement shared with the customer: read-only, same bills and balance
        final Activity shared = open(CustomerBillListActivity.class, "type", 2, "user_id", zhang.userId, "owner_phone", phone);
        final ListView sharedBills = ((GpListView) shared.findViewById(R.id.lv_bill_list)).getListView();
        TestServer.await(() -> rows(sharedBills).size() == 3 && text(shared, R.id.tv_yingshou).equals("80.00元"));
        assertEquals("分享的账单", text(shared, R.id.tv_title));

        // its settlement history is reached from the menu
        TestServer.click(list, R.id.img_btn_right);
        choose(1);
        assertEquals(BillHistoryActivity.class, TestServer.next(list).getClass());
    }
}
