package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiptTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        setUpAccount();
    }

    @Test
    public void aReceiptIsSavedAndAnEmptyAmountRefused() throws Exception {
        Friend zhang = contact(1, "张三", "13811112222");
        CreateBillActivity receipt = open(CreateBillActivity.class, "type", 2, "contact", zhang);
        save(receipt);
        assertEquals("请选择收款金额", ShadowToast.getTextOfLatestToast());

        // a photo taken with the camera goes up with the bill
        com.renrimex.shangyitong.util.ImageUtil.photoFile.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(com.renrimex.shangyitong.util.ImageUtil.photoFile)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.Shadows.shadowOf(receipt).callOnActivityResult(0xa1, android.app.Activity.RESULT_OK, null);
        field(receipt.getWindow().getDecorView(), "输入实收金额").setText("100");
        field(receipt.getWindow().getDecorView(), "输入优惠金额").setText("5");
        save(receipt);
        TestServer.await(() -> "入账成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(receipt.isFinishing());
        JsonObject bill = server.bills.of(owner).get(0);
        assertEquals(2, bill.get("type").getAsInt());
        assertEquals(100, bill.get("realMoney").getAsDouble(), 0);
        String picture = bill.get("picUrl").getAsString();
        assertTrue(picture, server.store.files.containsKey(picture.substring(picture.lastIndexOf('/') + 1)));
        assertEquals(-105, server.bills.outstanding(owner, 1, 0, Long.MAX_VALUE, ""), 0);
    }
}
