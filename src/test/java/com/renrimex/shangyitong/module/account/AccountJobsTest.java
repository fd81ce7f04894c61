/*
 * Drives whole account flows through real activities against the server inherited from ScreenTest:
 * registering with an SMS code, logging in with an SMS code, and changing a password then logging
 * out. Each step types into fields and clicks buttons through TestServer helpers, then waits for
 * the expected toast with Screens.toast. The result is then checked in server.store (codes, users,
 * profiles) and in AccountManager's current account. TestServer.next returns the activity the
 * previous screen started, so it must be called after the click that launches that screen.
 */
package com.renrimex.shangyitong.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.account.activity.LoginActivity;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.account.activity.RegisterActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.setting.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends ScreenTest {

    @Test
    public void registerFromTheLoginScreenRefusesAWrongCode() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.click(login, R.id.tv_register);
        Activity register = TestServer.next(login);
        assertEquals(RegisterActivity.class, register.getClass());
        TestServer.type(register, R.id.edt_phone, "13900000101");
        TestServer.click(register, R.id.btn_get_verify_code);
        Screens.toast("验证码已发送至您的手机，请注意查收");
        // The code is read from the store only after the send toast has been awaited, so the
        // request has already been answered and the code exists.
        String code = server.store.codes.get("13900000101");
        TestServer.type(register, R.id.edt_pwd, "secret1");
        // Putting a character in front of the issued code means the entry can never match, so
        // registration must fail and no user may be stored.
        TestServer.type(register, R.id.edt_verify_code, "x" + code);
        TestServer.click(register, R.id.btn_register);
        Screens.toast("验证码错误");
        assertFalse(server.store.users.containsKey("13900000101"));

        // The retry runs on the same screen, so a failed attempt must leave the form usable.
        // Success finishes the activity and stores exactly the typed password.
        TestServer.type(register, R.id.edt_verify_code, code);
        TestServer.click(register, R.id.btn_register);
        Screens.toast("注册成功");
        assertTrue(register.isFinishing());
        assertEquals("secret1", server.store.users.get("13900000101").passwd);
    }

    @Test
    public void smsCodeLoginOpensTheProfileFirstThenHome() throws Exception {
        server.store.createUser("13900000102", "secret1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.type(login, R.id.edt_phone, "13900000102");
        TestServer.click(login, R.id.tv_sms_login);
        // SMS login asks for the code in a dialog that may appear only after the code request is
        // handled, hence the wait before reading the latest dialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_code)).setText("000000x");
        dialog.findViewById(R.id.tv_ok).performClick();
        Screens.toast("验证码错误");
        assertNull(AccountManager.getInstance().getAccount());

        ((EditText) dialog.findViewById(R.id.edt_code)).setText(server.store.codes.get("13900000102"));
        dialog.findViewById(R.id.tv_ok).performClick();
        // Login finishes the login screen before the next activity is read, so this wait must come
        // before TestServer.next.
        TestServer.await(() -> login.isFinishing());
        Activity next = TestServer.next(login);
        assertEquals(MyInfoEditActivity.class, next.getClass());
        // is_init is read with a false default, so only an explicit true passes. This user was
        // created with no profile name.
        assertTrue(next.getIntent().getBooleanExtra("is_init", false));

        // After a name is put in the stored profile, a fresh login screen, with the account still
        // held from the SMS login, must go straight to home.
        server.store.users.get("13900000102").profile.addProperty("name", "王五");
        ShadowToast.reset();
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class, TestServer.next(again).getClass());
    }

    @Test
    public void changePasswordFromSettingsThenLogOut() throws Exception {
        TestServer.login("13900000103", "secret1");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.clickText(settings.getWindow().getDecorView(), "修改密码");
        Activity change = TestServer.next(settings);
        // The password screen is shared with registration. The default of true makes a missing
        // is_register extra fail this check.
        assertFalse(change.getIntent().getBooleanExtra("is_register", true));
        TestServer.type(change, R.id.edt_phone, "13900000103");
        TestServer.click(change, R.id.btn_get_verify_code);
        Screens.toast("验证码已发送至您的手机，请注意查收");
        TestServer.type(change, R.id.edt_verify_code, server.store.codes.get("13900000103"));
        TestServer.type(change, R.id.edt_pwd, "secret2");
        // btn_register is the submit button of this screen in both modes.
        TestServer.click(change, R.id.btn_register);
        Screens.toast("修改密码成功");

        // Logout asks for confirmation first. Screens.confirm presses the dialog's right button,
        // after which the account is cleared and a login screen is started.
        TestServer.click(settings, R.id.btn_logout);
        Screens.confirm();
        assertNull(AccountManager.getInstance().getAccount());
        Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the exact intent that logout started, so any extras it
        // carries are exercised.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        TestServer.type(login, R.id.edt_phone, "13900000103");
        // The old password must now be refused, proving the change reached the stored user.
        TestServer.type(login, R.id.edt_pwd, "secret1");
        TestServer.click(login, R.id.btn_login);
        Screens.toast("手机号或密码错误");
        TestServer.type(login, R.id.edt_pwd, "secret2");
        TestServer.click(login, R.id.btn_login);
        TestServer.await(() -> AccountManager.getInstance().getAccount() != null);
        // TestServer.login made this user without a profile name, so a successful login leads to
        // the profile editor instead of home.
        assertEquals(MyInfoEditActivity.class, TestServer.next(login).getClass()); // no name yet
    }
}
