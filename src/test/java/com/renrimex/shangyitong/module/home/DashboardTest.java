package com.renrimex.shangyitong.module.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import stubserver.Store;

public class DashboardTest extends ScreenTest {
    private String token;

    /** A call to the stand-in server as the logged-in shop (test data made the way the app makes it). */
    private JsonObject post(String path, String key, Object json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("token=" + token + "&" + key + "=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonObject reply = JsonParser.parseString(all.next()).getAsJsonObject();
            assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
            return reply;
        }
    }

    private JsonObject order(String path, long contactId, String name, long goodsId, long itemId, long pieces) throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("goodsItemId", itemId);
        item.addProperty("needNum", pieces);
        JsonObject line = new JsonObject();
        line.addProperty("goodsId", goodsId);
        line.addProperty("price", 10);
        line.add("itemList", new JsonArray());
        line.getAsJsonArray("itemList").add(item);
        JsonObject order = new JsonObject();
        order.addProperty("toUserId", contactId);
        order.addProperty("toUserName", name);
        order.add("listGoods", new JsonArray());
        order.getAsJsonArray("listGoods").add(line);
        return post(path, "jsonOrder", order);
    }

    private JsonObject record(long owner, int kind, String name) {
        JsonObject friend = new JsonObject();
        long id = server.store.nextId();
        friend.addProperty("userId", id);
        friend.addProperty("friend_user_id", id);
        friend.addProperty("friend_type", kind);
        friend.addProperty("name", name);
        server.store.contacts(owner, kind).add(friend);
        return friend;
    }

    @Test
    public void theDashboardSumsTodaysOrdersAndBillsAndListsPendingOrders() throws Exception {
        Store.User shop = server.store.createUser("13900000701", "secret1");
        shop.profile.addProperty("name", "七号店");
        TestServer.login("13900000701", "secret1");
        token = com.renrimex.shangyitong.module.account.AccountManager.getInstance().getAccount().token;
        long customer = record(shop.id, 1, "王客户").get("userId").getAsLong();
        long supplier = record(shop.id, 2, "李供应").get("userId").getAsLong();
        long goodsId = server.store.nextId(), itemId = server.store.nextId();
        JsonObject item = JsonParser.parseString("{\"id\":" + itemId + ",\"inventoryId\":" + goodsId
                + ",\"color\":\"红\",\"quantity\":100,\"realNum\":100,\"orderQuantity\":0,\"salesQuantity\":0,\"datanum\":0}").getAsJsonObject();
        JsonObject goods = JsonParser.parseString("{\"id\":" + goodsId + ",\"goods_id\":" + goodsId + ",\"owner\":" + shop.id
                + ",\"userId\":" + shop.id + ",\"name\":\"T恤\",\"price\":10,\"costPrice\":5,\"classfy_id\":0,\"status\":0,"
                + "\"quantity\":100,\"orderQuantity\":0,\"itemList\":[" + item + "]}").getAsJsonObject();
        server.goods.goods.add(goods);
        order("order/createOrder.do", customer, "王客户", goodsId, itemId, 3);
        order("order/createOrderAndDeliver.do", customer, "王客户", goodsId, itemId, 2);
        order("order/createAndStockOrder.do", supplier, "李供应", goodsId, itemId, 5);
        post("bill/create.do", "jsonBill", JsonParser.parseString("{\"billType\":\"收款单\",\"relatedUserId\":" + customer + ",\"realMoney\":120}"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.await(() -> "120.00元".equals(((TextView) home.findViewById(R.id.tv_today_shoukuan)).getText().toString()));
        assertEquals("2件", ((TextView) home.findViewById(R.id.tv_today_fahuo)).getText().toString());
        assertEquals("5件", ((TextView) home.findViewById(R.id.tv_today_dingdan)).getText().toString());
        assertEquals("5件", ((TextView) home.findViewById(R.id.tv_today_jinhuo)).getText().toString());
        assertEquals("0件", ((TextView) home.findViewById(R.id.tv_yesterday_fahuo)).getText().toString());

        View root = home.getWindow().getDecorView();
        TestServer.await(() -> Screens.find(root, "王客户") != null);
        Screens.tap(Screens.row(root, "王客户"));
        Intent open = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowOrDeliverOrderActivity.class.getName(), open.getComponent().getClassName());

        Screens.clickText(Screens.row(root, "王客户"), "删除");
        Screens.confirm();
        TestServer.await(() -> server.orders.of(shop.id).size() == 2);
    }
}
