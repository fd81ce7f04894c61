/*
 * Checks how the bill summary narrows the received total by date range and by account set, calling
 * BillApi.loadSumData directly against the stub server. Five receipts of 1, 2, 4, 8 and 16 are
 * dated today, yesterday, the 1st of last month, 1 January two years back, and a month's 1st five
 * years back. Each total is therefore a sum of distinct powers of two that shows exactly which
 * bills were counted.
 */
package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;

import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.contact.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        setUpAccount();
    }

    @Test
    public void theDateFilterAndTheAccountSetNarrowTheTotals() throws Exception {
        Friend zhang = contact(1, "张三", "13811110033");
        String set = accountSet("门店");
        Calendar now = Calendar.getInstance();
        Calendar yesterday = shifted(Calendar.DATE, -1, false);
        Calendar lastMonth = shifted(Calendar.MONTH, -1, true);
        Calendar twoYearsAgo = shifted(Calendar.YEAR, -2, true);
        twoYearsAgo.set(Calendar.MONTH, Calendar.JANUARY);
        saveBill("收款单", zhang, 1, set, now.getTimeInMillis());
        saveBill("收款单", zhang, 2, "", yesterday.getTimeInMillis());
        saveBill("收款单", zhang, 4, "", lastMonth.getTimeInMillis());
        saveBill("收款单", zhang, 8, "", twoYearsAgo.getTimeInMillis());
        saveBill("收款单", zhang, 16, "", shifted(Calendar.YEAR, -5, true).getTimeInMillis());

        // Yesterday and last month may fall in another month or year, so the expected totals
        // follow the calendar. On the 1st of a month, type 3 expects 1 and type 4 expects 4 + 2 =
        // 6; on 1 January, type 5 expects only 1.
        boolean yesterdayThisMonth = yesterday.get(Calendar.MONTH) == now.get(Calendar.MONTH);
        boolean yesterdayThisYear = yesterday.get(Calendar.YEAR) == now.get(Calendar.YEAR);
        boolean lastMonthThisYear = lastMonth.get(Calendar.YEAR) == now.get(Calendar.YEAR);
        // By index: type 0 counts all five (31), 1 today's 1, 2 yesterday's 2, 3 today plus
        // yesterday when in this month, 4 last month, 5 this year, and 6 everything but the
        // five-year-old 16, giving 15.
        double[] expected = {31, 1, 2, 1 + (yesterdayThisMonth ? 2 : 0), 4 + (yesterdayThisMonth ? 0 : 2),
                1 + (yesterdayThisYear ? 2 : 0) + (lastMonthThisYear ? 4 : 0), 15};
        for (int dateType = 0; dateType <= 6; dateType++) {
            assertEquals("dateType " + dateType, expected[dateType], received("-1", dateType), 0);
        }
        // With "-1" the set's bill was counted among all the others; with the set's own id only
        // its 1 remains.
        assertEquals(1, received(set, 0), 0);
    }

    /** A time moved by an amount of a field, at noon; on the first day of its month when asked. */
    private static Calendar shifted(int field, int amount, boolean firstDay) {
        Calendar time = Calendar.getInstance();
        time.add(field, amount);
        if (firstDay) {
            time.set(Calendar.DATE, 1);
        }
        // Noon keeps each moment clear of midnight, so day boundaries do not decide which range a
        // bill falls in.
        time.set(Calendar.HOUR_OF_DAY, 12);
        return time;
    }

    private static double received(String accountSetId, int dateType) throws Exception {
        final AccountSummary[] sum = new AccountSummary[1];
        // The date type travels as a string; the wait ends once the callback has delivered a
        // non-null summary.
        BillApi.loadSumData(1, accountSetId, "" + dateType, (result, error) -> sum[0] = result);
        TestServer.await(() -> sum[0] != null);
        return sum[0].receivedAccount;
    }
}
