package com.renrimex.shangyitong.module.account;

import com.renrimex.shangyitong.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Base of the account and home tests: the stand-in server, a tall screen, no screens left over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class ScreenTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void forgetScreens() throws Exception {
        Screens.forgetScreens();
    }
}
