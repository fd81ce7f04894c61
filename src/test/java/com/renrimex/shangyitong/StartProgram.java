/*
 * Starts the server, repoints every base URL the app reads at it, and drives one screen path under
 * Robolectric, printing each screen's visible texts. The show method idles the main looper for
 * about a second so HTTP answers land, then print walks the view tree depth-first. The server is
 * stopped in the finally block whichever branch runs.
 */
package com.renrimex.shangyitong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.module.account.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The program's start (not part of the test run): starts the stand-in server on -Dport (8080, the
 * address the app's setting api_base_url names), launches LoginActivity under Robolectric, or the
 * older tree's WelcomeActivity with -Dstart=welcome, and prints what the screen shows. With
 * -Dphone=… -Dpassword=… it logs in (registering that main account on the server first) and prints
 * the next screen too. Run: mvn -B test -Dtest=StartProgram [-Dstart=welcome].
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the port system property and uses 8080 when it is absent.
        StubServer server = StubServer.start(Integer.getInteger("port", 8080));
        // These static URLs must be set before any activity is built, because requests read them
        // when they are made.
        ApiClient.BASE_URL = server.baseUrl();
        com.renrimex.shangyitong.util.UpdateUtils.UPDATE_URL = server.baseUrl() + "files/version.xml";
        cn.jpush.android.api.JPushInterface.pushServer = server.baseUrl();
        try { // the older tree's own setting (QBHttpManager.baseUrl), when that tree has one
            Class.forName("com.pelrono.shangyou.http.QBHttpManager").getField("baseUrl").set(null, server.baseUrl());
        } catch (ReflectiveOperationException e) {
            // it reads api_base_url, which names port 8080
        }
        System.out.println("stand-in server on " + server.baseUrl());
        try {
            if ("welcome".equals(System.getProperty("start"))) {
                // The class is loaded by name. asSubclass throws ClassCastException if it is not
                // an Activity.
                Activity welcome = show(Robolectric.buildActivity(Class.forName("com.pelrono.shangyou.activity.WelcomeActivity")
                        .asSubclass(Activity.class)).setup().get());
                // the welcome screen moves on by itself after a pause
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
                Intent next = shadowOf(welcome).getNextStartedActivity();
                if (next != null) {
                    // The next activity is built with the started intent, so it gets the extras
                    // the welcome screen put on it.
                    show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get());
                }
                // Returning still runs the finally block, which stops the server.
                return;
            }
            Activity login = show(Robolectric.buildActivity(LoginActivity.class).setup().get());
            String phone = System.getProperty("phone");
            if (phone != null) {
                // An account is created only when the phone is unknown. A second run with the same
                // phone keeps the first password.
                if (!server.store.users.containsKey(phone)) {
                    server.store.createUser(phone, System.getProperty("password", ""));
                }
                ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
                ((EditText) login.findViewById(R.id.edt_pwd)).setText(System.getProperty("password", ""));
                login.findViewById(R.id.btn_login).performClick();
                Intent next = null;
                // Polls for up to 10 s, idling the main looper every 20 ms, until a started intent
                // appears. The intent is read from the application, which records starts made
                // through it.
                for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                // The login screen is printed again after the attempt, so any error text it now
                // shows is included.
                show(login);
                if (next != null) {
                    show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get());
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Fifty rounds of idling with 20 ms sleeps give about a second for answers from other threads
     * to be posted and handled before printing.
     */
    private static Activity show(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    /** The texts of the views the user sees, one a line. */
    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only the password variation bit is tested. Such fields print as six asterisks
            // instead of their text.
            boolean secret = (text.getInputType() & android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
            // The value printed is the text if it is non-empty, else the hint in parentheses, else
            // nothing. Blank results print no line at all.
            String shown = text.getText().length() > 0 ? (secret ? "******" : text.getText().toString())
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.trim().isEmpty()) {
                // EditText is tested first because it is also a clickable TextView and would
                // otherwise be labelled a button.
                System.out.println((view instanceof EditText ? "[edit] " : view.isClickable() ? "[button] " : "") + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
