/*
 * Covers the settings screen: the version label, the upgrade check, the about screen and a
 * password change. The user info fetch is started and awaited first, so AccountManager holds the
 * signed-in phone before any screen needs it. A wrong old password must fail with the server's
 * error toast and the right one must finish the reset screen. The stored password is then compared
 * with PasswordUtil's encryption of phone and new password, and a real login attempt confirms it.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.next;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.PasswordUtil;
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
public class SettingActivityTest {

    @Test
    public void versionAboutUpgradeAndChangePassword() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        Map<String, Object> me = OldTree.signIn(api, "15500000027", "oldpass12");
        // getUserInfo returns before the data arrives; the await polls AccountManager until the
        // phone is set.
        new UserModel(RuntimeEnvironment.getApplication()).getUserInfo();
        await(() -> "15500000027".equals(AccountManager.getInstance().getUserInfo().getMobilePhone()));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.setting_tv_version_name)).getText().toString());
        // the main program's logout entry, which nothing here wires, is not shown
        assertFalse(setting.findViewById(R.id.btn_logout).isShown());
        // The handlers are called directly with a null view, so none of them may use their
        // argument.
        setting.doUpgrade(null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        setting.doAbout(null);
        // next from TestServer returns the activity that the last call started.
        AboutActivity about = (AboutActivity) next(setting);
        assertTrue(((TextView) about.findViewById(R.id.about_version_number)).getText().toString().endsWith(" 1.0"));

        setting.doModifyPwd(null);
        ResetPasswordActivity reset = (ResetPasswordActivity) next(setting);
        type(reset, R.id.reset_pwd_et_old_pwd, "wrongpass");
        type(reset, R.id.reset_pwd_et_pwd, "newpass78");
        type(reset, R.id.reset_pwd_et_pwd_confrim, "newpass78");
        click(reset, R.id.titlebar_right_layout);
        // The old password is checked by the server, so the error arrives asynchronously.
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.reset_pwd_et_old_pwd, "oldpass12");
        click(reset, R.id.titlebar_right_layout);
        await(reset::isFinishing);
        assertEquals(reset.getString(R.string.reset_pwd_sucess), ShadowToast.getTextOfLatestToast());
        // the new password logs in, the old one no longer does
        assertEquals(PasswordUtil.encryptPassword("15500000027", "newpass78"), me.get("password"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "15500000027");
        // After the change the old password must be refused with the wrong-credentials toast.
        type(login, R.id.password, "oldpass12");
        click(login, R.id.login_submit);
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password, "newpass78");
        click(login, R.id.login_submit);
        await(login::isFinishing);
    }
}
