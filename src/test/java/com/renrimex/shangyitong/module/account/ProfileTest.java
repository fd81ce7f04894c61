/*
 * Tests the profile editor and the bank card screens end to end. answer acts as the camera and
 * crop apps: it writes a small PNG into both files ImageUtil names, then returns RESULT_OK to the
 * request the screen started last. The profile test checks that a missing name is refused, then
 * fills fields, uploads an avatar and picks a city, and compares the stored profile and
 * AccountManager's account. The card test adds, edits and deletes a card, checking the store and
 * the card list after each step.
 */
package com.renrimex.shangyitong.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.account.activity.AddBackActivity;
import com.renrimex.shangyitong.module.account.activity.BackCardActivity;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import stubserver.Store;

public class ProfileTest extends ScreenTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test in this class, so any storage-state check in the screens sees a
        // mounted card.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** The camera or crop app the screen started answers with a picture in the file it named. */
    private static void answer(Activity activity) throws Exception {
        // Settling first lets the screen start its camera or crop request before the queue of
        // started activities is read.
        Screens.settle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The directory may not exist in a fresh test environment, and FileOutputStream cannot
        // create it.
        ImageUtil.photoFile.getParentFile().mkdirs();
        // Both files are written on every call, so the same helper answers either the camera step
        // or the crop step that follows it.
        for (java.io.File file : new java.io.File[]{ImageUtil.photoFile, ImageUtil.cropPhotoFile}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The result is matched to the original request, so the screen's onActivityResult receives
        // its own request code.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void editMyProfileWithAvatarAndCity() throws Exception {
        TestServer.login("13900000301", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity edit = Robolectric.buildActivity(MyInfoEditActivity.class).setup().get();
        // Saving before any name is entered must be refused with the name-required toast.
        TestServer.click(edit, R.id.btn_right);
        Screens.toast("请输入姓名");

        Screens.field(Screens.root(edit), "姓名").setText("张三");
        Screens.field(Screens.root(edit), "地址").setText("西湖路1号");
        // Tapping the avatar opens a chooser dialog. The settle lets it show before its option is
        // clicked.
        TestServer.click(edit, R.id.view_head_container);
        Screens.settle();
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        // Two answers are needed: the first for the camera shot, the second for the crop the
        // screen starts after it.
        answer(edit);
        answer(edit);

        Screens.clickText(Screens.root(edit), "城市");
        // Choosing a city opens a list screen whose entries load asynchronously. Choosing one
        // finishes that screen and hands the city back.
        Activity cities = TestServer.next(edit);
        TestServer.await(() -> Screens.find(Screens.root(cities), "杭州") != null);
        Screens.clickText(Screens.root(cities), "杭州");
        assertTrue(cities.isFinishing());
        TestServer.click(edit, R.id.btn_right);
        Screens.toast("修改成功");
        Store.User user = server.store.users.get("13900000301");
        assertEquals("张三", user.profile.get("name").getAsString());
        assertEquals("杭州", user.profile.get("city").getAsString());
        assertEquals("西湖路1号", user.profile.get("address").getAsString());
        // The part of the stored avatar URL after the last slash must be a key in
        // server.store.files, showing that the upload was kept under that name.
        String headUrl = user.profile.get("headUrl").getAsString();
        assertNotNull(server.store.files.get(headUrl.substring(headUrl.lastIndexOf('/') + 1)));
        // AccountManager's account is refreshed some time after the save, so the name is awaited
        // before the avatar URL is compared.
        TestServer.await(() -> "张三".equals(AccountManager.getInstance().getAccount().name));
        assertEquals(headUrl, AccountManager.getInstance().getAccount().headUrl);
    }

    @Test
    public void addEditAndDeleteABankCard() throws Exception {
        TestServer.login("13900000302", "secret1");
        Activity edit = Robolectric.buildActivity(MyInfoEditActivity.class).setup().get();
        Screens.clickText(Screens.root(edit), "我的银行卡");
        Activity cards = TestServer.next(edit);
        assertEquals(BackCardActivity.class, cards.getClass());
        TestServer.click(cards, R.id.btn_right);
        // The card list starts the add screen. It is built with a controller so its lifecycle can
        // be driven below.
        Intent addIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AddBackActivity> controller = Robolectric.buildActivity(AddBackActivity.class, addIntent).setup();
        Activity add = controller.get();
        TestServer.click(add, R.id.rel_cheoose);
        Activity banks = TestServer.next(add);
        // Bank rows are ListItemView rows that react to touch events, so a touch tap is sent
        // instead of performClick.
        Screens.tap(Screens.row(Screens.root(banks), "中国银行"));
        assertTrue(banks.isFinishing());
        // Walking the lifecycle from pause to resume reproduces a return from the finished bank
        // list, so any refresh on restart or resume runs before the form is filled.
        controller.pause().stop().restart().start().resume();
        TestServer.type(add, R.id.edt_back_account, "6216600000000001");
        TestServer.type(add, R.id.edt_account_name, "张三");
        TestServer.click(add, R.id.btn_right);
        Screens.toast("添加成功");
        TestServer.await(() -> Screens.find(Screens.root(cards), "中国银行") != null);
        // This object is checked again after the edit, because the edit changes the stored card in
        // place.
        JsonObject stored = server.store.users.get("13900000302").bankCards.get(0);
        assertEquals("6216600000000001", stored.get("bank_account").getAsString());

        Screens.tap(Screens.row(Screens.root(cards), "中国银行"));
        Activity change = TestServer.next(cards);
        TestServer.type(change, R.id.edt_account_name, "李四");
        TestServer.click(change, R.id.btn_right);
        Screens.toast("修改成功");
        assertEquals("李四", stored.get("bank_account_name").getAsString());
        // The new name must also reach the cached account in AccountManager, which updates later,
        // hence the wait.
        TestServer.await(() -> "李四".equals(AccountManager.getInstance().getAccount().userBank.get(0).bankAccountName));

        // Delete is found by its text on the card list. Once the store is empty, the list must
        // lose the bank row.
        Screens.clickText(Screens.root(cards), "删除");
        Screens.toast("删除成功");
        assertTrue(server.store.users.get("13900000302").bankCards.isEmpty());
        TestServer.await(() -> Screens.find(Screens.root(cards), "中国银行") == null);
    }
}
