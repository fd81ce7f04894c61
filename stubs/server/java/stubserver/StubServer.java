package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend, which can't be had: one process, everything in memory. It
 * answers each endpoint the app calls in the app's reply format {code, message, data} (0 is
 * success), storing, listing and summing real records. Start it standalone with
 * {@code main [port]} or in-process with {@link #start(int)} (0 picks a free port).
 */
public class StubServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A refused call: its code and message go back to the app. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Endpoint {
        Object handle(Call call) throws Fail;
    }

    /** One request: its parameters (query and form), uploaded files, and the caller's session. */
    public class Call {
        public final Map<String, String> params;
        public final Map<String, byte[]> files;

        Call(Map<String, String> params, Map<String, byte[]> files) {
            this.params = params;
            this.files = files;
        }

        public String param(String name) throws Fail {
            String value = params.get(name);
            if (value == null || value.isEmpty() || "null".equals(value)) {
                throw new Fail(1, "缺少参数" + name);
            }
            return value;
        }

        public String opt(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() || "null".equals(value) ? fallback : value;
        }

        public long number(String name) throws Fail {
            try {
                return Long.parseLong(param(name).trim());
            } catch (NumberFormatException e) {
                throw new Fail(1, "参数错误" + name);
            }
        }

        public <T> T json(String name, Class<T> type) throws Fail {
            try {
                return GSON.fromJson(param(name), type);
            } catch (RuntimeException e) {
                throw new Fail(1, "参数错误" + name);
            }
        }

        /** The logged-in account behind the call's token; refuses a call without a valid one. */
        public Store.Session session() throws Fail {
            Store.Session session = store.sessions.get(opt("token", ""));
            if (session == null) {
                throw new Fail(10, "登录已失效，请重新登录");
            }
            return session;
        }
    }

    public final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Account and bill pictures: the logged-in caller's one file, kept and answered with its URL. */
    public final Endpoint imageUpload = call -> {
        call.session();
        if (call.files.isEmpty()) {
            throw new Fail(1, "没有上传文件");
        }
        return keep(store.nextId() + ".jpg", call.files.values().iterator().next());
    };
    public final GoodsEndpoints goods = new GoodsEndpoints(this);
    public final OrderEndpoints orders = new OrderEndpoints(this);
    public final BillEndpoints bills = new BillEndpoints(this);
    public final StatisticEndpoints statistics = new StatisticEndpoints(this);
    public final MessageEndpoints messages = new MessageEndpoints(this);
    public final OldTreeEndpoints oldTree = new OldTreeEndpoints(this);
    private HttpServer server;

    public StubServer() {
        AccountEndpoints.register(this);
        ContactEndpoints.register(this);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::serve);
        stub.server.start();
        return stub;
    }

    /** Keeps an uploaded file, served under files/, and answers its URL as the upload replies do. */
    public Map<String, Object> keep(String name, byte[] bytes) {
        store.files.put(name, bytes);
        return record("url", baseUrl() + "files/" + name);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on " + stub.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "").trim();
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring(6));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                throw new Fail(404, "没有这个接口: " + path);
            }
            Object data;
            synchronized (store) {
                data = endpoint.handle(new Call(params, files));
            }
            if (data instanceof OldTreeEndpoints.Reply) {
                reply = ((OldTreeEndpoints.Reply) data).json;
            } else {
                reply.addProperty("code", 0);
                reply.addProperty("message", "成功");
                reply.add("data", GSON.toJsonTree(data));
            }
        } catch (Fail fail) {
            reply.addProperty("code", fail.code);
            reply.addProperty("message", fail.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("code", 500);
            reply.addProperty("message", "服务器错误");
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A kept file, read with GET. Objects of the stand-in object store (oss/<bucket>/<key>, as the
     * app's storage SDK names them) are also written with PUT and removed with DELETE.
     */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        String method = exchange.getRequestMethod();
        byte[] file = store.files.get(name);
        if (name.startsWith("oss/") && "PUT".equals(method)) {
            store.files.put(name, readAll(exchange.getRequestBody()));
            file = new byte[0];
        } else if (name.startsWith("oss/") && "DELETE".equals(method)) {
            file = store.files.remove(name) == null ? null : new byte[0];
        }
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null || file.length == 0 ? -1 : file.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (file != null) {
                os.write(file);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body: named text parts become parameters, parts with a filename files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /** A field of a stored record as text; the fallback when it is missing or null. */
    public static String text(JsonObject object, String name, String fallback) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    /** A field of a stored record as text, or null. */
    public static String text(JsonObject object, String name) {
        return text(object, name, null);
    }

    /** A JSON-like record in insertion order. */
    public static Map<String, Object> record(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
