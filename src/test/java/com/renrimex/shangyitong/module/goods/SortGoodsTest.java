package com.renrimex.shangyitong.module.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.dslv.DSLVListView;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SortGoodsTest {
    @Before
    public void setUp() throws Exception {
        Shop.server = TestServer.start();
        TestServer.login("13900000706", "secret7");
    }

    @Test
    public void draggedOrderIsSavedOnTheServerAndShownOnReload() throws Exception {
        for (String name : new String[]{"子", "丑", "寅"}) {
            Shop.add(name, 10, 5, 0, "红", 1);
        }
        HomeActivity home = Shop.openInventory();
        Shop.awaitNames(home, "寅", "丑", "子");
        TestServer.click(home, R.id.img_btn_right);
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_b).performClick();

        ListView list = ((DSLVListView) home.getSupportFragmentManager().findFragmentByTag("inventory").getView()
                .findViewById(R.id.lv_goods)).getListView();
        drag(list, 2, 0);
        Shop.awaitNames(home, "子", "寅", "丑");
        TestServer.click(home, R.id.btn_right);
        TestServer.await(() -> "[子, 寅, 丑]".equals(stored()));

        HomeActivity again = Shop.openInventory();
        Shop.awaitNames(again, "子", "寅", "丑");
    }

    /** A long press on one row, a move and a lift over another row. */
    private static void drag(ListView list, int from, int to) {
        shadowOf(Looper.getMainLooper()).idle();
        float x = list.getWidth() / 2f;
        float fromY = centre(list.getChildAt(list.getHeaderViewsCount() + from - list.getFirstVisiblePosition()));
        float toY = centre(list.getChildAt(list.getHeaderViewsCount() + to - list.getFirstVisiblePosition()));
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float centre(View row) {
        return (row.getTop() + row.getBottom()) / 2f;
    }

    private static String stored() {
        long owner = Shop.server.goods.goods.get(0).get("owner").getAsLong();
        List<String> names = new ArrayList<>();
        for (JsonObject one : Shop.server.goods.listed(owner)) {
            names.add(one.get("name").getAsString());
        }
        return names.toString();
    }
}
