package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = new Shop();
    }

    @Test
    public void orderForACustomerIsStoredAndShipsLowerStock() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 12.5, 10, 5);
        Intent intent = new Intent().putExtra("type", 0).putExtra("types", 2).putExtra("contact", shop.customer);
        SelectionOrderGridActivity grid = Robolectric.buildActivity(SelectionOrderGridActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SelectionOrderGridActivity.class)).setup().get();
        TestServer.await(() -> grid.ordersGrid.getAdapter().getCount() == 1);
        Shop.tap(grid.ordersGrid.getAdapter(), grid.ordersGrid.getListView(), 0);
        TestServer.click(grid, R.id.iv_view);
        Activity order = TestServer.next(grid);
        assertEquals(OrderActivity.class, order.getClass());
        Shop.counts(order, 3, 2);
        TestServer.click(order, R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> !shop.server.orders.of(shop.user.id).isEmpty());
        JsonObject stored = shop.server.orders.of(shop.user.id).get(0);
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals(62.5, stubserver.OrderEndpoints.total(stored), 0.001);
        assertEquals(7, Shop.stock(shirt, 0));
        assertEquals(3, Shop.stock(shirt, 1));
        assertEquals(PrintOrderActivity.class, TestServer.next(order).getClass());
    }
}
