package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.order.activity.OrderActivity;
import com.renrimex.shangyitong.module.order.activity.PrintOrderActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrderEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = new Shop();
    }

    @Test
    public void orderForACustomerShipsLowersStockAndOpensPrinting() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 12.5, 10, 5);
        Activity order = Shop.editor(SelectionOrderGridActivity.class, 0, shop.customer);
        assertEquals(OrderActivity.class, order.getClass());
        TestServer.click(order, R.id.btn_submit);
        assertEquals("商品数量不可为零", ShadowToast.getTextOfLatestToast());

        Shop.counts(order, 3, 2);
        TestServer.click(order, R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> !shop.server.orders.of(shop.user.id).isEmpty());
        JsonObject stored = shop.server.orders.of(shop.user.id).get(0);
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals(62.5, OrderEndpoints.total(stored), 0.001);
        assertEquals(7, Shop.stock(shirt, 0));
        assertEquals(3, Shop.stock(shirt, 1));
        assertEquals(PrintOrderActivity.class, TestServer.next(order).getClass());
    }

    @Test
    public void customerReturnRaisesStock() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 12.5, 10, 5);
        Activity order = Shop.editor(SelectionOrderGridActivity.class, 1, shop.customer, 2);
        TestServer.click(order, R.id.btn_submit);
        TestServer.await(() -> order.isFinishing());
        assertEquals("退货成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = shop.server.orders.of(shop.user.id).get(0);
        assertEquals(3, stored.get("status").getAsInt());
        assertEquals(12, Shop.stock(shirt, 0));
        assertEquals(5, Shop.stock(shirt, 1));
    }
}
