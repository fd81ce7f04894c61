/*
 * Drives the bill screens under Robolectric against a stub server. Each test logs in its own shop,
 * makes contacts through the program's own call, fills and saves a form, then checks the toasts,
 * whether the screen is finishing, and the bills the stub stored. Two tests make the server refuse
 * a save by taking the contact out of the stub's live contact list and putting it back, which
 * shows the photo already taken stays on the form after the failed save. Payable and receivable
 * figures are read back through server.bills.outstanding and through the statement and payment
 * screens, so opening balances and saved bills both feed into them.
 */
package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.bill.activity.CustomerBillListActivity;
import com.renrimex.shangyitong.module.bill.activity.PrintBillActivity;
import com.renrimex.shangyitong.module.bill.activity.SupplierReturnActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The bill forms: create, view, change account set; the opening balance in statements. */
@RunWith(RobolectricTestRunner.class)
public class BillFormsTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        // Gives this test its own logged-in shop account; the server, owner and phone used below
        // are set here.
        setUpAccount();
    }

    @Test
    public void aReceiptWithAPhotoIsSavedAndAnEmptyAmountRefused() throws Exception {
        Friend zhang = contact(1, "张三", "13811112222");
        // The extras go in as serializable values; the stored bill later reports type 2 for this
        // form.
        CreateBillActivity receipt = open(CreateBillActivity.class, "type", 2, "contact", zhang);
        save(receipt);
        // Saving with no amount is refused with a toast that names the missing amount.
        assertEquals("请选择收款金额", ShadowToast.getTextOfLatestToast());

        // Delivers an 8 × 8 camera photo for request code 0xa1, the same value as the 161 used in
        // the supplier test below.
        photoTaken(receipt, 0xa1);
        field(receipt, "输入实收金额").setText("100");
        field(receipt, "输入优惠金额").setText("5");
        // refused after the photo went up (the contact is gone on the server): the form keeps showing it
        List<JsonObject> customers = server.store.contacts(owner, 1);
        // The test relies on this being the stub's own list: removing its first customer makes the
        // next save fail with 联系人不存在, and adding the same object back lets the retry through.
        JsonObject gone = customers.remove(0);
        save(receipt);
        // await polls until the toast appears, because the save answers asynchronously.
        TestServer.await(() -> "联系人不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A bitmap that is still usable shows the failed save left the taken photo on the form, so
        // the retry can send it again.
        assertFalse(photo(receipt).isRecycled());
        customers.add(gone);
        save(receipt);
        TestServer.await(() -> "入账成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save closes the form.
        assertTrue(receipt.isFinishing());
        JsonObject bill = server.bills.of(owner).get(0);
        // JsonElement.toString prints the stored number fields, giving type 2 and real money 100.0
        // joined by a space.
        assertEquals("2 100.0", bill.get("type") + " " + bill.get("realMoney"));
        String picture = bill.get("picUrl").getAsString();
        // The file name after the last slash of picUrl must be a key of the stub's file store, so
        // the photo was really uploaded; the url doubles as the assertion message.
        assertTrue(picture, server.store.files.containsKey(picture.substring(picture.lastIndexOf('/') + 1)));
        // Worked figure: 100 received plus the 5 discount lowers customer 1's balance over the
        // whole time range by 105, hence -105.
        assertEquals(-105, server.bills.outstanding(owner, 1, 0, Long.MAX_VALUE, ""), 0);
    }

    @Test
    public void purchasePaymentReturnAndRefundMoveThePayable() throws Exception {
        Friend zhao = contact(2, "赵六", "13811113333");
        // Types 3 and 4 go through the return form with the amount in et_money; type 8 goes
        // through the supplier return form with the amount in et_realmoney.
        supplierBill(CreateReturnActivity.class, zhao, 3, R.id.et_money, "300", "入账成功");
        supplierBill(CreateReturnActivity.class, zhao, 4, R.id.et_money, "100", "入账成功");
        supplierBill(SupplierReturnActivity.class, zhao, 8, R.id.et_realmoney, "50", "保存成功");
        // the payable so far fills the refund form: 300 - 100 - 50
        SupplierReturnActivity refund = open(SupplierReturnActivity.class, "type", 9, "contact", zhao);
        // 300 - 100 - 50 = 150, shown in the double's default text with one decimal.
        TestServer.await(() -> text(refund, R.id.et_total).equals("150.0"));
        // Saving a refund of 20 on top of the 150 payable.
        supplierBill(SupplierReturnActivity.class, zhao, 9, R.id.et_realmoney, "20", "保存成功");
        List<Integer> types = new ArrayList<>();
        for (JsonObject bill : server.bills.of(owner)) {
            types.add(bill.get("type").getAsInt());
        }
        // The stub lists the four bills with these stored type codes in this order; two of the
        // codes differ from the type extras the forms were opened with.
        assertEquals("[9, 8, 6, 7]", types.toString());
        // 150 before the refund plus the refund of 20 gives 170 for supplier 2.
        assertEquals(170, server.bills.outstanding(owner, 2, 0, Long.MAX_VALUE, ""), 0);
    }

    @Test
    public void aSupplierBillRefusedAfterItsPhotoWentUpKeepsShowingThePhoto() throws Exception {
        Friend zhao = contact(2, "赵六", "13811115555");
        List<JsonObject> suppliers = server.store.contacts(owner, 2);
        // Each row holds the screen class, the type extra, the id of the amount field and the
        // success toast expected.
        Object[][] forms = {{CreateReturnActivity.class, 3, R.id.et_money, "入账成功"}, {SupplierReturnActivity.class, 8, R.id.et_realmoney, "保存成功"}};
        for (Object[] form : forms) {
            Activity activity = open((Class<? extends Activity>) form[0], "type", form[1], "contact", zhao);
            // For the form whose amount field is et_realmoney the condition holds at once; for the
            // other form it waits until the payable has filled et_realmoney.
            TestServer.await(() -> ((EditText) activity.findViewById(R.id.et_realmoney)).length() > 0 || form[2].equals(R.id.et_realmoney));
            photoTaken(activity, 161);
            TestServer.type(activity, (Integer) form[2], "30");
            // Taking the first supplier out of the stub's live list makes the next save fail; it
            // is put back after the check.
            JsonObject gone = suppliers.remove(0);
            save(activity);
            // Both supplier forms ask for confirmation after the save button; press clicks 确认 in
            // that dialog.
            press("确认");
            TestServer.await(() -> "联系人不存在".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(photo(activity).isRecycled());
            suppliers.add(gone);
            save(activity);
            press("确认");
            // Waits for this form's own success toast and for the form to close.
            TestServer.await(() -> form[3].equals(ShadowToast.getTextOfLatestToast()) && activity.isFinishing());
            // Clearing the toast keeps the next round from matching the previous success text.
            ShadowToast.reset();
        }
    }

    /**
     * Opens a supplier form for the given type, types the amount into the given field, saves,
     * confirms, then waits for the done toast and for the form to close.
     */
    private void supplierBill(Class<? extends Activity> screen, Friend supplier, int type, int amountField, String amount, String done) throws Exception {
        Activity activity = open(screen, "type", type, "contact", supplier);
        if (amountField != R.id.et_realmoney) {
            // the payable so far, which the form requires, arrives from the server
            TestServer.await(() -> ((EditText) activity.findViewById(R.id.et_realmoney)).length() > 0);
        }
        // TestServer.type fills the field by id, whereas the receipt test finds its fields by
        // hint.
        TestServer.type(activity, amountField, amount);
        save(activity);
        press("确认");
        TestServer.await(() -> done.equals(ShadowToast.getTextOfLatestToast()) && activity.isFinishing());
        // Cleared so that a later wait for the same toast text cannot pass on this one.
        ShadowToast.reset();
    }

    @Test
    public void aSavedBillIsShownAndMovedToAnotherAccountSet() throws Exception {
        Friend zhang = contact(1, "张三", "13811114444");
        // The account set is made through the program's call, which also reloads the program's
        // list of sets; its id comes back for the check below.
        String set = accountSet("门店");
        saveBill("收款单", zhang, 88, "");
        JsonObject bill = server.bills.of(owner).get(0);

        // Opening with an id extra instead of a contact shows the saved bill.
        CreateBillActivity view = open(CreateBillActivity.class, "type", 2, "id", bill.get("id").getAsLong());
        // Waits until the loaded bill has filled the screen; 88 is shown with two decimals and 元.
        TestServer.await(() -> texts(view.getWindow().getDecorView()).contains("88.00元"));
        String shown = texts(view.getWindow().getDecorView());
        // Each shown text ends in |, so these contains checks match the ends of whole texts such
        // as the title 收款单详情 and 其它.
        assertTrue(shown, shown.contains("收款单详情|") && shown.contains("张三|") && shown.contains("13811114444|") && shown.contains("其它|"));

        // Tapping the account set row opens the single-item selector, and choose(0) picks entry 0.
        TestServer.click(view, R.id.tv_account_set);
        choose(0);
        // bill is the stub's own object, so its accountSet_id changes once the program's update
        // reaches the server; the wait also needs 门店 on screen.
        TestServer.await(() -> set.equals(bill.get("accountSet_id").getAsString()) && texts(view.getWindow().getDecorView()).contains("门店|"));
        assertEquals("门店", bill.get("accountSet_name").getAsString());
    }

    @Test
    public void theOpeningBalanceCountsInTheStatementAndThePayable() throws Exception {
        // This customer starts with an opening balance of 300.
        Friend zhang = contact(1, "张三", "13811110011", 300);
        saveBill("收款单", zhang, 100, "");
        Activity list = open(CustomerBillListActivity.class, "type", 2, "user_id", zhang.userId);
        // The 300 opening balance minus the 100 receipt leaves a receivable of 200.00元.
        TestServer.await(() -> text(list, R.id.tv_yingshou).equals("200.00元"));
        // The right button opens a selector whose entry 0 leads to the statement screen.
        TestServer.click(list, R.id.img_btn_right);
        choose(0);
        Activity statement = TestServer.next(list);
        assertEquals(PrintBillActivity.class, statement.getClass());
        // The statement lists the single receipt as one row.
        TestServer.await(() -> ((android.widget.ListView) statement.findViewById(R.id.lv_goods)).getAdapter().getCount() == 1);
        // Worked: the totals read 200, 300 and 100; the first is the 300 opening balance less the
        // 100 receipt.
        assertEquals("200.0元 300.0元 100.0元", text(statement, R.id.tv_total_amount) + " "
                + text(statement, R.id.tv_total_amounts) + " " + text(statement, R.id.tv_total_accounts));

        Friend zhao = contact(2, "赵六", "13811110022", 500);
        Activity payment = open(CreateReturnActivity.class, "type", 4, "contact", zhao);
        // A supplier with an opening balance of 500 and no bills fills the payment form's
        // et_realmoney with 500.00.
        TestServer.await(() -> text(payment, R.id.et_realmoney).equals("500.00"));
    }
}
