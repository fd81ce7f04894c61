/*
 * Checks the screens that sum up orders by customer. Orders are placed through Shop.order, and
 * then the home list, the pending-orders summary and the shipping history are opened and their
 * rows read. The helpers wait for a list to reach a row count, assert that a row shows given
 * texts, and find a button by its label. Rows are built straight from the adapter with getView
 * rather than read from the laid-out screen.
 */
package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = new Shop();
    }

    /** The list (by id) once it holds the given number of rows. */
    private static GpListView rows(Activity screen, int id, int count) throws Exception {
        GpListView list = (GpListView) screen.findViewById(id);
        // Waits for both an adapter and the exact count, because the rows are filled only after
        // the server has answered.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Whether a row shows each text (in one of its views). */
    private static void shows(View row, String... texts) {
        for (String text : texts) {
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // The text is the assertion message, so a failure names the text that was missing.
            assertTrue(text, !found.isEmpty());
        }
    }

    private static View button(View view, String text) {
        // The search is depth first: children are searched before the view itself, the first
        // Button whose text equals text is returned, and null comes back if none matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return view instanceof Button && text.equals(((Button) view).getText().toString()) ? view : null;
    }

    @Test
    public void pendingOrdersOfACustomerAreListedAndOneIsDeleted() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 10, 10, 5);
        // Two pending orders at price 10, with counts 3 and 2 and then 1: the first colour has 3 +
        // 1 = 4 on order while stock is untouched.
        shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_send_goods, 3, 2);
        shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_send_goods, 1);
        assertEquals(4, Shop.item(shirt, 0, "orderQuantity"));
        GpListView home = rows(Shop.open(HomeActivity.class), R.id.lv_orders, 2);
        shows(home.getAdapter().getView(0, null, home.getListView()), "王客户", "待发货");

        Activity overview = Shop.open(ToSendTheGoodsActivity.class, "orderType", 1);
        GpListView customers = rows(overview, R.id.lv_summary, 1);
        // One summary row for the one customer shows 3 + 2 + 1 = 6 pending and 6 × 10 = 60.
        shows(customers.getAdapter().getView(0, null, customers.getListView()), "王客户", "待发货: 6", "总额: 60");
        Shop.tap(customers.getAdapter(), customers.getListView(), 0);
        Activity pending = Shop.next();
        assertEquals(DeliverOrderListActivity.class, pending.getClass());

        GpListView orders = rows(pending, R.id.lv_orders, 2);
        // The first row is the later order, the one with a single unit, so deleting it leaves one
        // stored order and lowers the ordered count from 4 to 3.
        button(orders.getAdapter().getView(0, null, orders.getListView()), "删除").performClick();
        TestServer.await(() -> shop.server.orders.of(shop.user.id).size() == 1);
        assertEquals(3, Shop.item(shirt, 0, "orderQuantity"));
        rows(pending, R.id.lv_orders, 1);
    }

    @Test
    public void shippedOrdersMakeTheShippingHistory() throws Exception {
        shop.goods("衬衫", 10, 10, 5);
        // Two orders are sent with btn_submit, with counts 3 + 2 and 4, and one stays pending
        // through btn_send_goods, with 1.
        shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_submit, 3, 2);
        shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_send_goods, 1);
        shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_submit, 4);

        Activity history = Shop.open(PurchaseHistoryActivity.class, "orderType", 1);
        GpListView customers = rows(history, R.id.lv_summary, 1);
        // Only the sent orders count: 3 + 2 + 4 = 9 shipped and 9 × 10 = 90, all of one goods.
        shows(customers.getAdapter().getView(0, null, customers.getListView()), "王客户", "发货: 9", "1款商品发货", "总额: 90");
        Shop.tap(customers.getAdapter(), customers.getListView(), 0);
        Activity detail = Shop.next();
        assertEquals(ProductSpecsActivity.class, detail.getClass());
        // The detail lists the two sent orders and not the pending one.
        rows(detail, R.id.lv_orders, 2);
    }
}
