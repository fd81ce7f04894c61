/*
 * Builds one shop through the stub server with a sale, a stock purchase and two receipts, one of
 * them filed under a new account set. It then drives the home screen's today and yesterday bill
 * lists, checking their rows and what tapping a row opens. The kind filter and the account-set
 * filter are both applied through the selector dialog, using the Shop helpers. Ageing the records
 * by one day is done last, because it moves every earlier record onto yesterday and leaves today's
 * list empty.
 */
package com.renrimex.shangyitong.module.statistic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeStatisticTest {
    @Test
    @SuppressWarnings("unchecked")
    public void todaysBillsFilterByKindAndAccountSetAndOpenTheirBillOrOrder() throws Exception {
        Shop shop = new Shop("13900000012");
        long customer = shop.contact(1, "王五", "13800000001", "杭州");
        long supplier = shop.contact(2, "赵六", "13800000002", "广州");
        long[] shirt = shop.goods("衬衫", 50, 30, 100);
        String set = shop.call("accountSet/create.do", "name", "门店").getAsJsonObject().get("id").getAsString();
        shop.order("createOrderAndDeliver", customer, shirt, 10, 50, "");
        // Only the sale exists at this point, so the first order of the owner is the one a type 1
        // row must open later.
        long order = shop.server.orders.of(shop.owner).get(0).get("orderId").getAsLong();
        shop.order("createAndStockOrder", supplier, shirt, 20, 30, "");
        shop.bill("收款单", customer, 200, "");
        shop.bill("收款单", customer, 80, set);

        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.click(home, R.id.lin_today);
        Activity today = TestServer.next(home);
        // Four rows: the sale, the stock order and the two receipts.
        assertEquals(4, Shop.rows(today.getWindow().getDecorView(), R.id.lv_statistic, 4).size());

        TestServer.click(today, R.id.lin_choose_time);
        // Entry 2 of the kind selector keeps only the two receipts, so the first row must have
        // type 2.
        Shop.pick(2); // 收款/退款
        List<BillItem> receipts = (List<BillItem>) Shop.rows(today.getWindow().getDecorView(), R.id.lv_statistic, 2);
        assertEquals(2, receipts.get(0).type);

        // The account-set filter needs the bill manager's list, and the wait holds until it
        // contains exactly the one set created above.
        BillManager.getInstance().loadItems();
        TestServer.await(() -> BillManager.getInstance().getItems().size() == 1);
        // The screen is rebuilt from its own intent once the list is loaded, so the account-set
        // selector opens with that set in it.
        today = Robolectric.buildActivity(today.getClass(), today.getIntent()).setup().get();
        TestServer.click(today, R.id.lin_account_set);
        Shop.pick(1); // 门店
        List<BillItem> inSet = (List<BillItem>) Shop.rows(today.getWindow().getDecorView(), R.id.lv_statistic, 1);
        // Only the 80 receipt was filed under the set; the 200 one was not.
        assertEquals(80, inSet.get(0).realMoney, 0.001);
        ItemListAdapter<BillItem> adapter = (ItemListAdapter<BillItem>) ((GpListView) today.findViewById(R.id.lv_statistic)).getAdapter();
        adapter.onItemClick(inSet.get(0));
        // Tapping a bill row must start CreateBillActivity with the bill's id in the "id" extra.
        Intent bill = shadowOf(today.getApplication()).getNextStartedActivity();
        assertEquals(CreateBillActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(inSet.get(0).billId, bill.getLongExtra("id", 0));

        // Shifts every order, bill and stock move back one day, so yesterday's list should now
        // hold all four rows.
        shop.age(1);
        TestServer.click(home, R.id.lin_yesterday);
        Activity yesterday = TestServer.next(home);
        List<BillItem> rows = (List<BillItem>) Shop.rows(yesterday.getWindow().getDecorView(), R.id.lv_statistic, 4);
        for (BillItem row : rows) {
            // Each row of type 1 must open ShowOrDeliverOrderActivity with the sale order's id in
            // "order_id".
            if (row.type == 1) {
                adapter = (ItemListAdapter<BillItem>) ((GpListView) yesterday.findViewById(R.id.lv_statistic)).getAdapter();
                adapter.onItemClick(row);
                Intent shown = shadowOf(yesterday.getApplication()).getNextStartedActivity();
                assertEquals(ShowOrDeliverOrderActivity.class.getName(), shown.getComponent().getClassName());
                assertEquals(order, shown.getLongExtra("order_id", 0));
            }
        }
        TestServer.click(home, R.id.lin_today);
        // After ageing, today's list must drain to zero rows, and the call waits until it does.
        Shop.rows(TestServer.next(home).getWindow().getDecorView(), R.id.lv_statistic, 0);
    }
}
