/*
 * Robolectric tests for the welcome screen. Each test builds the activity, advances the paused
 * main looper past the splash delay, and pops the next started intent to see which screen the
 * delayed task chose. The choice depends on two stored values: the version code the guide saves
 * and the user id held by AccountManager. Other tests cover a pause and resume during the splash,
 * which must still start exactly one screen, and a missing network, which must show a settings
 * dialog instead of moving on.
 */
package com.pelrono.shangyou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.util.SharedPreferencesUtil;
import com.pelrono.shangyou.SyApplication;
import com.renrimex.shangyitong.App;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void welcomeShowsSplashThenGuideOnFirstRun() {
        // the one Application sets up the older tree too
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // Both checks run on the same object, so one Application instance serves both packages.
        // The image loader must already be initialised by it before any activity is built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SyApplication);
        assertTrue(ImageLoader.getInstance().isInited());

        // setup() runs create, start and resume, so the layout is inflated and the delayed task is
        // posted before the looper is advanced.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView splash = (ImageView) activity.findViewById(R.id.launch_img);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(splash.getDrawable());

        // after the 2 s splash a first run opens the guide pages
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // getNextStartedActivity removes the intent it returns. A second call would give null
        // unless another start happened.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideStoresTheVersionSoLaterRunsGoToLoginOrMain() {
        // the guide's last page stores the installed version and goes on (not logged in: login)
        EntranceActivity guide = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // The click on the guide's last-page image is what stores the version and starts the next
        // screen. performClick returns true only if a listener is attached.
        assertTrue(guide.image.performClick());
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The stored value is 1 and the default read back is 0, so this proves the guide wrote the
        // key rather than the default being returned.
        assertEquals(1, SharedPreferencesUtil.getSPData(guide, "com.renrimex.shangyitong_version_code", 0));

        // A new welcome screen in the same test now finds the stored version and skips the guide.
        // With no user id saved yet, it goes to login.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // Saving a user id is the only change from the run above, and it moves the choice from
        // LoginActivity to MainActivity.
        AccountManager.getInstance().saveUserId("10001");
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseAndResumeDuringTheSplashOpensTheNextScreenOnce() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The pause and resume happen inside the splash window. The 3 s idle is longer than the 2
        // s delay, so any second posted task would also have run.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        // The first call took the one intent. A null here shows the resume did not schedule a
        // second start.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void noNetworkAsksToOpenTheSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the activity sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // No screen is started while offline; the dialog takes over.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您没有连接网络，前去打开?", ((TextView) dialog.findViewById(R.id.coustom_dialog_message)).getText().toString());
        // The negative button on the offline dialog finishes the welcome activity.
        assertTrue(dialog.findViewById(R.id.negativeButton).performClick());
        assertTrue(welcome.isFinishing());
    }
}
