/*
 * Drives the home screen's message badge and the message list against the server inherited from
 * ScreenTest. Each test first builds a shop user and a customer user who list each other as
 * contacts. It then has the server queue messages for the shop and logs the shop in. Finally it
 * checks the unread count the account reports, the badge on the home screen, the list screen the
 * badge opens, and how accepting a sharing request changes the stored contact and message.
 */
package com.renrimex.shangyitong.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.ScreenTest;
import com.renrimex.shangyitong.module.account.Screens;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.activity.MessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.Store;

public class MessagesTest extends ScreenTest {
    /**
     * Set by shopAndCustomer; the shop is the user who logs in, while the customer only acts
     * through its server session.
     */
    private Store.User shop;
    private Store.Session customer;

    @Before
    public void setUp() throws Exception {
        // Points push delivery at the test server before any test logs in, so messages the server
        // sends after login reach the app; the second test relies on this to raise the badge
        // without reopening the screen.
        JPushInterface.pushServer = server.baseUrl();
    }

    /** A shop and its customer, each registered, each in the other's contacts. */
    private void shopAndCustomer(String shopPhone, String customerPhone) {
        shop = server.store.createUser(shopPhone, "secret1");
        shop.profile.addProperty("name", "甲店");
        Store.User buyer = server.store.createUser(customerPhone, "secret1");
        buyer.profile.addProperty("name", "乙");
        // openSession returns the key of the new session in the sessions map; that session is what
        // the message calls below take as their first argument.
        customer = server.store.sessions.get(server.store.openSession(buyer, null));
        // Each side gets a contact record of the other, kind 1 under the shop and kind 2 under the
        // customer; contact reads the other's profile name, so both names must be set first.
        contact(shop.id, 1, buyer);
        contact(buyer.id, 2, shop);
    }

    /**
     * Builds the contact record stored in owner's list of the given kind, with userId and
     * friend_user_id both carrying the other user's id; a profile without a name makes get return
     * null and getAsString throw a NullPointerException.
     */
    private void contact(long owner, int kind, Store.User other) {
        JsonObject friend = new JsonObject();
        friend.addProperty("userId", other.id);
        friend.addProperty("friend_user_id", other.id);
        friend.addProperty("name", other.profile.get("name").getAsString());
        friend.addProperty("phone", other.phone);
        friend.addProperty("isRegister", true);
        friend.addProperty("friend_type", kind);
        server.store.contacts(owner, kind).add(friend);
    }

    @Test
    public void messagesAreListedMarkedReadAndASharingRequestIsAccepted() throws Exception {
        shopAndCustomer("13900000601", "13900000602");
        // Two messages are queued before login, so the account's newCount counts both and the
        // badge reads 2.
        server.messages.notify(customer, shop.id, 1, 777);
        server.messages.shareRequest(customer, shop.id, 1);
        TestServer.login("13900000601", "secret1");
        assertEquals(2, AccountManager.getInstance().getAccount().newCount);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView badge = (TextView) home.findViewById(R.id.message_new);
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());

        // Opening the message list hides the badge at once, before the list screen has loaded.
        TestServer.click(home, R.id.img_btn_right);
        assertTrue(!badge.isShown());
        Activity messages = TestServer.next(home);
        assertEquals(MessageActivity.class, messages.getClass());
        TestServer.await(() -> Screens.find(Screens.root(messages), "您有一个好友 乙向您申请数据互通，请您及时处理！") != null);
        assertNotNull(Screens.find(Screens.root(messages), "您的客户 乙向您 订货了请您尽快确认发货"));
        // Listing the messages marks them read on the server, so the shop's unread count drops to
        // 0 once the list has loaded.
        TestServer.await(() -> server.messages.unread(shop.id) == 0);

        Screens.clickText(Screens.root(messages), "同意");
        TestServer.await(() -> "互通成功".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting sets friend_status 4 on the shop's record of the customer and status 3 on the
        // last stored message, which is the sharing request queued second.
        assertEquals(4, server.store.contact(shop.id, 1, customer.user.id).get("friend_status").getAsInt());
        assertEquals(3, server.messages.messages.get(server.messages.messages.size() - 1).get("status").getAsInt());
    }

    @Test
    public void aPushedSharingRequestRaisesTheBadge() throws Exception {
        shopAndCustomer("13900000603", "13900000604");
        TestServer.login("13900000603", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Nothing was queued, so the badge starts hidden; the request is sent only after the home
        // screen is up.
        assertTrue(!home.findViewById(R.id.message_new).isShown());
        server.messages.shareRequest(customer, shop.id, 1);
        // The count rises through the push path set up in setUp, with no new login.
        TestServer.await(() -> AccountManager.getInstance().getAccount().newCount == 1);
        assertEquals("1", ((TextView) home.findViewById(R.id.message_new)).getText().toString());
    }
}
