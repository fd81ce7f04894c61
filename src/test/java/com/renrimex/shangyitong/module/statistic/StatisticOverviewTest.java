/*
 * Creates a shop with one sale, one purchase, a receipt and a payment, then opens the statistics
 * overview from the home screen's "my" tab. It expands each section, waits for its figure, and
 * checks the totals against those records. It then checks that each detail row starts the right
 * report or history screen. The receivable detail is expected to finish the screen with a result
 * that switches the home tab to "bill". clickText is also shared by StatisticReportsTest, to tap
 * rows by their visible text.
 */
package com.renrimex.shangyitong.module.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.activity.PurchaseHistoryActivity;
import com.renrimex.shangyitong.module.statistic.activity.ProductStatisticActivity;
import com.renrimex.shangyitong.module.statistic.activity.ProfitStatisticActivity;
import com.renrimex.shangyitong.module.statistic.activity.SaleStatisticActivity;
import com.renrimex.shangyitong.module.statistic.activity.StatisticNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticOverviewTest {
    /** Clicks the row that shows the text (the first clickable view holding it). */
    static boolean clickText(View view, String text) {
        // Matches the whole text exactly, not a prefix or substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs from the matching TextView through its parents until a clickable view accepts
            // performClick, so a plain label inside a clickable row still works.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable() && v.performClick()) {
                    return true;
                }
            }
        }
        // Depth-first over the children in order; the first match that performs a click wins and
        // stops the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void open(Activity screen, int header, int figure) throws Exception {
        TestServer.click(screen, header);
        // The figure's text is empty until the section's data arrives, so non-empty text marks the
        // load as done.
        TestServer.await(() -> !Shop.text(screen, figure).isEmpty());
    }

    @Test
    public void overviewSumsOrdersBillsAndStockAndItsDetailRowsLeadOn() throws Exception {
        Shop shop = new Shop("13900000011");
        long customer = shop.contact(1, "王五", "13800000001", "杭州");
        long supplier = shop.contact(2, "赵六", "13800000002", "广州");
        long[] shirt = shop.goods("衬衫", 50, 30, 100);
        shop.order("createOrderAndDeliver", customer, shirt, 10, 50, "");
        shop.order("createAndStockOrder", supplier, shirt, 20, 30, "");
        shop.bill("收款单", customer, 200, "");
        shop.bill("付款单", supplier, 100, "");

        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("my");
        // Runs the tab switch's pending main-looper work so the tab's views exist before they are
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(clickText(home.getWindow().getDecorView(), "经营统计分析"));
        // The overview is started for a result, and the intent is kept so that result can be
        // delivered back at the end.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(StatisticNewActivity.class, started).setup().get();

        open(screen, R.id.lin_lirun, R.id.tv_jinri);
        // 200 matches the sale's margin: 10 shirts at 50 against a cost of 30.
        assertEquals("200.00元", Shop.text(screen, R.id.tv_jinri));
        assertEquals("0.00元", Shop.text(screen, R.id.tv_zuori));
        assertEquals("200.00元", Shop.text(screen, R.id.tv_benyue));
        open(screen, R.id.lin_yingshou, R.id.tv_yueshoukuan);
        assertEquals("200.00元", Shop.text(screen, R.id.tv_yueshoukuan));
        // 300 is the 500 sale less the 200 receipt, and the cumulative figure equals it.
        assertEquals("300.00元", Shop.text(screen, R.id.tv_yueweishou));
        assertEquals("300.00元", Shop.text(screen, R.id.tv_ys_hejileiqian));
        open(screen, R.id.lin_yingfu, R.id.tv_yuefukuan);
        assertEquals("100.00元", Shop.text(screen, R.id.tv_yuefukuan));
        // 500 is the 600 purchase (20 at 30) less the 100 payment.
        assertEquals("500.00元", Shop.text(screen, R.id.tv_yf_hejileiqian));
        open(screen, R.id.lin_xiaoshoutongji, R.id.tv_xiaoshouzonge);
        assertEquals("500.00元", Shop.text(screen, R.id.tv_xiaoshouzonge));
        // Non-digits are stripped so only the count is compared, here the 10 shirts sold.
        assertEquals("10", Shop.text(screen, R.id.tv_yuexiaoshou).replaceAll("\\D", ""));
        open(screen, R.id.lin_shengchantongji, R.id.tv_jinrishengchan);
        // 100 matches the stock the goods were created with.
        assertEquals("100", Shop.text(screen, R.id.tv_jinrishengchan).replaceAll("\\D", ""));
        open(screen, R.id.lin_kucuntongji, R.id.tv_kucunliang);
        assertEquals("110", Shop.text(screen, R.id.tv_kucunliang).replaceAll("\\D", ""));
        // 110 pieces are 100 − 10 sold + 20 bought, and at a cost of 30 each they come to 3300.
        assertEquals("3300.00元", Shop.text(screen, R.id.tv_kucunchengben));

        int[] details = {R.id.lin_lirun_detail, R.id.lin_xiaoshoutongji_detail, R.id.lin_shengchantongji_detail};
        Class<?>[] reports = {ProfitStatisticActivity.class, SaleStatisticActivity.class, ProductStatisticActivity.class};
        // Each detail row must start its report activity, checked pairwise by index.
        for (int i = 0; i < details.length; i++) {
            TestServer.click(screen, details[i]);
            assertEquals(reports[i], TestServer.next(screen).getClass());
        }
        TestServer.click(screen, R.id.the_delivery_history);
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(PurchaseHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history screen must be opened with orderType 1.
        assertEquals(1, history.getIntExtra("orderType", 0));

        TestServer.click(screen, R.id.lin_yingshou_detail);
        // This detail does not start a screen of its own; it finishes the overview.
        assertTrue(screen.isFinishing());
        // Delivering the overview's result to home must switch home to its "bill" tab.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("bill", ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
