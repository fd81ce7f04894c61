/*
 * Tests the sales-statistics endpoints against orders placed through the Shop helper. Shipped
 * orders of 1, 2, 4, 8 and 16 units are backdated to today, yesterday, last month, two years ago
 * and five years ago, so each count titleForXS returns for dateType 0–6 shows exactly which orders
 * it took in. startOf builds those times, and same works out from today's date which ranges
 * overlap. A second test voids a production history entry, then checks that the home production
 * figure reads zero and that voiding it again is refused.
 */
package com.renrimex.shangyitong.module.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticRulesTest {
    /**
     * Builds a time in the current period shifted by shift units of field. The hour is set to 1
     * and the current minutes and seconds are kept; the day becomes the 1st unless field is DATE,
     * and the month becomes January when field is YEAR. For example, startOf(MONTH, -1) on 15 May
     * gives 1 April at 01:mm.
     */
    private static long startOf(int field, int shift) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 1);
        if (field != Calendar.DATE) {
            c.set(Calendar.DATE, 1);
        }
        if (field == Calendar.YEAR) {
            c.set(Calendar.MONTH, 0);
        }
        c.add(field, shift);
        return c.getTimeInMillis();
    }

    /**
     * True when both instants, read in the default time zone, agree on every listed field; with no
     * fields it is always true.
     */
    private static boolean same(long a, long b, int... fields) {
        Calendar x = Calendar.getInstance();
        Calendar y = Calendar.getInstance();
        x.setTimeInMillis(a);
        y.setTimeInMillis(b);
        for (int field : fields) {
            if (x.get(field) != y.get(field)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void eachDateTypeCountsItsOwnRangeAndOnlyShippedOrders() throws Exception {
        Shop shop = new Shop("13900000016");
        long customer = shop.contact(1, "王五", "13800000001", "杭州");
        long[] shirt = shop.goods("衬衫", 50, 30, 100);
        long now = System.currentTimeMillis();
        long[] times = {now, startOf(Calendar.DATE, -1), startOf(Calendar.MONTH, -1), startOf(Calendar.YEAR, -2), startOf(Calendar.YEAR, -5)};
        for (int i = 0; i < times.length; i++) {
            // The quantities 1 << i are distinct powers of two, so any expected sum matches
            // exactly one set of orders. The newest order in the list then gets times[i] as both
            // its create time and its deliver time.
            shop.order("createOrderAndDeliver", customer, shirt, 1 << i, 50, "");
            List<JsonObject> orders = shop.server.orders.of(shop.owner);
            orders.get(orders.size() - 1).addProperty("createTime", times[i]);
            orders.get(orders.size() - 1).addProperty("deliverTime", times[i]);
        }
        shop.order("createOrder", customer, shirt, 100, 50, ""); // pending: not shipped, counts nowhere
        long yesterday = times[1];
        long lastMonth = times[2];
        // The index is dateType. 31 is every shipped order and 15 is all of them but the
        // five-year-old one. The month and year figures move with today's date: on 1 March
        // yesterday falls in February, so dateType 3 is 1 and dateType 4 is 4 + 2 = 6. On 1
        // January, yesterday and last month both fall in the previous year, so dateType 5 is just
        // 1.
        int[] expected = {31, 1, 2, 1 + (same(yesterday, now, Calendar.YEAR, Calendar.MONTH) ? 2 : 0),
                4 + (same(yesterday, lastMonth, Calendar.YEAR, Calendar.MONTH) ? 2 : 0),
                1 + (same(yesterday, now, Calendar.YEAR) ? 2 : 0) + (same(lastMonth, now, Calendar.YEAR) ? 4 : 0), 15};
        for (int dateType = 0; dateType <= 6; dateType++) {
            JsonObject title = shop.call("statistics/titleForXS.do", "accountSet_id", "-1", "dateType", dateType).getAsJsonObject();
            assertEquals("dateType " + dateType, "" + expected[dateType], title.get("xiaoshoujianshu").getAsString());
        }
        JsonObject home = shop.call("statistics/homePageForXS.do").getAsJsonObject();
        // 31 × 50 = 1550 is every shipped unit at the 50 passed with each order, the five-year-old
        // one included and the pending 100 left out.
        assertEquals(31 * 50, home.get("xiaoshouzonge").getAsDouble(), 0.001);
    }

    @Test
    public void aVoidedProductionEntryLeavesTheHomeFiguresAndIsVoidedOnce() throws Exception {
        Shop shop = new Shop("13900000017");
        long[] shirt = shop.goods("衬衫", 50, 30, 100);
        // Takes the id of the first history row listed for inventory shirt[0], which goods
        // created.
        long id = Shop.rows(shop.call("statistic/product/history.do", "inventoryId", shirt[0])).get(0).getAsJsonObject().get("id").getAsLong();
        shop.call("statistic/product/delByInventoryId.do", "irhId", id);
        assertEquals(0, shop.call("statistics/homePageForSC.do").getAsJsonObject().get("jinriSC").getAsLong());
        // An AssertionError from call counts as the server's refusal. The return means the final
        // throw runs only when the second void goes through.
        try {
            shop.call("statistic/product/delByInventoryId.do", "irhId", id);
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage().contains("该记录已作废"));
            return;
        }
        throw new AssertionError("voided twice");
    }
}
