/*
 * Tests the buying path: the cart in ShoppingCarFragment grouped by supplier, then checkout in
 * CheckOrderListActivity, with server state read back from the api lists. They cover local count
 * changes against server deletes, totals priced by the server, a count typed into one row,
 * recreating the confirm screen and leaving it before its answer, and an audio note recorded,
 * uploaded and attached to an order line. Each test begins with OldTree.start and a sign-in, and
 * later steps wait on answers through await.
 */
package com.pelrono.shangyou.fragment;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.activity.CheckOrderListActivity;
import com.pelrono.shangyou.activity.MainActivity;
import com.pelrono.shangyou.activity.OrderListActivity;
import com.pelrono.shangyou.util.AudioRecoderManager;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import stubserver.OldTreeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCarFragmentTest {

    /**
     * Takes the last ShoppingCarFragment among the activity's fragments; the tests need one to
     * exist.
     */
    private static View cartView(MainActivity main) {
        Fragment cart = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            cart = f instanceof ShoppingCarFragment ? f : cart;
        }
        return cart.getView();
    }

    @Test
    public void cartPerSupplierThenConfirmWithCommentAndPay() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13000000019", "cartpass1").get("userId");
        String s = (String) api.createUser("13000000020", "supplier1", "郑一", "110000").get("userId");
        String t = (String) api.createUser("13000000021", "supplier2", "王二", "110000").get("userId");
        api.befriend(me, s, 0);
        api.befriend(me, t, 0);
        // Prices are in hundredths: 2599 shows as 25.99 in the totals below.
        Map<String, Object> scarf = api.addGoods(s, 2, "围巾", 2599, 0);
        Map<String, Object> hat = api.addGoods(s, 2, "帽子", 800, 0);
        Map<String, Object> sock = api.addGoods(t, 2, "袜子", 500, 0);
        // Cart lines: two scarves and one hat from s, three socks from t.
        for (Object[] line : new Object[][]{{scarf, s, 2}, {hat, s, 1}, {sock, t, 3}}) {
            api.cart.add(StubServer.record("userId", me, "supplierId", line[1], "supplierDisplayName", "供应商" + line[1],
                    "goodsId", ((Map<?, ?>) line[0]).get("id"), "count", line[2]));
        }
        // The buyer is registered with chat because each supplier is sent an order notice as a
        // chat message, checked at the end.
        HuanXinManager.getInstance().register(me);
        await(() -> me.equals(EMChatManager.getInstance().getCurrentUser()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = cartView(main);
        ExpandableListView suppliers = (ExpandableListView) root.findViewById(R.id.supplierList);
        ExpandableListAdapter groups = suppliers.getExpandableListAdapter();
        // Two supplier groups, the first holding s's two goods.
        await(() -> groups.getGroupCount() == 2 && groups.getChildrenCount(0) == 2);

        // delete the hat (server), one more scarf (here only), then everything checked
        assertTrue(groups.getChildView(0, 1, false, null, suppliers).findViewById(R.id.shopCarDelete).performClick());
        await(() -> groups.getChildrenCount(0) == 1);
        // Plus raises the scarf from 2 to 3 without a server call.
        assertTrue(groups.getChildView(0, 0, false, null, suppliers).findViewById(R.id.shopCarPlus).performClick());
        assertTrue(root.findViewById(R.id.totalCheck).performClick());
        // 3 × 25.99 + 3 × 5.00 = 77.97 + 15.00 = 92.97.
        assertEquals("92.97", ((TextView) root.findViewById(R.id.shoppingcartTotalPrice)).getText().toString());
        assertEquals("下单(2)", ((TextView) root.findViewById(R.id.shoppingcartCreatOrder)).getText().toString());
        assertTrue(root.findViewById(R.id.shoppingcartCreatOrder).performClick());
        Intent order = shadowOf(main).getNextStartedActivity();
        // -1 as default makes a missing extra fail the check.
        assertEquals(1, order.getIntExtra("com.renrimex.shangyitong.intent.extra.OPERATION_TYPE", -1));

        // one order per supplier, priced by the server; a comment on the scarf; pay
        CheckOrderListActivity confirm = Robolectric.buildActivity(CheckOrderListActivity.class, order).setup().get();
        TextView total = (TextView) confirm.findViewById(R.id.check_order_total_price);
        // The server's priced total must match the local 92.97, which includes the count raised
        // only locally.
        await(() -> "92.97".equals(total.getText().toString()));
        ListView list = (ListView) confirm.findViewById(R.id.check_order_list);
        ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.check_order_item_tv_comment)).setText("要红色");
        click(confirm, R.id.check_order_confirm);
        await(confirm::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderListActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // The last two orders, one per supplier, s's first; status 1 after payment.
        List<Map<String, Object>> orders = api.orders.subList(api.orders.size() - 2, api.orders.size());
        assertEquals(s, orders.get(0).get("supplierId"));
        assertEquals(1, orders.get(0).get("status"));
        assertEquals(1, orders.get(1).get("status"));
        Map<?, ?> scarfLine = (Map<?, ?>) ((List<?>) orders.get(0).get("orderItems")).get(0);
        // The local plus reached the order: 3 scarves, not the 2 in the server cart.
        assertEquals(3, scarfLine.get("count"));
        assertEquals("要红色", scarfLine.get("comments"));
        // Checkout removed the buyer's cart lines on the server.
        assertTrue(api.cart.stream().noneMatch(line -> me.equals(line.get("userId"))));
        // the suppliers are told through the chat stand-in
        for (String supplier : new String[]{s, t}) {
            await(() -> EMChatManager.getInstance().getConversation(supplier).getLastMessage() != null);
            assertEquals(HuanXinManager.MESSAGE_TYPE_NEW_ORDER,
                    HuanXinManager.getHxExtMessage(EMChatManager.getInstance().getConversation(supplier).getLastMessage()).getMessageType());
        }
    }

    @Test
    public void aCountTypedInARowGoesToThatRowsGoods() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13000000024", "cartpass3").get("userId");
        String s = (String) api.createUser("13000000025", "supplier4", "孙五", "110000").get("userId");
        api.befriend(me, s, 0);
        for (Object[] line : new Object[][]{{"披肩", 2}, {"手帕", 1}}) {
            api.cart.add(StubServer.record("userId", me, "supplierId", s, "supplierDisplayName", "孙五",
                    "goodsId", api.addGoods(s, 2, (String) line[0], 1000, 0).get("id"), "count", line[1]));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView suppliers = (ExpandableListView) cartView(main).findViewById(R.id.supplierList);
        ExpandableListAdapter groups = suppliers.getExpandableListAdapter();
        await(() -> groups.getGroupCount() == 1 && groups.getChildrenCount(0) == 2);

        View first = groups.getChildView(0, 0, false, null, suppliers);
        groups.getChildView(0, 1, false, null, suppliers);
        ((EditText) first.findViewById(R.id.shopCarNum)).setText("5");
        assertEquals("x5", count(groups, suppliers, 0));
        assertEquals("x1", count(groups, suppliers, 1));
    }

    private static String count(ExpandableListAdapter groups, ExpandableListView list, int child) {
        return ((TextView) groups.getChildView(0, child, false, null, list).findViewById(R.id.productNum)).getText().toString();
    }

    @Test
    public void aRotatedConfirmScreenKeepsItsOrdersAndLeavingItBeforeTheAnswerIsSafe() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13000000026", "cartpass4").get("userId");
        String s = (String) api.createUser("13000000027", "supplier6", "周七", "110000").get("userId");
        api.befriend(me, s, 0);
        // Builds the buy list through SytUtil instead of the cart: two gloves at 1200, so the
        // total is 2 × 12.00 = 24.00.
        SytUtil.initBuyItems();
        SytUtil.setGoodsList();
        SytUtil.setBuyItems(2, (Integer) api.addGoods(s, 2, "手套", 1200, 0).get("id"));
        SytUtil.setFriendsItems(SytUtil.getBuyItems(), s, "周七");
        Intent order = new Intent().putExtra("com.renrimex.shangyitong.intent.action.BUY_ITEMS", SytUtil.getBuyItemsList())
                .putExtra("com.renrimex.shangyitong.intent.extra.OPERATION_TYPE", 1);
        ActivityController<CheckOrderListActivity> screen = Robolectric.buildActivity(CheckOrderListActivity.class, order).setup();
        await(() -> "24.00".equals(((TextView) screen.get().findViewById(R.id.check_order_total_price)).getText().toString()));
        // The screen's order is the last one at this point, index created - 1 below.
        int created = api.orders.size();

        CheckOrderListActivity confirm = screen.recreate().get();
        // Time for any request the recreated screen sends to arrive; an unchanged order count
        // shows recreation made no new order.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(created, api.orders.size());
        ListView list = (ListView) confirm.findViewById(R.id.check_order_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("24.00", ((TextView) confirm.findViewById(R.id.check_order_total_price)).getText().toString());
        ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.check_order_item_tv_comment)).setText("要快");
        click(confirm, R.id.check_order_confirm);
        // Finished and destroyed right after confirming, before the answer comes back.
        confirm.finish();
        screen.pause().stop().destroy();
        Map<?, ?> line = (Map<?, ?>) ((List<?>) api.orders.get(created - 1).get("orderItems")).get(0);
        // The comment still reaches the order already made for this screen.
        await(() -> "要快".equals(line.get("comments")));
        // About 1.5 seconds of idling lets the late answer land; the destroyed screen must not
        // start another activity from it.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void audioNoteRecordedOnOrderItemIsUploadedAndSent() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13000000022", "cartpass2").get("userId");
        String s = (String) api.createUser("13000000023", "supplier3", "李四", "110000").get("userId");
        api.befriend(me, s, 0);
        SytUtil.initBuyItems();
        SytUtil.setGoodsList();
        SytUtil.setBuyItems(2, (Integer) api.addGoods(s, 2, "手套", 1200, 0).get("id"));
        SytUtil.setFriendsItems(SytUtil.getBuyItems(), s, "李四");
        // No OPERATION_TYPE extra here, unlike the other checkout tests.
        Intent order = new Intent().putExtra("com.renrimex.shangyitong.intent.action.BUY_ITEMS", SytUtil.getBuyItemsList());
        CheckOrderListActivity confirm = Robolectric.buildActivity(CheckOrderListActivity.class, order).setup().get();
        ListView list = (ListView) confirm.findViewById(R.id.check_order_list);
        await(() -> list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.check_order_item_audio).performClick());

        // hold the mic: a long press records through the host's recorder, which writes the file the program named
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View mic = pop.findViewById(R.id.audio_recorder_btn_mic);
        long down = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper past the long-press timeout so the mic's long-press handler
        // starts recording.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
        // AudioRecoderManager keeps its MediaRecorder in a private field; its shadow gives the
        // output path the program chose.
        Field recorder = AudioRecoderManager.class.getDeclaredField("mRecorder");
        recorder.setAccessible(true);
        File take = new File(shadowOf((MediaRecorder) recorder.get(AudioRecoderManager.getInstance())).getOutputPath());
        // Writes a few bytes to that path so there is a file for the upload to read.
        Files.write(take.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // More than a second of real time between press and release keeps the recorded length at 1
        // or more, as checked at the end.
        Thread.sleep(1200);
        mic.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        // uploaded through the OSS stand-in; closing hands the note to the item, confirming sends it
        await(() -> api.server.store.files.containsKey("oss/syt-audios/" + take.getName()) && pop.findViewById(R.id.audio_recorder_btn_close).isEnabled());
        assertTrue(pop.findViewById(R.id.audio_recorder_btn_close).performClick());
        click(confirm, R.id.check_order_confirm);
        await(confirm::isFinishing);
        Map<?, ?> line = (Map<?, ?>) ((List<?>) api.orders.get(api.orders.size() - 1).get("orderItems")).get(0);
        // The order line carries the uploaded file's name and its length.
        assertEquals(take.getName(), line.get("audio"));
        assertTrue((Integer) line.get("audioLength") >= 1);
    }
}
