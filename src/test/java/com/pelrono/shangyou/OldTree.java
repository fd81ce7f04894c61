package com.pelrono.shangyou;

import com.pelrono.shangyou.http.QBHttpManager;
import com.renrimex.shangyitong.TestServer;

import java.util.Map;

import stubserver.OldTreeEndpoints;
import stubserver.StubServer;

/** Test support for the older tree: the stand-in server in-process, QBHttpManager pointed at it. */
public final class OldTree {
    private OldTree() {
    }

    public static OldTreeEndpoints start() throws Exception {
        StubServer server = TestServer.start();
        QBHttpManager.baseUrl = server.baseUrl();
        return server.oldTree;
    }

    /** A registered user, signed in as the login screen leaves it (user id stored, user info held). */
    public static Map<String, Object> signIn(OldTreeEndpoints api, String phone, String password) {
        Map<String, Object> user = api.createUser(phone, password, "用户" + phone.substring(7), "110101");
        AccountManager.getInstance().saveUserId((String) user.get("userId"));
        return user;
    }
}
