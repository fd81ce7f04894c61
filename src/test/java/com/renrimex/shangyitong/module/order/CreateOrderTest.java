/*
 * Robolectric tests that drive the order screens against an in-process stub server, then read the
 * stored order records and the goods' colour stock back from it. Each test builds a fresh Shop,
 * reaches an order editor through a goods grid with Shop.editor or Shop.order, types colour counts
 * and submits. Because replies arrive asynchronously, every server effect is read only after
 * TestServer.await has seen it. The selection grid, its type extra and the contact together decide
 * which editor opens and how stock moves.
 */
package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.order.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.OrderEndpoints;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = new Shop();
    }

    @Test
    public void orderForACustomerShipsLowersStockAndOpensPrinting() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 12.5, 10, 5);
        // Type 0 with the customer, and no counts typed, so the first submit below is refused
        // before anything reaches the server.
        Activity order = Shop.editor(SelectionOrderGridActivity.class, 0, shop.customer);
        assertEquals(OrderActivity.class, order.getClass());
        TestServer.click(order, R.id.btn_submit);
        // The zero-quantity toast shows that submitting an editor whose colour rows are all empty
        // is rejected on the screen itself.
        assertEquals("商品数量不可为零", ShadowToast.getTextOfLatestToast());

        // Three of the red item and two of the blue, against stock of 10 and 5.
        Shop.counts(order, 3, 2);
        TestServer.click(order, R.id.btn_submit);
        // The submit dialog's own btn_submit picks this path; Shop.order takes the dialog button
        // as a parameter for the same choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        // The order is written only once the server replies, so the list is polled instead of read
        // at once.
        TestServer.await(() -> !shop.server.orders.of(shop.user.id).isEmpty());
        JsonObject stored = shop.server.orders.of(shop.user.id).get(0);
        assertEquals(1, stored.get("status").getAsInt());
        // Five pieces at 12.5 each: 3 × 12.5 + 2 × 12.5 = 62.5.
        assertEquals(62.5, OrderEndpoints.total(stored), 0.001);
        // Stock falls by exactly what was ordered: red 10 − 3 = 7, blue 5 − 2 = 3.
        assertEquals(7, Shop.item(shirt, 0, "quantity"));
        assertEquals(3, Shop.item(shirt, 1, "quantity"));
        assertEquals(PrintOrderActivity.class, Shop.next().getClass());
    }

    @Test
    public void aShippedOrderToACustomerSharingDataWaitsThereToBeReceived() throws Exception {
        // A second account; pointing the customer's userId at it, with friendStatus 4, makes the
        // sale also produce a record in that account's order list.
        Store.User friend = shop.server.store.createUser("13900000009", "secret9");
        shop.customer.userId = friend.id;
        shop.customer.friendStatus = 4;
        shop.goods("衬衫", 10, 10);
        JsonObject sale = shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_submit, 2);
        assertEquals(1, sale.get("status").getAsInt());
        // The friend's copy carries its own status, the same total of 2 × 10 = 20, and toUserId
        // set to the selling shop.
        JsonObject there = shop.server.orders.of(friend.id).get(0);
        assertEquals(6, there.get("status").getAsInt());
        assertEquals(20, OrderEndpoints.total(there), 0.001);
        assertEquals(shop.user.id, there.get("toUserId").getAsLong());
    }

    @Test
    public void customerReturnRaisesStock() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 12.5, 10, 5);
        // Type 1 with two of the red item typed; the blue row is left empty.
        Activity order = Shop.editor(SelectionOrderGridActivity.class, 1, shop.customer, 2);
        TestServer.click(order, R.id.btn_submit);
        TestServer.await(order::isFinishing);
        assertEquals("退货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, shop.server.orders.of(shop.user.id).get(0).get("status").getAsInt());
        // Here stock rises instead of falling: red 10 + 2 = 12, while the untouched blue stays at
        // 5.
        assertEquals(12, Shop.item(shirt, 0, "quantity"));
        assertEquals(5, Shop.item(shirt, 1, "quantity"));
    }

    @Test
    public void receivedPurchaseRaisesStockAndAReturnToTheSupplierLowersIt() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 20, 10, 5);
        // Type 5 on the purchase grid with the supplier: four red and six blue, confirmed through
        // the dialog's btn_submit.
        JsonObject purchase = shop.order(SelectionOrderGridForJHActivity.class, 5, shop.supplier, R.id.btn_submit, 4, 6);
        // Shop.order leaves the editor's controller in the static Shop.editor, so its class can
        // still be checked after the print screen has opened.
        assertEquals(JHOrderActivity.class, Shop.editor.get().getClass());
        assertEquals(7, purchase.get("status").getAsInt());
        // Receiving adds to stock: red 10 + 4 = 14, blue 5 + 6 = 11.
        assertEquals(14, Shop.item(shirt, 0, "quantity"));
        assertEquals(11, Shop.item(shirt, 1, "quantity"));

        // Type 2 on the same grid, with zero red and three blue.
        Activity back = Shop.editor(SelectionOrderGridForJHActivity.class, 2, shop.supplier, 0, 3);
        TestServer.click(back, R.id.btn_submit);
        // This is the shop's second record, so the wait is on the list size reaching 2 and the new
        // record sits at index 1.
        TestServer.await(() -> shop.server.orders.of(shop.user.id).size() == 2);
        assertEquals(8, shop.server.orders.of(shop.user.id).get(1).get("status").getAsInt());
        // Red keeps its 14 because its count was 0; blue drops 11 − 3 = 8.
        assertEquals(14, Shop.item(shirt, 0, "quantity"));
        assertEquals(8, Shop.item(shirt, 1, "quantity"));
    }

    /** No screen of the program opens a contact's hall (see the README): opened as its start() does. */
    @Test
    public void orderFromASuppliersHallWaitsOnBothSides() throws Exception {
        Store.User friend = shop.server.store.createUser("13900000009", "secret9");
        JsonObject coat = shop.goods("外套", 30, 8);
        // The coat's owner becomes the friend, and the halls map lists it under the friend's id,
        // so the supplier's hall shows exactly this one goods.
        coat.addProperty("owner", friend.id);
        shop.server.orders.halls.put(friend.id, new ArrayList<>(Collections.singletonList(coat.get("id").getAsLong())));
        shop.supplier.userId = friend.id;
        shop.supplier.friendUserId = friend.id;

        // The null and 2 arguments are passed to start() as they stand; the screen it starts is
        // then picked up through the next started intent.
        SelectionExhibitionGridActivity.start(shop.supplier, null, 2);
        // picked on after a rotation
        Activity hall = Shop.nextScreen().recreate().get();
        // The grid is read from the recreated instance, so the single hall cell has to load again
        // after the rotation.
        GpGridView grid = Shop.grid(hall, R.id.lv_orders, 1);
        Shop.tap(grid.getAdapter(), grid.getListView(), 0);
        TestServer.click(hall, R.id.iv_view);
        Activity order = Shop.next();
        assertEquals(ExhibitionOrderActivity.class, order.getClass());
        Shop.counts(order, 5);
        TestServer.click(order, R.id.btn_submit);
        TestServer.await(() -> shop.server.orders.of(friend.id).size() == 1);
        TestServer.await(() -> "进货成功".equals(ShadowToast.getTextOfLatestToast()));
        // One submit leaves a record in each account's list, each with its own status.
        assertEquals(6, shop.server.orders.of(shop.user.id).get(0).get("status").getAsInt());
        assertEquals(0, shop.server.orders.of(friend.id).get(0).get("status").getAsInt());
        // The coat's orderQuantity records the five ordered; the stock quantity field is not
        // asserted here.
        assertEquals(5, Shop.item(coat, 0, "orderQuantity"));
    }
}
