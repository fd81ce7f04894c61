/*
 * Tests adding a contact by phone number. Searching a registered number sends a chat friend
 * request, and an unknown number leads to an SMS invitation. The test then signs in as the other
 * user, finds the request in the main screen's message list and accepts it, and checks that each
 * side's friend type on the server is the reverse of the other's.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class FriendsPhoneContacterSearchActivityTest {

    /** The add button of the row the number search shows under the given name. */
    private static View addButton(FriendsPhoneContacterSearchActivity search, String phone, String name) throws Exception {
        type(search, R.id.searchInput, phone);
        click(search, R.id.searchConfirm);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.friends_phone_contacter_ptrlist_friends_search)).getRefreshableView();
        // Waits until the first row after the headers shows the expected name; rows are read
        // through the adapter, so header views are skipped by count.
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() && name.equals(
                ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.friends_add_item_name)).getText().toString()));
        // Returns the button of a newly built row rather than one on screen; performClick still
        // runs the row's action.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.friends_add_item_btn_add);
    }

    private static void chatAs(String userId) throws Exception {
        // Switches both the app account and the chat login, so later screens and messages act as
        // this user.
        AccountManager.getInstance().saveUserId(userId);
        HuanXinManager.getInstance().register(userId);
        await(() -> userId.equals(EMChatManager.getInstance().getCurrentUser()));
    }

    @Test
    public void askByNumberOrInviteBySmsThenTheRequestIsAccepted() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "15200000033", "addpass12").get("userId");
        String other = (String) api.createUser("15200000034", "otherpass", "褚布庄", "110000").get("userId");
        chatAs(me);

        // a registered number: a friend request (to be my customer) through the chat stand-in
        Intent start = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 1);
        // With FRIEND_TYPE 1, the request asks the other user to become my customer, as the
        // relation checks at the end confirm.
        FriendsPhoneContacterSearchActivity search = Robolectric.buildActivity(FriendsPhoneContacterSearchActivity.class, start).setup().get();
        assertTrue(addButton(search, "15200000034", "褚布庄 15200000034").performClick());
        assertEquals(search.getString(R.string.toast_add_friend_ask_send), ShadowToast.getTextOfLatestToast());
        // a number nobody registered: an SMS invitation
        assertTrue(addButton(search, "15200000035", "15200000035").performClick());
        Intent sms = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:15200000035", sms.getDataString());

        // the other side finds the request among its suppliers' messages and accepts it
        chatAs(other);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth indicator tab (child 3) opens the message list.
        assertTrue(((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(3).performClick());
        // The list may not exist until that tab is built, so the wait checks for it before
        // expecting exactly one message.
        await(() -> main.findViewById(R.id.message_list_lv) != null && ((ListView) main.findViewById(R.id.message_list_lv)).getCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_message_title_suppliers_dian).getVisibility());
        ListView messages = (ListView) main.findViewById(R.id.message_list_lv);
        messages.performItemClick(null, 0, 0);
        AddFriendDetailActivity request = Robolectric.buildActivity(AddFriendDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Only the digits are compared, so any text around the requester's phone is ignored.
        await(() -> "15200000033".equals(((TextView) request.findViewById(R.id.add_friend_detail_tv_app_id)).getText().toString().replaceAll("\\D", "")));
        request.doAgreeFriend(null);
        await(request::isFinishing);
        // the type turns round: I am its supplier, it is my customer
        assertEquals(0, api.relation(other, me).get("friendType"));
        assertEquals(1, api.relation(me, other).get("friendType"));
        // The acceptance goes out as a chat message and is the last message in the accepting
        // side's conversation with me.
        assertEquals(HuanXinManager.MESSAGE_MSG_ADD_FRIEND_AGREE,
                HuanXinManager.getHxExtMessage(EMChatManager.getInstance().getConversation(me).getLastMessage()).getMsg());
    }
}
