package stubserver;

import static stubserver.StubServer.text;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.Store.Session;
import stubserver.Store.User;

/**
 * Customers (kind 1) and suppliers (kind 2) of each shop, grouped by city; their data-sharing state;
 * and a customer's bought goods, summed from the shop's shipped sales.
 */
final class ContactEndpoints {
    private ContactEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        server.on("user/friend/list.do", call -> list(store, call.session(), 1));
        server.on("user/friends/list.do", call -> list(store, call.session(), 2));
        server.on("statistic/buy/listByCus.do", call -> boughtGoods(server, call));
        server.on("statistic/buy/listCusHis.do", call -> boughtDates(server, call));
        server.on("user/friend/add.do", call -> {
            Session session = call.session();
            int kind = (int) call.number("userType");
            JsonObject friend = call.json("jsonFriend", JsonObject.class);
            String phone = text(friend, "phone");
            checkPhone(store, session, kind, phone, 0);
            User registered = store.users.get(phone);
            friend.addProperty("userId", registered != null ? registered.id : store.nextId());
            friend.addProperty("friend_id", store.nextId());
            friend.addProperty("isRegister", registered != null);
            friend.addProperty("createTime", System.currentTimeMillis());
            friend.addProperty("friend_type", kind);
            friend.addProperty("friend_user_id", friend.get("userId").getAsLong());
            friend.addProperty("friend_status", 0);
            friend.addProperty("msg_id", 0);
            if (registered != null && registered.id != session.user.id) {
                ask(server, session, friend, kind);
            }
            store.contacts(session.user.id, kind).add(friend);
            store.changed(session.user.id, kind);
            store.log(session, kind == 1 ? 10 : 12, text(friend, "name"));
            double opening = friend.has("initialAccount") ? friend.get("initialAccount").getAsDouble() : 0;
            if (opening != 0) {
                store.openingBalance(session, kind, friend.get("userId").getAsLong(), opening);
            }
            return null;
        });
        server.on("user/friend/modifyFriendInfo.do", call -> {
            Session session = call.session();
            int kind = (int) call.number("type");
            JsonObject changes = call.json("jsonFriend", JsonObject.class);
            JsonObject friend = store.contact(session.user.id, kind, changes.get("userId").getAsLong());
            checkPhone(store, session, kind, text(changes, "phone"), friend.get("userId").getAsLong());
            for (String own : new String[]{"userId", "friend_id", "isRegister", "createTime", "initialAccount",
                    "friend_user_id", "friend_type", "friend_status", "msg_id"}) {
                changes.remove(own);
            }
            for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
                friend.add(entry.getKey(), entry.getValue());
            }
            store.changed(session.user.id, kind);
            return null;
        });
        server.on("user/friend/delete.do", call -> {
            Session session = call.session();
            int kind = (int) call.number("type");
            store.contacts(session.user.id, kind).remove(store.contact(session.user.id, kind, call.number("friUserId")));
            store.changed(session.user.id, kind);
            return null;
        });
        // Data sharing: the asker sends friend_status 2 for its contact (friend_user_id, friend_type
        // as it keeps it); the asked account answers its message (msg_id) with 4 (share) or 5
        // (refuse), naming the asker (friend_user_id) and how it sees the asker (friend_type).
        server.on("user/updateFriendStatus.do.do", call -> {
            Session session = call.session();
            long userId = call.number("friend_user_id");
            int kind = (int) call.number("friend_type");
            int status = (int) call.number("friend_status");
            if (status == 2) {
                ask(server, session, store.contact(session.user.id, kind, userId), kind);
                store.changed(session.user.id, kind);
                return null;
            }
            if (status != 4 && status != 5) {
                throw new Fail(1, "参数错误friend_status");
            }
            JsonObject asker = store.contact(userId, 3 - kind, session.user.id);
            server.messages.answer(session, call.number("msg_id"));
            asker.addProperty("friend_status", status);
            store.changed(userId, 3 - kind);
            for (JsonObject mine : store.contacts(session.user.id, kind)) {
                if (mine.get("userId").getAsLong() == userId) {
                    mine.addProperty("friend_status", status);
                    store.changed(session.user.id, kind);
                }
            }
            return null;
        });
        server.on("bill/createInitialAccount.do", call -> {
            Session session = call.session();
            int kind = (int) call.number("type");
            long userId = call.number("relateUserId");
            JsonObject friend = store.contact(session.user.id, kind, userId);
            double amount = Double.parseDouble(call.param("initialAccount"));
            friend.addProperty("initialAccount", amount);
            store.openingBalance(session, kind, userId, amount);
            store.changed(session.user.id, kind);
            return null;
        });
    }

    /** A contact's phone: a mobile number no other contact of that kind (but userId) has. */
    private static void checkPhone(Store store, Session session, int kind, String phone, long userId) throws Fail {
        if (phone == null || phone.isEmpty()) {
            throw new Fail(1, "请输入手机号");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(1, "请输入正确的手机号");
        }
        for (JsonObject other : store.contacts(session.user.id, kind)) {
            if (phone.equals(text(other, "phone")) && other.get("userId").getAsLong() != userId) {
                throw new Fail(3, "该联系人已存在");
            }
        }
    }

    /** A customer's bought goods: one row per goods with pieces and purchases, filtered, sorted and paged. */
    private static Object boughtGoods(StubServer server, StubServer.Call call) throws Fail {
        long owner = call.session().user.id;
        String keyword = call.opt("name", "").trim();
        Map<Long, Map<String, Object>> byGoods = new LinkedHashMap<>();
        for (JsonObject[] sale : sales(server, owner, call.number("cusId"), 0)) {
            long goodsId = sale[1].get("goodsId").getAsLong();
            String name = text(sale[1], "goodsName");
            if (!keyword.isEmpty() && (name == null || !name.contains(keyword))) {
                continue;
            }
            Map<String, Object> row = byGoods.get(goodsId);
            if (row == null) {
                row = StubServer.record("inventoryId", goodsId, "name", name, "picUrl", text(sale[1], "goodsPicUrl"),
                        "quantity", 0L, "times", 0L);
                byGoods.put(goodsId, row);
            }
            row.put("quantity", (Long) row.get("quantity") + pieces(sale[1]));
            row.put("times", (Long) row.get("times") + 1);
        }
        List<Map<String, Object>> rows = new ArrayList<>(byGoods.values());
        final String key = call.number("sortKey") == 2 ? "times" : "quantity";
        final int direction = call.number("sortType") == 1 ? 1 : -1;
        rows.sort((a, b) -> direction * Long.compare((Long) a.get(key), (Long) b.get(key)));
        return StubServer.record("total", rows.size(), "rows", AccountEndpoints.page(rows,
                (int) call.number("pageNo"), (int) call.number("pageCount")));
    }

    /** The dated purchases of one goods by one customer, newest first, paged. */
    private static Object boughtDates(StubServer server, StubServer.Call call) throws Fail {
        List<Object> rows = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JsonObject[] sale : sales(server, call.session().user.id, call.number("cusId"), call.number("inventoryId"))) {
            long time = sale[0].get("deliverTime").getAsLong();
            time = time > 0 ? time : sale[0].get("createTime").getAsLong();
            rows.add(0, StubServer.record("date", format.format(new Date(time)), "quantity", pieces(sale[1])));
        }
        return StubServer.record("total", rows.size(), "rows", AccountEndpoints.page(rows,
                (int) call.number("pageNo"), (int) call.number("pageCount")));
    }

    /**
     * {order, line} of every goods line the shop sold to the customer and shipped (sales whose stock
     * moved, oldest first); goodsId 0 takes every goods.
     */
    private static List<JsonObject[]> sales(StubServer server, long owner, long customer, long goodsId) {
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonObject order : server.orders.of(owner)) {
            if (order.get("kind").getAsInt() != OrderEndpoints.SALE || !order.get("moved").getAsBoolean()
                    || order.get("toUserId").getAsLong() != customer) {
                continue;
            }
            for (JsonElement line : order.getAsJsonArray("listGoods")) {
                if (goodsId == 0 || line.getAsJsonObject().get("goodsId").getAsLong() == goodsId) {
                    found.add(new JsonObject[]{order, line.getAsJsonObject()});
                }
            }
        }
        return found;
    }

    /** The pieces of a goods line that left the shop. */
    private static long pieces(JsonObject line) {
        long pieces = 0;
        for (JsonElement item : line.getAsJsonArray("itemList")) {
            pieces += item.getAsJsonObject().get("realNum").getAsLong();
        }
        return pieces;
    }

    /**
     * Asks the registered account behind a contact to share data: a message (type 10) to it, in
     * which it sees the asker as the other kind; the contact waits for the answer (status 2).
     */
    private static void ask(StubServer server, Session session, JsonObject friend, int kind) throws Fail {
        if (!friend.has("isRegister") || !friend.get("isRegister").getAsBoolean()) {
            throw new Fail(9, "该联系人未注册，无法数据互通");
        }
        JsonObject message = server.messages.shareRequest(session, friend.get("userId").getAsLong(), 3 - kind);
        friend.addProperty("friend_status", 2);
        friend.addProperty("msg_id", message.get("id").getAsLong());
    }

    /** The contacts of one kind grouped by city, with the list's version. */
    private static Object list(Store store, Session session, int kind) {
        Map<String, List<JsonObject>> byCity = new LinkedHashMap<>();
        for (JsonObject friend : store.contacts(session.user.id, kind)) {
            String city = text(friend, "city");
            city = city == null || city.isEmpty() ? "其他" : city;
            if (!byCity.containsKey(city)) {
                byCity.put(city, new ArrayList<JsonObject>());
            }
            byCity.get(city).add(friend);
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> entry : byCity.entrySet()) {
            groups.add(StubServer.record("city", entry.getKey(), "userList", entry.getValue()));
        }
        // The app keeps one cached list per kind across logins: the owner in the version keeps two
        // accounts' lists apart.
        return StubServer.record("version", session.user.id + "." + store.version(session.user.id, kind), "cityFriendsMap", groups);
    }
}
