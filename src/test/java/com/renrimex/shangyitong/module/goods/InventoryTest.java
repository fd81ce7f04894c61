package com.renrimex.shangyitong.module.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.GoodsSelectorDialog;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {
    @Before
    public void setUp() throws Exception {
        Shop.server = TestServer.start();
        TestServer.login("13900000701", "secret7");
    }

    @Test
    public void inventoryTabListsSearchesAndFiltersByCategoryWithHeaderTotals() throws Exception {
        long shoes = Shop.addClass("鞋");
        Shop.add("跑鞋", 99, 60, shoes, "红", 3, "黑", 4);
        Shop.add("衬衫", 50, 30, 0, "白", 5);
        HomeActivity home = Shop.openInventory();
        Shop.awaitNames(home, "衬衫", "跑鞋");
        TestServer.await(() -> "2款".equals(Shop.text(home, R.id.tv_inventory_count)));
        assertEquals("12件", Shop.text(home, R.id.tv_inventory_counts));

        ((EditText) home.findViewById(R.id.edt_search)).setText("衬");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Shop.awaitNames(home, "衬衫");
        ((EditText) home.findViewById(R.id.edt_search)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Shop.awaitNames(home, "衬衫", "跑鞋");

        TestServer.click(home, R.id.lin_choose_time);
        Shop.pick(GoodsSelectorDialog.getInstance(), R.id.lv_numbers, 1);
        Shop.awaitNames(home, "跑鞋");
        TestServer.await(() -> "1款".equals(Shop.text(home, R.id.tv_inventory_count)));
        assertEquals("7件", Shop.text(home, R.id.tv_inventory_counts));
    }
}
