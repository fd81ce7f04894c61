package com.pelrono.shangyou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.SyApplication;
import com.renrimex.shangyitong.App;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void welcomeShowsSplashThenGuideOnFirstRun() {
        // the one Application sets up the older tree too
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(RuntimeEnvironment.getApplication() instanceof SyApplication);
        assertTrue(ImageLoader.getInstance().isInited());

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView splash = (ImageView) activity.findViewById(R.id.launch_img);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(splash.getDrawable());

        // after the 2 s splash a first run opens the guide pages
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());
    }
}
