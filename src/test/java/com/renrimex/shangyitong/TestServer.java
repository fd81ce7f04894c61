package com.renrimex.shangyitong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.city.activity.CitySelectorActivity;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.contact.activity.InitialAmountActivity;
import com.renrimex.shangyitong.util.ToastUtils;
import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util.Instances;
import com.torvanex.android.util.ObjectCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test support: the stand-in server in-process on a free loopback port, the app pointed at it, and
 * the program's process-wide singletons dropped between tests (a real process would start anew).
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    /** The running server, with the app's base-URL setting pointed at it and no state left from another test. */
    public static StubServer start() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        } else {
            // answers still on their way to an earlier test's screens arrive before its state goes
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Object[] field : new Object[][]{{Instances.class, "instances"}, {EventBus.class, "instances"},
                {ObjectCache.class, "caches"}, {ToastUtils.class, "toast"}, {ContactsActivity.class, "callback"},
                {CitySelectorActivity.class, "callback"}, {InitialAmountActivity.class, "callback"}, {ActivityStack.class, "activities"},
                {SingleItemSelectorDialog.class, "instance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                f.set(null, null);
            }
        }
        ApiClient.BASE_URL = server.baseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (the app's HTTP calls answer on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A registered main account, logged in through AccountManager as the login screen does it. */
    public static void login(String phone, String passwd) throws Exception {
        if (!server.store.users.containsKey(phone)) {
            server.store.createUser(phone, passwd);
        }
        final Boolean[] done = new Boolean[1];
        AccountManager.getInstance().login(phone, passwd, new BiConsumer<Boolean, ApiError>() {
            @Override
            public void accept(Boolean ok, ApiError error) {
                done[0] = ok;
            }
        });
        await(() -> done[0] != null);
        assertTrue("login failed", done[0]);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the program started, created as the host would create it. */
    public static Activity next(Activity from) {
        return nextScreen(from).get();
    }

    public static ActivityController<? extends Activity> nextScreen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("no screen started", intent != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
