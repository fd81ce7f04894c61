/*
 * Base class for screen tests. It runs them under Robolectric with a 1200dp height qualifier and
 * starts a fresh TestServer before each test, keeping its handle in server. post lets a test call
 * the server over HTTP directly, using the current account's token, to create data the way the app
 * does.
 */
package com.renrimex.shangyitong.module.account;

import com.renrimex.shangyitong.TestServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Base of the account and home tests: the stand-in server and a tall screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class ScreenTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /** A call to the stand-in server as the logged-in account (test data made as the app makes it). */
    protected void post(String path, String key, String json) throws Exception {
        // Enabling output makes this a POST with a form-encoded body: the token, then the given
        // key with its JSON URL-encoded.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (java.io.OutputStream out = connection.getOutputStream()) {
            // A logged-in account is required; if getAccount returns null, reading token throws
            // here.
            String token = AccountManager.getInstance().getAccount().token;
            out.write(("token=" + token + "&" + key + "=" + java.net.URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        }
        // The \A delimiter makes Scanner return the whole body as one token. The reply's code
        // field must be 0, or the test fails.
        try (java.util.Scanner all = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            org.junit.Assert.assertEquals(0, com.google.gson.JsonParser.parseString(all.next()).getAsJsonObject().get("code").getAsInt());
        }
    }
}
