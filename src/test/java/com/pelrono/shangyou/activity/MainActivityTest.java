/*
 * Checks MainActivity's tab bar, the "+" publish menu, the unread badge and exit on a second back
 * press, against a local server and the chat manager singletons. The order of setup matters: the
 * friend request is sent while the chat manager is logged in as the friend, then it is switched
 * back to the signed-in user so the request counts as one unread item when MainActivity is built.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.fragment.MineFragment;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsPlusMenuUnreadBadgeAndBackTwice() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        Map<String, Object> me = OldTree.signIn(api, "13500000006", "mainpass1");
        final String myId = (String) me.get("userId");
        String friendId = (String) api.createUser("13500000007", "friend123", "赵六", "110000").get("userId");
        // the friend asks me through the chat stand-in; then I am the chat's user again
        HuanXinManager chat = HuanXinManager.getInstance();
        // register finishes asynchronously; without the await on getCurrentUser, the request below
        // could be sent as the wrong user.
        chat.register(friendId);
        await(() -> friendId.equals(EMChatManager.getInstance().getCurrentUser()));
        chat.addFriendRequest(RuntimeEnvironment.getApplication(), myId, 0, "", "", "");
        chat.register(myId);
        await(() -> myId.equals(EMChatManager.getInstance().getCurrentUser()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the phone number shows that MainActivity has loaded the user's info from the
        // server before the tabs are inspected.
        await(() -> "13500000006".equals(AccountManager.getInstance().getUserInfo().getMobilePhone()));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // The indicator has five children but the pager only four pages, because the middle "+"
        // child has no page; children after it are shifted by one, so child 4 selects page 3.
        assertEquals(5, tabs.getChildCount());
        assertEquals(4, pager.getAdapter().getCount());
        TextView badge = (TextView) tabs.getChildAt(3).findViewById(R.id.unread_msg_image);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The single pending friend request shows as "1" on the fourth tab's badge.
        assertEquals("1", badge.getText().toString());

        // the last tab is "me"; the middle one is the "+" slot and opens no page
        assertTrue(tabs.getChildAt(4).performClick());
        assertEquals(3, pager.getCurrentItem());
        // Clicking the "+" slot must leave the current page unchanged at 3.
        tabs.getChildAt(2).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment));

        // "+" -> 求购 opens the publish screen for type 1
        assertTrue(main.findViewById(R.id.home_bottom_item).performClick());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.getContentView().findViewById(R.id.productCircle02).performClick());
        assertFalse(menu.isShowing());
        Intent issue = shadowOf(main).getNextStartedActivity();
        assertEquals(IssueProductActivity.class.getName(), issue.getComponent().getClassName());
        assertEquals(1, issue.getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", -1));

        // back once warns, back again within 2 s leaves
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same event is sent twice: the first shows the exit hint and keeps the activity, the
        // second, sent immediately and so inside the time window, finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
