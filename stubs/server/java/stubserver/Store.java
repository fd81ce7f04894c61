package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in server's memory: accounts, sessions, codes sent by SMS, uploads and the logs. */
public class Store {
    /** A shop's main account; its sub-accounts work on its records. */
    public static class User {
        public long id;
        public String phone;
        public String passwd;
        public long expiresAt;
        public JsonObject profile = new JsonObject();
        public final List<JsonObject> bankCards = new ArrayList<>();
        public final Map<Long, SubAccount> subAccounts = new LinkedHashMap<>();
    }

    public static class SubAccount {
        public long accountId;
        public String name;
        public String phone;
        public String passwd;
        public String accountType;
        public List<JsonObject> privileges = new ArrayList<>();
    }

    /** Who a token belongs to: the main account, and the sub-account when one logged in. */
    public static class Session {
        public final User user;
        public final SubAccount sub;

        Session(User user, SubAccount sub) {
            this.user = user;
            this.sub = sub;
        }
    }

    public static final long DAY = 24L * 3600 * 1000;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** The last SMS code sent to each phone; the SMS service itself is outside. */
    public final Map<String, String> codes = new HashMap<>();
    /** Files served under files/: uploads kept by the endpoints, and the object store's objects under oss/<bucket>/<key>. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** What sub-accounts did, newest last (OperationLog records). */
    public final List<Map<String, Object>> logs = new ArrayList<>();
    /** Each shop's contacts by kind (1 customers, 2 suppliers), Friend records. */
    public final Map<String, List<JsonObject>> contacts = new HashMap<>();
    private final Map<String, Integer> versions = new HashMap<>();
    /** Bills of every shop (BillInfo-like records), opening balances among them. */
    public final List<JsonObject> bills = new ArrayList<>();
    private final Random random = new Random();
    private long lastId = 1000;

    public long nextId() {
        return ++lastId;
    }

    /** A new main account, valid for a year from now. */
    public User createUser(String phone, String passwd) {
        User user = new User();
        user.id = nextId();
        user.phone = phone;
        user.passwd = passwd;
        user.expiresAt = System.currentTimeMillis() + 365 * DAY;
        user.profile.addProperty("factoryFlag", 1);
        user.profile.addProperty("unit", "件");
        user.profile.addProperty("warning_num", "0");
        users.put(phone, user);
        return user;
    }

    public String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** A code is good once: it is used up by the call that checks it. */
    public void useCode(String phone, String code) throws StubServer.Fail {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new StubServer.Fail(2, "验证码错误");
        }
        codes.remove(phone);
    }

    public String openSession(User user, SubAccount sub) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        sessions.put(token, new Session(user, sub));
        return token;
    }

    public SubAccount findSubAccount(long accountId) {
        for (User user : users.values()) {
            if (user.subAccounts.containsKey(accountId)) {
                return user.subAccounts.get(accountId);
            }
        }
        return null;
    }

    public List<JsonObject> contacts(long owner, int kind) {
        String key = owner + "/" + kind;
        if (!contacts.containsKey(key)) {
            contacts.put(key, new ArrayList<JsonObject>());
        }
        return contacts.get(key);
    }

    public JsonObject contact(long owner, int kind, long userId) throws StubServer.Fail {
        for (JsonObject friend : contacts(owner, kind)) {
            if (friend.get("userId").getAsLong() == userId) {
                return friend;
            }
        }
        throw new StubServer.Fail(6, "联系人不存在");
    }

    /** A contact list changed: its version goes up, so the app replaces its cached copy. */
    public void changed(long owner, int kind) {
        versions.put(owner + "/" + kind, version(owner, kind) + 1);
    }

    public int version(long owner, int kind) {
        Integer version = versions.get(owner + "/" + kind);
        return version == null ? 1 : version;
    }

    /** A contact's opening balance, kept as a bill of its own so that balances count it. */
    public void openingBalance(Session session, int kind, long userId, double amount) {
        for (JsonObject bill : bills) {
            if (bill.get("owner").getAsLong() == session.user.id && bill.get("opening").getAsBoolean()
                    && bill.get("relate_user_id").getAsLong() == userId && bill.get("kind").getAsInt() == kind) {
                bill.addProperty("amount", amount);
                return;
            }
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("id", nextId());
        bill.addProperty("owner", session.user.id);
        bill.addProperty("opening", true);
        bill.addProperty("kind", kind);
        bill.addProperty("relate_user_id", userId);
        bill.addProperty("amount", amount);
        bill.addProperty("create_time", System.currentTimeMillis());
        bills.add(bill);
    }

    /** Records what a sub-account did (LogListItem's types: 1 create order … 14 login again). */
    public void log(Session session, int type, String msg) {
        if (session.sub != null) {
            logs.add(StubServer.record("info_id", nextId(), "sub_user_id", session.sub.accountId,
                    "sub_name", session.sub.name, "create_time", System.currentTimeMillis(),
                    "type", type, "msg", msg));
        }
    }
}
