/*
 * Binds account paths on a StubServer: each handler reads parameters or JSON from the call, works
 * on the users, codes, sessions and logs in server.store, and answers with null, a record, a list
 * or a JSON tree, or throws Fail with a code and message. The code paths store a code per phone
 * with store.newCode, and register, password change, code login and sub-account creation hand the
 * sent code to store.useCode before they act. The login paths open a session with
 * store.openSession and return its token, and the other handlers reach the account through
 * call.session().
 */
package stubserver;

import static stubserver.StubServer.text;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.Store.Session;
import stubserver.Store.SubAccount;
import stubserver.Store.User;

/** Accounts: register, log in (password, SMS code, sub-account), profile, bank cards, sub-accounts, logs, cities. */
final class AccountEndpoints {
    /** The privileges a sub-account can be given (AccountManager's single-bit codes). */
    private static final Object[][] PRIVILEGES = {
            {1, "库存"}, {2, "商品排序"}, {4, "商品管理"}, {8, "应收账单"}, {16, "应付账单"},
            {32, "开单"}, {64, "发货"}, {128, "退货"}, {256, "收款"}, {512, "付款"},
            {1024, "经营统计分析"}, {2048, "客户退货"}, {4096, "客户退款"}, {8192, "供应商退货"},
            {16384, "供应商退款"}, {32768, "首页统计"}, {65536, "查看成本价"}, {131072, "进货"},
            {524288, "待发货"}, {1048576, "待收货"}};
    /** Fields of a profile that only the server sets. */
    private static final String[] OWN_FIELDS = {"id", "userId", "phone", "passwd", "token", "endDate", "userBank", "subAccount_count"};

    private AccountEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        server.on("user/getVerifyCode.do", call -> {
            store.newCode(call.param("phone"));
            return null;
        });
        server.on("user/getVerifyCodeForRegister.do", call -> {
            if (store.users.containsKey(call.param("phone"))) {
                throw new Fail(3, "该手机号已注册");
            }
            store.newCode(call.param("phone"));
            return null;
        });
        server.on("user/checkVerifyCodeNew/test.do", call -> {
            if (!call.param("verifyCode").equals(store.codes.get(call.param("phone")))) {
                throw new Fail(2, "验证码错误");
            }
            return null;
        });
        server.on("user/register.do", call -> {
            String phone = call.param("phone");
            if (store.users.containsKey(phone)) {
                throw new Fail(3, "该手机号已注册");
            }
            store.useCode(phone, call.param("verifyCode"));
            store.createUser(phone, call.param("passwd"));
            return null;
        });
        server.on("user/changePasswd.do", call -> {
            User user = userByPhone(store, call.param("phone"));
            store.useCode(user.phone, call.param("verifyCode"));
            user.passwd = call.param("passwd");
            return null;
        });
        server.on("user/login.do", call -> {
            User user = store.users.get(call.param("phone"));
            if (user == null || !user.passwd.equals(call.param("passwd"))) {
                throw new Fail(4, "手机号或密码错误");
            }
            return StubServer.record("token", store.openSession(user, null));
        });
        server.on("user/loginByPhoneCode.do", call -> {
            String phone = call.param("phone");
            store.useCode(phone, call.param("verifyCode"));
            User user = store.users.get(phone);
            if (user == null) {
                user = store.createUser(phone, "");
            }
            return StubServer.record("token", store.openSession(user, null));
        });
        server.on("user/loginAsSubAccount.do", call -> {
            for (User user : store.users.values()) {
                for (SubAccount sub : user.subAccounts.values()) {
                    if (sub.phone.equals(call.param("phone")) && sub.passwd.equals(call.param("passwd"))) {
                        String token = store.openSession(user, sub);
                        store.log(store.sessions.get(token), 14, sub.name + "登录");
                        return StubServer.record("accountId", sub.accountId, "token", token);
                    }
                }
            }
            throw new Fail(4, "账号或密码错误");
        });
        server.on("user/userInfo.do", call -> {
            JsonObject info = userInfo(call.session());
            info.addProperty("newCount", server.messages.unread(call.session().user.id));
            return info;
        });
        server.on("user/getUserInfoByPhone.do", call -> {
            User user = store.users.get(call.param("phone"));
            if (user == null) {
                throw new Fail(5, "该手机号未注册");
            }
            JsonObject info = user.profile.deepCopy();
            info.addProperty("userId", user.id);
            info.addProperty("phone", user.phone);
            return info;
        });
        server.on("user/modifyInfo.do", call -> {
            User user = call.session().user;
            JsonObject changes = call.json("jsonUser", JsonObject.class);
            for (String own : OWN_FIELDS) {
                changes.remove(own);
            }
            for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
                user.profile.add(entry.getKey(), entry.getValue());
            }
            return null;
        });
        server.on("user/portrait/upload.do", server.imageUpload);
        server.on("user/bankCard/add.do", call -> {
            User user = call.session().user;
            JsonObject card = call.json("jsonBankCard", JsonObject.class);
            card.addProperty("id", store.nextId());
            card.addProperty("user_id", user.id);
            card.addProperty("create_time", System.currentTimeMillis());
            user.bankCards.add(card);
            return null;
        });
        server.on("user/bankCard/modify.do", call -> {
            User user = call.session().user;
            JsonObject card = call.json("jsonBankCard", JsonObject.class);
            JsonObject stored = bankCard(user, card);
            for (Map.Entry<String, JsonElement> entry : card.entrySet()) {
                stored.add(entry.getKey(), entry.getValue());
            }
            stored.addProperty("update_time", System.currentTimeMillis());
            return null;
        });
        server.on("user/bankCard/delete.do", call -> {
            User user = call.session().user;
            user.bankCards.remove(bankCard(user, call.json("jsonBankCard", JsonObject.class)));
            return null;
        });
        server.on("subaccount/privilege/list.do", call -> {
            call.session();
            return privileges();
        });
        server.on("subaccount/list.do", call -> {
            List<Object> list = new ArrayList<>();
            for (SubAccount sub : call.session().user.subAccounts.values()) {
                list.add(StubServer.record("userName", sub.name, "accountId", sub.accountId, "accountType", sub.accountType));
            }
            return list;
        });
        server.on("subaccount/info.do", call -> {
            Session session = call.session();
            SubAccount sub = session.user.subAccounts.get(call.number("accountId"));
            if (sub == null) {
                throw new Fail(6, "子账户不存在");
            }
            return StubServer.record("accountId", sub.accountId, "name", sub.name, "phone", sub.phone,
                    "passwd", sub.passwd, "accountType", sub.accountType, "privileges", sub.privileges,
                    "unit", field(session.user, "unit"), "warning_num", field(session.user, "warning_num"),
                    "factoryFlag", session.user.profile.get("factoryFlag").getAsInt());
        });
        server.on("subaccount/create.do", call -> {
            User user = call.session().user;
            JsonObject request = call.json("jsonSubAccount", JsonObject.class);
            String phone = text(request, "phone");
            store.useCode(phone, text(request, "verifyCode"));
            for (SubAccount other : user.subAccounts.values()) {
                if (other.phone.equals(phone)) {
                    throw new Fail(3, "该手机号已是子账户");
                }
            }
            SubAccount sub = new SubAccount();
            sub.accountId = store.nextId();
            sub.phone = phone;
            applySubAccount(sub, request);
            user.subAccounts.put(sub.accountId, sub);
            return null;
        });
        server.on("subaccount/update.do", call -> {
            User user = call.session().user;
            JsonObject request = call.json("jsonSubAccount", JsonObject.class);
            SubAccount sub = user.subAccounts.get(request.get("accountId").getAsLong());
            if (sub == null) {
                throw new Fail(6, "子账户不存在");
            }
            applySubAccount(sub, request);
            return null;
        });
        server.on("subaccount/delete.do", call -> {
            if (call.session().user.subAccounts.remove(call.number("accountId")) == null) {
                throw new Fail(6, "子账户不存在");
            }
            return null;
        });
        server.on("user/getSubAccountDoInfo.do", call -> {
            User user = call.session().user;
            long subUserId = call.number("sub_user_id");
            long type = Long.parseLong(call.opt("type", "0"));
            long from = day(call.opt("beginTime", ""), 0);
            long to = day(call.opt("endTime", ""), Long.MAX_VALUE - Store.DAY) + Store.DAY;
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> log : store.logs) {
                long time = (Long) log.get("create_time");
                long sub = (Long) log.get("sub_user_id");
                // sub_user_id 0 is the screen's 全部: every sub-account of this main account.
                if ((subUserId == 0 || sub == subUserId) && user.subAccounts.containsKey(sub)
                        && (type == 0 || type == ((Integer) log.get("type"))) && time >= from && time < to) {
                    found.add(0, log);
                }
            }
            return page(found, (int) Long.parseLong(call.opt("pageNo", "1")), (int) Long.parseLong(call.opt("pageCount", "20")));
        });
        server.on("user/loginRecord.do", call -> {
            User user = call.session().user;
            int count = user.profile.has("loginCount") ? user.profile.get("loginCount").getAsInt() : 0;
            user.profile.addProperty("loginCount", count + 1);
            return null;
        });
        server.on("statistics/titleForHomePage.do", call -> homeTitle(server, call.session().user.id));
        server.on("common/city/list.do", call -> JsonParser.parseReader(new InputStreamReader(
                AccountEndpoints.class.getResourceAsStream("/stubserver/cities.json"), StandardCharsets.UTF_8)));
    }

    /**
     * The home header (DailyTradeSummary), summed for today and yesterday from the stored orders and
     * bills: pieces shipped to customers, pieces ordered by customers (sales made that day, void ones
     * left out), pieces received from suppliers, money received (收款 bills) and paid (付款 bills).
     */
    static Map<String, Object> homeTitle(StubServer server, long owner) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        long[] shipped = new long[2], ordered = new long[2], purchased = new long[2];
        double[] received = new double[2], paid = new double[2];
        for (JsonObject order : server.orders.of(owner)) {
            int kind = order.get("kind").getAsInt();
            int d = dayIndex(today, order.get("createTime").getAsLong());
            if (kind == OrderEndpoints.SALE && d >= 0 && order.get("status").getAsInt() != 5) {
                ordered[d] += pieces(order, "needNum");
            }
            d = dayIndex(today, order.get("deliverTime").getAsLong());
            if (d >= 0 && order.get("moved").getAsBoolean() && kind == OrderEndpoints.SALE) {
                shipped[d] += OrderEndpoints.quantity(order);
            } else if (d >= 0 && order.get("moved").getAsBoolean() && kind == OrderEndpoints.PURCHASE) {
                purchased[d] += OrderEndpoints.quantity(order);
            }
        }
        for (JsonObject bill : server.bills.of(owner)) {
            int d = dayIndex(today, bill.get("time").getAsLong());
            if (d >= 0 && bill.get("status").getAsInt() != 2) {
                int type = bill.get("type").getAsInt();
                if (type == 2) {
                    received[d] += bill.get("realMoney").getAsDouble();
                } else if (type == 6) {
                    paid[d] += bill.get("realMoney").getAsDouble();
                }
            }
        }
        return StubServer.record("jinrifahuo", shipped[0], "zuorifahuo", shipped[1], "jinridingdan", ordered[0],
                "zuoridingdan", ordered[1], "jinrijinhuo", purchased[0], "zuorijinhuo", purchased[1],
                "jinrishoukuan", received[0], "zuorishoukuan", received[1], "jinrifukuan", paid[0], "zuorifukuan", paid[1]);
    }

    /** 0 today, 1 yesterday, -1 any other day. */
    private static int dayIndex(long todayStart, long time) {
        return time >= todayStart && time < todayStart + Store.DAY ? 0
                : time >= todayStart - Store.DAY && time < todayStart ? 1 : -1;
    }

    private static long pieces(JsonObject order, String key) {
        long sum = 0;
        for (JsonElement line : order.getAsJsonArray("listGoods")) {
            for (JsonElement item : line.getAsJsonObject().getAsJsonArray("itemList")) {
                JsonElement value = item.getAsJsonObject().get(key);
                sum += value == null || value.isJsonNull() ? 0 : value.getAsLong();
            }
        }
        return sum;
    }

    private static User userByPhone(Store store, String phone) throws Fail {
        User user = store.users.get(phone);
        if (user == null) {
            throw new Fail(5, "该手机号未注册");
        }
        return user;
    }

    /** The profile as UserInfo reads it, with the days left before the account expires. */
    static JsonObject userInfo(Session session) {
        User user = session.user;
        JsonObject info = user.profile.deepCopy();
        info.addProperty("id", user.id);
        info.addProperty("userId", user.id);
        info.addProperty("phone", user.phone);
        long left = user.expiresAt - System.currentTimeMillis();
        info.addProperty("endDate", left <= 0 ? 0 : (int) ((left + Store.DAY - 1) / Store.DAY));
        info.add("userBank", StubServer.GSON.toJsonTree(user.bankCards));
        info.addProperty("subAccount_count", user.subAccounts.size());
        return info;
    }

    private static JsonObject bankCard(User user, JsonObject card) throws Fail {
        for (JsonObject stored : user.bankCards) {
            if (stored.get("id").getAsLong() == card.get("id").getAsLong()) {
                return stored;
            }
        }
        throw new Fail(6, "银行卡不存在");
    }

    private static List<Object> privileges() {
        List<Object> list = new ArrayList<>();
        for (Object[] privilege : PRIVILEGES) {
            list.add(StubServer.record("code", privilege[0], "name", privilege[1], "approved", false));
        }
        return list;
    }

    private static void applySubAccount(SubAccount sub, JsonObject request) {
        sub.name = text(request, "name");
        sub.accountType = text(request, "accountType");
        String passwd = text(request, "passwd");
        if (passwd != null && !passwd.isEmpty()) {
            sub.passwd = passwd;
        }
        sub.privileges.clear();
        if (request.has("privileges") && request.get("privileges").isJsonArray()) {
            for (JsonElement privilege : request.getAsJsonArray("privileges")) {
                sub.privileges.add(privilege.getAsJsonObject());
            }
        }
    }

    private static Object field(User user, String name) {
        return text(user.profile, name);
    }

    private static long day(String text, long fallback) throws Fail {
        if (text.isEmpty()) {
            return fallback;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime();
        } catch (ParseException e) {
            throw new Fail(1, "日期格式错误");
        }
    }

    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }
}
