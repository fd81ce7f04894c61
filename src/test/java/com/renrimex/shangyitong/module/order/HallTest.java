/*
 * Robolectric test of a user's own exhibition hall: adding goods to it through the picking screen,
 * showing or hiding the stock and price columns, removing one goods, and storing a column count.
 * The hall activity stays open for the whole test while the stub server's halls map, keyed by user
 * id, records what was added or removed. Every grid check waits through Shop.grid until the
 * expected number of cells has loaded.
 */
package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.*;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.order.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import com.renrimex.shangyitong.module.goods.model.Goods;

@RunWith(RobolectricTestRunner.class)
public class HallTest {
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = new Shop();
    }

    @Test
    public void ownGoodsAreAddedShownAndRemovedAndTheColumnsAreKept() throws Exception {
        long shirt = shop.goods("衬衫", 10, 10).get("id").getAsLong();
        long coat = shop.goods("外套", 30, 4, 6).get("id").getAsLong();
        // The hall starts with zero cells, since nothing has been added to the halls map yet.
        Activity hall = Shop.open(ExhibitionHallListActivity.class);
        Shop.grid(hall, R.id.lv_hall, 0);
        TestServer.click(hall, R.id.view_right_hall);
        // picked on after a rotation
        Activity pick = Shop.nextScreen().recreate().get();
        assertEquals(SelectionAddOrderGridActivity.class, pick.getClass());
        // Both goods created above appear, so the grid is awaited at two cells before each is
        // tapped to select it.
        GpGridView goods = Shop.grid(pick, R.id.lv_orders, 2);
        Shop.tap(goods.getAdapter(), goods.getListView(), 0);
        Shop.tap(goods.getAdapter(), goods.getListView(), 1);
        TestServer.click(pick, R.id.iv_view);
        TestServer.await(pick::isFinishing);
        // Both lists are compared as sets, so the test does not depend on the order in which the
        // server stores hall ids.
        assertEquals(new HashSet<>(Arrays.asList(shirt, coat)), new HashSet<>(shop.server.orders.halls.get(shop.user.id)));

        // The hall screen reloads after the picker finishes; waiting for two cells shows it picked
        // up the new entries.
        GpGridView shown = Shop.grid(hall, R.id.lv_hall, 2);
        ((CheckBox) hall.findViewById(R.id.ck2_hall)).setChecked(true);
        // A fresh cell is built after each checkbox change, because cells created earlier keep the
        // visibility they had when they were built.
        View cell = shown.getAdapter().getView(1, null, shown.getListView());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_hall_stock).getVisibility());
        // prices start shown with their box on: the first tap hides them
        ((CheckBox) hall.findViewById(R.id.ck1_hall)).performClick();
        cell = shown.getAdapter().getView(1, null, shown.getListView());
        assertEquals(View.GONE, cell.findViewById(R.id.tv_hall_price).getVisibility());

        // The delete control is clicked both before and after the tap, and only the second click
        // removes anything; one cell is left afterwards.
        TestServer.click(hall, R.id.view_del_hall);
        // The removed id is read before the tap, so the survivor can be worked out whichever goods
        // the grid lists first.
        long removed = ((Goods) shown.getAdapter().getItem(0)).goodsId;
        Shop.tap(shown.getAdapter(), shown.getListView(), 0);
        TestServer.click(hall, R.id.view_del_hall);
        Shop.grid(hall, R.id.lv_hall, 1);
        assertEquals(Arrays.asList(removed == shirt ? coat : shirt), shop.server.orders.halls.get(shop.user.id));

        TestServer.click(hall, R.id.img_btn_right);
        // popupWindow is private to the activity, so reflection is the only way to reach the
        // menu's views.
        java.lang.reflect.Field field = ExhibitionHallListActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        PopupWindow menu = (PopupWindow) field.get(hall);
        menu.getContentView().findViewById(R.id.pop_t).performClick();
        // Choosing pop_t stores 4 in countC of the account's hall settings.
        assertEquals(4, AccountManager.getInstance().getHall().countC);
    }
}
