/*
 * Registers handlers on the server for order and exhibition-hall paths, keeping orders as JSON
 * records in one shared list and each shop's hall as an ordered list of goods ids. A new order is
 * built from the app's payload into lines per goods and colour item; pending sales (status 0)
 * reserve stock, and orders with moved set (statuses 1, 3, 7, 8) change stock through the goods
 * endpoints. Edits and shipping first undo a reservation, then replace the lines, then reserve or
 * move again. An order made out to a contact also gets a mirrored copy in that contact's account.
 * List screens read orders newest first and cut pages by pageNo and pageCount.
 */
package stubserver;

import static stubserver.StubServer.text;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Order endpoints of the stand-in server (order/*, userOther/*): orders with one line per goods
 * colour item, their status, the stock they move (through {@link GoodsEndpoints}) and the goods of
 * each shop's exhibition hall. Records are described in /work/brief/server-data.md.
 */
public final class OrderEndpoints {
    /** Order kinds, sent to the app as orderType. */
    public static final int SALE = 1, CUSTOMER_RETURN = 2, PURCHASE = 3, SUPPLIER_RETURN = 4;

    private final StubServer server;
    /** Every shop's orders, oldest first. */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Each shop's exhibition hall: owner → goods ids in the order they were added. */
    public final Map<Long, List<Long>> halls = new LinkedHashMap<>();

    OrderEndpoints(StubServer server) {
        this.server = server;
        server.on("order/createOrder.do", call -> create(call, SALE, 0));
        server.on("order/createOrderAndDeliver.do", call -> create(call, SALE, 1));
        server.on("order/createReturnedOrder.do", call -> create(call, CUSTOMER_RETURN, 3));
        server.on("order/createStockOrder.do", call -> create(call, PURCHASE, 6));
        server.on("order/createAndStockOrder.do", call -> create(call, PURCHASE, 7));
        server.on("order/returnStockOrder.do", call -> create(call, SUPPLIER_RETURN, 8));
        server.on("order/create.do", this::createForFriend);
        server.on("order/orderInfo.do", call -> shown(call.session().user.id, call.number("orderId")));
        server.on("order/deliver.do", call -> advance(call, 0, 1));
        server.on("order/stockOrder.do", call -> advance(call, 6, 7));
        server.on("order/querenshouhuo.do", call -> advance(call, 6, 7));
        server.on("order/updateOrderInfo.do", this::update);
        server.on("order/updateAccountSet.do", call -> {
            JsonObject order = find(call.session().user.id, call.number("order_id"));
            String id = call.opt("accountSet_id", "");
            order.addProperty("accountSet_id", id);
            order.addProperty("accountSet_name", accountSetName(call.session().user.id, id));
            return null;
        });
        server.on("order/updatePrinterRemark.do", call -> {
            find(call.session().user.id, call.number("id")).addProperty("printer_remark", call.opt("printer_remark", ""));
            return null;
        });
        server.on("order/deleteOrder.do", this::delete);
        server.on("order/orderLists.do", call -> page(call, orderRecords(call.session().user.id, call.number("type"))));
        server.on("order/listWaitDeliver.do", call -> page(call, orderRecords(call.session().user.id, 1)));
        server.on("order/waitingOrderListHomePage.do", call -> grouped(call, true));
        server.on("order/orderHistoryList.do", call -> grouped(call, false));
        server.on("order/waitingOrderListNextPage.do", call -> page(call, detail(call, true)));
        server.on("order/orderHistoryListNextPage.do", call -> page(call, detail(call, false)));
        server.on("userOther/showGoodsList.do", call -> {
            call.session();
            return StubServer.record("goods", hallPage(call, call.number("userId"), null));
        });
        server.on("userOther/searchShowGoodsList.do", call -> {
            call.session();
            return StubServer.record("goods", hallPage(call, call.number("userId"), call.opt("goodsName", "")));
        });
        server.on("userOther/addShowGoods.do", call -> {
            List<Long> hall = hall(call.session().user.id);
            for (JsonElement goods : call.json("jsonGoods", JsonArray.class)) {
                long id = goods.getAsJsonObject().get("id").getAsLong();
                server.goods.find(call.session().user.id, id);
                if (!hall.contains(id)) {
                    hall.add(id);
                }
            }
            return null;
        });
        server.on("userOther/deleteShowGoods.do", call -> {
            List<Long> hall = hall(call.session().user.id);
            for (JsonElement goods : call.json("jsonGoods", JsonArray.class)) {
                hall.remove(goods.getAsJsonObject().get("id").getAsLong());
            }
            return null;
        });
    }

    // ------------------------------------------------------------------ public API

    /** That shop's orders, all statuses, oldest first (a copy, safe to read while calls are served). */
    public List<JsonObject> of(long owner) {
        List<JsonObject> result = new ArrayList<>();
        synchronized (server.store) {
            for (JsonObject order : orders) {
                if (order.get("owner").getAsLong() == owner) {
                    result.add(order);
                }
            }
        }
        return result;
    }

    public JsonObject find(long owner, long orderId) throws StubServer.Fail {
        for (JsonObject order : orders) {
            if (order.get("owner").getAsLong() == owner && order.get("orderId").getAsLong() == orderId) {
                return order;
            }
        }
        throw new StubServer.Fail(8, "订单不存在");
    }

    /** An order of this shop, or one a contact made out to it (a message links to it). */
    private JsonObject shown(long owner, long orderId) throws StubServer.Fail {
        for (JsonObject order : orders) {
            if (order.get("toUserId").getAsLong() == owner && order.get("orderId").getAsLong() == orderId) {
                return order;
            }
        }
        return find(owner, orderId);
    }

    /** Money of an order: price times the pieces that moved (or are to move), over its lines. */
    public static double total(JsonObject order) {
        double sum = 0;
        for (JsonElement line : order.getAsJsonArray("listGoods")) {
            sum += line.getAsJsonObject().get("price").getAsDouble() * pieces(line.getAsJsonObject());
        }
        return sum;
    }

    /** Pieces (件) of an order: the realNum of every line item. */
    public static long quantity(JsonObject order) {
        long sum = 0;
        for (JsonElement line : order.getAsJsonArray("listGoods")) {
            sum += pieces(line.getAsJsonObject());
        }
        return sum;
    }

    /** Voids an order (status 5): the stock it moved goes back, a pending sale frees its reservation. */
    public void voidOrder(Store.Session session, long orderId) throws StubServer.Fail {
        JsonObject order = find(session.user.id, orderId);
        if (order.get("status").getAsInt() == 5) {
            return;
        }
        if (order.get("moved").getAsBoolean()) {
            moveStock(order, -1);
        } else if (order.get("status").getAsInt() == 0) {
            reserve(order, -1);
        }
        order.addProperty("status", 5);
        order.addProperty("moved", false);
        server.store.log(session, 3, "作废订单" + order.get("orderNumber").getAsString());
    }

    // ------------------------------------------------------------------ creating and moving

    private Object create(StubServer.Call call, int kind, int status) throws StubServer.Fail {
        Store.Session session = call.session();
        JsonObject order = build(session.user, call.json("jsonOrder", JsonObject.class), kind, status);
        orders.add(order);
        if (status == 0) {
            reserve(order, 1);
        }
        if (order.get("moved").getAsBoolean()) {
            moveStock(order, 1);
        }
        server.store.log(session, 1, "创建" + kindName(kind) + order.get("orderNumber").getAsString());
        if (kind == PURCHASE || status == 1) {
            server.messages.notify(session, order.get("toUserId").getAsLong(), kind == PURCHASE ? 1 : 2, order.get("orderId").getAsLong());
        }
        return reply(order);
    }

    /**
     * order/create.do: type 1 ships a sale to a contact who shares data (the order waits in the
     * contact's account as a purchase to receive); type 2 buys from a contact's exhibition hall
     * (a pending purchase here, a pending sale in the contact's account).
     */
    private Object createForFriend(StubServer.Call call) throws StubServer.Fail {
        Store.Session session = call.session();
        JsonObject payload = call.json("jsonOrder", JsonObject.class);
        boolean fromHall = call.number("type") == 2;
        long toUserId = payload.has("toUserId") ? payload.get("toUserId").getAsLong() : 0;
        JsonObject order = build(session.user, payload, fromHall ? PURCHASE : SALE, fromHall ? 6 : 1, fromHall ? toUserId : session.user.id);
        orders.add(order);
        if (order.get("moved").getAsBoolean()) {
            moveStock(order, 1);
        }
        Store.User friend = user(order.get("toUserId").getAsLong());
        if (friend != null) {
            JsonObject mirror = order.deepCopy();
            mirror.addProperty("orderId", server.store.nextId());
            mirror.addProperty("orderNumber", number(mirror.get("orderId").getAsLong()));
            mirror.addProperty("owner", friend.id);
            mirror.addProperty("userId", friend.id);
            mirror.addProperty("toUserId", session.user.id);
            mirror.addProperty("friend_id", session.user.id);
            mirror.addProperty("toUserName", text(session.user.profile, "name", session.user.phone));
            mirror.addProperty("phone", session.user.phone);
            mirror.addProperty("orderType", fromHall ? SALE : PURCHASE);
            mirror.addProperty("kind", fromHall ? SALE : PURCHASE);
            mirror.addProperty("status", fromHall ? 0 : 6);
            mirror.addProperty("goodsOwner", fromHall ? friend.id : session.user.id);
            mirror.addProperty("moved", false);
            orders.add(mirror);
            if (fromHall) {
                reserve(mirror, 1);
            }
            server.messages.notify(session, friend.id, fromHall ? 1 : 2, mirror.get("orderId").getAsLong());
        }
        server.store.log(session, 1, "创建" + kindName(order.get("orderType").getAsInt()) + order.get("orderNumber").getAsString());
        return reply(order);
    }

    /** Ships (0 → 1) or receives (6 → 7) a pending order with the counts the app sends. */
    private Object advance(StubServer.Call call, int from, int to) throws StubServer.Fail {
        Store.Session session = call.session();
        JsonObject sent = call.json("jsonOrder", JsonObject.class);
        JsonObject order = find(session.user.id, sent.get("orderId").getAsLong());
        if (order.get("status").getAsInt() != from) {
            throw new StubServer.Fail(8, "订单状态已改变");
        }
        if (from == 0) {
            reserve(order, -1);
        }
        copyHeader(sent, order);
        order.add("listGoods", lines(order.get("goodsOwner").getAsLong(), sent.getAsJsonArray("listGoods"), false));
        order.addProperty("status", to);
        order.addProperty("moved", true);
        order.addProperty("deliverTime", System.currentTimeMillis());
        moveStock(order, 1);
        if (from == 0) {
            server.messages.notify(session, order.get("toUserId").getAsLong(), 2, order.get("orderId").getAsLong());
        }
        return null;
    }

    /** order/updateOrderInfo.do: a pending order's lines, contact and remarks as edited. */
    private Object update(StubServer.Call call) throws StubServer.Fail {
        Store.Session session = call.session();
        JsonObject sent = call.json("jsonOrder", JsonObject.class);
        JsonObject order = find(session.user.id, sent.get("orderId").getAsLong());
        int status = order.get("status").getAsInt();
        if (status == 0) {
            reserve(order, -1);
        }
        copyHeader(sent, order);
        if (status == 0 || status == 6) {
            order.add("listGoods", lines(order.get("goodsOwner").getAsLong(), sent.getAsJsonArray("listGoods"), false));
        }
        if (status == 0) {
            reserve(order, 1);
        }
        return null;
    }

    /** order/deleteOrder.do: only a pending order goes; a pending sale frees what it reserved. */
    private Object delete(StubServer.Call call) throws StubServer.Fail {
        Store.Session session = call.session();
        JsonObject order = find(session.user.id, call.number("orderId"));
        int status = order.get("status").getAsInt();
        if (status != 0 && status != 6) {
            throw new StubServer.Fail(8, "只能删除待发货或待收货的订单");
        }
        if (status == 0) {
            reserve(order, -1);
        }
        orders.remove(order);
        server.store.log(session, 2, "删除订单" + order.get("orderNumber").getAsString());
        return null;
    }

    private JsonObject build(Store.User owner, JsonObject payload, int kind, int status) throws StubServer.Fail {
        return build(owner, payload, kind, status, owner.id);
    }

    /** goodsOwner: whose goods the lines name (a contact's, for an order from the contact's hall). */
    private JsonObject build(Store.User owner, JsonObject payload, int kind, int status, long goodsOwner) throws StubServer.Fail {
        JsonObject order = new JsonObject();
        long id = server.store.nextId();
        order.addProperty("orderId", id);
        order.addProperty("orderNumber", number(id));
        order.addProperty("owner", owner.id);
        order.addProperty("userId", owner.id);
        order.addProperty("orderType", kind);
        order.addProperty("kind", kind);
        order.addProperty("status", status);
        order.addProperty("moved", status == 1 || status == 3 || status == 7 || status == 8);
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("deliverTime", status == 1 || status == 7 ? System.currentTimeMillis() : 0);
        order.addProperty("printer_remark", "");
        long toUserId = payload.has("toUserId") ? payload.get("toUserId").getAsLong() : 0;
        order.addProperty("toUserId", toUserId);
        order.addProperty("friend_id", toUserId);
        for (String key : new String[]{"toUserName", "phone", "address", "gender", "toUserHeadUrl", "accountSet_id", "accountSet_name", "payWay", "money_remarks"}) {
            order.addProperty(key, text(payload, key, ""));
        }
        JsonObject contact = contact(owner.id, kind == SALE || kind == CUSTOMER_RETURN ? 1 : 2, toUserId);
        if (contact != null) {
            order.addProperty("gender", text(contact, "gender", ""));
            order.addProperty("toUserHeadUrl", text(contact, "headUrl", ""));
        }
        if (order.get("accountSet_name").getAsString().isEmpty()) {
            order.addProperty("accountSet_name", accountSetName(owner.id, order.get("accountSet_id").getAsString()));
        }
        order.addProperty("goodsOwner", goodsOwner);
        JsonArray lines = lines(goodsOwner, payload.getAsJsonArray("listGoods"), true);
        if (lines.size() == 0) {
            throw new StubServer.Fail(8, "商品数量不可为零");
        }
        order.add("listGoods", lines);
        return order;
    }

    /**
     * The order's lines from what the app sent: one line per goods with its colour items that have
     * a count, named and pictured from the goods. A new (pending) order ships/receives its ordered
     * count unless the app sent another one.
     */
    private JsonArray lines(long owner, JsonArray sent, boolean fresh) throws StubServer.Fail {
        JsonArray result = new JsonArray();
        if (sent == null) {
            return result;
        }
        for (JsonElement element : sent) {
            JsonObject in = element.getAsJsonObject();
            JsonObject goods = server.goods.find(owner, in.get("goodsId").getAsLong());
            JsonArray items = new JsonArray();
            for (JsonElement itemElement : in.getAsJsonArray("itemList")) {
                JsonObject sentItem = itemElement.getAsJsonObject();
                long itemId = sentItem.get("goodsItemId").getAsLong();
                long need = number(sentItem, "needNum");
                long real = sentItem.has("realNum") && (!fresh || number(sentItem, "realNum") > 0) ? number(sentItem, "realNum") : need;
                if (need <= 0 && real <= 0) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("goodsItemId", itemId);
                item.addProperty("itemId", itemId);
                item.addProperty("color", text(server.goods.item(owner, itemId), "color", ""));
                item.addProperty("needNum", need);
                item.addProperty("realNum", real);
                item.addProperty("datanum", need);
                items.add(item);
            }
            if (items.size() == 0) {
                continue;
            }
            JsonObject line = new JsonObject();
            line.addProperty("goodsId", goods.get("id").getAsLong());
            line.addProperty("goods_id", goods.get("id").getAsLong());
            line.addProperty("price", in.has("price") ? in.get("price").getAsDouble() : goods.get("price").getAsDouble());
            line.addProperty("xsPrice", in.has("xsPrice") && in.get("xsPrice").getAsDouble() != 0 ? in.get("xsPrice").getAsDouble() : goods.get("price").getAsDouble());
            line.addProperty("costPrice", in.has("costPrice") ? in.get("costPrice").getAsDouble() : goods.get("costPrice").getAsDouble());
            line.addProperty("goodsName", text(goods, "name", ""));
            line.addProperty("goodsPicUrl", text(goods, "picUrl", ""));
            line.add("itemList", items);
            result.add(line);
        }
        return result;
    }

    /** Stock moves of an order, sign 1 to make them, -1 to undo them. */
    private void moveStock(JsonObject order, int sign) throws StubServer.Fail {
        int kind = order.get("orderType").getAsInt();
        long owner = order.get("owner").getAsLong();
        if (order.get("goodsOwner").getAsLong() != owner) {
            return; // goods of a contact's hall: not in this shop's stock
        }
        long direction = kind == SALE || kind == SUPPLIER_RETURN ? -1 : 1;
        for (JsonElement line : order.getAsJsonArray("listGoods")) {
            for (JsonElement element : line.getAsJsonObject().getAsJsonArray("itemList")) {
                JsonObject item = element.getAsJsonObject();
                long real = item.get("realNum").getAsLong();
                if (real == 0) {
                    continue;
                }
                server.goods.moveStock(owner, item.get("goodsItemId").getAsLong(), sign * direction * real);
                if (kind == SALE || kind == CUSTOMER_RETURN) {
                    server.goods.sold(owner, item.get("goodsItemId").getAsLong(), -sign * direction * real);
                }
            }
        }
    }

    /** What a pending sale has ordered but not shipped yet (sign 1 adds it, -1 takes it off). */
    private void reserve(JsonObject order, int sign) throws StubServer.Fail {
        if (order.get("orderType").getAsInt() != SALE || order.get("goodsOwner").getAsLong() != order.get("owner").getAsLong()) {
            return;
        }
        long owner = order.get("owner").getAsLong();
        for (JsonElement line : order.getAsJsonArray("listGoods")) {
            for (JsonElement element : line.getAsJsonObject().getAsJsonArray("itemList")) {
                JsonObject item = element.getAsJsonObject();
                server.goods.reserve(owner, item.get("goodsItemId").getAsLong(), sign * item.get("realNum").getAsLong());
            }
        }
    }

    private static void copyHeader(JsonObject sent, JsonObject order) {
        for (String key : new String[]{"toUserName", "phone", "address", "money_remarks", "printer_remark"}) {
            if (sent.has(key) && !sent.get(key).isJsonNull()) {
                order.addProperty(key, sent.get(key).getAsString());
            }
        }
    }

    // ------------------------------------------------------------------ lists

    /** OrderRecord rows: type 1 the pending orders (待发货, 待收货), type 2 every order; newest first. */
    private List<Object> orderRecords(long owner, long type) {
        List<Object> rows = new ArrayList<>();
        List<JsonObject> mine = of(owner);
        for (int i = mine.size() - 1; i >= 0; i--) {
            int status = mine.get(i).get("status").getAsInt();
            if (type != 1 || status == 0 || status == 6) {
                rows.add(record(mine.get(i)));
            }
        }
        return rows;
    }

    private static Map<String, Object> record(JsonObject order) {
        return StubServer.record("id", order.get("orderId").getAsLong(),
                "userName", text(order, "toUserName", ""), "quantity", quantity(order),
                "money_remarks", text(order, "money_remarks", ""),
                "species", order.getAsJsonArray("listGoods").size(), "totalPrice", total(order),
                "createTime", order.get("createTime").getAsLong(),
                "status", statusText(order.get("status").getAsInt()), "gender", text(order, "gender", ""),
                "headUrl", text(order, "toUserHeadUrl", ""),
                "order_status", order.get("status").getAsInt(), "order_type", order.get("orderType").getAsInt());
    }

    /** The orders an overview/history screen counts: orderType 1 sales, 3 purchases; pending or done. */
    private List<JsonObject> counted(long owner, long orderType, boolean pending) {
        int status = orderType == 1 ? (pending ? 0 : 1) : (pending ? 6 : 7);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject order : of(owner)) {
            if (order.get("status").getAsInt() == status) {
                result.add(order);
            }
        }
        return result;
    }

    /**
     * FriendOrderInfo rows: searchType 1 one row per contact (its goods and their colours),
     * searchType 2 one row per goods (its contacts and the colours each has); searchName filters the
     * row names.
     */
    private Object grouped(StubServer.Call call, boolean pending) throws StubServer.Fail {
        long owner = call.session().user.id;
        boolean byContact = call.number("searchType") == 1;
        String search = call.opt("searchName", "");
        Map<Long, Map<String, Object>> rows = new LinkedHashMap<>();
        Map<Long, Map<Long, Map<String, Object>>> styles = new LinkedHashMap<>();
        List<JsonObject> counted = counted(owner, call.number("orderType"), pending);
        for (int i = counted.size() - 1; i >= 0; i--) {
            JsonObject order = counted.get(i);
            for (JsonElement lineElement : order.getAsJsonArray("listGoods")) {
                JsonObject line = lineElement.getAsJsonObject();
                long goodsId = line.get("goodsId").getAsLong();
                long contactId = order.get("toUserId").getAsLong();
                long key = byContact ? contactId : goodsId;
                String name = byContact ? text(order, "toUserName", "") : text(line, "goodsName", "");
                if (!name.contains(search)) {
                    continue;
                }
                Map<String, Object> row = rows.get(key);
                if (row == null) {
                    row = StubServer.record("friend_id", byContact ? contactId : null, "goods_id", byContact ? null : goodsId,
                            "name", name, "headUrl", byContact ? text(order, "toUserHeadUrl", "") : text(line, "goodsPicUrl", ""),
                            "gender", byContact ? text(order, "gender", "") : "", "totalPrice", 0.0, "quantity", 0L, "count", 0L,
                            "list", new ArrayList<Object>());
                    rows.put(key, row);
                    styles.put(key, new LinkedHashMap<Long, Map<String, Object>>());
                }
                long styleKey = byContact ? goodsId : contactId;
                Map<String, Object> style = styles.get(key).get(styleKey);
                if (style == null) {
                    style = StubServer.record("name", byContact ? text(line, "goodsName", "") : text(order, "toUserName", ""),
                            "colorList", new ArrayList<Map<String, Object>>());
                    styles.get(key).put(styleKey, style);
                    ((List<Object>) row.get("list")).add(style);
                    row.put("count", (Long) row.get("count") + 1);
                }
                for (JsonElement itemElement : line.getAsJsonArray("itemList")) {
                    JsonObject item = itemElement.getAsJsonObject();
                    long n = pending ? item.get("needNum").getAsLong() : item.get("realNum").getAsLong();
                    addColour((List<Map<String, Object>>) style.get("colorList"), item, n);
                    row.put("quantity", (Long) row.get("quantity") + n);
                    row.put("totalPrice", (Double) row.get("totalPrice") + n * line.get("price").getAsDouble());
                }
            }
        }
        return pageOf(call, new ArrayList<Object>(rows.values()));
    }

    private static void addColour(List<Map<String, Object>> colours, JsonObject item, long n) {
        for (Map<String, Object> colour : colours) {
            if (colour.get("id").equals(item.get("goodsItemId").getAsLong())) {
                colour.put("quantity", (Long) colour.get("quantity") + n);
                return;
            }
        }
        colours.add(StubServer.record("id", item.get("goodsItemId").getAsLong(), "color", text(item, "color", ""), "quantity", n));
    }

    /** The orders behind one overview row (friend_id or goods_id), as OrderRecord rows. */
    private List<Object> detail(StubServer.Call call, boolean pending) throws StubServer.Fail {
        long owner = call.session().user.id;
        long friendId = Long.parseLong(call.opt("friend_id", "-1"));
        long goodsId = Long.parseLong(call.opt("goods_id", "-1"));
        List<Object> rows = new ArrayList<>();
        List<JsonObject> counted = counted(owner, call.number("orderType"), pending);
        for (int i = counted.size() - 1; i >= 0; i--) {
            JsonObject order = counted.get(i);
            boolean hasGoods = false;
            for (JsonElement line : order.getAsJsonArray("listGoods")) {
                hasGoods |= line.getAsJsonObject().get("goodsId").getAsLong() == goodsId;
            }
            if (order.get("toUserId").getAsLong() == friendId || hasGoods) {
                rows.add(record(order));
            }
        }
        return rows;
    }

    /** OrderPage: the requested page of the rows. */
    private static Object page(StubServer.Call call, List<Object> rows) {
        return StubServer.record("total", rows.size(), "rows", pageOf(call, rows));
    }

    private static List<Object> pageOf(StubServer.Call call, List<Object> rows) {
        int pageNo = Integer.parseInt(call.opt("pageNo", "1"));
        int pageCount = Integer.parseInt(call.opt("pageCount", "20"));
        int from = Math.max(0, (pageNo - 1) * pageCount);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + pageCount, rows.size())));
    }

    // ------------------------------------------------------------------ exhibition hall

    private List<Long> hall(long owner) {
        if (!halls.containsKey(owner)) {
            halls.put(owner, new ArrayList<Long>());
        }
        return halls.get(owner);
    }

    /** GoodsPage of a hall: type 0 as added, 1 best sellers first, 2 most stock first; classId filters. */
    private Object hallPage(StubServer.Call call, long owner, String search) throws StubServer.Fail {
        List<JsonObject> goods = new ArrayList<>();
        long classId = Long.parseLong(call.opt("classId", "0"));
        for (Long id : hall(owner)) {
            JsonObject item = server.goods.find(owner, id);
            if (item.get("status").getAsInt() == 0 && (classId == 0 || item.get("classfy_id").getAsLong() == classId)
                    && (search == null || text(item, "name", "").contains(search))) {
                goods.add(item);
            }
        }
        final String key = "1".equals(call.opt("type", "0")) ? "salesQuantity" : "2".equals(call.opt("type", "0")) ? "quantity" : null;
        if (key != null) {
            goods.sort(new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(sum(b, key), sum(a, key));
                }
            });
        }
        return StubServer.record("total", goods.size(), "rows", pageOf(call, new ArrayList<Object>(goods)));
    }

    private static long sum(JsonObject goods, String key) {
        if (goods.has(key) && !"salesQuantity".equals(key)) {
            return goods.get(key).getAsLong();
        }
        long sum = 0;
        for (JsonElement item : goods.getAsJsonArray("itemList")) {
            sum += number(item.getAsJsonObject(), key);
        }
        return sum;
    }

    // ------------------------------------------------------------------ small helpers

    private Object reply(JsonObject order) {
        int status = order.get("status").getAsInt();
        return StubServer.record("id", order.get("orderId").getAsLong(), "order_num", order.get("orderNumber").getAsString(),
                "status", statusText(status), "order_status", status);
    }

    static String statusText(int status) {
        switch (status) {
            case 0: return "待发货";
            case 1: return "已发货";
            case 3: case 8: return "已退货";
            case 5: return "已废弃";
            case 6: return "待收货";
            default: return "已收货";
        }
    }

    private static String kindName(int kind) {
        return kind == SALE ? "订货单" : kind == PURCHASE ? "进货单" : "退货单";
    }

    private static String number(long id) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
    }

    private static long pieces(JsonObject line) {
        long sum = 0;
        for (JsonElement item : line.getAsJsonArray("itemList")) {
            sum += item.getAsJsonObject().get("realNum").getAsLong();
        }
        return sum;
    }

    private static long number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private Store.User user(long id) {
        for (Store.User user : server.store.users.values()) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    private JsonObject contact(long owner, int kind, long userId) {
        try {
            return server.store.contact(owner, kind, userId);
        } catch (StubServer.Fail e) {
            return null;
        }
    }

    /** The name of one of the shop's account sets ("" for none). */
    private String accountSetName(long owner, String id) {
        for (JsonObject set : server.bills.accountSets) {
            if (set.get("owner").getAsLong() == owner && set.get("id").getAsString().equals(id)) {
                return text(set, "name", "");
            }
        }
        return "";
    }
}
