/*
 * Drives the login and logout screens under Robolectric against a local server started by
 * OldTree.start, which holds the users created through OldTreeEndpoints. The first test takes one
 * LoginActivity through a format rejection, a password rejection and a success, then logs out from
 * SettingActivity. AccountManager is a singleton, so each assertion on its user id depends on the
 * steps before it. The second test sends the same signed request twice, once altered after
 * signing.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.next;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelrono.shangyou.AccountManager;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logInThenLogOut() throws Exception {
        // The user must exist on the server before the activity is built, since the login request
        // goes there.
        OldTreeEndpoints api = OldTree.start();
        Map<String, Object> user = api.createUser("13800000001", "secret123", "老王", "110101");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // the number's format is checked before anything is sent
        type(login, R.id.username, "1380000");
        type(login, R.id.password, "secret123");
        click(login, R.id.login_submit);
        // This is checked at once, with no await, because the seven-digit number is rejected
        // before any request is made.
        assertEquals(login.getString(R.string.toast_mobile_num_wrong_format), ShadowToast.getTextOfLatestToast());

        // a wrong password is refused by the server
        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "wrong-pass");
        click(login, R.id.login_submit);
        // The refusal comes back asynchronously, so the test waits for the server's error text in
        // a toast.
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login leaves the activity open and stores no id for the created user.
        assertNotEquals(user.get("userId"), AccountManager.getInstance().getUserId());

        // The username field still holds the correct number from the previous step, so only the
        // password is retyped.
        type(login, R.id.password, "secret123");
        click(login, R.id.login_submit);
        await(login::isFinishing);
        assertEquals(user.get("userId"), AccountManager.getInstance().getUserId());
        // next returns the activity that LoginActivity started on success.
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);

        // log out from the settings: the server is told, the stored user dropped, back to login
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // doLogout is called directly with a null view; it only opens a confirmation dialog, and
        // the positive button starts the logout.
        setting.doLogout(null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick());
        await(setting::isFinishing);
        assertFalse(AccountManager.getInstance().isLogin());
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void aRequestChangedAfterSigningIsRefused() throws Exception {
        final String id = (String) OldTree.start().createUser("13800000008", "secret123", "钱七", "110101").get("userId");
        String url = "https://api.merchant.example/user/getUserInfo?";
        // Slot 0 gets the reply to the untouched request and slot 1 the reply to the altered one;
        // both arrive asynchronously and are awaited together.
        final String[] reply = new String[2];
        for (final int i : new int[]{0, 1}) {
            // For i equal to 1, userId is replaced after signing with the id plus a trailing "0",
            // so the signature no longer matches the values sent.
            RequestParams params = QBHttpUtils.makeSignParams(url, "userId", id);
            if (i == 1) {
                params.put("userId", id + "0");
            }
            QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
                public void httpRequestTextCallBack(int code, String desc, String result) {
                    reply[i] = result;
                }
            }, params);
        }
        await(() -> reply[0] != null && reply[1] != null);
        // The reply text is the assertion message, so a failure shows what the server answered.
        assertTrue(reply[0], reply[0].contains("\"returnValue\":1"));
        assertTrue(reply[1], reply[1].contains("签名错误"));
    }
}
