package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.module.order.activity.DeliverOrderListActivity;
import com.renrimex.shangyitong.module.order.activity.ProductSpecsActivity;
import com.renrimex.shangyitong.module.order.activity.PurchaseHistoryActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridActivity;
import com.renrimex.shangyitong.module.order.activity.ToSendTheGoodsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = new Shop();
    }

    private void order(int button, long... counts) throws Exception {
        Activity editor = Shop.editor(SelectionOrderGridActivity.class, 0, shop.customer, counts);
        int before = shop.server.orders.of(shop.user.id).size();
        TestServer.click(editor, R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        TestServer.await(() -> shop.server.orders.of(shop.user.id).size() > before);
    }

    /** The rows of the first list (by id) once it has loaded the given number of them. */
    private static GpListView rows(Activity screen, int id, int count) throws Exception {
        GpListView list = (GpListView) screen.findViewById(id);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String texts(View view) {
        if (!(view instanceof ViewGroup)) {
            return view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pendingOrdersOfACustomerAreListedAndOneIsDeleted() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 10, 10, 5);
        order(R.id.btn_send_goods, 3, 2);
        order(R.id.btn_send_goods, 1);
        assertEquals(4, shirt.getAsJsonArray("itemList").get(0).getAsJsonObject().get("orderQuantity").getAsLong());

        Activity overview = Shop.open(ToSendTheGoodsActivity.class, "orderType", 1);
        GpListView customers = rows(overview, R.id.lv_summary, 1);
        View row = customers.getAdapter().getView(0, null, customers.getListView());
        assertTrue(texts(row), texts(row).contains("王客户|"));
        assertTrue(texts(row), texts(row).contains("待发货: 6"));
        Shop.tap(customers.getAdapter(), customers.getListView(), 0);
        Activity pending = TestServer.next(overview);
        assertEquals(DeliverOrderListActivity.class, pending.getClass());

        GpListView orders = rows(pending, R.id.lv_orders, 2);
        button(orders.getAdapter().getView(0, null, orders.getListView()), "删除").performClick();
        TestServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, shop.server.orders.of(shop.user.id).size());
        assertEquals(3, shirt.getAsJsonArray("itemList").get(0).getAsJsonObject().get("orderQuantity").getAsLong());
        rows(pending, R.id.lv_orders, 1);
    }

    @Test
    public void shippedOrdersMakeTheShippingHistory() throws Exception {
        shop.goods("衬衫", 10, 10, 5);
        order(R.id.btn_submit, 3, 2);
        order(R.id.btn_send_goods, 1);
        order(R.id.btn_submit, 4);

        Activity history = Shop.open(PurchaseHistoryActivity.class, "orderType", 1);
        GpListView customers = rows(history, R.id.lv_summary, 1);
        String row = texts(customers.getAdapter().getView(0, null, customers.getListView()));
        assertTrue(row, row.contains("王客户|"));
        assertTrue(row, row.contains("发货: 9") && row.contains("1款商品发货") && row.contains("总额: 90"));
        Shop.tap(customers.getAdapter(), customers.getListView(), 0);
        Activity detail = TestServer.next(history);
        assertEquals(ProductSpecsActivity.class, detail.getClass());
        rows(detail, R.id.lv_orders, 2);
    }
}
