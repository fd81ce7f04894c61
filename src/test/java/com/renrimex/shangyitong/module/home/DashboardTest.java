/*
 * Checks the home dashboard's today and yesterday totals and its pending-order list against orders
 * and a bill posted straight to the stub server. The test creates a user, contacts and a goods
 * record in the server's store, posts three kinds of order and a receipt, then opens HomeActivity
 * and waits for the totals to arrive. It ends by tapping a pending row and deleting it. server and
 * post come from ScreenTest.
 */
package com.renrimex.shangyitong.module.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.account.ScreenTest;
import com.renrimex.shangyitong.module.account.Screens;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

public class DashboardTest extends ScreenTest {
    /**
     * Builds a one-goods order at price 10 with a single colour item and the given piece count,
     * and posts it under the jsonOrder form field to the given path.
     */
    private void order(String path, long contact, long goods, long item, long pieces) throws Exception {
        post(path, "jsonOrder", "{\"toUserId\":" + contact + ",\"toUserName\":\"王客户\",\"listGoods\":[{\"goodsId\":"
                + goods + ",\"price\":10,\"itemList\":[{\"goodsItemId\":" + item + ",\"needNum\":" + pieces + "}]}]}");
    }

    private long contact(long owner, int kind) {
        // The same fresh id serves as both the contact's userId and its friend_user_id; kind 1 is
        // used for the customer below and kind 2 for the supplier.
        long id = server.store.nextId();
        server.store.contacts(owner, kind).add(JsonParser.parseString("{\"userId\":" + id + ",\"friend_user_id\":" + id
                + ",\"friend_type\":" + kind + ",\"name\":\"王客户\"}").getAsJsonObject());
        return id;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void theDashboardSumsTodaysOrdersAndBillsAndListsPendingOrders() throws Exception {
        Store.User shop = server.store.createUser("13900000701", "secret1");
        shop.profile.addProperty("name", "七号店");
        TestServer.login("13900000701", "secret1");
        long customer = contact(shop.id, 1), supplier = contact(shop.id, 2);
        long goods = server.store.nextId(), item = server.store.nextId();
        // Seeded directly with 100 pieces in one colour, so the orders have stock to draw on.
        server.goods.goods.add(JsonParser.parseString("{\"id\":" + goods + ",\"goods_id\":" + goods + ",\"owner\":" + shop.id
                + ",\"userId\":" + shop.id + ",\"name\":\"T恤\",\"price\":10,\"costPrice\":5,\"classfy_id\":0,\"status\":0,"
                + "\"quantity\":100,\"orderQuantity\":0,\"itemList\":[{\"id\":" + item + ",\"inventoryId\":" + goods
                + ",\"color\":\"红\",\"quantity\":100,\"realNum\":100,\"orderQuantity\":0,\"salesQuantity\":0}]}").getAsJsonObject());
        order("order/createOrder.do", customer, goods, item, 3);
        order("order/createOrderAndDeliver.do", customer, goods, item, 2);
        order("order/createAndStockOrder.do", supplier, goods, item, 5);
        post("bill/create.do", "jsonBill", "{\"billType\":\"收款单\",\"relatedUserId\":" + customer + ",\"realMoney\":120}");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.await(() -> "120.00元".equals(text(home, R.id.tv_today_shoukuan)));
        assertEquals("2件", text(home, R.id.tv_today_fahuo));
        // The order total expects 3 + 2 = 5 pieces from the two customer orders; the delivered
        // total counts only the 2 from createOrderAndDeliver, and the stock-in total only the 5
        // from the supplier.
        assertEquals("5件", text(home, R.id.tv_today_dingdan));
        assertEquals("5件", text(home, R.id.tv_today_jinhuo));
        assertEquals("0件", text(home, R.id.tv_yesterday_fahuo));

        View root = Screens.root(home);
        TestServer.await(() -> Screens.find(root, "王客户") != null);
        Screens.tap(Screens.row(root, "王客户"));
        assertEquals(ShowOrDeliverOrderActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Screens.clickText(Screens.row(root, "王客户"), "删除");
        Screens.confirm();
        // Deleting the tapped pending order should leave 2 of the shop's 3 orders on the server.
        TestServer.await(() -> server.orders.of(shop.id).size() == 2);
    }
}
