/*
 * Test helper that stands up a stub server, logs one account in, and creates that account's
 * contacts, goods, orders and bills by posting to the same endpoints the app calls. Every builder
 * goes through call, which form-encodes the arguments and fails the test when a reply's code is
 * not 0. The builders then read ids back from the server's in-memory stores. After data is made,
 * age rewrites the stored timestamps so that day-based screens see it earlier. The static helpers
 * wait on list rows and drive selector dialogs, which the Robolectric tests use to read screens.
 */
package com.renrimex.shangyitong.module.statistic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.list.GpListView;

import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** A logged-in shop whose goods, contacts, orders and bills are made through the server's own endpoints. */
final class Shop {
    final StubServer server;
    /**
     * Id of the logged-in user in the server's store; age uses it to pick this shop's orders.
     */
    final long owner;

    Shop(String phone) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // screens of an earlier test finish drawing while their account is there
        server = TestServer.start();
        TestServer.login(phone, "secret1");
        // Must come after the login so the user record for this phone exists.
        owner = server.store.users.get(phone).id;
    }

    /** Calls an endpoint with the logged-in account's token, as the program's HTTP layer does; returns its data. */
    JsonElement call(String path, Object... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Values are URL-encoded as UTF-8 so non-ASCII names and JSON bodies survive the form
        // post.
        for (Map.Entry<String, String> e : ApiClient.buildParams(keysAndValues).entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes the scanner return the whole body as one token.
        JsonObject reply = new Gson().fromJson(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
        // A non-zero code fails the test, and the message carries the path and the full reply.
        assertEquals(path + ": " + reply, 0, reply.get("code").getAsInt());
        return reply.get("data");
    }

    /**
     * Serialises a StubServer record built from alternating keys and values, for the json* form
     * fields.
     */
    static String json(Object... keysAndValues) {
        return new Gson().toJson(StubServer.record(keysAndValues));
    }

    /** A contact (kind 1 customer, 2 supplier); returns its userId. */
    long contact(int kind, String name, String phone, String city) throws Exception {
        call("user/friend/add.do", "userType", kind, "jsonFriend", json("name", name, "phone", phone, "city", city, "gender", "女"));
        List<JsonObject> contacts = server.store.contacts(owner, kind);
        // The id comes from the last contact of that kind in the store, so it is the one just
        // added only if new contacts are appended.
        return contacts.get(contacts.size() - 1).get("userId").getAsLong();
    }

    /** Goods with one colour of the given stock; returns {goodsId, colour item id}. */
    long[] goods(String name, double price, double cost, long stock) throws Exception {
        // A category of 0 is passed when none is given.
        return goods(name, price, cost, stock, 0);
    }

    long[] goods(String name, double price, double cost, long stock, long category) throws Exception {
        call("inventory/addGoods.do", "jsonGoods", json("name", name, "price", price, "costPrice", cost, "classfy_id", category,
                "itemList", new Object[]{StubServer.record("color", "红", "quantity", stock)}));
        // The ids are read from the server goods record at index 0 and from the first entry of its
        // itemList, the single colour posted above.
        JsonObject goods = server.goods.goods.get(0);
        return new long[]{goods.get("id").getAsLong(), goods.getAsJsonArray("itemList").get(0).getAsJsonObject().get("id").getAsLong()};
    }

    /** An order that moves its goods at once: path createOrderAndDeliver (sale), createReturnedOrder, createAndStockOrder. */
    JsonElement order(String path, long contact, long[] goods, long pieces, double price, String accountSet) throws Exception {
        // toUserName is "客户" followed by the contact id, which the profit report test matches
        // against.
        return call("order/" + path + ".do", "jsonOrder", json("toUserId", contact, "toUserName", "客户" + contact,
                "accountSet_id", accountSet, "listGoods", new Object[]{StubServer.record("goodsId", goods[0], "price", price,
                        "itemList", new Object[]{StubServer.record("goodsItemId", goods[1], "needNum", pieces, "realNum", pieces)})}));
    }

    /** A bill of the given kind (收款单, 付款单 ...) to a contact. */
    void bill(String type, long contact, double money, String accountSet) throws Exception {
        call("bill/create.do", "jsonBill", json("billType", type, "relatedUserId", contact, "realMoney", money, "accountSet_id", accountSet));
    }

    /** Moves every record of the shop's orders, bills and stock moves back by the given days. */
    void age(int days) {
        // Computed in long milliseconds, e.g. 1 day gives 86,400,000; the 24L keeps larger day
        // counts from overflowing int.
        long shift = days * 24L * 3600 * 1000;
        // Only this owner's orders are shifted, but every stored bill and stock move is shifted.
        for (JsonObject order : server.orders.of(owner)) {
            shift(order, shift, "createTime", "deliverTime");
        }
        for (JsonObject bill : server.store.bills) {
            shift(bill, shift, "time", "create_time");
        }
        for (JsonObject move : server.goods.moves) {
            shift(move, shift, "create_time");
        }
    }

    private static void shift(JsonObject record, long shift, String... keys) {
        for (String key : keys) {
            // Absent keys and non-positive times are left alone, so an unset time of 0 never turns
            // negative.
            if (record.has(key) && record.get(key).getAsLong() > 0) {
                record.addProperty(key, record.get(key).getAsLong() - shift);
            }
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of a GpListView once it shows the given number of them. */
    static List<?> rows(View root, int id, int count) throws Exception {
        // The list is found from the root view so rows also works on dialogs and rebuilt screens.
        GpListView list = root.findViewById(id);
        // Waits until an adapter is attached and holds exactly count items; a count of 0 waits for
        // an emptied list.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItems().size() == count);
        return list.getAdapter().getItems();
    }

    /** Picks an entry of the open SingleItemSelectorDialog, as a tap on its row does. */
    static void pick(int index) throws Exception {
        // Acts on the dialog that SingleItemSelectorDialog.getInstance() returns, so a selector
        // must already be open.
        pick(SingleItemSelectorDialog.getInstance(), index);
    }

    /** Picks an entry of an open selector dialog (its list is lv_numbers), as a tap on its row does. */
    static void pick(Dialog dialog, int index) throws Exception {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list slides in 30 ms after show
        ((ListView) dialog.findViewById(R.id.lv_numbers)).performItemClick(null, index, 0);
        // dialogs are not drawn here: run the slide-out to its end as frames would
        Animation animation = dialog.findViewById(R.id.view_container).getAnimation();
        if (animation != null) {
            // The first call starts the slide-out at the current animation time; after 2 seconds
            // of looper time, the second call lets it reach its end so its end callback runs.
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        // Runs whatever the pick and the animation end posted, such as the screen's reload.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the "rows" array of a paged reply's data object.
     */
    static JsonArray rows(JsonElement page) {
        return page.getAsJsonObject().getAsJsonArray("rows");
    }
}
