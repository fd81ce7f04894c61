/*
 * Checks that the activity the package manager resolves as the app's launcher is LoginActivity,
 * and that it opens with the login button and both input fields on screen. The launch intent's
 * component name is loaded with Class.forName, which needs the unchecked cast. That same intent
 * then starts the activity, so the screen is tested as a real launch would create it.
 */
package com.renrimex.shangyitong.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.module.account.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherStartsAndShowsTheLoginScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(LoginActivity.class, launcher);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Button login = (Button) activity.findViewById(R.id.btn_login);
        // isShown needs the view and every parent to be visible, a stronger check than the VISIBLE
        // flag tested on the password field.
        assertTrue(login.isShown());
        assertEquals("登录", login.getText().toString());
        assertTrue(activity.findViewById(R.id.edt_phone).isShown());
        assertTrue(activity.findViewById(R.id.edt_pwd).getVisibility() == View.VISIBLE);
    }
}
