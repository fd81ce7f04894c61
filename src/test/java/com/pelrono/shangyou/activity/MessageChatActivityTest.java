/*
 * One end-to-end test that plays both sides of a chat in one process. The buyer sends to a
 * supplier, the test switches the chat identity to the supplier, opens the chat from
 * MainActivity's message list, reads and replies, feeds a new-message event from a background
 * thread, then copies and deletes a message and finally deletes the whole conversation. chatAs
 * switches identity, option drives the long-press menu and text reads one row's TextView.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.databean.HxExtMessageBean;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MessageChatActivityTest {

    /**
     * Waiting for the SDK to report the new current user ensures later getConversation calls
     * belong to that user.
     */
    private static void chatAs(String userId) throws Exception {
        AccountManager.getInstance().saveUserId(userId);
        HuanXinManager.getInstance().register(userId);
        await(() -> userId.equals(EMChatManager.getInstance().getCurrentUser()));
    }

    /** Long-presses a row, then picks an item of the menu it opens. */
    private static void option(ListView list, int position, int item) {
        // A fresh row view serves as the anchor that showOptionMenu gives the popup.
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        // performClick returns true only if the menu item had a click listener.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick());
    }

    private static String text(ListView list, int position, int id) {
        // Builds a new row from the adapter each time, so it reflects the current data rather than
        // what was last drawn.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void chatWithASupplierThenCopyDeleteAndDropTheConversation() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "15100000036", "chatpass1").get("userId");
        String supplier = (String) api.createUser("15100000037", "chatpass2", "卫纺织", "110000").get("userId");
        // Friend type 0 matches the FRIEND_TYPE extra passed below.
        api.befriend(me, supplier, 0);
        chatAs(me);
        Intent open = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", supplier)
                .putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, open).setup().get();
        // the friend's name, read from the server, is the title and goes with each message
        TextView title = (TextView) chat.findViewById(R.id.titlebar_title_tv);
        // Waits until the friend-info answer has replaced the provisional title.
        await(() -> "卫纺织".equals(title.getText().toString()));
        type(chat, R.id.chat_et_input, "你好，有现货吗");
        click(chat, R.id.chat_btn_send);
        assertEquals(1, ((ListView) chat.findViewById(R.id.chat_list)).getCount());
        // To-name and phone are filled from mFriend, so these checks show the friend info arrived
        // before the message was sent.
        HxExtMessageBean sent = HuanXinManager.getHxExtMessage(EMChatManager.getInstance().getConversation(supplier).getLastMessage());
        assertEquals("卫纺织", sent.getToName());
        assertEquals("15100000037", sent.getToMobilePhone());

        // the supplier sees it among its customers' messages, unread, and answers
        chatAs(supplier);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(3).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager lists = (ViewPager) main.findViewById(R.id.viewpager);
        ListView customers = (ListView) ((Fragment) lists.getAdapter().instantiateItem(lists, 1)).getView().findViewById(R.id.message_list_lv);
        await(() -> customers.getCount() == 1);
        // Both the unread dot and the row's badge show the one unsent-to-read message.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_message_title_customer_dian).getVisibility());
        assertEquals("1", text(customers, 0, R.id.item_message_tv_unread));
        customers.performItemClick(null, 0, 0);
        // Built from the intent the list row started, so the extras are whatever the message list
        // passes.
        MessageChatActivity reply = Robolectric.buildActivity(MessageChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lines = (ListView) reply.findViewById(R.id.chat_list);
        assertEquals("你好，有现货吗", text(lines, 0, R.id.item_chat_tv_msg));
        // Opening the chat ran refresh, which reset the unread count.
        assertEquals(0, EMChatManager.getInstance().getConversation(me).getUnreadMsgCount());
        type(reply, R.id.chat_et_input, "有的");
        click(reply, R.id.chat_btn_send);
        assertEquals(2, lines.getCount());
        // news of a message comes on the chat SDK's own thread
        Throwable[] failed = new Throwable[1];
        // Exceptions thrown on another thread would not fail the test, so they are kept in failed
        // and checked after join; idling afterwards runs the Runnable onEvent posted.
        Thread sdk = new Thread(() -> {
            try {
                reply.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, EMChatManager.getInstance().getConversation(me).getLastMessage()));
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        sdk.start();
        sdk.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, failed[0]);
        // Still 2 because refresh rebuilds from the conversation rather than appending the event's
        // message.
        assertEquals(2, lines.getCount());

        option(lines, 0, R.id.chat_message_option_menu_copy);
        ClipboardManager clipboard = (ClipboardManager) reply.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好，有现货吗", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Deleting row 0 removes the buyer's message, leaving the reply as the only row.
        option(lines, 0, R.id.chat_message_option_menu_del);
        assertEquals(1, lines.getCount());
        assertEquals("有的", text(lines, 0, R.id.item_chat_tv_msg));

        // delete the whole conversation from the list
        option(customers, 0, R.id.chat_message_option_menu_del);
        assertEquals(0, customers.getCount());
        assertTrue(!EMChatManager.getInstance().getAllConversations().containsKey(me));
    }
}
