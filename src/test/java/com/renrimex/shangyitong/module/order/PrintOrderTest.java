package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.order.activity.PrintOrderActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrintOrderTest {
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = new Shop();
    }

    @Test
    public void printingKeepsRemarkAndDisclaimerReachesThePrinterAndOpensTheNextOrder() throws Exception {
        shop.goods("衬衫", 10, 10);
        Activity order = Shop.editor(SelectionOrderGridActivity.class, 0, shop.customer, 2);
        TestServer.click(order, R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> !shop.server.orders.of(shop.user.id).isEmpty());
        JsonObject stored = shop.server.orders.of(shop.user.id).get(0);
        Activity print = TestServer.next(order);
        assertEquals(PrintOrderActivity.class, print.getClass());

        TestServer.type(print, R.id.edt_remark, "请当面点清");
        TestServer.type(print, R.id.edt_mianzhe, "售出不退");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        TestServer.click(print, R.id.btn_print);
        TestServer.await(() -> "请当面点清".equals(stored.get("printer_remark").getAsString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("抱歉，没有找到打印机", ShadowToast.getTextOfLatestToast());
        assertEquals("售出不退", ((EditText) Shop.open(PrintOrderActivity.class, "order_detail", print.getIntent().getSerializableExtra("order_detail"),
                "is_order_status", 1L).findViewById(R.id.edt_mianzhe)).getText().toString());

        TestServer.click(print, R.id.btn_open_single);
        assertTrue(print.isFinishing());
        Shop.editor.pause().stop().restart().start().resume();
        assertTrue(order.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }
}
