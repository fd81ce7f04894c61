package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.bill.activity.CustomerBillListActivity;
import com.renrimex.shangyitong.module.bill.activity.PrintBillActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpeningBalanceTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        setUpAccount();
    }

    @Test
    public void theOpeningBalanceCountsInTheStatementAndThePayable() throws Exception {
        Friend zhang = contact(1, "张三", "13811110011", 300);
        saveBill("收款单", zhang, 100, "");
        final Activity list = open(CustomerBillListActivity.class, "type", 2, "user_id", zhang.userId);
        TestServer.await(() -> text(list, R.id.tv_yingshou).equals("200.00元"));
        TestServer.click(list, R.id.img_btn_right);
        choose(0);
        final Activity statement = TestServer.next(list);
        assertEquals(PrintBillActivity.class, statement.getClass());
        final ListView lines = (ListView) statement.findViewById(R.id.lv_goods);
        TestServer.await(() -> lines.getAdapter().getCount() == 1);
        assertEquals("200.0元 300.0元 100.0元", text(statement, R.id.tv_total_amount) + " "
                + text(statement, R.id.tv_total_amounts) + " " + text(statement, R.id.tv_total_accounts));

        Friend zhao = contact(2, "赵六", "13811110022", 500);
        final Activity payment = open(CreateReturnActivity.class, "type", 4, "contact", zhao);
        TestServer.await(() -> ((EditText) payment.findViewById(R.id.et_realmoney)).getText().toString().equals("500.00"));
    }
}
