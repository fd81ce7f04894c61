/*
 * Checks what HomeActivity shows for different accounts: a main account's tabs and menu and where
 * each entry leads, a sub-account's reduced tabs and menu, and when the expiry warning dialog
 * appears. Users are created in the stub server's store and logged in through TestServer or
 * AccountManager before the activity is built. Started screens are read back from Robolectric's
 * record of started intents. server comes from ScreenTest.
 */
package com.renrimex.shangyitong.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.ScreenTest;
import com.renrimex.shangyitong.module.account.Screens;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.account.activity.SubAccountActivity;
import com.renrimex.shangyitong.module.bill.activity.BillSettingActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.goods.activity.OffSaleGoodsActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.activity.ToSendTheGoodsActivity;
import com.renrimex.shangyitong.module.setting.activity.SettingActivity;
import com.renrimex.shangyitong.module.statistic.activity.StatisticNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Store;

public class HomeTest extends ScreenTest {

    private Store.User user(String phone) {
        // Looks the user up by phone number in the stub store.
        return server.store.users.get(phone);
    }

    private int usage(String phone) {
        JsonObject profile = user(phone).profile;
        // A profile without loginCount counts as 0.
        return profile.has("loginCount") ? profile.get("loginCount").getAsInt() : 0;
    }

    /** The screen the last click started. */
    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pops the oldest recorded intent, so each click must be read once; returns null when no
        // screen was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The tab titles (Robolectric's TabHost keeps the indicators as its own children). */
    private static java.util.List<String> tabs(HomeActivity home) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < home.tabHost.getChildCount(); i++) {
            View indicator = home.tabHost.getChildAt(i);
            // Only indicator views carry img_icon, so other children of the TabHost are skipped.
            if (indicator.findViewById(R.id.img_icon) != null) {
                titles.add(((android.widget.TextView) indicator.findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void aMainAccountHasFiveTabsAndEveryMenuEntryOpensItsScreen() throws Exception {
        server.store.createUser("13900000401", "secret1").profile.addProperty("name", "张三");
        TestServer.login("13900000401", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(Arrays.asList("首页", "库存", "应收", "应付", "我的"), tabs(home));
        // Opening the home screen is expected to raise loginCount to 1, and showing the my tab to
        // raise it to 2.
        TestServer.await(() -> usage("13900000401") == 1);
        home.tabHost.setCurrentTabByTag("my"); // Robolectric's TabHost has no tab strip to click
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestServer.await(() -> usage("13900000401") == 2);
        TestServer.await(() -> Screens.find(Screens.root(home), "13900000401") != null);

        Object[][] entries = {{"客户列表", ContactsActivity.class}, {"供应商列表", ContactsActivity.class},
                {"账套设置", BillSettingActivity.class}, {"待发货", ToSendTheGoodsActivity.class},
                {"待收货", ToSendTheGoodsActivity.class}, {"下架商品管理", OffSaleGoodsActivity.class},
                {"子帐户管理", SubAccountActivity.class}, {"系统设置", SettingActivity.class}};
        // Drops the intents started so far, so started() sees only the intent of each click below;
        // some entries share a screen, so only the class is compared.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (Object[] entry : entries) {
            Screens.clickText(Screens.root(home), (String) entry[0]);
            assertEquals((String) entry[0], ((Class<?>) entry[1]).getName(), started());
        }
        home.findViewById(R.id.view_header).performClick();
        assertEquals(MyInfoEditActivity.class.getName(), started());

        Screens.clickText(Screens.root(home), "新增退货退款");
        // This entry opens a popup rather than a screen, and the popup's pop_cus_remoney item
        // starts CreateBillActivity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.pop_cus_remoney).performClick();
        assertEquals(CreateBillActivity.class.getName(), started());

        Screens.clickText(Screens.root(home), "经营统计分析");
        // The statistics screen is started for a result, so its intent is read from the for-result
        // queue.
        Intent statistics = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(StatisticNewActivity.class.getName(), statistics.getComponent().getClassName());
        // Returning type 1 from the statistics screen is expected to switch home to the bill tab.
        shadowOf(home).receiveResult(statistics, Activity.RESULT_OK, new Intent().putExtra("type", 1));
        assertEquals("bill", home.tabHost.getCurrentTabTag());
    }

    @Test
    public void aSubAccountSeesTheTabsAndMenuItsPrivilegesAllow() throws Exception {
        Store.User main = server.store.createUser("13900000402", "secret1");
        Store.SubAccount sub = new Store.SubAccount();
        sub.accountId = server.store.nextId();
        sub.name = "小王";
        sub.phone = "13900000403";
        sub.passwd = "sub123";
        // The sub-account is given only the three privilege codes listed, each one approved.
        for (int code : new int[]{1, 524288, 1024}) {
            JsonObject privilege = new JsonObject();
            privilege.addProperty("code", code);
            privilege.addProperty("approved", true);
            sub.privileges.add(privilege);
        }
        main.subAccounts.put(sub.accountId, sub);
        // The value stays null until the callback runs, so the await ends on success and failure
        // alike.
        final Boolean[] done = new Boolean[1];
        AccountManager.getInstance().loginWithCode("13900000403", "sub123", (ok, error) -> done[0] = ok);
        TestServer.await(() -> done[0] != null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With these privileges the sub-account gets three tabs instead of five.
        assertEquals(Arrays.asList("首页", "库存", "我的"), tabs(home));
        home.tabHost.setCurrentTabByTag("my"); // Robolectric's TabHost has no tab strip to click
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (String shown : new String[]{"待发货", "经营统计分析", "系统设置"}) {
            assertNotNull(shown, Screens.find(Screens.root(home), shown));
        }
        for (String hidden : new String[]{"客户列表", "待收货", "下架商品管理", "子帐户管理", "新增退货退款"}) {
            assertNull(hidden, Screens.find(Screens.root(home), hidden));
        }
        // The profile header is not shown for the sub-account.
        assertFalse(home.findViewById(R.id.view_header).isShown());

        View settings = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.template_list_view);
        // The sub-account's settings list loses two entries and keeps the third.
        assertNull(Screens.find(settings, "修改密码"));
        assertNull(Screens.find(settings, "库存设置"));
        assertNotNull(Screens.find(settings, "帮助"));
    }

    @Test
    public void theExpiryWarningShowsForOneToFiveDaysLeft() throws Exception {
        TestServer.login("13900000404", "secret1");
        // Days 1 and 5 are the edges where the warning shows; 6 and 0 lie just outside that range.
        for (int days : new int[]{1, 5, 6, 0}) {
            // Expiry is set one minute short of the whole days, and endDate is expected to report
            // the days value itself, e.g. 5 days minus a minute gives 5.
            user("13900000404").expiresAt = System.currentTimeMillis() + days * Store.DAY - 60000;
            TestServer.login("13900000404", "secret1");
            assertEquals(days, AccountManager.getInstance().getAccount().endDate);
            // Clears the recorded dialogs, so getLatestDialog returns only one opened by this
            // activity, or null.
            ShadowDialog.reset();
            Robolectric.buildActivity(HomeActivity.class).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            String warning = "您的软件使用时间剩余" + days + "天，请与商一通客服联系";
            // Counts as shown only when a dialog exists and holds the warning text for this many
            // days.
            boolean shown = dialog != null && Screens.find(dialog.getWindow().getDecorView(), warning) != null;
            assertEquals("days " + days, days >= 1 && days <= 5, shown);
        }
    }
}
