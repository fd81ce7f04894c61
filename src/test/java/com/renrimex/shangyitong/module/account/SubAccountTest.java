package com.renrimex.shangyitong.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.account.activity.LogManagementActivity;
import com.renrimex.shangyitong.module.account.activity.LoginActivity;
import com.renrimex.shangyitong.module.account.activity.SubAccountActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SubAccountTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    private static void toast(String text) throws Exception {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @After
    public void tearDown() throws Exception {
        Screens.forgetScreens();
    }

    @Test
    public void createEditLogInAsDeleteASubAccount() throws Exception {
        TestServer.login("13900000201", "secret1");
        Store.User main = server.store.users.get("13900000201");
        Activity list = Robolectric.buildActivity(SubAccountActivity.class).setup().get();
        TestServer.click(list, R.id.tv_add_sub);
        Activity add = TestServer.next(list);
        TestServer.await(() -> Screens.find(root(add), "库存") != null);
        TestServer.type(add, R.id.edt_account_name, "小李");
        TestServer.type(add, R.id.edt_phone, "13900000202");
        TestServer.click(add, R.id.btn_get_verify_code);
        toast("验证码已发送至您的手机，请注意查收");
        TestServer.type(add, R.id.edt_verify_code, server.store.codes.get("13900000202"));
        TestServer.type(add, R.id.edt_pwd, "sub123");
        Screens.clickText(root(add), "库存");
        TestServer.click(add, R.id.btn_right);
        toast("添加成功");
        assertEquals("小李", main.subAccounts.values().iterator().next().name);

        Activity again = Robolectric.buildActivity(SubAccountActivity.class).setup().get();
        TestServer.await(() -> Screens.find(root(again), "小李") != null);
        View row = Screens.find(root(again), "小李");
        while (!(row instanceof com.renrimex.shangyitong.control.list.ListItemView)) {
            row = (View) row.getParent();
        }
        Screens.tap(row);
        Activity edit = TestServer.next(again);
        TestServer.await(() -> Screens.find(root(edit), "应收账单") != null);
        Screens.clickText(root(edit), "应收账单");
        TestServer.click(edit, R.id.btn_right);
        toast("修改成功");

        AccountManager.getInstance().logout();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.type(login, R.id.edt_phone, "13900000202");
        TestServer.type(login, R.id.edt_pwd, "sub123");
        ((CheckBox) login.findViewById(R.id.cb_sub_account)).setChecked(true);
        TestServer.click(login, R.id.btn_login);
        TestServer.await(() -> AccountManager.getInstance().getSubAccount() != null);
        Activity home = TestServer.next(login);
        assertEquals(HomeActivity.class, home.getClass());
        assertNotNull(Screens.find(root(home), "库存"));
        assertNotNull(Screens.find(root(home), "应收"));
        assertNull(Screens.find(root(home), "应付"));
        assertTrue(AccountManager.getInstance().hasPermission(8));
        assertTrue(!AccountManager.getInstance().hasPermission(16));

        AccountManager.getInstance().logout();
        TestServer.login("13900000201", "secret1");
        Activity subs = Robolectric.buildActivity(SubAccountActivity.class).setup().get();
        TestServer.await(() -> Screens.find(root(subs), "小李") != null);
        TestServer.click(subs, R.id.btn_right);
        Activity logs = TestServer.next(subs);
        assertEquals(LogManagementActivity.class, logs.getClass());
        TestServer.await(() -> Screens.find(root(logs), "子账户重新登录") != null);

        Screens.clickText(root(subs), "删除");
        toast("删除成功");
        assertTrue(main.subAccounts.isEmpty());
    }

    @Test
    public void aCallWithAnExpiredTokenIsRefused() throws Exception {
        TestServer.login("13900000203", "secret1");
        server.store.sessions.clear();
        Robolectric.buildActivity(SubAccountActivity.class).setup();
        toast("登录已失效，请重新登录");
    }
}
