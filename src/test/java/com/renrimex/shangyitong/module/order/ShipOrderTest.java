package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.order.activity.PrintOrderActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridForJHActivity;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderForJHActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import android.widget.TextView;

import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;

@RunWith(RobolectricTestRunner.class)
public class ShipOrderTest {
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = new Shop();
    }

    /** A pending order of the shop made in the editor with the submit dialog's button. */
    private JsonObject pending(Class<? extends Activity> grid, int type, int button, long... counts) throws Exception {
        Activity editor = Shop.editor(grid, type, type == 0 ? shop.customer : shop.supplier, counts);
        int before = shop.server.orders.of(shop.user.id).size();
        TestServer.click(editor, R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        TestServer.await(() -> shop.server.orders.of(shop.user.id).size() > before);
        List<JsonObject> orders = shop.server.orders.of(shop.user.id);
        return orders.get(orders.size() - 1);
    }

    @Test
    public void shippingLessThanOrderedLowersStockAndMakesAFollowUpOrder() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 10, 10, 5);
        JsonObject order = pending(SelectionOrderGridActivity.class, 0, R.id.btn_send_goods, 3, 2);
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(10, Shop.stock(shirt, 0));

        Activity show = Shop.open(ShowOrDeliverOrderActivity.class, "order_id", order.get("orderId").getAsLong());
        ListView lines = (ListView) show.findViewById(R.id.lv_goods);
        TestServer.await(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
        ListView colours = (ListView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.lv_items);
        ((SytEditText) colours.getAdapter().getView(1, null, colours).findViewById(R.id.edt_real_count)).setText("1");
        TestServer.click(show, R.id.btn_deliver);
        TestServer.await(() -> order.get("status").getAsInt() == 1);
        assertEquals(7, Shop.stock(shirt, 0));
        assertEquals(4, Shop.stock(shirt, 1));
        assertEquals(40, stubserver.OrderEndpoints.total(order), 0.001);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestServer.await(() -> shop.server.orders.of(shop.user.id).size() == 2);
        JsonObject rest = shop.server.orders.of(shop.user.id).get(1);
        assertEquals(0, rest.get("status").getAsInt());
        assertEquals(1, stubserver.OrderEndpoints.quantity(rest));
    }

    @Test
    public void savedRemarkIsKeptAndAPendingPurchaseIsReceived() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 10, 10, 5);
        JsonObject sale = pending(SelectionOrderGridActivity.class, 0, R.id.btn_send_goods, 1);
        Activity show = Shop.open(ShowOrDeliverOrderActivity.class, "order_id", sale.get("orderId").getAsLong());
        TestServer.await(() -> ((ListView) show.findViewById(R.id.lv_goods)).getAdapter() != null);
        ((SytEditText) show.findViewById(R.id.edt_money)).setText("定金50");
        TestServer.click(show, R.id.btn_save_again);
        TestServer.await(() -> show.isFinishing());
        assertEquals("定金50", sale.get("money_remarks").getAsString());
        assertEquals(10, Shop.stock(shirt, 0));

        JsonObject purchase = pending(SelectionOrderGridForJHActivity.class, 5, R.id.btn_send_goods, 4);
        assertEquals(6, purchase.get("status").getAsInt());
        Activity receive = Shop.open(ShowOrDeliverOrderForJHActivity.class, "order_id", purchase.get("orderId").getAsLong());
        TestServer.await(() -> ((ListView) receive.findViewById(R.id.lv_goods)).getAdapter() != null);
        TestServer.click(receive, R.id.btn_deliver);
        TestServer.await(() -> purchase.get("status").getAsInt() == 7);
        assertEquals(14, Shop.stock(shirt, 0));
        assertEquals(PrintOrderActivity.class, TestServer.next(receive).getClass());
    }

    @Test
    public void aVoidOrderReopensFromTheSalesDraftAndLeavesThePurchaseDraft() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 10, 10, 5);
        JsonObject sale = pending(SelectionOrderGridActivity.class, 0, R.id.btn_submit, 3, 1);
        assertEquals(7, Shop.stock(shirt, 0));
        shop.server.orders.voidOrder(shop.session(), sale.get("orderId").getAsLong());
        assertEquals(10, Shop.stock(shirt, 0));
        Activity purchaseGrid = Shop.open(SelectionOrderGridForJHActivity.class, "type", 5, "types", 2, "contact", shop.supplier);
        GpGridView grid = (GpGridView) purchaseGrid.findViewById(R.id.lv_orders);
        TestServer.await(() -> grid.getAdapter().getCount() > 0);
        Shop.tap(grid.getAdapter(), grid.getListView(), 0);

        Activity show = Shop.open(ShowOrDeliverOrderActivity.class, "order_id", sale.get("orderId").getAsLong());
        TestServer.await(() -> "重新开单".equals(((TextView) show.findViewById(R.id.btn_right)).getText().toString()));
        TestServer.click(show, R.id.btn_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(SelectionOrderGridActivity.class, TestServer.next(show).getClass());
        GoodsSku red = OrderCacheManager.getInstance().loadOrderModel(0).goodsList.get(0).itemList.get(0);
        assertEquals(3, red.dataNum);
        assertEquals(shop.customer.userId, OrderCacheManager.getInstance().loadOrder(0).contact.userId);
        assertEquals(1, OrderCacheManager.getInstance().loadOrderModel(5).goodsList.size());
        assertEquals(0, OrderCacheManager.getInstance().loadOrderModel(5).goodsList.get(0).itemList.get(0).dataNum);
    }
}
