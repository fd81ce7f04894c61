/*
 * Shared fixture for the order tests: it starts the stub server, creates and logs in the shop
 * account with a customer and a supplier, and adds goods straight into the server's store. The
 * static helpers drive screens the way a user does: opening a screen with extras, waiting for
 * grids to fill, tapping cells, typing colour counts and following the intents the program starts.
 * editor and printing are static and are overwritten by every editor and order call, so tests read
 * them right after the call that set them. Server replies arrive asynchronously, so each helper
 * that depends on one goes through TestServer.await.
 */
package com.renrimex.shangyitong.module.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.torvanex.android.util.ObjectCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.List;

import stubserver.StubServer;
import stubserver.Store;

/** The order tests' shop: logged in, with a customer, a supplier and the goods a test adds. */
final class Shop {
    final StubServer server;
    final Store.User user;
    final Friend customer;
    final Friend supplier;
    /**
     * The last editor opened by editor(), kept so later steps can read it or drive its lifecycle.
     */
    static ActivityController<? extends Activity> editor;
    /**
     * The intent started after the last order(), normally the print screen.
     */
    static Intent printing;

    Shop() throws Exception {
        server = TestServer.start();
        user = server.store.createUser("13900000008", "secret8");
        // The profile name appears in shared order messages.
        user.profile.addProperty("name", "八号店");
        user.profile.addProperty("address", "杭州市四季青");
        // Logging in must come after createUser, because it signs in with that user's phone and
        // password.
        TestServer.login("13900000008", "secret8");
        customer = contact(1, "王客户");
        supplier = contact(2, "李供应");
    }

    private Friend contact(int kind, String name) {
        // The same id serves as both userId and friend_user_id, while friend_id gets a separate
        // id; kind 1 is the customer and kind 2 the supplier.
        long id = server.store.nextId();
        JsonObject record = json("{userId:%d,friend_user_id:%d,friend_id:%d,friend_type:%d,name:'%s',phone:'1380000000%d'}",
                id, id, server.store.nextId(), kind, name, kind);
        server.store.contacts(user.id, kind).add(record);
        // The record added to the server and the Friend handed to the tests come from the same
        // JSON text, so both carry the same ids.
        return ObjectCache.fromJson(record.toString(), Friend.class);
    }

    static JsonObject json(String format, Object... values) {
        // Gson's parser accepts unquoted keys and single-quoted strings, which keeps the templates
        // short; a %s value containing a single quote would break its string.
        return new JsonParser().parse(String.format(format, values)).getAsJsonObject();
    }

    /** Goods on sale with one colour item (红, 蓝, 黑) per stock count. */
    JsonObject goods(String name, double price, long... stock) {
        // One id is reused for id, goods_id and relation_id, so any of these fields finds the same
        // goods.
        long id = server.store.nextId();
        JsonObject goods = json("{id:%d,goods_id:%d,relation_id:%d,owner:%d,userId:%d,name:'%s',price:%s,costPrice:%s,"
                + "classfy_id:0,status:0,orderQuantity:0,quantity:0,itemList:[]}", id, id, id, user.id, user.id, name, price, price / 2);
        for (int i = 0; i < stock.length; i++) {
            goods.getAsJsonArray("itemList").add(json("{id:%d,inventoryId:%d,color:'%s',quantity:%d,realNum:%d,orderQuantity:0,"
                    + "salesQuantity:0,datanum:0}", server.store.nextId(), id, "红蓝黑".charAt(i), stock[i], stock[i]));
            // The goods total is the sum of its items: stocks 10 and 5 give quantity 15.
            goods.addProperty("quantity", goods.get("quantity").getAsLong() + stock[i]);
        }
        // The object stored is the one returned, so tests see the server's later changes to its
        // items.
        server.goods.goods.add(goods);
        return goods;
    }

    static long item(JsonObject goods, int item, String field) {
        // Reads the field as a long, which also covers fields that hold decimals, such as price.
        return goods.getAsJsonArray("itemList").get(item).getAsJsonObject().get(field).getAsLong();
    }

    /** The shop's logged-in session on the server. */
    Store.Session session() {
        for (Store.Session session : server.store.sessions.values()) {
            // Compared by identity, since the session holds the very User object created in the
            // constructor.
            if (session.user == user) {
                return session;
            }
        }
        throw new AssertionError("not logged in");
    }

    /** A screen started as the program starts it, with extras as key/value pairs. */
    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            // Integer and Long keep their own types, so screens that read int or long extras find
            // them; any other value must be Serializable or the cast fails.
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Long) {
                intent.putExtra((String) extras[i], (Long) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
            }
        }
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the program starts, once it started it (replies arrive on the main looper). */
    static Activity next() throws Exception {
        return nextScreen().get();
    }

    static ActivityController<? extends Activity> nextScreen() throws Exception {
        // The one-element array lets the polling lambda hand the intent it found back to this
        // method.
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Returns the controller rather than the activity, so a caller can recreate it.
        return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]).setup();
    }

    /** The grid (by id) once it holds the given number of cells. */
    static GpGridView grid(Activity screen, int id, int count) throws Exception {
        GpGridView grid = (GpGridView) screen.findViewById(id);
        // Waits for the exact count, so a grid that is still empty or only partly loaded is not
        // returned early.
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        return grid;
    }

    /** A goods grid (type, types 2, contact): its one goods tapped, the cart opened, colour counts typed. */
    static Activity editor(Class<? extends Activity> grid, int type, Friend contact, long... counts) throws Exception {
        // Every editor is reached with types 2 and only the first goods cell tapped, so the grid
        // is awaited at one cell.
        Activity screen = open(grid, "type", type, "types", 2, "contact", contact);
        GpGridView goods = grid(screen, R.id.lv_orders, 1);
        tap(goods.getAdapter(), goods.getListView(), 0);
        TestServer.click(screen, R.id.iv_view);
        // Read without waiting, because the click starts the editor at once with no server round
        // trip.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Stored in the static editor for later lifecycle checks.
        editor = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        counts(editor.get(), counts);
        return editor.get();
    }

    /** An order made in the editor, sent with a submit-dialog button; its record (its print screen: {@link #printing}). */
    JsonObject order(Class<? extends Activity> grid, int type, Friend contact, int button, long... counts) throws Exception {
        Activity screen = editor(grid, type, contact, counts);
        // The count taken before submitting lets the wait tell the new record from earlier ones.
        int before = server.orders.of(user.id).size();
        TestServer.click(screen, R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The intent is awaited only after the record appears; it is the screen the editor starts
        // once the server replies.
        TestServer.await(() -> server.orders.of(user.id).size() > before);
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        printing = started[0];
        List<JsonObject> orders = server.orders.of(user.id);
        // The newest record is the last one in the shop's list.
        return orders.get(orders.size() - 1);
    }

    /** A finger tap on the cell of a grid or list at a position. */
    static void tap(Adapter adapter, ViewGroup parent, int position) {
        View cell = adapter.getView(position, null, parent);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, count as a click; idling the looper
        // then runs the click the view posted.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types counts into the colour rows of the order editor's current goods. */
    static void counts(Activity activity, long... counts) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.lv_goods_items);
        // counts[i] goes into colour row i, so fewer counts leave the later rows untouched.
        for (int i = 0; i < counts.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            ((EditText) row.findViewById(R.id.edt_count)).setText(String.valueOf(counts[i]));
        }
        // Idling lets text watchers and posted updates settle before the caller submits.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
