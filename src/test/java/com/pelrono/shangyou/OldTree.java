/*
 * Helpers shared by the older-tree activity tests. start brings up the test server, points
 * QBHttpManager at its base URL, clears any stored account and returns the endpoint set. signIn,
 * photo and pickPhoto build on that to give a signed-in user, a picture file and an image pick, so
 * start must run first in each test.
 */
package com.pelrono.shangyou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.util.SharedPreferencesUtil;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import stubserver.OldTreeEndpoints;
import stubserver.StubServer;

/** Test support for the older tree: the stand-in server in-process, QBHttpManager pointed at it. */
public final class OldTree {
    private OldTree() {
    }

    public static OldTreeEndpoints start() throws Exception {
        StubServer server = TestServer.start();
        // This is a static base URL, so every later QBHttpManager request in the test goes to this
        // server.
        QBHttpManager.baseUrl = server.baseUrl();
        // no one is signed in (TestServer.start let an earlier test's late answers land first)
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
        SharedPreferencesUtil.removeUserData(RuntimeEnvironment.getApplication());
        return server.oldTree;
    }

    /** A registered user, signed in as the login screen leaves it (user id stored). */
    public static Map<String, Object> signIn(OldTreeEndpoints api, String phone, String password) {
        // The nickname is 用户 plus the phone from index 7, so 15200000043 gives 用户0043; a number
        // shorter than 7 characters throws.
        Map<String, Object> user = api.createUser(phone, password, "用户" + phone.substring(7), "330106");
        // Only the user id is saved; no login request is sent.
        AccountManager.getInstance().saveUserId((String) user.get("userId"));
        return user;
    }

    /** A small PNG in the app's cache. */
    public static File photo(String name) throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a blank 40×30 bitmap as PNG, overwriting any file with the same name.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Picks a photo through the open picker menu ("from album"); when the screen crops, the crop screen's output is written. */
    public static void pickPhoto(Activity activity, File photo) throws IOException {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the latest popup has no album item, or if that item has no click handler.
        assertTrue(menu.getContentView().findViewById(R.id.photo_picker_menu_from_album).performClick());
        ShadowActivity screen = shadowOf(activity);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        // A second activity started for a result is taken as the crop screen. The photo is copied
        // into its EXTRA_OUTPUT file before the result is delivered, and Files.copy throws if that
        // file already exists.
        if (crop != null) {
            Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(photo.toPath(), new File(out.getPath()).toPath());
            screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        }
    }
}
