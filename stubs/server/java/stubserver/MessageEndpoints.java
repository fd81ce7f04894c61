package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.Store.Session;
import stubserver.Store.User;

/**
 * Messages kept per account (PushMessage records), created by the server when another account
 * orders from, ships to, pays or refunds this one, or asks it to share data; listed by
 * user/getJPushMessage.do, marked read by user/batchUpdateMsgStatus.do, and handed to the push
 * service stand-in by push/poll.do.
 */
public final class MessageEndpoints {
    /** Message types that concern one of my customers (list 1) or one of my suppliers (list 2). */
    private static final int[] CUSTOMER_TYPES = {1, 5, 6};
    private static final int[] SUPPLIER_TYPES = {2, 3, 4};
    /** status: 0 new, 1 read, 3 handled (a data-sharing request answered). */
    public static final int NEW = 0, READ = 1, HANDLED = 3;

    private final StubServer server;
    /** Every account's messages, oldest first; "owner" is the receiving main account's id. */
    public final List<JsonObject> messages = new ArrayList<>();

    MessageEndpoints(final StubServer server) {
        this.server = server;
        // The version the app was built as (versionCode 1): nothing newer to offer.
        server.store.files.put("version.xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<shang1tong><version>1</version>"
                + "<update>false</update><updateState>首个版本</updateState><name>shang1tong.apk</name><url></url></shang1tong>\n")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        server.on("user/getJPushMessage.do", call -> {
            long owner = call.session().user.id;
            int list = (int) Long.parseLong(call.opt("type", "1"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject message : messages) {
                if (message.get("owner").getAsLong() == owner && list(message) == list) {
                    found.add(0, message);
                }
            }
            List<JsonObject> rows = AccountEndpoints.page(found, (int) Long.parseLong(call.opt("pageNo", "1")),
                    (int) Long.parseLong(call.opt("pageCount", "20")));
            StringBuilder ids = new StringBuilder();
            for (JsonObject row : rows) {
                if (row.get("status").getAsInt() == NEW) {
                    ids.append(ids.length() == 0 ? "" : ",").append(row.get("id").getAsLong());
                }
            }
            return StubServer.record("allCount", found.size(), "newCount", unread(owner), "idlist", ids.toString(), "rows", rows);
        });
        server.on("user/batchUpdateMsgStatus.do", call -> {
            long owner = call.session().user.id;
            for (String id : call.opt("idlist", "").split(",")) {
                JsonObject message = id.trim().isEmpty() ? null : find(owner, Long.parseLong(id.trim()));
                if (message != null && message.get("status").getAsInt() == NEW) {
                    message.addProperty("status", READ);
                }
            }
            return null;
        });
        // The push service stand-in asks here for the messages of the account bound to an alias
        // (App.bindJPushAlias binds the main account's id) that came after the last one it has,
        // and not before the alias was bound (since, ms).
        server.on("push/poll.do", call -> {
            long owner = call.number("alias");
            long after = Long.parseLong(call.opt("after", "0"));
            long since = Long.parseLong(call.opt("since", "0"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject message : messages) {
                if (message.get("owner").getAsLong() == owner && message.get("id").getAsLong() > after
                        && message.get("create_time").getAsLong() >= since) {
                    found.add(message);
                }
            }
            return found;
        });
    }

    /**
     * Publishes an app version (on a running server) for the update check (UpdateUtils reads files/version.xml, root named
     * by the app key): its versionCode, the notes (lines split by ':'), and a download.
     */
    public void release(int versionCode, String notes) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<shang1tong>\n  <version>" + versionCode
                + "</version>\n  <update>false</update>\n  <updateState>" + notes + "</updateState>\n"
                + "  <name>shang1tong.apk</name>\n  <url>" + server.baseUrl()
                + "files/shang1tong.apk</url>\n</shang1tong>\n";
        server.store.files.put("version.xml", xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        server.store.files.put("shang1tong.apk", ("apk " + versionCode).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Tells the account behind a contact that {@code from} did something for it: msgType 1 a customer
     * ordered, 2 a supplier shipped, 3 a supplier's receipt, 4 a supplier's refund, 5 a customer paid,
     * 6 a customer's refund. Nothing happens when the contact is no registered account.
     * @return the stored message, or null
     */
    public JsonObject notify(Session from, long contactUserId, int msgType, long orderId) {
        User to = user(contactUserId);
        if (to == null || to.id == from.user.id) {
            return null;
        }
        return add(to.id, msgType, from, contains(SUPPLIER_TYPES, msgType) ? 2 : 1, orderId, null);
    }

    /**
     * A data-sharing request from {@code from} to the account behind its contact; friendType is how
     * that account sees the asker (1 customer, 2 supplier).
     */
    public JsonObject shareRequest(Session from, long contactUserId, int friendType) {
        User to = user(contactUserId);
        return to == null ? null : add(to.id, 10, from, friendType, 0, null);
    }

    /** Marks a message of this account answered (status 3); refuses a message it doesn't own. */
    public JsonObject answer(Session session, long msgId) throws Fail {
        JsonObject message = find(session.user.id, msgId);
        if (message == null) {
            throw new Fail(6, "消息不存在");
        }
        message.addProperty("status", HANDLED);
        return message;
    }

    /** The account's messages not read yet (UserInfo.newCount). */
    public int unread(long owner) {
        int count = 0;
        for (JsonObject message : messages) {
            if (message.get("owner").getAsLong() == owner && message.get("status").getAsInt() == NEW) {
                count++;
            }
        }
        return count;
    }

    public JsonObject find(long owner, long id) {
        for (JsonObject message : messages) {
            if (message.get("owner").getAsLong() == owner && message.get("id").getAsLong() == id) {
                return message;
            }
        }
        return null;
    }

    private JsonObject add(long owner, int msgType, Session from, int friendType, long orderId, String msg) {
        JsonObject message = new JsonObject();
        long id = server.store.nextId();
        String name = StubServer.text(from.user.profile, "name", from.user.phone);
        message.addProperty("id", id);
        message.addProperty("msg_id", id);
        message.addProperty("owner", owner);
        message.addProperty("user_id", owner);
        message.addProperty("msg_type", msgType);
        message.addProperty("order_id", orderId);
        message.addProperty("friend_user_id", from.user.id);
        message.addProperty("friend_type", friendType);
        message.addProperty("friend_name", name);
        message.addProperty("msg", msg);
        message.addProperty("status", NEW);
        message.addProperty("create_time", System.currentTimeMillis());
        messages.add(message);
        return message;
    }

    /** List 1 (customers) or 2 (suppliers); a data-sharing request goes by the asker's kind. */
    private static int list(JsonObject message) {
        int type = message.get("msg_type").getAsInt();
        if (contains(CUSTOMER_TYPES, type)) {
            return 1;
        }
        if (contains(SUPPLIER_TYPES, type)) {
            return 2;
        }
        return message.get("friend_type").getAsInt();
    }

    private User user(long id) {
        for (User user : server.store.users.values()) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
