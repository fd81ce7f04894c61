/*
 * Drives the forgot-password screen end to end against the test server: an unregistered number, a
 * code request, a wrong code, mismatched passwords, and finally a successful reset checked on the
 * server's stored user record.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.util.PasswordUtil;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @Test
    public void resetForgottenPassword() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        // The server's user map is kept because it changes when the password is reset, which is
        // checked at the end.
        Map<String, Object> user = api.createUser("13600000004", "oldpass12", "李四", "110000");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();

        // an unregistered number gets no code
        type(find, R.id.find_pwd_et_mobile, "13600000005");
        click(find, R.id.find_pwd_btn_send_verify_code);
        // await polls until the toast appears, because the number check goes through the server.
        await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        type(find, R.id.find_pwd_et_mobile, "13600000004");
        click(find, R.id.find_pwd_btn_send_verify_code);
        // The server keeps sent codes by phone, so the test reads the real code from there.
        await(() -> api.codes.containsKey("13600000004"));

        // a wrong code keeps the first step
        type(find, R.id.find_pwd_et_verify_code, "x" + api.codes.get("13600000004"));
        click(find, R.id.find_pwd_btn_next);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, find.findViewById(R.id.find_pwd_ll_reset).getVisibility());

        type(find, R.id.find_pwd_et_verify_code, api.codes.get("13600000004"));
        click(find, R.id.find_pwd_btn_next);
        await(() -> find.findViewById(R.id.find_pwd_ll_reset).getVisibility() == View.VISIBLE);
        type(find, R.id.find_pwd_et_pwd, "newpass34");
        type(find, R.id.find_pwd_et_pwd_confrim, "newpass35");
        click(find, R.id.find_pwd_btn_sumbit);
        // The mismatch is caught on the device without a request, so it is asserted at once with
        // no await.
        assertEquals(find.getString(R.string.toast_pwd_not_equal), ShadowToast.getTextOfLatestToast());
        assertFalse(find.isFinishing());

        type(find, R.id.find_pwd_et_pwd_confrim, "newpass34");
        click(find, R.id.find_pwd_btn_sumbit);
        await(find::isFinishing);
        // The stored password is what PasswordUtil makes from phone and password, and the used
        // code has been removed from the server.
        assertEquals(PasswordUtil.encryptPassword("13600000004", "newpass34"), user.get("password"));
        assertTrue(!api.codes.containsKey("13600000004"));
    }
}
