/*
 * Exercises the settings screen, the syt link handler and the update check against the stub server
 * provided by the ScreenTest base. setUp points UpdateUtils at the stub server's version file, so
 * every update check in these tests is answered locally. The first test changes three settings in
 * turn, waiting for each to reach the stored profile and settling between them, then opens a fresh
 * screen to see the saved values. Started activities are read from the application shadow, where
 * each read consumes one intent.
 */
package com.renrimex.shangyitong.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.common.SchemeActivity;
import com.renrimex.shangyitong.common.WebViewActivity;
import com.renrimex.shangyitong.module.account.ScreenTest;
import com.renrimex.shangyitong.module.account.Screens;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CustomerBillListActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.home.view.FactoryFlagView;
import com.renrimex.shangyitong.module.home.view.InventoryUnitSettingView;
import com.renrimex.shangyitong.module.home.view.WarningNumberSettingView;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.setting.activity.AboutActivity;
import com.renrimex.shangyitong.module.setting.activity.SettingActivity;
import com.renrimex.shangyitong.util.UpdateUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

public class SettingsTest extends ScreenTest {

    @Before
    public void setUp() throws Exception {
        UpdateUtils.UPDATE_URL = server.baseUrl() + "files/version.xml";
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the input dialog the last click opened and confirms it. */
    private static void answer(String text) {
        // Takes the most recent dialog, so it must be called right after the click that opened the
        // input dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_content)).setText(text);
        Screens.confirm();
    }

    /**
     * Consumes the next started intent and returns its class name followed by its extras, or null
     * when nothing was started.
     */
    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName() + " " + intent.getExtras();
    }

    /**
     * Each save reloads the account and each setting sends the whole account it holds: the reload
     * lands before the next setting is changed, as a person's next tap would be.
     */
    private static void settle() throws Exception {
        // Waits 300 ms of wall time through TestServer.await, so the app keeps being served while
        // the test waits.
        long until = System.currentTimeMillis() + 300;
        TestServer.await(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void warningNumberUnitAndFactoryFlagAreSavedAndShownAgain() throws Exception {
        TestServer.login("13900000501", "secret1");
        Store.User user = server.store.users.get("13900000501");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both warning and unit views use btn_warning_setting, so the lookup is scoped to the
        // first view of each type.
        first(Screens.root(settings), WarningNumberSettingView.class).findViewById(R.id.btn_warning_setting).performClick();
        answer("5");
        TestServer.await(() -> user.profile.has("warning_num") && "5".equals(user.profile.get("warning_num").getAsString()));
        settle();
        first(Screens.root(settings), InventoryUnitSettingView.class).findViewById(R.id.btn_warning_setting).performClick();
        answer("箱");
        TestServer.await(() -> "箱".equals(user.profile.get("unit").getAsString()));
        settle();
        first(Screens.root(settings), FactoryFlagView.class).findViewById(R.id.btn_factory_flag_setting).performClick();
        // One tap changes the flag; the stored value must become 2.
        TestServer.await(() -> user.profile.get("factoryFlag").getAsInt() == 2);

        // A fresh screen reads the saved values back; its label joins the warning number 5 with
        // the unit just set.
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestServer.await(() -> Screens.find(Screens.root(again), "商品不足5箱时预警提醒") != null);
        assertNotNull(Screens.find(Screens.root(again), "当前设置计量单位:箱"));

        // an empty warning number is taken as 0, the way the screen reads its input
        first(Screens.root(again), WarningNumberSettingView.class).findViewById(R.id.btn_warning_setting).performClick();
        answer("");
        TestServer.await(() -> "0".equals(user.profile.get("warning_num").getAsString()));

        Screens.clickText(Screens.root(again), "帮助");
        // Only the class name is compared; started puts the extras after a space.
        assertEquals(WebViewActivity.class.getName(), started().split(" ")[0]);
        Screens.clickText(Screens.root(again), "关于");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertNotNull(Screens.find(Screens.root(about), "版本号:v1.0"));
    }

    @Test
    public void linksOpenTheirScreensAndOthersJustClose() throws Exception {
        // Each row holds the link, the screen it should open, the extra key and the long value
        // taken from the last path segment.
        Object[][] links = {{"syt://orderDetail/1/77", ShowOrDeliverOrderActivity.class, "order_id", 77L},
                {"syt://billDetail/2/88", CreateBillActivity.class, "id", 88L},
                {"syt://billList/13900000502/99", CustomerBillListActivity.class, "user_id", 99L}};
        for (Object[] link : links) {
            Activity scheme = Robolectric.buildActivity(SchemeActivity.class,
                    new Intent().putExtra("url", (String) link[0])).setup().get();
            // Every link, valid or not, finishes SchemeActivity at once.
            assertEquals(true, scheme.isFinishing());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
            assertEquals(link[3], next.getExtras().get((String) link[2]));
        }
        // Links with a missing segment, an unknown target, another scheme or no path must start
        // nothing.
        for (String url : new String[]{"syt://orderDetail/1", "syt://nowhere/1/2", "http://x/1/2", "syt://"}) {
            Activity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent().putExtra("url", url)).setup().get();
            assertEquals(true, scheme.isFinishing());
            assertNull(url, started());
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndTheSameSaysNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestServer.login("13900000503", "secret1");
        // With the current version released, the first launch must show no dialog once the check
        // has had time to answer.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Thread.sleep(1500);
        Screens.settle();
        assertNull(ShadowDialog.getLatestDialog());
        try {
            // Releasing version 2 makes the stub server report a newer version on the next launch.
            server.messages.release(2, "新增功能:修复问题");
            Robolectric.buildActivity(HomeActivity.class).setup();
            TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
            View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(Screens.find(offer, "检测到新版本，请立即更新"));
            ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            Screens.clickText(offer, "更新");
            // Tapping update must end in a started activity whose type is the APK MIME type.
            TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // Put back in finally, so version 1 is current again even when an assertion above
            // fails.
            server.messages.release(1, "首个版本");
        }
    }
}
