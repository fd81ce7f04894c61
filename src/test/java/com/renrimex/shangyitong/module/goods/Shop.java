package com.renrimex.shangyitong.module.goods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ResultHolder;
import com.renrimex.shangyitong.control.list.dslv.DSLVListView;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.module.goods.model.GoodsInfo;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.torvanex.android.network.http.ApiError;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Goods tests' shared steps: seed goods through the app's own API, open the inventory tab, read its rows. */
final class Shop {
    static StubServer server;

    private Shop() {
    }

    static long addClass(String name) throws Exception {
        GoodsClassResult.GoodsClass goodsClass = new GoodsClassResult.GoodsClass();
        goodsClass.className = name;
        final ApiError[] done = new ApiError[1];
        final boolean[] answered = new boolean[1];
        GoodsManager.getInstance().addClassfies(Collections.singletonList(goodsClass), new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                done[0] = error;
                answered[0] = true;
            }
        });
        TestServer.await(() -> answered[0]);
        assertEquals(null, done[0]);
        List<com.google.gson.JsonObject> classes = server.goods.classes;
        return classes.get(classes.size() - 1).get("id").getAsLong();
    }

    /** Goods with colours and stock given as colour, count, colour, count... */
    static long add(String name, double price, double costPrice, long classId, Object... colours) throws Exception {
        GoodsInfo info = new GoodsInfo();
        info.name = name;
        info.price = price;
        info.costPrice = costPrice;
        info.classifyId = classId;
        info.itemList = new ArrayList<>();
        for (int i = 0; i < colours.length; i += 2) {
            GoodsInfo.ColorItem item = new GoodsInfo.ColorItem();
            item.color = (String) colours[i];
            item.quantity = ((Number) colours[i + 1]).longValue();
            info.itemList.add(item);
        }
        final boolean[] answered = new boolean[1];
        GoodsManager.getInstance().addGoods(info, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                answered[0] = error == null;
            }
        });
        TestServer.await(() -> answered[0]);
        return server.goods.goods.get(0).get("id").getAsLong();
    }

    static HomeActivity openInventory() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabHost.setCurrentTabByTag("inventory");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    static void type(Activity screen, int id, String text) {
        ((com.renrimex.shangyitong.control.SytEditText) screen.findViewById(id)).setText(text);
    }

    /** Types a colour and a count into a colour row of a goods screen (the row's view writes into its item). */
    static void typeRow(Activity screen, int listId, int row, String colour, String count) {
        android.widget.ListView list = screen.findViewById(listId);
        android.view.View view = list.getAdapter().getView(row, null, list);
        ((com.renrimex.shangyitong.control.SytEditText) view.findViewById(R.id.edt_color)).setText(colour);
        ((com.renrimex.shangyitong.control.SytEditText) view.findViewById(R.id.edt_number)).setText(count);
    }

    /** A picture file as the camera or the album would hand it over: one colour, PNG. */
    static java.io.File picture(int colour) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        java.io.File file = java.io.File.createTempFile("picked", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a row of a sliding selector dialog once it has slid in, and lets it slide out. */
    static void pick(android.app.Dialog dialog, int listId, int position) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.widget.ListView list = dialog.findViewById(listId);
        list.performItemClick(null, position, position);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
    }

    /** A finger tap on a view (a row's gesture detector takes it as a single tap). */
    static void tap(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks the swipe command button with the given text in a list row. */
    static void command(android.view.View row, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        row.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : found) {
            if (view instanceof android.widget.Button) {
                view.performClick();
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no command " + text);
    }

    /** The row view the list's adapter gives for a position. */
    static android.view.View row(Activity screen, int listId, int position) {
        android.widget.ListView list = screen.findViewById(listId);
        android.widget.ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(position, null, list);
    }

    /** A stored goods' colours with their stock, e.g. [红:9, 黑:1]. */
    static String colours(com.google.gson.JsonObject goods) {
        List<String> colours = new ArrayList<>();
        for (com.google.gson.JsonElement item : goods.getAsJsonArray("itemList")) {
            colours.add(item.getAsJsonObject().get("color").getAsString() + ":" + item.getAsJsonObject().get("quantity").getAsLong());
        }
        return colours.toString();
    }

    /** A row of the inventory tab's goods list. */
    static android.view.View goodsRow(HomeActivity home, int position) {
        DSLVListView list = home.getSupportFragmentManager().findFragmentByTag("inventory").getView().findViewById(R.id.lv_goods);
        return list.getAdapter().getView(position, null, list.getListView());
    }

    /** The row view a paged list's adapter gives for a position. */
    static android.view.View rowOf(com.renrimex.shangyitong.control.list.GpListView list, int position) {
        return list.getAdapter().getView(position, null, list.getListView());
    }

    /** A text of the inventory tab (its header included). */
    static String text(HomeActivity home, int id) {
        android.view.View tab = home.getSupportFragmentManager().findFragmentByTag("inventory").getView();
        return ((android.widget.TextView) tab.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static List<ResultHolder<Goods>> rows(Activity screen) {
        return ((DSLVListView) ((HomeActivity) screen).getSupportFragmentManager().findFragmentByTag("inventory").getView().findViewById(R.id.lv_goods)).getAdapter().getItems();
    }

    static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        for (ResultHolder<Goods> row : rows(screen)) {
            names.add(row.data.name);
        }
        return names;
    }

    static void awaitNames(final Activity screen, String... expected) throws Exception {
        final List<String> wanted = Arrays.asList(expected);
        try {
            TestServer.await(() -> wanted.equals(names(screen)));
        } catch (AssertionError e) {
            assertEquals(wanted, names(screen));
        }
    }
}
