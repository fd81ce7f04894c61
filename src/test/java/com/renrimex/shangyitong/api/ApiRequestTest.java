/*
 * Checks how ApiRequest turns an HTTP answer into a callback. A local server answers code 0 with
 * keyed data on one path and an error code on every other, then is stopped to force a network
 * failure. Each request stores its callback result in a shared map, and await idles the main
 * looper until that key appears.
 */
package com.renrimex.shangyitong.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util.ObjectCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * Gson maps the "total" member of the data found under the requested key onto this field.
     */
    static class GoodsPage {
        @SerializedName("total")
        int total;
    }

    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test after the callback has run.
     */
    private String lastQuery;

    @Before
    public void startServer() throws IOException {
        // Binds loopback on a free port with the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastQuery = exchange.getRequestURI().getQuery();
                // Only /goods/list.do gets code 0. Every other path gets code 9998 with a message
                // and null data.
                String body = exchange.getRequestURI().getPath().equals("/goods/list.do")
                        ? "{\"code\":0,\"message\":\"\",\"data\":{\"goods\":{\"total\":7}}}"
                        : "{\"code\":9998,\"message\":\"登录已过期\",\"data\":null}";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The exact body length is sent as the content length, so the client reads a
                // fixed-size response.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        server.start();
        // The trailing slash lets relative paths such as goods/list.do be appended directly.
        ApiClient.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // The test stops and nulls the server itself, so this check avoids stopping it twice.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Returns quietly on timeout. The assertions that follow then fail on the missing entry.
     */
    private void await(Map<String, Object> results, String key) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!results.containsKey(key) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void codeZeroGivesKeyedDataServerCodesAndNetworkFailuresGiveErrors() throws Exception {
        Map<String, String> account = new HashMap<>();
        account.put("token", "t-42");
        // The token is kept in the "account" cache the way a logged-in account would be. The first
        // request must carry it in its query string.
        ObjectCache.get("account").put("account", account);
        final Map<String, Object> results = new HashMap<>();

        // getAsync with the key "goods" takes the object under data.goods, so total is 7.
        new ApiRequest("goods/list.do", ApiClient.buildParams("page", 1)).getAsync("goods", GoodsPage.class,
                new ApiRequest.Callback<GoodsPage>() {
                    @Override
                    public void onResult(GoodsPage result, ApiError error) {
                        results.put("page", result);
                        results.put("pageError", error);
                    }
                });
        await(results, "page");
        assertEquals(7, ((GoodsPage) results.get("page")).total);
        assertNull(results.get("pageError"));
        assertEquals(true, lastQuery.contains("token=t-42"));

        new ApiRequest("user/info.do", ApiClient.buildParams()).get(Void.class, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                results.put("error", error);
            }
        });
        await(results, "error");
        ApiError error = (ApiError) results.get("error");
        // A non-zero server code comes back as an ApiError carrying that code and the message.
        assertEquals(9998, error.code);
        assertEquals("登录已过期", error.message);

        server.stop(0);
        // Nulling the field keeps the After method from stopping the server again.
        server = null;
        new ApiRequest("goods/list.do", ApiClient.buildParams()).get(Void.class, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                results.put("down", error);
            }
        });
        await(results, "down");
        // A connection failure gives an ApiError with code 0, distinct from any server-sent code.
        assertEquals(0, ((ApiError) results.get("down")).code);
    }
}
