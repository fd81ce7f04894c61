/*
 * Runs the sale, profit and production reports on stub-server data built through Shop. The sales
 * helper makes a fixed set of sales and a return, and records ids in fields that the tests reuse.
 * It then waits for the bill manager's account-set list, because the reports' account-set filter
 * needs it. Each test reads list rows and header figures, narrows them with a selector-dialog
 * pick, and follows a row into its detail screen. The expected numbers are sums of the prices,
 * costs and quantities posted.
 */
package com.renrimex.shangyitong.module.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.GoodsSelectorDialog;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.statistic.activity.ProductStatisticActivity;
import com.renrimex.shangyitong.module.statistic.activity.ProfitStatisticActivity;
import com.renrimex.shangyitong.module.statistic.activity.SaleStatisticActivity;
import com.renrimex.shangyitong.module.statistic.report.OrderRecord;
import com.renrimex.shangyitong.module.statistic.report.ProductProfitItem;
import com.renrimex.shangyitong.module.statistic.report.ProductSalesItem;
import com.renrimex.shangyitong.module.statistic.report.RegionValueItem;
import com.renrimex.shangyitong.module.statistic.report.UserSaleTextRecord;
import com.renrimex.shangyitong.module.statistic.report.UserValueItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticReportsTest {
    /**
     * Set by sales(), or directly in the production test; the ids below come from it.
     */
    private Shop shop;
    private long hangzhou, guangzhou;
    private long[] shirt, trousers;
    /**
     * Id of the account set the Guangzhou sales are filed under.
     */
    private String store;

    /** Shirts 50 (cost 30) and trousers 80 (cost 50); sales to a customer in each of two cities, one return. */
    private void sales(String phone) throws Exception {
        shop = new Shop(phone);
        hangzhou = shop.contact(1, "王五", "13800000001", "杭州");
        guangzhou = shop.contact(1, "李四", "13800000003", "广州");
        shirt = shop.goods("衬衫", 50, 30, 100);
        trousers = shop.goods("裤子", 80, 50, 50);
        store = shop.call("accountSet/create.do", "name", "门店").getAsJsonObject().get("id").getAsString();
        shop.order("createOrderAndDeliver", hangzhou, shirt, 10, 50, "");
        // These two Guangzhou sales are filed under the store set; the Hangzhou sale and the
        // return are not.
        shop.order("createOrderAndDeliver", guangzhou, shirt, 4, 50, store);
        shop.order("createOrderAndDeliver", guangzhou, trousers, 2, 80, store);
        shop.order("createReturnedOrder", hangzhou, shirt, 2, 50, "");
        BillManager.getInstance().loadItems();
        // Waits until the bill manager lists exactly the one account set, so the reports'
        // account-set filter can offer it.
        TestServer.await(() -> BillManager.getInstance().getItems().size() == 1);
    }

    @SuppressWarnings("unchecked")
    private static <T> ItemListAdapter<T> adapter(Activity screen, int id) {
        // Unchecked cast: the caller names the item type, and a wrong one fails only when an item
        // is used.
        return (ItemListAdapter<T>) ((GpListView) screen.findViewById(id)).getAdapter();
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void salesByGoodsThenByRegionAndCustomerThenOneRegionsCustomers() throws Exception {
        sales("13900000013");
        Activity sales = Robolectric.buildActivity(SaleStatisticActivity.class).setup().get();
        List<ProductProfitItem> goods = (List<ProductProfitItem>) Shop.rows(root(sales), R.id.lv_statistic, 2);
        assertEquals("衬衫", goods.get(0).productName);
        // 14 shirts sold (10 + 4) for 700; profit 14 × 20 = 280, less the 2 returned (40), gives
        // 240.
        assertEquals(14, goods.get(0).salesQuantity);
        assertEquals(700, goods.get(0).salesTotalPrice, 0.001);
        assertEquals(240, goods.get(0).saleProfit, 0.001);
        TestServer.await(() -> !Shop.text(sales, R.id.tv_xiaoshoujine).isEmpty());
        // 860 is 700 for the shirts plus 2 trousers at 80.
        assertEquals("860.00元", Shop.text(sales, R.id.tv_xiaoshoujine));
        // 300 is 240 on the shirts plus 2 × (80 − 50) on the trousers.
        assertEquals("300.00元", Shop.text(sales, R.id.tv_xiaoshoulirun));
        assertEquals("2", Shop.text(sales, R.id.tv_tuihuojianshu));
        assertEquals("100.00元", Shop.text(sales, R.id.tv_tuihuojine));
        // 136 is 100 − 14 + 2 returned shirts plus 50 − 2 trousers.
        assertEquals("136", Shop.text(sales, R.id.tv_kucunshuliang));

        TestServer.click(sales, R.id.lin_account_set);
        Shop.pick(1); // 门店
        // The store set holds 4 shirts (200) and 2 trousers (160), and the second wait holds until
        // the shirt row shows only its 4 pieces.
        TestServer.await(() -> "360.00元".equals(Shop.text(sales, R.id.tv_xiaoshoujine)));
        goods = (List<ProductProfitItem>) Shop.rows(root(sales), R.id.lv_statistic, 2);
        TestServer.await(() -> ((List<ProductProfitItem>) Shop.rows(root(sales), R.id.lv_statistic, 2)).get(0).salesQuantity == 4);

        // goods was read before the second wait, so its first row is the shirt row; its detail
        // still shows all 14 sold and the 240 profit.
        adapter(sales, R.id.lv_statistic).onItemClick(goods.get(0));
        Activity one = TestServer.next(sales);
        TestServer.await(() -> Shop.text(one, R.id.tv_sales_count).startsWith("已售: 14"));
        assertEquals("销售利润: 240.00元", Shop.text(one, R.id.tv_sales_profit));
        List<RegionValueItem> regions = (List<RegionValueItem>) Shop.rows(root(one), R.id.lv_area, 2);
        assertEquals("杭州", regions.get(0).region);
        // Hangzhou is 8 net shirts at 50 (400) and Guangzhou is 4 at 50 (200), in descending order
        // at first.
        assertEquals(400, regions.get(0).totalValue, 0.001);
        assertEquals(200, regions.get(1).totalValue, 0.001);
        assertTrue(StatisticOverviewTest.clickText(root(one), "地区销量分析")); // the current tab again: ascending
        // The wait reads the same list object taken before the tap, so it passes only once that
        // list is re-sorted with Guangzhou first.
        TestServer.await(() -> "广州".equals(regions.get(0).region));
        assertTrue(StatisticOverviewTest.clickText(root(one), "客户销量分析"));
        List<UserValueItem> customers = (List<UserValueItem>) Shop.rows(root(one), R.id.lv_customer, 2);
        assertEquals(8, customers.get(0).quantity);
        assertEquals(400, customers.get(0).value, 0.001);

        // After the re-sort, the first region is Guangzhou, so the city screen shows its 200 and
        // its single customer with 4 pieces.
        adapter(one, R.id.lv_area).onItemClick(regions.get(0));
        Activity city = TestServer.next(one);
        assertEquals("地区: 广州", Shop.text(city, R.id.tv_area));
        assertEquals("合计金额: 200元", Shop.text(city, R.id.tv_money));
        customers = (List<UserValueItem>) Shop.rows(root(city), R.id.lv_customer, 1);
        assertEquals(4, customers.get(0).quantity);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void profitHeaderAndPerCustomerProfit() throws Exception {
        sales("13900000015");
        // The purchase and the two bills are added only in this test, on top of the shared sales.
        long supplier = shop.contact(2, "赵六", "13800000002", "广州");
        shop.order("createAndStockOrder", supplier, shirt, 20, 30, "");
        shop.bill("收款单", hangzhou, 300, "");
        shop.bill("付款单", supplier, 100, "");
        Activity profit = Robolectric.buildActivity(ProfitStatisticActivity.class).setup().get();
        List<UserSaleTextRecord> rows = (List<UserSaleTextRecord>) Shop.rows(root(profit), R.id.lv_statistic, 2);
        assertEquals("客户" + hangzhou, rows.get(0).userName);
        // The Hangzhou customer: 8 net shirts × 20 margin gives 160.
        assertEquals(160, rows.get(0).profitAmount, 0.001); // 10 shirts sold, 2 returned
        assertEquals(8, rows.get(0).saleQuantity);
        // Guangzhou gives 4 × 20 + 2 × 30 = 140; productQuantity holds its sales amount, 200 + 160
        // = 360.
        assertEquals(140, rows.get(1).profitAmount, 0.001); // 4 shirts and 2 trousers
        assertEquals(360, rows.get(1).productQuantity, 0.001);
        TestServer.await(() -> !Shop.text(profit, R.id.tv_yingshou).isEmpty());
        // 760 is the 860 of sales less the 100 returned; 600 is the purchase, 20 × 30; 160 is
        // their difference.
        assertEquals("760.00元", Shop.text(profit, R.id.tv_yingshou));
        assertEquals("600.00元", Shop.text(profit, R.id.tv_yingfu));
        assertEquals("160.00元", Shop.text(profit, R.id.tv_yingfulirun));
        assertEquals("300.00元", Shop.text(profit, R.id.tv_shoukuan));
        assertEquals("100.00元", Shop.text(profit, R.id.tv_fukuan));
        // 200 is the 300 received less the 100 paid.
        assertEquals("200.00元", Shop.text(profit, R.id.tv_shijilirun));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void productionByGoodsAndVoidingAnEntry() throws Exception {
        shop = new Shop("13900000014");
        // The new category is the last entry of the server's class list, and the trousers are
        // filed under it.
        shop.call("inventory/addClassfy.do", "jsonClass", "[{\"fl_name\":\"夏装\"}]");
        shirt = shop.goods("衬衫", 50, 30, 100);
        trousers = shop.goods("裤子", 80, 50, 40, shop.server.goods.classes.get(shop.server.goods.classes.size() - 1).get("id").getAsLong());
        Activity production = Robolectric.buildActivity(ProductStatisticActivity.class).setup().get();
        List<ProductSalesItem> goods = (List<ProductSalesItem>) Shop.rows(root(production), R.id.lv_statistic, 2);
        assertEquals("衬衫", goods.get(0).productName);
        assertEquals(100, goods.get(0).productQuantity);
        TestServer.await(() -> !Shop.text(production, R.id.tv_ruku).isEmpty());
        // 140 pieces across two styles cost 100 × 30 + 40 × 50 = 5000.
        assertEquals("140件", Shop.text(production, R.id.tv_ruku));
        assertEquals("2款", Shop.text(production, R.id.tv_kuanshi));
        assertEquals("5000.00元", Shop.text(production, R.id.tv_shengchanzijin));
        TestServer.click(production, R.id.lin_account_set);
        // Entry 1 of the goods selector is the new category, leaving only the trousers and their
        // 40 pieces.
        Shop.pick(GoodsSelectorDialog.getInstance(), 1); // 夏装
        TestServer.await(() -> "40件".equals(Shop.text(production, R.id.tv_ruku)));
        assertEquals("1款", Shop.text(production, R.id.tv_kuanshi));
        assertEquals("裤子", ((List<ProductSalesItem>) Shop.rows(root(production), R.id.lv_statistic, 1)).get(0).productName);
        TestServer.click(production, R.id.lin_account_set);
        Shop.pick(GoodsSelectorDialog.getInstance(), 0); // 全部
        goods = (List<ProductSalesItem>) Shop.rows(root(production), R.id.lv_statistic, 2);

        // With every category shown again, row 1 is the trousers, whose detail lists their single
        // stock-in of 40.
        adapter(production, R.id.lv_statistic).onItemClick(goods.get(1));
        Activity entries = TestServer.next(production);
        List<OrderRecord> records = (List<OrderRecord>) Shop.rows(root(entries), R.id.lv_product, 1);
        assertEquals(40, records.get(0).number);
        TestServer.await(() -> Shop.text(entries, R.id.tv_product_count).contains("40"));
        ListView rows = ((GpListView) entries.findViewById(R.id.lv_product)).getListView();
        // The first data row is at the list's header count, since header views come before the
        // data rows.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertTrue(StatisticOverviewTest.clickText(row, "作废"));
        TestServer.await(() -> "作废成功".equals(ShadowToast.getTextOfLatestToast()));
        // records still refers to the list read before voiding, and its entry must now carry state
        // 1.
        assertEquals(1, records.get(0).state);

        TestServer.click(production, R.id.lin_choose_time);
        Shop.pick(1); // 今日
        Shop.rows(root(production), R.id.lv_statistic, 1);
        TestServer.await(() -> "100件".equals(Shop.text(production, R.id.tv_ruku)));
        // With the trousers' entry voided, only the 100 shirts at cost 30 remain, giving one row
        // and 3000.
        assertEquals("3000.00元", Shop.text(production, R.id.tv_shengchanzijin));
    }
}
