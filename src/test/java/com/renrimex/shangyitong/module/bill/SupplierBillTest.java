package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.bill.activity.SupplierReturnActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupplierBillTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        setUpAccount();
    }

    @Test
    public void purchasePaymentReturnAndRefundMoveThePayable() throws Exception {
        supplier = contact(2, "赵六", "13811113333");
        bill(CreateReturnActivity.class, 3, R.id.et_money, "300", "入账成功");
        bill(CreateReturnActivity.class, 4, R.id.et_money, "100", "入账成功");
        bill(SupplierReturnActivity.class, 8, R.id.et_realmoney, "50", "保存成功");
        // the payable so far fills the refund form: 300 - 100 - 50
        SupplierReturnActivity refund = open(SupplierReturnActivity.class, "type", 9, "contact", supplier);
        TestServer.await(() -> ((EditText) refund.findViewById(R.id.et_total)).getText().toString().equals("150.0"));
        bill(SupplierReturnActivity.class, 9, R.id.et_realmoney, "20", "保存成功");
        assertEquals("[9, 8, 6, 7]", types());
        assertEquals(170, server.bills.outstanding(owner, 2, 0, Long.MAX_VALUE, ""), 0);
    }

    private Friend supplier;

    private void bill(Class<? extends android.app.Activity> screen, int type, int amountField, String amount, String done) throws Exception {
        android.app.Activity activity = open(screen, "type", type, "contact", supplier);
        TestServer.type(activity, amountField, amount);
        save(activity);
        press("确认");
        TestServer.await(() -> done.equals(ShadowToast.getTextOfLatestToast()) && activity.isFinishing());
        ShadowToast.reset();
    }

    private String types() {
        StringBuilder types = new StringBuilder();
        for (com.google.gson.JsonObject bill : server.bills.of(owner)) {
            types.append(types.length() == 0 ? "" : ", ").append(bill.get("type").getAsInt());
        }
        return "[" + types + "]";
    }
}
