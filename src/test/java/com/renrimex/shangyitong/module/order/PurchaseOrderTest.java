package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.order.activity.JHOrderActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridForJHActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderTest {
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = new Shop();
    }

    @Test
    public void receivedPurchaseRaisesStockAndAReturnToTheSupplierLowersIt() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 20, 10, 5);
        Activity purchase = Shop.editor(SelectionOrderGridForJHActivity.class, 5, shop.supplier, 4, 6);
        assertEquals(JHOrderActivity.class, purchase.getClass());
        TestServer.click(purchase, R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> shop.server.orders.of(shop.user.id).size() == 1);
        assertEquals(7, shop.server.orders.of(shop.user.id).get(0).get("status").getAsInt());
        assertEquals(14, Shop.stock(shirt, 0));
        assertEquals(11, Shop.stock(shirt, 1));

        Activity back = Shop.editor(SelectionOrderGridForJHActivity.class, 2, shop.supplier, 0, 3);
        TestServer.click(back, R.id.btn_submit);
        TestServer.await(() -> shop.server.orders.of(shop.user.id).size() == 2);
        assertEquals(8, shop.server.orders.of(shop.user.id).get(1).get("status").getAsInt());
        assertEquals(14, Shop.stock(shirt, 0));
        assertEquals(8, Shop.stock(shirt, 1));
    }
}
