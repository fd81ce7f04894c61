package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.order.activity.ExhibitionOrderActivity;
import com.renrimex.shangyitong.module.order.activity.SelectionExhibitionGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;

/** No screen of the program opens a contact's hall (see the README); the screens are opened as their start() does. */
@RunWith(RobolectricTestRunner.class)
public class FriendHallTest {
    @Test
    public void orderFromASuppliersHallWaitsOnBothSides() throws Exception {
        Shop shop = new Shop();
        Store.User friend = shop.server.store.createUser("13900000009", "secret9");
        JsonObject coat = shop.goods("外套", 30, 8);
        coat.addProperty("owner", friend.id);
        coat.addProperty("userId", friend.id);
        shop.server.orders.halls.put(friend.id, new ArrayList<>(Arrays.asList(coat.get("id").getAsLong())));
        shop.supplier.userId = friend.id;
        shop.supplier.friendUserId = friend.id;

        SelectionExhibitionGridActivity.start(shop.supplier, null, 2);
        Activity hall = TestServer.next(Shop.open(android.app.Activity.class));
        GpGridView grid = (GpGridView) hall.findViewById(R.id.lv_orders);
        TestServer.await(() -> grid.getAdapter().getCount() == 1);
        Shop.tap(grid.getAdapter(), grid.getListView(), 0);
        TestServer.click(hall, R.id.iv_view);
        Activity order = TestServer.next(hall);
        assertEquals(ExhibitionOrderActivity.class, order.getClass());
        Shop.counts(order, 5);
        TestServer.click(order, R.id.btn_submit);
        TestServer.await(() -> shop.server.orders.of(friend.id).size() == 1);
        assertEquals(6, shop.server.orders.of(shop.user.id).get(0).get("status").getAsInt());
        assertEquals(0, shop.server.orders.of(friend.id).get(0).get("status").getAsInt());
        assertEquals(5, coat.getAsJsonArray("itemList").get(0).getAsJsonObject().get("orderQuantity").getAsLong());
    }
}
