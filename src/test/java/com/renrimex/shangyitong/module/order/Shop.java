package com.renrimex.shangyitong.module.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

import stubserver.StubServer;
import stubserver.Store;

/** Test data of the order tests: a logged-in shop with a customer, a supplier and goods. */
final class Shop {
    final StubServer server;
    final Store.User user;
    final Friend customer;
    final Friend supplier;

    Shop() throws Exception {
        server = TestServer.start();
        user = server.store.createUser("13900000008", "secret8");
        user.profile.addProperty("name", "八号店");
        TestServer.login("13900000008", "secret8");
        customer = contact(1, "王客户");
        supplier = contact(2, "李供应");
    }

    private Friend contact(int kind, String name) {
        JsonObject record = new JsonObject();
        long id = server.store.nextId();
        record.addProperty("userId", id);
        record.addProperty("friend_user_id", id);
        record.addProperty("friend_id", server.store.nextId());
        record.addProperty("friend_type", kind);
        record.addProperty("name", name);
        record.addProperty("phone", "1380000000" + kind);
        server.store.contacts(user.id, kind).add(record);
        Friend friend = new Friend();
        friend.userId = id;
        friend.friendUserId = id;
        friend.friendId = record.get("friend_id").getAsLong();
        friend.friendType = kind;
        friend.name = name;
        friend.phone = record.get("phone").getAsString();
        return friend;
    }

    /** Goods on sale with one colour item per stock count. */
    JsonObject goods(String name, double price, long... stock) {
        JsonObject goods = new JsonObject();
        long id = server.store.nextId();
        goods.addProperty("id", id);
        goods.addProperty("goods_id", id);
        goods.addProperty("relation_id", id);
        goods.addProperty("owner", user.id);
        goods.addProperty("userId", user.id);
        goods.addProperty("name", name);
        goods.addProperty("price", price);
        goods.addProperty("costPrice", price / 2);
        goods.addProperty("classfy_id", 0);
        goods.addProperty("status", 0);
        goods.addProperty("orderQuantity", 0);
        JsonArray items = new JsonArray();
        long total = 0;
        String[] colours = {"红", "蓝", "黑"};
        for (int i = 0; i < stock.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", server.store.nextId());
            item.addProperty("inventoryId", id);
            item.addProperty("color", colours[i]);
            item.addProperty("quantity", stock[i]);
            item.addProperty("realNum", stock[i]);
            item.addProperty("orderQuantity", 0);
            item.addProperty("salesQuantity", 0);
            item.addProperty("datanum", 0);
            items.add(item);
            total += stock[i];
        }
        goods.addProperty("quantity", total);
        goods.add("itemList", items);
        server.goods.goods.add(goods);
        return goods;
    }

    /** The shop's logged-in session on the server. */
    Store.Session session() {
        for (Store.Session session : server.store.sessions.values()) {
            if (session.user == user) {
                return session;
            }
        }
        throw new AssertionError("not logged in");
    }

    static long stock(JsonObject goods, int item) {
        return goods.getAsJsonArray("itemList").get(item).getAsJsonObject().get("quantity").getAsLong();
    }

    /** A screen started as the program starts it, with extras as key/value pairs. */
    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra((String) extras[i], (Long) value);
            } else {
                intent.putExtra((String) extras[i], (Serializable) value);
            }
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A goods grid (SelectionOrderGrid*Activity, type, types 2, contact): taps the first goods, opens
     * the cart and types the counts of its colours into the order editor it opens.
     */
    static Activity editor(Class<? extends Activity> grid, int type, Friend contact, long... counts) throws Exception {
        Activity screen = open(grid, "type", type, "types", 2, "contact", contact);
        GpGridView goods = (GpGridView) screen.findViewById(R.id.lv_orders);
        TestServer.await(() -> goods.getAdapter().getCount() > 0);
        tap(goods.getAdapter(), goods.getListView(), 0);
        TestServer.click(screen, R.id.iv_view);
        Activity editor = TestServer.next(screen);
        counts(editor, counts);
        return editor;
    }

    /** Taps the cell of a grid or list at a position. */
    static void tap(Adapter adapter, ViewGroup parent, int position) {
        View cell = adapter.getView(position, null, parent);
        long now = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types counts into the colour rows of the order editor's current goods. */
    static void counts(Activity activity, long... counts) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.lv_goods_items);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < counts.length; i++) {
            View row = adapter.getView(i, null, (ViewGroup) list);
            ((EditText) row.findViewById(R.id.edt_count)).setText(String.valueOf(counts[i]));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
