/*
 * Prints a shipped sales order from PrintOrderActivity through the Bluetooth flow and checks the
 * captured output, plus the device-name filter of the choice dialog. setUp gives the user a shop
 * name, unit, bank card and address in the stub store before logging in. shippedOrder writes a
 * customer contact and a two-line order straight into the stub server. printScreen fetches that
 * order through OrderApi and opens the print screen with it, as the detail screens do. Each test
 * then presses print, feeds discovered devices through SppPrinter and reads the GBK text back.
 */
package com.renrimex.shangyitong.module.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.module.order.activity.PrintOrderActivity;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.torvanex.android.network.http.ApiError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SppPrinter.class)
public class PrintOrderTest {
    private StubServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        SppPrinter.clear();
        // The profile values set here reappear in the printout: the shop name, the unit after each
        // quantity and the bank account number.
        user = server.store.createUser("13900000091", "secret9");
        user.profile.addProperty("name", "九号店");
        user.profile.addProperty("unit", "件");
        JsonObject card = new JsonObject();
        card.addProperty("bank_name", "工商银行");
        card.addProperty("bank_account_name", "张老板");
        card.addProperty("bank_account", "6222000011112222");
        user.bankCards.add(card);
        user.profile.addProperty("address", "南京路8号");
        TestServer.login("13900000091", "secret9");
        // Granted before any print starts Bluetooth discovery, which on Android needs location
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A shipped sale to a customer, stored as the order screens store it. */
    private long shippedOrder() {
        // Every id comes from store.nextId, so each call adds a new customer, contact and order
        // that no other test shares.
        long customer = server.store.nextId();
        JsonObject contact = new JsonObject();
        contact.addProperty("userId", customer);
        contact.addProperty("friend_user_id", customer);
        contact.addProperty("friend_id", server.store.nextId());
        contact.addProperty("friend_type", 1);
        contact.addProperty("name", "王客户");
        contact.addProperty("phone", "13800000001");
        // The contact is stored as type 1 under this user, so the order's customer resolves to a
        // known contact.
        server.store.contacts(user.id, 1).add(contact);
        JsonObject order = new JsonObject();
        long id = server.store.nextId();
        order.addProperty("orderId", id);
        order.addProperty("orderNumber", "XS" + id);
        order.addProperty("owner", user.id);
        order.addProperty("userId", user.id);
        order.addProperty("toUserId", customer);
        order.addProperty("friend_id", customer);
        order.addProperty("toUserName", "王客户");
        order.addProperty("phone", "13800000001");
        order.addProperty("address", "北京路1号");
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("deliverTime", System.currentTimeMillis());
        order.addProperty("accountSet_id", "");
        order.addProperty("printer_remark", "");
        order.addProperty("payWay", "0");
        order.addProperty("orderType", 1);
        order.addProperty("kind", 1);
        order.addProperty("status", 1);
        order.addProperty("moved", true);
        JsonArray lines = new JsonArray();
        // Shirt at 12.5 with 3 red and 2 blue, trousers at 30 with 1 black: 37.50 + 25.00 + 30.00
        // = 92.50 over 6 pieces, the figures the tests assert.
        lines.add(line("衬衫", 12.5, "红", 3, "蓝", 2));
        lines.add(line("长裤", 30, "黑", 1));
        order.add("listGoods", lines);
        server.orders.orders.add(order);
        return id;
    }

    /**
     * Builds one goods line; items alternates a color String and a count Integer, so an odd length
     * or a wrong type fails at the index or the cast.
     */
    private JsonObject line(String name, double price, Object... items) {
        JsonObject line = new JsonObject();
        // The goods id is stored under both key spellings.
        long goodsId = server.store.nextId();
        line.addProperty("goodsId", goodsId);
        line.addProperty("goods_id", goodsId);
        line.addProperty("goodsName", name);
        line.addProperty("price", price);
        JsonArray list = new JsonArray();
        for (int i = 0; i < items.length; i += 2) {
            JsonObject item = new JsonObject();
            item.addProperty("goodsItemId", server.store.nextId());
            item.addProperty("color", (String) items[i]);
            // Each count is used for both needNum and realNum, so the shipped and ordered
            // quantities agree.
            item.addProperty("needNum", (Integer) items[i + 1]);
            item.addProperty("realNum", (Integer) items[i + 1]);
            list.add(item);
        }
        line.add("itemList", list);
        return line;
    }

    /** The print screen opened on the order as the order detail screens open it. */
    private PrintOrderActivity printScreen(long orderId) throws Exception {
        // Fetches the order the way the app does, so the screen gets a real OrderInfo; the await
        // only passes once data arrives, so an error answer leaves it waiting.
        final OrderInfo[] info = new OrderInfo[1];
        OrderApi.fetchOrderInfo(orderId, new ApiRequest.Callback<OrderInfo>() {
            @Override
            public void onResult(OrderInfo data, ApiError error) {
                info[0] = data;
            }
        });
        TestServer.await(() -> info[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintOrderActivity.class)
                .putExtra("order_detail", info[0]).putExtra("is_order_status", 1L).putExtra("order_status", "已发货");
        final PrintOrderActivity screen = Robolectric.buildActivity(PrintOrderActivity.class, intent).setup().get();
        // A filled receivable label shows the screen has finished loading its amounts.
        TestServer.await(() -> ((TextView) screen.findViewById(R.id.tv_receivable_amount)).getText().length() > 0);
        return screen;
    }

    @Test
    public void printsTheOrderOnTheChosenPrinter() throws Exception {
        PrintOrderActivity screen = printScreen(shippedOrder());
        assertEquals("92.50元", ((TextView) screen.findViewById(R.id.tv_receivable_amount)).getText().toString());
        // Read before printing; the test later requires the stored count to end exactly one
        // higher.
        int visits = user.profile.has("loginCount") ? user.profile.get("loginCount").getAsInt() : 0;
        TestServer.type(screen, R.id.edt_remark, "周五前付清");
        ((CheckBox) screen.findViewById(R.id.cb_color)).setChecked(true);
        TestServer.click(screen, R.id.btn_print);
        // found is called after the click because it waits for the discovery that the print button
        // starts.
        SppPrinter.found("00:11:22:33:44:01", "TP-58");
        SppPrinter.choose(0);
        TestServer.await(() -> "打印完成".equals(ShadowToast.getTextOfLatestToast()));

        byte[] bytes = SppPrinter.bytes();
        assertTrue(SppPrinter.startsWith(bytes, new byte[]{0x1B, '@'}));
        assertTrue(SppPrinter.endsWith(bytes, new byte[]{0x1D, 'V', 'B', 0}));
        String text = SppPrinter.text();
        assertTrue(text.contains("九号店"));
        assertTrue(text.contains("客户:王客户"));
        assertTrue(text.contains("衬衫"));
        // Each color row shows its count, the unit price and their product: 3 x 12.50 = 37.50.
        assertTrue(text.contains("红      3件     12.50   37.50"));
        assertTrue(text.contains("蓝      2件     12.50   25.00"));
        assertTrue(text.contains("长裤"));
        assertTrue(text.contains("黑      1件     30.00   30.00"));
        assertTrue(text.contains("总数:6件"));
        assertTrue(text.contains("金额: ￥92.50"));
        // The accumulated debt equals this order's 92.50, since the customer has no other bills.
        assertTrue(text.contains("合计累欠: 92.50元"));
        assertTrue(text.contains("6222000011112222"));
        assertTrue(text.contains("备注:周五前付清"));
        assertFalse(SppPrinter.sockets.get(0).isConnected());
        TestServer.await(() -> user.profile.has("loginCount") && user.profile.get("loginCount").getAsInt() == visits + 1);
    }

    @Test
    public void onlyDevicesNamedLikePrintersAreOffered() throws Exception {
        PrintOrderActivity screen = printScreen(shippedOrder());
        TestServer.click(screen, R.id.btn_print);
        // A device whose name is not printer-like opens no dialog; after six seconds of looper
        // time the search has ended with the not-found toast.
        SppPrinter.found("00:11:22:33:44:02", "Phone of Li");
        assertFalse(SingleItemSelectorDialog.isInstanceShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("抱歉，没有找到打印机", ShadowToast.getTextOfLatestToast());

        // In the second search, only the two printer-like names of the three found are listed, in
        // the order they were found.
        TestServer.click(screen, R.id.btn_print);
        SppPrinter.found("00:11:22:33:44:03", "Headset");
        SppPrinter.found("00:11:22:33:44:04", "Bluetooth Printer");
        SppPrinter.found("00:11:22:33:44:05", "FH-80");
        ListAdapter rows = ((ListView) SingleItemSelectorDialog.getInstance().findViewById(R.id.lv_numbers)).getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Bluetooth Printer", rows.getItem(0));
        assertEquals("FH-80", rows.getItem(1));
        // Backing out closes the dialog without opening any socket.
        SppPrinter.choose(-1);
        assertFalse(SingleItemSelectorDialog.isInstanceShowing());
        assertTrue(SppPrinter.sockets.isEmpty());
    }

    /** Printers other than "Bl"/"TP" get the order as pages of tables. */
    @Test
    public void aPagePrinterGetsTheOrderAsATable() throws Exception {
        PrintOrderActivity screen = printScreen(shippedOrder());
        ((CheckBox) screen.findViewById(R.id.cb_color)).setChecked(true);
        TestServer.click(screen, R.id.btn_print);
        SppPrinter.found("00:11:22:33:44:08", "DS-100");
        SppPrinter.choose(0);
        TestServer.await(() -> "打印完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SppPrinter.startsWith(SppPrinter.bytes(), new byte[]{0x1B, '@'}));
        String text = SppPrinter.text();
        // The page header reads page 1 of 1 and the title joins the shop name with the document
        // name.
        assertTrue(text, text.contains("第1页/共1页") && text.contains("九号店 发货单"));
        // The shirt's colors merge into one table row: 5 pieces x 12.50 = 62.50 with a per-color
        // breakdown, and the total row has 6 pieces and 92.50; (?s) lets .* span the lines around
        // the table.
        assertTrue(text, text.matches("(?s).*\\n1 +衬衫 +5件 +12\\.50元 +62\\.50元 +红:3件;蓝:2件;\\n2 +长裤 +1件 +30\\.00元 +30\\.00元 +黑:1件;\\n合计 +6件 +92\\.50元\\n.*"));
        assertTrue(text, text.contains("本单金额: 92.50元") && text.contains("合计累欠: 92.50元") && text.contains("账号: 6222000011112222"));
    }
}
