/*
 * Drives the inventory tab of HomeActivity end to end under Robolectric, against the stub server
 * that Shop.login starts before each test. Each test seeds goods through Shop, opens the tab and
 * works one of its features: the search box, the category selector, the swipe and batch off-sale
 * commands, or drag sorting. It then polls with Shop.awaitNames or TestServer.await until the list
 * or a header counter shows the expected state. Robolectric's main looper stays paused, so every
 * step that posts work is followed by an idle or idleFor before the next check.
 */
package com.renrimex.shangyitong.module.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.GoodsSelectorDialog;
import com.renrimex.shangyitong.control.SwitcherView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.module.account.Screens;
import com.renrimex.shangyitong.module.goods.activity.OffSaleGoodsActivity;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.setting.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The inventory tab: list/search/filter with the header, off-sale and back, drag-sort. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets its own server state and a newly logged-in
        // account; Shop.server is replaced here.
        Shop.login();
    }

    @Test
    public void inventoryTabListsSearchesAndFiltersByCategoryWithHeaderTotals() throws Exception {
        long shoes = Shop.addClass("鞋");
        // The shoes carry 3 + 4 = 7 pieces and the shirt 5, so the header should show 2 styles and
        // 12 pieces in all.
        Shop.add("跑鞋", 99, 60, shoes, "红", 3, "黑", 4);
        Shop.add("衬衫", 50, 30, 0, "白", 5);
        HomeActivity home = Shop.openInventory();
        // Names come back newest first, so the shirt added last leads.
        Shop.awaitNames(home, "衬衫", "跑鞋");
        TestServer.await(() -> "2款".equals(Shop.text(home, R.id.tv_inventory_count)));
        assertEquals("12件", Shop.text(home, R.id.tv_inventory_counts));
        // Every piece was added during this test, so today's added count is expected to equal the
        // 12-piece total.
        assertEquals("12件", Shop.text(home, R.id.tv_today_add));

        ((EditText) home.findViewById(R.id.edt_search)).setText("衬");
        // Advances the paused main looper by 600 ms, so a search posted after the text change gets
        // to run before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Shop.awaitNames(home, "衬衫");
        ((EditText) home.findViewById(R.id.edt_search)).setText("");
        // Clearing the box and advancing the clock again should bring back the full list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Shop.awaitNames(home, "衬衫", "跑鞋");

        TestServer.click(home, R.id.lin_choose_time);
        // Row 1 of the selector is expected to be the shoes class, since the list then narrows to
        // that goods and its 7 pieces.
        Shop.pick(GoodsSelectorDialog.getInstance(), R.id.lv_numbers, 1);
        Shop.awaitNames(home, "跑鞋");
        TestServer.await(() -> "1款".equals(Shop.text(home, R.id.tv_inventory_count)));
        assertEquals("7件", Shop.text(home, R.id.tv_inventory_counts));
    }

    @Test
    public void goodsGoOffSaleBySwipeAndInBatchThenBackOnSaleOrDeleted() throws Exception {
        // Added in this order, so the tab lists them newest first: 丁, 丙, 乙, 甲.
        Shop.addAll("甲", "乙", "丙", "丁");
        HomeActivity home = Shop.openInventory();
        Shop.awaitNames(home, "丁", "丙", "乙", "甲");
        // Clicks the swipe command on row 0, the last-added goods, without performing a real swipe
        // gesture.
        Shop.command(Shop.goodsRow(home, 0).findViewById(R.id.header_view), "下架");
        Shop.awaitNames(home, "丙", "乙", "甲");

        TestServer.click(home, R.id.img_btn_right);
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        // The popup entry puts the rows into check-box mode; rows 1 and 2 are then the two oldest
        // goods, so after the batch command only row 0 stays on sale.
        menu.getContentView().findViewById(R.id.pop_t).performClick();
        ((CheckBox) Shop.goodsRow(home, 1).findViewById(R.id.cb_check_all)).setChecked(true);
        ((CheckBox) Shop.goodsRow(home, 2).findViewById(R.id.cb_check_all)).setChecked(true);
        Shop.tab(home).findViewById(R.id.tv_xiajia).performClick();
        Shop.awaitNames(home, "丙");

        // The off-sale manager is a separate screen: tab 0 of its switcher lists off-sale goods
        // newest first, and tab 1 lists the deleted ones.
        Activity manage = Robolectric.buildActivity(OffSaleGoodsActivity.class).setup().get();
        SwitcherView tabs = manage.findViewById(R.id.view_switcher);
        GpListView offSale = (GpListView) tabs.getAdapter().getContentView(0);
        TestServer.await(() -> names(offSale).equals("[丁, 乙, 甲]"));
        // A row built fresh from the adapter for position 0 still acts on item 0, and putting that
        // item back on sale removes it from this list.
        offSale.getAdapter().getView(0, null, offSale.getListView()).findViewById(R.id.btn_on_sale).performClick();
        TestServer.await(() -> names(offSale).equals("[乙, 甲]"));
        // Deleting the new first row moves that goods into the list checked on tab 1.
        offSale.getAdapter().getView(0, null, offSale.getListView()).findViewById(R.id.btn_delete).performClick();
        TestServer.await(() -> names(offSale).equals("[甲]"));
        tabs.setSelectedIndex(1);
        GpListView deleted = (GpListView) tabs.getAdapter().getContentView(1);
        TestServer.await(() -> names(deleted).equals("[乙]"));
        // Switching to another tab and back makes the inventory tab show refreshed data: the goods
        // put back on sale returns beside the one never taken off.
        home.tabHost.setCurrentTabByTag("my");
        home.tabHost.setCurrentTabByTag("inventory");
        Shop.awaitNames(home, "丁", "丙");
        // Each header counter expects one style, matching the one goods left off sale and the one
        // deleted.
        TestServer.await(() -> "1款".equals(Shop.text(home, R.id.tv_shangchushangpin)));
        TestServer.await(() -> "1款".equals(Shop.text(home, R.id.tv_xiajiashangpin)));
    }

    @Test
    public void aUnitHoldingAPercentSignIsShownInTheStockRow() throws Exception {
        Shop.addAll("甲");
        // The unit is changed through the settings screen, where the row holding the current-unit
        // label owns the button that opens the edit dialog.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) Screens.find(Screens.root(settings), "当前设置计量单位:件").getParent()).findViewById(R.id.btn_warning_setting).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_content)).setText("%");
        Screens.confirm();
        // The toast says the change applies at the next start, which is why the inventory tab is
        // opened afresh afterwards.
        Screens.toast("设置成功！将在下次启动后生效！");
        HomeActivity home = Shop.openInventory();
        Shop.awaitNames(home, "甲");
        // addAll seeds one piece per goods, so the row must read the count 1 followed by the '%'
        // unit exactly as typed.
        assertEquals("库存总数:1%", ((TextView) Shop.goodsRow(home, 0).findViewById(R.id.tv_quantity)).getText().toString());
    }

    /**
     * A 2000 dp tall screen lets every row be laid out, so drag can find each row as a child of
     * the list.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void draggedOrderIsSavedOnTheServerAndShownOnReload() throws Exception {
        Shop.addAll("子", "丑", "寅");
        HomeActivity home = Shop.openInventory();
        Shop.awaitNames(home, "寅", "丑", "子");
        TestServer.click(home, R.id.img_btn_right);
        // The popup's pop_b entry is clicked to prepare the list before the drag.
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_b).performClick();

        ListView list = Shop.goodsList(home).getListView();
        // Dragging the bottom row to the top turns 寅, 丑, 子 into 子, 寅, 丑.
        drag(list, 2, 0);
        Shop.awaitNames(home, "子", "寅", "丑");
        // The order is checked on the server only after btn_right is clicked.
        TestServer.click(home, R.id.btn_right);
        TestServer.await(() -> "[子, 寅, 丑]".equals(stored()));

        // A new activity loads the list from the server again, so the saved order must come back.
        HomeActivity again = Shop.openInventory();
        Shop.awaitNames(again, "子", "寅", "丑");
    }

    @SuppressWarnings("unchecked")
    private static String names(GpListView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (Goods goods : (List<Goods>) list.getAdapter().getItems()) {
                names.add(goods.name);
            }
        }
        return names.toString();
    }

    /** A long press on one row, a move and a lift over another row. */
    private static void drag(ListView list, int from, int to) {
        // Lets layout finish so rows have their positions before their centres are read.
        shadowOf(Looper.getMainLooper()).idle();
        float x = list.getWidth() / 2f;
        // Child views count from the first visible row and include header views, so position p is
        // child header count + p − first visible; with one header and no scrolling, position 2 is
        // child 3.
        float fromY = centre(list.getChildAt(list.getHeaderViewsCount() + from - list.getFirstVisiblePosition()));
        float toY = centre(list.getChildAt(list.getHeaderViewsCount() + to - list.getFirstVisiblePosition()));
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Holding the finger past the long-press timeout lets a long press start the drag before
        // any movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // Event times only need to increase; the move and the lift both land on the target row's
        // centre.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float centre(View row) {
        return (row.getTop() + row.getBottom()) / 2f;
    }

    private static String stored() {
        // Reads the server's stored list for the shop's owner in stored order, so it checks what
        // was saved rather than what the screen shows.
        List<String> names = new ArrayList<>();
        for (JsonObject one : Shop.server.goods.listed(Shop.owner())) {
            names.add(one.get("name").getAsString());
        }
        return names.toString();
    }
}
