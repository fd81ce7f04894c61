package com.renrimex.shangyitong.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyHistoryTest {
    private StubServer server;
    private Store.User me;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        me = server.store.createUser(ContactsTest.newPhone(server), "secret1");
        me.profile.addProperty("name", "老板");
        TestServer.login(me.phone, "secret1");
        token = server.store.openSession(me, null);
        ContactsTest.add(1, "张三", "13811110001", "杭州");
        ContactsTest.add(1, "李四", "13811110002", "杭州");
    }

    /** Goods on sale with one colour item per entry; returns {goodsId, itemId...}. */
    private long[] goods(String name, int colours) {
        JsonObject goods = new JsonObject();
        long id = server.store.nextId();
        for (String key : new String[]{"id", "goods_id", "relation_id"}) {
            goods.addProperty(key, id);
        }
        goods.addProperty("owner", me.id);
        goods.addProperty("userId", me.id);
        goods.addProperty("name", name);
        goods.addProperty("price", 10);
        goods.addProperty("costPrice", 5);
        goods.addProperty("status", 0);
        JsonArray items = new JsonArray();
        long[] ids = new long[colours + 1];
        ids[0] = id;
        for (int i = 1; i <= colours; i++) {
            JsonObject item = new JsonObject();
            ids[i] = server.store.nextId();
            item.addProperty("id", ids[i]);
            item.addProperty("inventoryId", id);
            item.addProperty("color", "色" + i);
            for (String key : new String[]{"quantity", "realNum"}) {
                item.addProperty(key, 100);
            }
            for (String key : new String[]{"orderQuantity", "salesQuantity", "datanum"}) {
                item.addProperty(key, 0);
            }
            items.add(item);
        }
        goods.addProperty("quantity", 100 * colours);
        goods.add("itemList", items);
        server.goods.goods.add(goods);
        return ids;
    }

    /** An order through the server's order endpoint: lines of {goods ids, count per colour...}. */
    private void order(String endpoint, String customer, long[][] goods, long[][] counts) throws Exception {
        long userId = 0;
        for (JsonObject contact : server.store.contacts(me.id, 1)) {
            if (contact.get("name").getAsString().equals(customer)) {
                userId = contact.get("userId").getAsLong();
            }
        }
        JsonArray lines = new JsonArray();
        for (int g = 0; g < goods.length; g++) {
            JsonObject line = new JsonObject();
            line.addProperty("goodsId", goods[g][0]);
            JsonArray items = new JsonArray();
            for (int c = 0; c < counts[g].length; c++) {
                JsonObject item = new JsonObject();
                item.addProperty("goodsItemId", goods[g][c + 1]);
                item.addProperty("needNum", counts[g][c]);
                items.add(item);
            }
            line.add("itemList", items);
            lines.add(line);
        }
        JsonObject order = new JsonObject();
        order.addProperty("toUserId", userId);
        order.addProperty("toUserName", customer);
        order.add("listGoods", lines);
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("token=" + token + "&jsonOrder=" + URLEncoder.encode(order.toString(), "UTF-8")).getBytes("UTF-8"));
        }
        String reply = new java.util.Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(reply, reply.contains("\"code\":0"));
    }

    private static List<String> shown(Activity activity) {
        PagedAdapter<?> adapter = ((GpListView) activity.findViewById(R.id.lv_history)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            if (item instanceof ProductStatItem) {
                ProductStatItem goods = (ProductStatItem) item;
                rows.add(goods.productName + " " + goods.saleQuantity + "/" + goods.saleTimes);
            } else {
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
        order("order/createOrderAndDeliver.do", "张三", new long[][]{shirt, trousers}, new long[][]{{3, 2}, {10}});
        order("order/createOrderAndDeliver.do", "张三", new long[][]{shirt}, new long[][]{{1, 0}});
        order("order/createOrder.do", "张三", new long[][]{hat}, new long[][]{{5}});
        order("order/createOrderAndDeliver.do", "李四", new long[][]{hat}, new long[][]{{7}});

        final Activity contacts = ContactsTest.open(1);
        ContactsTest.tap(contacts, 3);
        Activity detail = TestServer.next(contacts);
        TestServer.click(detail, R.id.view_sale_statistic);
        final Activity history = TestServer.next(detail);
        assertEquals(BuyHistoryActivity.class, history.getClass());
        TestServer.await(() -> shown(history).size() == 2);
        assertEquals("[裤子 10/1, 衬衫 6/2]", shown(history).toString());

        ViewGroup sorts = (ViewGroup) history.findViewById(R.id.ll_container);
        sorts.getChildAt(2).performClick();
        TestServer.await(() -> shown(history).toString().equals("[衬衫 6/2, 裤子 10/1]"));
        sorts.getChildAt(2).performClick();
        TestServer.await(() -> shown(history).toString().equals("[裤子 10/1, 衬衫 6/2]"));
        ContactsTest.search(history, "衬");
        TestServer.await(() -> shown(history).toString().equals("[衬衫 6/2]"));

        GpListView list = (GpListView) history.findViewById(R.id.lv_history);
        list.getAdapter().getView(0, null, list.getListView()).performClick();
        final Activity dates = TestServer.next(history);
        assertEquals(BuyHistoryGoodsActivity.class, dates.getClass());
        TestServer.await(() -> shown(dates).size() == 2);
        assertEquals("[1, 5]", shown(dates).toString());
    }
}
