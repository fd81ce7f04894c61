/*
 * Tests password login. setUp starts the server and creates one user whose profile already has a
 * name, so a correct login goes straight to home and not to the profile editor. A wrong password
 * must show the error toast and leave AccountManager empty. The same screen then logs in with the
 * right password.
 */
package com.renrimex.shangyitong.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.account.activity.LoginActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        // The calls chain: start returns the server, and createUser returns the stored user. The
        // name is therefore set on the stored profile before any screen is built.
        TestServer.start().store.createUser("13900000001", "secret1").profile.addProperty("name", "一号店");
    }

    @Test
    public void passwordLoginOpensHomeAndAWrongPasswordIsRefused() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.type(login, R.id.edt_phone, "13900000001");
        TestServer.type(login, R.id.edt_pwd, "wrong");
        TestServer.click(login, R.id.btn_login);
        // Waiting for any toast and then asserting its text reports the actual message on a
        // mismatch instead of just timing out.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AccountManager.getInstance().getAccount());

        TestServer.type(login, R.id.edt_pwd, "secret1");
        TestServer.click(login, R.id.btn_login);
        // Login is asynchronous. The account appears only after the server answers, and the next
        // activity is read only after that.
        TestServer.await(() -> AccountManager.getInstance().getAccount() != null);
        assertEquals("13900000001", AccountManager.getInstance().getAccount().phone);
        assertEquals(HomeActivity.class, TestServer.next(login).getClass());
    }
}
