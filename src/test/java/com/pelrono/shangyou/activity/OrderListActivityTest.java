/*
 * Covers order handling against the local server. A supplier opens a customer's order from
 * OrderListActivity, moves it to partial and then full shipment in OrderDetailActivity, and the
 * customer gets a chat message about it. A buyer plays an audio note on an order item, which is
 * downloaded into the audio cache first. Robolectric's popup and media player shadows let the test
 * reach the menus and the player the activity creates.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.util.StorageUtils;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * The status menu is the application's latest popup window; if the item does not handle the
     * click, the test fails.
     */
    private static void choose(int id) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.getContentView().findViewById(id).performClick());
    }

    @Test
    public void customerOrderShippedInPartThenFully() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "15900000022", "orderpass").get("userId");
        String customer = (String) api.createUser("15900000023", "buyer1234", "冯三", "110000").get("userId");
        // Relation type 1 makes the buyer a customer, so the order shows when the list is opened
        // with friend type 1.
        api.befriend(me, customer, 1);
        // Four pieces at 4500 give the total shown below: 4 × 4500 = 18000, shown as "180.00".
        Map<String, Object> order = api.addOrder(customer, api.addGoods(me, 2, "帆布包", 4500, 0), 4);
        // The supplier is logged into chat so the status change can be sent to the customer as a
        // message.
        HuanXinManager.getInstance().register(me);
        await(() -> me.equals(EMChatManager.getInstance().getCurrentUser()));

        // orders from my customers, first tab: not shipped
        Intent start = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 1);
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, start).setup().get();
        // The first fragment is the not-shipped tab.
        ListView list = ((PullToRefreshListView) orders.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.ptr_order_list)).getRefreshableView();
        // Header rows count in getCount, so the wait is for a row beyond them.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        ListAdapter rows = list.getAdapter();
        View row = rows.getView(list.getHeaderViewsCount(), null, list);
        // Clicking the row's total label starts the detail for that row's order id.
        assertTrue(row.findViewById(R.id.order_item_label_total).performClick());
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(order.get("orderId"), open.getStringExtra("com.renrimex.shangyitong.intent.extra.ORDER_ID"));

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        TextView status = (TextView) detail.findViewById(R.id.order_detail_status);
        await(() -> status.getText().length() > 0);
        assertEquals("180.00", ((TextView) detail.findViewById(R.id.order_detail_total_price)).getText().toString());
        // The status text before the change is kept so the partial shipment can be seen to replace
        // it.
        String notShipped = status.getText().toString();

        click(detail, R.id.order_detail_btn_status);
        choose(R.id.order_status_pop_window_part);
        // Partial shipment sets status 2 on the server and changes the shown text; full shipment
        // then sets 3.
        await(() -> Integer.valueOf(2).equals(order.get("status")) && !notShipped.equals(status.getText().toString()));
        click(detail, R.id.order_detail_btn_status);
        choose(R.id.order_status_pop_window_shipped);
        await(() -> Integer.valueOf(3).equals(order.get("status")));
        // shipped in full: no going back to part
        click(detail, R.id.order_detail_btn_status);
        choose(R.id.order_status_pop_window_part);
        // With status 3, choosing part is refused with a toast and no request, so it is checked at
        // once.
        assertEquals(detail.getString(R.string.order_detail_msg_can_not_set_status_part), ShadowToast.getTextOfLatestToast());
        // the customer is told through the chat stand-in
        await(() -> EMChatManager.getInstance().getConversation(customer).getLastMessage() != null
                && HuanXinManager.getHxExtMessage(EMChatManager.getInstance().getConversation(customer).getLastMessage()).getOrderStatus() == 3);
        // The message to the customer carries order status 3 and the modify-order message type.
        assertEquals(HuanXinManager.MESSAGE_TYPE_MODIFY_ORDER,
                HuanXinManager.getHxExtMessage(EMChatManager.getInstance().getConversation(customer).getLastMessage()).getMessageType());
    }

    @Test
    public void orderAudioNoteIsDownloadedAndPlayed() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "15900000024", "orderpass").get("userId");
        String supplier = (String) api.createUser("15900000025", "seller1234", "褚四", "110000").get("userId");
        // One piece of the supplier's goods is ordered by the signed-in user.
        Map<String, Object> order = api.addOrder(me, api.addGoods(supplier, 2, "草帽", 3000, 0), 1);
        @SuppressWarnings("unchecked")
        Map<String, Object> item = (Map<String, Object>) ((List<?>) order.get("orderItems")).get(0);
        item.put("audio", "note-1.m4a");
        item.put("audioLength", 3);
        // A few bytes are stored under the path the note is fetched from: the audio folder plus
        // the item's audio name.
        api.server.store.files.put("oss/syt-audios/note-1.m4a", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MediaPlayer[] player = new MediaPlayer[1];
        // Every source reports a 3000 ms duration so the shadowed player can prepare and play; the
        // create listener keeps the player the app creates.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);

        Intent open = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.ORDER_ID", (String) order.get("orderId"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.order_detail_ptr)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_detail_item_ll_audio_play).getVisibility());
        assertTrue(row.findViewById(R.id.order_detail_item_btn_play).performClick());
        // the note is fetched from the OSS stand-in into the cache and played from there
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The mic button toggles: the first click downloads and plays, the second stops.
        assertTrue(pop.findViewById(R.id.audio_recorder_btn_mic).performClick());
        await(() -> player[0] != null && player[0].isPlaying());
        File cached = new File(StorageUtils.getAudioCacheDirectory(detail), "note-1.m4a");
        assertTrue(cached.isFile());
        // The player's data source must be the cached file, whose name equals the item's audio
        // name.
        assertEquals(DataSource.toDataSource(cached.getAbsolutePath()), shadowOf(player[0]).getDataSource());
        // stop, then close
        assertTrue(pop.findViewById(R.id.audio_recorder_btn_mic).performClick());
        assertTrue(pop.findViewById(R.id.audio_recorder_btn_close).performClick());
    }
}
