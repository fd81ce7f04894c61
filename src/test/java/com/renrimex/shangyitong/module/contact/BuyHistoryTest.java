/*
 * Drives a customer's purchase history end to end against the stub server. setUp logs in a shop
 * with two customers, and goods() and order() post catalogue items and orders through the server's
 * own endpoints. The test then walks from the contact list to the customer's detail, on to its
 * bought-goods list, and finally to one goods' dated list. shown() flattens whichever paged list
 * is on screen into strings, so each step is checked by one comparison. The awaits are needed
 * because every screen loads its data asynchronously.
 */
package com.renrimex.shangyitong.module.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.PagedAdapter;
import com.renrimex.shangyitong.module.contact.activity.BuyHistoryActivity;
import com.renrimex.shangyitong.module.contact.activity.BuyHistoryGoodsActivity;
import com.renrimex.shangyitong.module.statistic.report.DateQuantityItem;
import com.renrimex.shangyitong.module.statistic.report.ProductStatItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyHistoryTest {
    private StubServer server;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        me = ContactsTest.shop(server);
        // Kind 1 makes these customers. In the list they come after the walk-in header, the
        // walk-in row and the city header, so the first one sits at row 3, the row the test taps.
        ContactsTest.add(1, "张三", "13811110001", "杭州");
        ContactsTest.add(1, "李四", "13811110002", "杭州");
    }

    /** Goods added through the server (price 10, 100 of each colour); returns {goodsId, itemId...}. */
    private long[] goods(String name, int colours) throws Exception {
        List<Object> items = new ArrayList<>();
        for (int i = 1; i <= colours; i++) {
            items.add(StubServer.record("color", "色" + i, "quantity", 100));
        }
        String goods = StubServer.GSON.toJson(StubServer.record("name", name, "price", 10, "costPrice", 5, "itemList", items));
        ContactsTest.post(server, me, "inventory/addGoods.do", "jsonGoods=" + URLEncoder.encode(goods, "UTF-8"));
        // The ids are read from the record at index 0 of the server's goods list, so they are
        // right only while that entry is the one just added. For goods(name, 2) the result is
        // {goodsId, firstColourItemId, secondColourItemId}.
        JsonObject added = server.goods.goods.get(0);
        long[] ids = new long[colours + 1];
        ids[0] = added.get("id").getAsLong();
        for (int i = 1; i <= colours; i++) {
            ids[i] = added.getAsJsonArray("itemList").get(i - 1).getAsJsonObject().get("id").getAsLong();
        }
        return ids;
    }

    /** An order to a customer through the server's order endpoint: per goods line, a count per colour. */
    private void order(String endpoint, String customer, long[][] goods, long[][] counts) throws Exception {
        List<Object> lines = new ArrayList<>();
        for (int g = 0; g < goods.length; g++) {
            List<Object> items = new ArrayList<>();
            for (int c = 0; c < counts[g].length; c++) {
                // counts[g][c] pairs with goods[g][c + 1] because index 0 of each goods array is
                // the goods id. counts[g] may be shorter than the colour list, which leaves the
                // later colours out of the order.
                items.add(StubServer.record("goodsItemId", goods[g][c + 1], "needNum", counts[g][c]));
            }
            lines.add(StubServer.record("goodsId", goods[g][0], "itemList", items));
        }
        long userId = 0;
        // Finds the customer's userId among the shop's kind-1 contacts by name. The last matching
        // name wins, and an unknown name leaves userId at 0.
        for (JsonObject contact : server.store.contacts(me.id, 1)) {
            userId = contact.get("name").getAsString().equals(customer) ? contact.get("userId").getAsLong() : userId;
        }
        String order = StubServer.GSON.toJson(StubServer.record("toUserId", userId, "toUserName", customer, "listGoods", lines));
        ContactsTest.post(server, me, endpoint, "jsonOrder=" + URLEncoder.encode(order, "UTF-8"));
    }

    private static List<String> shown(Activity activity) {
        PagedAdapter<?> adapter = ((GpListView) activity.findViewById(R.id.lv_history)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            if (item instanceof ProductStatItem) {
                ProductStatItem goods = (ProductStatItem) item;
                // Gives name, quantity and times: one order line of 10 pieces reads "name 10/1",
                // and two orders of one goods raise the count after the slash to 2.
                rows.add(goods.productName + " " + goods.saleQuantity + "/" + goods.saleTimes);
            } else {
                // Any other row is taken as a DateQuantityItem, the row type of the per-goods
                // dated screen.
                rows.add(String.valueOf(((DateQuantityItem) item).quantity));
            }
        }
        return rows;
    }

    @Test
    public void aCustomersBoughtGoodsAreSummedSearchedSortedAndDated() throws Exception {
        long[] shirt = goods("衬衫", 2);
        long[] trousers = goods("裤子", 1);
        long[] hat = goods("帽子", 1);
        // Only createOrderAndDeliver orders count as shipped: shirts 3 + 2 + 1 + 0 = 6 and
        // trousers 10, which gives the 16 pieces checked below.
        order("order/createOrderAndDeliver.do", "张三", new long[][]{shirt, trousers}, new long[][]{{3, 2}, {10}});
        order("order/createOrderAndDeliver.do", "张三", new long[][]{shirt}, new long[][]{{1, 0}});
        // Created but not delivered, so its 5 hats appear neither in the balance nor in the
        // bought-goods list.
        order("order/createOrder.do", "张三", new long[][]{hat}, new long[][]{{5}});
        order("order/createOrderAndDeliver.do", "李四", new long[][]{hat}, new long[][]{{7}});

        final Activity contacts = ContactsTest.open(1);
        ContactsTest.tap(contacts, 3);
        final Activity detail = TestServer.next(contacts);
        // the balances count the shipped sales: 16 pieces at 10
        TestServer.await(() -> "160.00元".equals(((TextView) detail.findViewById(R.id.tv_order_amount)).getText().toString()));
        TestServer.click(detail, R.id.view_sale_statistic);
        final Activity history = TestServer.next(detail);
        assertEquals(BuyHistoryActivity.class, history.getClass());
        TestServer.await(() -> shown(history).size() == 2);
        // Trousers lead with 10 pieces over the shirt's 6. The shirt's 2 counts its two orders.
        assertEquals("[裤子 10/1, 衬衫 6/2]", shown(history).toString());

        ViewGroup sorts = (ViewGroup) history.findViewById(R.id.ll_container);
        // The third child of the sort bar flips the order, and a second click restores it.
        sorts.getChildAt(2).performClick();
        TestServer.await(() -> shown(history).toString().equals("[衬衫 6/2, 裤子 10/1]"));
        sorts.getChildAt(2).performClick();
        TestServer.await(() -> shown(history).toString().equals("[裤子 10/1, 衬衫 6/2]"));
        // With this key typed only the shirt remains.
        ContactsTest.search(history, "衬");
        TestServer.await(() -> shown(history).toString().equals("[衬衫 6/2]"));

        GpListView list = (GpListView) history.findViewById(R.id.lv_history);
        // Builds the first row's view and clicks it, which opens the dated list for that goods
        // (the shirt, after the search).
        list.getAdapter().getView(0, null, list.getListView()).performClick();
        final Activity dates = TestServer.next(history);
        assertEquals(BuyHistoryGoodsActivity.class, dates.getClass());
        TestServer.await(() -> shown(dates).size() == 2);
        // The shirt's two delivered orders show as 1 (1 + 0) and 5 (3 + 2).
        assertEquals("[1, 5]", shown(dates).toString());
    }
}
