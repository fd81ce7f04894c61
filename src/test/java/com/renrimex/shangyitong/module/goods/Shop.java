/*
 * Holds the steps the goods tests share. It starts the stub server and logs in a new account,
 * seeds classes and goods through the app's own GoodsManager so the server stores them as the app
 * would, opens HomeActivity on its inventory tab, and reads the tab's rows and counters. Every
 * seeding call waits on its callback with TestServer.await, and every UI step idles the paused
 * main looper, so a test can check the result on the next line. The static server field is set by
 * login and read by the seeding and lookup helpers, so login must run first.
 */
package com.renrimex.shangyitong.module.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ResultHolder;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.control.list.dslv.DSLVListView;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.module.goods.model.GoodsInfo;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Goods tests' shared steps: seed through the app's own API, open the inventory tab, work its rows and dialogs. */
final class Shop {
    /**
     * The stub server of the current test; it is set by login and stays null until then.
     */
    static StubServer server;

    private Shop() {
    }

    /** A fresh main account logged in, with the server's state for this test. */
    static void login() throws Exception {
        server = TestServer.start();
        // The number is 139 plus the last eight digits of nanoTime, zero-padded: a nanoTime ending
        // in 0000012345 gives 13900012345, so runs rarely reuse an account.
        TestServer.login(String.format("139%08d", System.nanoTime() % 100000000L), "secret7");
    }

    static void addAll(String... names) throws Exception {
        for (String name : names) {
            // Each goods gets price 10, cost 5, class 0 and one colour with 1 piece.
            add(name, 10, 5, 0, "红", 1);
        }
    }

    static long addClass(String name) throws Exception {
        GoodsClassResult.GoodsClass goodsClass = new GoodsClassResult.GoodsClass();
        goodsClass.className = name;
        // A one-element array lets the lambda set the flag; it turns true only when the call ends
        // without an error, so a failed call makes the await run out.
        final boolean[] done = new boolean[1];
        GoodsManager.getInstance().addClassfies(Collections.singletonList(goodsClass), (ApiRequest.Callback<Void>) (r, e) -> done[0] = e == null);
        TestServer.await(() -> done[0]);
        // Relies on the server appending classes, so the last entry is the class just added.
        return server.goods.classes.get(server.goods.classes.size() - 1).get("id").getAsLong();
    }

    /** Goods with colours and stock given as colour, count, colour, count... */
    static long add(String name, double price, double costPrice, long classId, Object... colours) throws Exception {
        GoodsInfo info = new GoodsInfo();
        info.name = name;
        info.price = price;
        info.costPrice = costPrice;
        info.classifyId = classId;
        info.itemList = new ArrayList<>();
        // Arguments are read in pairs, so an odd count makes colours[i + 1] throw; any Number
        // works as the count.
        for (int i = 0; i < colours.length; i += 2) {
            GoodsInfo.ColorItem item = new GoodsInfo.ColorItem();
            item.color = (String) colours[i];
            item.quantity = ((Number) colours[i + 1]).longValue();
            info.itemList.add(item);
        }
        final boolean[] done = new boolean[1];
        GoodsManager.getInstance().addGoods(info, (ApiRequest.Callback<Void>) (r, e) -> done[0] = e == null);
        TestServer.await(() -> done[0]);
        // Reads index 0, so this relies on the server keeping the newest goods first.
        return server.goods.goods.get(0).get("id").getAsLong();
    }

    static long owner() {
        // Takes the owner from the first stored goods, so at least one goods must have been added.
        return server.goods.goods.get(0).get("owner").getAsLong();
    }

    /** A stored goods' colours with their stock, e.g. [红:9, 黑:1]. */
    static String colours(JsonObject goods) {
        List<String> colours = new ArrayList<>();
        for (JsonElement item : goods.getAsJsonArray("itemList")) {
            colours.add(item.getAsJsonObject().get("color").getAsString() + ":" + item.getAsJsonObject().get("quantity").getAsLong());
        }
        return colours.toString();
    }

    static HomeActivity openInventory() {
        // setup() takes the activity through create, start and resume; the tab is then switched
        // and the looper idled so its loading work runs.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabHost.setCurrentTabByTag("inventory");
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static View tab(HomeActivity home) {
        // The inventory fragment is found under the same tag as its tab.
        return home.getSupportFragmentManager().findFragmentByTag("inventory").getView();
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) tab(home).findViewById(id)).getText().toString();
    }

    static DSLVListView goodsList(HomeActivity home) {
        return tab(home).findViewById(R.id.lv_goods);
    }

    static View goodsRow(HomeActivity home, int position) {
        // A null convertView makes the adapter build a new row on every call, so changes to the
        // returned view last only if the row writes them into its item.
        return goodsList(home).getAdapter().getView(position, null, goodsList(home).getListView());
    }

    @SuppressWarnings("unchecked")
    static List<ResultHolder<Goods>> rows(HomeActivity home) {
        return goodsList(home).getAdapter().getItems();
    }

    static void awaitNames(final HomeActivity home, String... expected) throws Exception {
        final List<String> wanted = Arrays.asList(expected);
        final List<String> names = new ArrayList<>();
        try {
            // Polls until the names match; the list is cleared and refilled on every poll, so
            // after a timeout it holds the last names seen.
            TestServer.await(() -> {
                names.clear();
                for (ResultHolder<Goods> row : rows(home)) {
                    names.add(row.data.name);
                }
                return wanted.equals(names);
            });
        } catch (AssertionError e) {
            // When the await gives up with an AssertionError, this comparison fails instead, with
            // a message showing both the expected and the actual names.
            assertEquals(wanted, names);
        }
    }

    /** The row view a list's adapter gives for a position (the row writes its edits into its item). */
    static View row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        // Lists with header views hand out a HeaderViewListAdapter; unwrapping it makes position
        // count from the first item, so with one header, position 0 is the first item and not the
        // header.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(position, null, list);
    }

    static void type(Activity screen, int id, String text) {
        ((SytEditText) screen.findViewById(id)).setText(text);
    }

    /** Types a colour and a count into a colour row of a goods screen. */
    static void typeRow(Activity screen, int listId, int position, String colour, String count) {
        View view = row(screen, listId, position);
        ((SytEditText) view.findViewById(R.id.edt_color)).setText(colour);
        ((SytEditText) view.findViewById(R.id.edt_number)).setText(count);
    }

    /** A picture file as the camera or the album hands it over: one colour, PNG. */
    static File picture(int colour) throws Exception {
        // A 64 × 48 bitmap filled with one colour; PNG is lossless, so the quality argument 100
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // A temporary file that is not deleted here.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a row of a sliding selector dialog once it has slid in, and lets it slide out. */
    static void pick(Dialog dialog, int listId, int position) {
        // 100 ms lets the dialog slide in before the tap; performItemClick gets a null view and
        // the position as its id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ListView) dialog.findViewById(listId)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** A finger tap on a view (a row's gesture detector takes it as a single tap). */
    static void tap(View view) {
        // A detached view has no size, so it is measured 1080 px wide and at most 200 px tall and
        // then laid out, giving the touch at (20, 20) something to hit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Down and up come 50 ms apart, well under the long-press timeout, so the pair counts as a
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the swipe command button (revealed by a swipe) with the given text in a list row. */
    static void command(View row, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the given text, ignoring case; labels on views that
        // are not buttons are skipped below, and only the first Button found is clicked.
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when the row shows no such button.
        throw new AssertionError("no command " + text);
    }
}
