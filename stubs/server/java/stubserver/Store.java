package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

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
    public final Map<String, byte[]> files = new HashMap<>();
    /** What sub-accounts did, newest last (OperationLog records). */
    public final List<Map<String, Object>> logs = new ArrayList<>();
    private final Random random = new Random();
    private long lastId = 1000;

    public long nextId() {
        return ++lastId;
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

    /** Records what a sub-account did (LogListItem's types: 1 create order … 14 login again). */
    public void log(Session session, int type, String msg) {
        if (session.sub != null) {
            logs.add(StubServer.record("info_id", nextId(), "sub_user_id", session.sub.accountId,
                    "sub_name", session.sub.name, "create_time", System.currentTimeMillis(),
                    "type", type, "msg", msg));
        }
    }
}
