/*
 * Robolectric tests of what happens after an order exists: delivering it partly, saving a remark,
 * receiving a pending purchase, reopening a voided order from its draft, sharing it to WeChat and
 * printing it. Each test creates the order through Shop.order and then opens the order screen on
 * its stored orderId with show. The JsonObject records the server returns are the live objects it
 * later updates, so status and stock changes can be read straight from them once TestServer.await
 * has seen them. Drafts are checked through OrderCacheManager, and the share through the stub
 * WXAPIFactory's received list.
 */
package com.renrimex.shangyitong.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.*;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.AlertDialog2;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.order.activity.*;
import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvanex.android.util2.SignUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.OrderEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ShipOrderTest {
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = new Shop();
    }

    /** The order screen for a stored order, once the order is shown. */
    private static Activity show(Class<? extends Activity> screen, JsonObject order) throws Exception {
        // The id goes in as a long extra, and the screen counts as loaded once lv_goods has an
        // adapter.
        Activity show = Shop.open(screen, "order_id", order.get("orderId").getAsLong());
        TestServer.await(() -> ((ListView) show.findViewById(R.id.lv_goods)).getAdapter() != null);
        return show;
    }

    @Test
    public void shippingLessThanOrderedLowersStockAndMakesAFollowUpOrder() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 10, 10, 5);
        // Sent with btn_send_goods instead of submit, the order is stored without any stock
        // moving: red still has 10.
        JsonObject order = shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_send_goods, 3, 2);
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(10, Shop.item(shirt, 0, "quantity"));

        Activity show = show(ShowOrDeliverOrderActivity.class, order);
        ListView lines = (ListView) show.findViewById(R.id.lv_goods);
        // Each goods row in lv_goods holds its own list of colour rows; the next line sets the
        // blue row's delivered count to 1 of the 2 ordered.
        ListView colours = (ListView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.lv_items);
        ((SytEditText) colours.getAdapter().getView(1, null, colours).findViewById(R.id.edt_real_count)).setText("1");
        // Delivery is followed by an AlertDialog2, and waiting for that dialog makes sure the
        // server has already applied the delivery.
        TestServer.click(show, R.id.btn_deliver);
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2);
        assertEquals(1, order.get("status").getAsInt());
        // Stock falls by what is delivered, not what was ordered: red 10 − 3 = 7 and blue 5 − 1 =
        // 4, so the total is (3 + 1) × 10 = 40.
        assertEquals(7, Shop.item(shirt, 0, "quantity"));
        assertEquals(4, Shop.item(shirt, 1, "quantity"));
        assertEquals(40, OrderEndpoints.total(order), 0.001);

        // Confirming the dialog creates a second order holding what was not delivered: blue 2 − 1
        // = 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestServer.await(() -> shop.server.orders.of(shop.user.id).size() == 2);
        JsonObject rest = shop.server.orders.of(shop.user.id).get(1);
        assertEquals(0, rest.get("status").getAsInt());
        assertEquals(1, OrderEndpoints.quantity(rest));
    }

    @Test
    public void savedRemarkIsKeptAndAPendingPurchaseIsReceived() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 10, 10, 5);
        // A single pending sale of one red, which leaves stock unchanged.
        JsonObject sale = shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_send_goods, 1);
        Activity show = show(ShowOrDeliverOrderActivity.class, sale);
        ((SytEditText) show.findViewById(R.id.edt_money)).setText("定金50");
        // The red row's delivered count is then changed to 2 before saving.
        ListView lines = (ListView) show.findViewById(R.id.lv_goods);
        ListView colours = (ListView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.lv_items);
        ((SytEditText) colours.getAdapter().getView(0, null, colours).findViewById(R.id.edt_real_count)).setText("2");
        TestServer.click(show, R.id.btn_save_again);
        TestServer.await(show::isFinishing);
        // Saving must keep the remark typed into edt_money on the stored record.
        assertEquals("定金50", sale.get("money_remarks").getAsString());

        // Sent with btn_send_goods, the type 5 purchase is stored with status 6.
        JsonObject purchase = shop.order(SelectionOrderGridForJHActivity.class, 5, shop.supplier, R.id.btn_send_goods, 4);
        assertEquals(6, purchase.get("status").getAsInt());
        Activity receive = show(ShowOrDeliverOrderForJHActivity.class, purchase);
        // Receiving the purchase moves its status to 7.
        TestServer.click(receive, R.id.btn_deliver);
        TestServer.await(() -> purchase.get("status").getAsInt() == 7);
        // Red gains the four received, 10 + 4 = 14, which also shows the pending sale saved
        // earlier took nothing out.
        assertEquals(14, Shop.item(shirt, 0, "quantity"));
        assertEquals(PrintOrderActivity.class, Shop.next().getClass());
    }

    @Test
    public void aVoidOrderReopensFromTheSalesDraftAndLeavesThePurchaseDraft() throws Exception {
        JsonObject shirt = shop.goods("衬衫", 10, 10, 5);
        // Three red and one blue, sent with submit, take red down to 7.
        JsonObject sale = shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_submit, 3, 1);
        assertEquals(7, Shop.item(shirt, 0, "quantity"));
        // Voiding on the server with the shop's own session puts red back to 10.
        shop.server.orders.voidOrder(shop.session(), sale.get("orderId").getAsLong());
        assertEquals(10, Shop.item(shirt, 0, "quantity"));
        // Tapping one goods on the purchase grid leaves a type 5 draft behind, which must survive
        // reopening the sale.
        Activity purchaseGrid = Shop.open(SelectionOrderGridForJHActivity.class, "type", 5, "types", 2, "contact", shop.supplier);
        GpGridView grid = Shop.grid(purchaseGrid, R.id.lv_orders, 1);
        Shop.tap(grid.getAdapter(), grid.getListView(), 0);

        Activity show = show(ShowOrDeliverOrderActivity.class, sale);
        // The voided order's right button reads "reopen order" and, once confirmed in its dialog,
        // starts the sales grid.
        assertEquals("重新开单", ((TextView) show.findViewById(R.id.btn_right)).getText().toString());
        TestServer.click(show, R.id.btn_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(SelectionOrderGridActivity.class, Shop.next().getClass());
        OrderCacheManager drafts = OrderCacheManager.getInstance();
        // The sales draft (type 0) is filled from the voided order: the red count of 3 and the
        // customer as contact.
        assertEquals(3, drafts.loadOrderModel(0).goodsList.get(0).itemList.get(0).dataNum);
        assertEquals(shop.customer.userId, drafts.loadOrder(0).contact.userId);
        // The purchase draft still holds its one tapped goods with a zero count, so reopening the
        // sale did not touch it.
        assertEquals(1, drafts.loadOrderModel(5).goodsList.size());
        assertEquals(0, drafts.loadOrderModel(5).goodsList.get(0).itemList.get(0).dataNum);
    }

    @Test
    public void sharingAPendingOrderSendsItsSignedLinkToWeChat() throws Exception {
        shop.goods("衬衫", 10, 10);
        JsonObject sale = shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_send_goods, 2);
        Activity show = show(ShowOrDeliverOrderActivity.class, sale);
        // received collects what the WeChat stub is sent; clearing it ensures index 0 below is
        // this share.
        WXAPIFactory.received.clear();
        TestServer.click(show, R.id.img_btn_right);
        // The number dialog only appears once the looper has run for a moment, and the share
        // request goes out about a second after the item click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_numbers)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WXMediaMessage message = WXAPIFactory.received.get(0).message;
        long id = sale.get("orderId").getAsLong();
        // The link carries the orderId and a signature over the id with 1001 appended.
        assertEquals("http://share.example/fenxiang/fenxiang.html?orderId=" + id + "&sig=" + SignUtil.sign(id + "1001"),
                ((WXWebpageObject) message.mediaObject).webpageUrl);
        // The message description is built from the shop name the Shop constructor put in the
        // profile.
        assertEquals("八号店向你发送了订单详情，请查看.", message.description);
    }

    @Test
    public void printingKeepsRemarkAndDisclaimerReachesThePrinterAndOpensTheNextOrder() throws Exception {
        shop.goods("衬衫", 10, 10);
        JsonObject stored = shop.order(SelectionOrderGridActivity.class, 0, shop.customer, R.id.btn_submit, 2);
        // Shop.printing is the intent Shop.order captured, so this print screen receives exactly
        // the extras the program passed it.
        Activity print = Robolectric.buildActivity(PrintOrderActivity.class, Shop.printing).setup().get();
        // printing waits for the receivable the screen loads first
        TestServer.await(() -> ((TextView) print.findViewById(R.id.tv_receivable_amount)).length() > 0);
        TestServer.type(print, R.id.edt_remark, "请当面点清");
        TestServer.type(print, R.id.edt_mianzhe, "售出不退");
        // Granting location and reporting Bluetooth LE lets printing go on to search for a printer
        // rather than stopping at those checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        TestServer.click(print, R.id.btn_print);
        // The remark reaches the stored order before the printer search ends.
        TestServer.await(() -> "请当面点清".equals(stored.get("printer_remark").getAsString()));
        // Six seconds of looper time let the search give up, which produces the no-printer toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("抱歉，没有找到打印机", ShadowToast.getTextOfLatestToast());
        // A second print screen for the same order detail finds the disclaimer kept from the
        // first; is_order_status goes in as a long.
        Activity again = Shop.open(PrintOrderActivity.class, "order_detail", print.getIntent().getSerializableExtra("order_detail"), "is_order_status", 1L);
        assertEquals("售出不退", ((EditText) again.findViewById(R.id.edt_mianzhe)).getText().toString());

        TestServer.click(print, R.id.btn_open_single);
        assertTrue(print.isFinishing());
        // Cycling the editor left by Shop.order back to the front makes it finish as well, once
        // printing has asked for the next order.
        Shop.editor.pause().stop().restart().start().resume();
        assertTrue(Shop.editor.get().isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The next order begins on the contacts screen with type 1.
        assertEquals(ContactsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }
}
