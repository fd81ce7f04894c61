/*
 * End-to-end test of the home fragment inside MainActivity, run against the OldTree HTTP endpoints
 * and the chat client. Setup comes first: a signed-in user, a seller, a banner inserted at the
 * front, chat registration, and a stored max purchase id. Only then is MainActivity built, because
 * the fragment reads all of this when it loads. The test then waits on the background HTTP answers
 * through await and checks several things. These are the headline text, the dot drawables on the
 * 尾货 and 求购 entries, and the screens and intent extras that clicks start. It also checks that a
 * pause and resume re-reads the seen state and clears the dot.
 */
package com.pelrono.shangyou.fragment;

import static com.renrimex.shangyitong.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.util.SharedPreferencesUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.activity.MainActivity;
import com.pelrono.shangyou.activity.MyExhibitionRoomActivity;
import com.pelrono.shangyou.activity.WebBrowserActivity;
import com.pelrono.shangyou.view.VerticalScrollTextView;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.OldTreeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Returns the resource id the view's background was inflated from, read through the
     * Robolectric drawable shadow. Tests can then compare it to R.drawable constants instead of
     * drawable objects.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Pops the next intent started from main and strips the short class name up to its last dot
     * with the greedy regex. If an extra key is given, it appends ':' and that extra's value. For
     * example, a ProductListActivity intent with GOODS_TYPE 0 gives "ProductListActivity:0". There
     * must be a started intent, or this throws.
     */
    private static String started(MainActivity main, String extra) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + (extra == null ? "" : ":" + intent.getExtras().get(extra));
    }

    @Test
    public void bannersHeadlinesNewDotsAndLinks() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13400000009", "homepass1").get("userId");
        String seller = (String) api.createUser("13400000010", "seller123", "孙八", "440100").get("userId");
        // The banner is inserted at index 0, so it is the first the adapter serves. It links to a
        // bundled asset page and names the seller as advertiser, which the ad page later uses as
        // the friend-request target.
        api.banners.add(0, StubServer.record("picture", "", "url", "file:///android_asset/user_protocol.html", "adType", 0, "adUserId", seller));
        HuanXinManager.getInstance().register(me);
        // Chat registration is asynchronous, so the test waits until the chat manager reports this
        // user before anything depends on conversations.
        await(() -> me.equals(EMChatManager.getInstance().getCurrentUser()));
        // The goods type passed here is 0, the same value the 尾货 entry later opens as GOODS_TYPE.
        // This item therefore shows as a 尾货 headline.
        Map<String, Object> stock = api.addGoods(seller, 0, "库存T恤", 1500, 300);

        // purchases seen already: no dot on 求购
        SharedPreferencesUtil.saveMaxPurchaseId(RuntimeEnvironment.getApplication(), api.goods.stream()
                .filter(g -> g.get("goodsType").equals(1)).mapToInt(g -> (Integer) g.get("id")).max().orElse(0));
        // The saved max purchase id is the highest id among goodsType 1 items, or 0 when there are
        // none. With it equal to the newest purchase, the fragment finds nothing unseen on the 求购
        // side.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The home fragment is the first one the manager lists, and its view is used for every
        // lookup below.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        VerticalScrollTextView headlines = (VerticalScrollTextView) home.findViewById(R.id.StockedGoodsHeadlines);
        // The wait needs two things: the headline list from the server, and the 尾货 dot drawable
        // showing that an unseen stock item was found.
        await(() -> headlines.getList() != null && !headlines.getList().isEmpty() && background(home.findViewById(R.id.whImageView)) == R.drawable.circle01_icon_dot);
        assertEquals("孙八发布了尾货：库存T恤", headlines.getList().get(0).getDescription());
        // circle02_icon without a dot confirms the stored max purchase id suppressed the 求购
        // marker.
        assertEquals(R.drawable.circle02_icon, background(home.findViewById(R.id.qgImageView)));

        // the headline opens the goods; the banner opens its page
        assertTrue(home.findViewById(R.id.headLineOne).performClick());
        // The headline row carries the stock item's id as GOODS_ID into the detail screen.
        assertEquals("ProductDetailActivity:" + stock.get("id"), started(main, "com.renrimex.shangyitong.intent.extra.GOODS_ID"));
        ViewPager banner = (ViewPager) home.findViewById(R.id.ipv_indexpage);
        await(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
        // The pager serves exactly as many pages as the server's banner list, including the one
        // inserted above.
        assertEquals(api.banners.size(), banner.getAdapter().getCount());
        assertTrue(banner.getChildAt(0).performClick());
        // the ad's page: "加为供应商" asks the advertiser through the chat stand-in
        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(page.findViewById(R.id.titlebar_right_layout).performClick());
        assertEquals(page.getString(R.string.toast_add_friend_ask_send), ShadowToast.getTextOfLatestToast());
        // The friend request shows up as the last message in the seller's conversation, tagged
        // with the add-friend extension type.
        assertEquals(HuanXinManager.MESSAGE_MSG_ADD_FRIEND_REQUEST,
                HuanXinManager.getHxExtMessage(EMChatManager.getInstance().getConversation(seller).getLastMessage()).getMsg());

        // opening 尾货 remembers what was seen: the dot goes away
        assertTrue(home.findViewById(R.id.whClickView).performClick());
        assertEquals("ProductListActivity:0", started(main, "com.renrimex.shangyitong.intent.extra.GOODS_TYPE"));
        // Pause and resume make the fragment read the seen state again, so the dot clears without
        // rebuilding the activity.
        controller.pause().resume();
        await(() -> background(home.findViewById(R.id.whImageView)) == R.drawable.circle01_icon);

        assertTrue(home.findViewById(R.id.home_ll_zt).performClick());
        assertEquals(MyExhibitionRoomActivity.class.getSimpleName(), started(main, null));
        assertTrue(home.findViewById(R.id.home_ll_customer).performClick());
        // The customer entry opens the friends list with FRIEND_TYPE 1.
        assertEquals("MyFriendsListActivity:1", started(main, "com.renrimex.shangyitong.intent.extra.FRIEND_TYPE"));
    }
}
