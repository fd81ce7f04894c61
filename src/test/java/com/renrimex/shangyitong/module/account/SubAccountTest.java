/*
 * Covers the sub-account lifecycle, seen from the main account and from the sub-account itself.
 * The main account adds a sub-account with an SMS code and one ticked permission, then edits it to
 * tick another. The sub-account logs in, its home shows only the permitted entries, and a direct
 * post makes it leave a log entry. The main account then filters the log screen by type and
 * deletes the sub-account. A second test clears the server sessions to check that a stale token
 * leads to the expired-login toast.
 */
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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;

import stubserver.Store;

public class SubAccountTest extends ScreenTest {

    @Test
    public void createEditLogInAsDeleteASubAccount() throws Exception {
        TestServer.login("13900000201", "secret1");
        Store.User main = server.store.users.get("13900000201");
        main.profile.addProperty("name", "二号店");
        Activity list = Robolectric.buildActivity(SubAccountActivity.class).setup().get();
        TestServer.click(list, R.id.tv_add_sub);
        Activity add = TestServer.next(list);
        // The permission options load after the screen opens, so the wait is needed before one can
        // be ticked.
        TestServer.await(() -> Screens.find(Screens.root(add), "库存") != null);
        TestServer.type(add, R.id.edt_account_name, "小李");
        TestServer.type(add, R.id.edt_phone, "13900000202");
        TestServer.click(add, R.id.btn_get_verify_code);
        Screens.toast("验证码已发送至您的手机，请注意查收");
        TestServer.type(add, R.id.edt_verify_code, server.store.codes.get("13900000202"));
        TestServer.type(add, R.id.edt_pwd, "sub123");
        Screens.clickText(Screens.root(add), "库存");
        TestServer.click(add, R.id.btn_right);
        Screens.toast("添加成功");
        // With only one sub-account in the map, its first value is the one just added.
        assertEquals("小李", main.subAccounts.values().iterator().next().name);

        Activity again = Robolectric.buildActivity(SubAccountActivity.class).setup().get();
        TestServer.await(() -> Screens.find(Screens.root(again), "小李") != null);
        View row = Screens.find(Screens.root(again), "小李");
        // Same climb as Screens.row: ListItemView rows react only to touches, so the tap goes to
        // the row itself.
        while (!(row instanceof com.renrimex.shangyitong.control.list.ListItemView)) {
            row = (View) row.getParent();
        }
        Screens.tap(row);
        Activity edit = TestServer.next(again);
        TestServer.await(() -> Screens.find(Screens.root(edit), "应收账单") != null);
        // A second permission is ticked on edit. Both permissions must then appear on the
        // sub-account's home screen.
        Screens.clickText(Screens.root(edit), "应收账单");
        TestServer.click(edit, R.id.btn_right);
        Screens.toast("修改成功");

        // The main account is cleared so that the next login screen does not skip ahead with a
        // held session.
        AccountManager.getInstance().logout();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.type(login, R.id.edt_phone, "13900000202");
        TestServer.type(login, R.id.edt_pwd, "sub123");
        ((CheckBox) login.findViewById(R.id.cb_sub_account)).setChecked(true);
        TestServer.click(login, R.id.btn_login);
        TestServer.await(() -> AccountManager.getInstance().getSubAccount() != null);
        Activity home = TestServer.next(login);
        assertEquals(HomeActivity.class, home.getClass());
        assertNotNull(Screens.find(Screens.root(home), "库存"));
        assertNotNull(Screens.find(Screens.root(home), "应收"));
        assertNull(Screens.find(Screens.root(home), "应付"));
        // hasPermission is checked with two flag values: one must be granted, the other refused.
        assertTrue(AccountManager.getInstance().hasPermission(8));
        assertTrue(!AccountManager.getInstance().hasPermission(16));
        // Acting as the sub-account, this adds a customer so the main account has a log entry of
        // that type to find. post asserts that the reply code is 0.
        post("user/friend/add.do?userType=1", "jsonFriend", "{\"name\":\"赵客户\",\"phone\":\"13800000201\"}");

        AccountManager.getInstance().logout();
        TestServer.login("13900000201", "secret1");
        Activity subs = Robolectric.buildActivity(SubAccountActivity.class).setup().get();
        TestServer.await(() -> Screens.find(Screens.root(subs), "小李") != null);
        TestServer.click(subs, R.id.btn_right);
        Activity logs = TestServer.next(subs);
        assertEquals(LogManagementActivity.class, logs.getClass());
        TestServer.await(() -> Screens.find(Screens.root(logs), "添加客户") != null);
        assertNotNull(Screens.find(Screens.root(logs), "子账户重新登录"));
        // The log-type selector opens a dialog with a list. pick works on the list's data, so an
        // entry off screen can still be chosen.
        logs.findViewById(R.id.view_log_type).performClick();
        Screens.settle();
        Screens.pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加客户");
        Screens.clickText(Screens.root(logs), "搜索");
        // After filtering by type, the relogin entry must vanish while the sub-account's
        // added-customer entry stays.
        TestServer.await(() -> Screens.find(Screens.root(logs), "子账户重新登录") == null);
        assertNotNull(Screens.find(Screens.root(logs), "小李"));

        // The earlier subs screen is still alive and is reused for deletion. Its list must drop
        // the row once the store is emptied.
        Screens.clickText(Screens.root(subs), "删除");
        Screens.toast("删除成功");
        assertTrue(main.subAccounts.isEmpty());
        assertNull(Screens.find(Screens.root(subs), "小李"));
    }

    @Test
    public void aCallWithAnExpiredTokenIsRefused() throws Exception {
        TestServer.login("13900000203", "secret1");
        // Clearing sessions makes the held token unknown to the server, so the sub-account list's
        // first call must be refused with the expired-login toast.
        server.store.sessions.clear();
        Robolectric.buildActivity(SubAccountActivity.class).setup();
        Screens.toast("登录已失效，请重新登录");
    }
}
