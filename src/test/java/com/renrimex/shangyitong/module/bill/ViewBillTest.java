package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.SupplierReturnActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBillTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        setUpAccount();
    }

    @Test
    public void aSavedBillIsShownAndMovedToAnotherAccountSet() throws Exception {
        Friend zhang = contact(1, "张三", "13811114444");
        String set = accountSet("门店");
        saveBill("收款单", zhang, 88, "");
        long id = server.bills.of(owner).get(0).get("id").getAsLong();

        CreateBillActivity view = open(CreateBillActivity.class, "type", 2, "id", id);
        TestServer.await(() -> texts(view.getWindow().getDecorView()).contains("88.00元"));
        String shown = texts(view.getWindow().getDecorView());
        assertTrue(shown, shown.contains("收款单详情|") && shown.contains("张三|") && shown.contains("13811114444|") && shown.contains("其它|"));

        TestServer.click(view, R.id.tv_account_set);
        choose(0);
        JsonObject bill = server.bills.of(owner).get(0);
        TestServer.await(() -> set.equals(bill.get("accountSet_id").getAsString()));
        TestServer.await(() -> texts(view.getWindow().getDecorView()).contains("门店|"));
        assertEquals("门店", bill.get("accountSet_name").getAsString());
    }
}
