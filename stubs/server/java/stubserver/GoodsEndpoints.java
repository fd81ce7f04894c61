package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.Store.Session;
import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

/**
 * Goods of each shop with their colour items and stock, categories, display order, on/off sale
 * and deleted states, the uploaded goods pictures and the inventory header totals. Records use the
 * app's JSON names (goods.model.Goods / GoodsSku / GoodsClassResult.GoodsClass); see
 * /work/brief/server-data.md. Orders and bills move stock through {@link #moveStock},
 * {@link #sold} and {@link #reserve}.
 */
public final class GoodsEndpoints {
    public static final int ON_SALE = 0;
    public static final int OFF_SALE = 1;
    public static final int DELETED = 2;

    private final StubServer server;
    /** Every shop's goods; a shop's display order is their order in this list. */
    public final List<JsonObject> goods = new ArrayList<>();
    /** Every shop's categories {id, user_id, fl_name, type}. */
    public final List<JsonObject> classes = new ArrayList<>();
    /** Stock moves {id, owner, goods_id, item_id, color, change, kind, create_time}. */
    public final List<JsonObject> moves = new ArrayList<>();

    GoodsEndpoints(StubServer server) {
        this.server = server;
        server.on("inventory/list.do", call -> page(call, listed(call.session().user.id), call.opt("goodsName", ""), 0));
        server.on("inventory/listOffSale.do", call -> page(call, withStatus(call.session().user.id, OFF_SALE), call.opt("goodsName", ""), 0));
        server.on("inventory/listDeleted.do", call -> page(call, withStatus(call.session().user.id, DELETED), call.opt("goodsName", ""), 0));
        server.on("inventory/listNew.do", call -> page(call, sorted(listed(call.session().user.id), call.opt("type", "0")), "", Long.parseLong(call.opt("classId", "0"))));
        server.on("inventory/search.do", call -> page(call, listed(call.session().user.id), call.opt("goodsName", ""), Long.parseLong(call.opt("classfy_id", "0"))));
        server.on("inventory/listClassfy.do", call -> {
            long owner = call.number("userId") == 0 ? call.session().user.id : call.number("userId");
            return StubServer.record("goodsClass", classesOf(owner));
        });
        server.on("inventory/addClassfy.do", this::addClasses);
        server.on("inventory/deleteClassfy.do", this::deleteClass);
        server.on("inventory/addGoods.do", this::addGoods);
        server.on("inventory/reorganize.do", this::reorganize);
        server.on("inventory/deleteGoodsItem.do", this::deleteItem);
        server.on("inventory/offSale.do", call -> setStatus(call.session(), call.number("goodsId"), OFF_SALE));
        server.on("inventory/onSale.do", call -> setStatus(call.session(), call.number("goodsId"), ON_SALE));
        server.on("inventory/delete.do", call -> setStatus(call.session(), call.number("goodsId"), DELETED));
        server.on("inventory/batchUpdateGoods.do", call -> {
            Session session = call.session();
            int status = (int) call.number("status");
            for (String id : call.param("idlist").split(",")) {
                if (!id.trim().isEmpty()) {
                    setStatus(session, Long.parseLong(id.trim()), status);
                }
            }
            return null;
        });
        server.on("inventory/sortAdjustNew.do", this::sort);
        server.on("inventory/pic/upload.do", call -> {
            call.session();
            byte[] picture = call.files.get("file");
            if (picture == null || picture.length == 0) {
                throw new Fail(1, "请选择图片");
            }
            return server.keep("goods" + server.store.nextId() + ".jpg", picture);
        });
        server.on("statistics/titleForKC.do", call -> title(call.session().user.id, Long.parseLong(call.opt("classfy_id", "0"))));
    }

    // ---- public API for the other areas -------------------------------------------------------

    public JsonObject find(long owner, long goodsId) throws Fail {
        for (JsonObject one : goods) {
            if (one.get("owner").getAsLong() == owner && one.get("id").getAsLong() == goodsId) {
                return one;
            }
        }
        throw new Fail(7, "商品不存在");
    }

    public JsonObject goodsOfItem(long owner, long itemId) throws Fail {
        for (JsonObject one : goods) {
            if (one.get("owner").getAsLong() == owner) {
                for (JsonElement item : one.getAsJsonArray("itemList")) {
                    if (item.getAsJsonObject().get("id").getAsLong() == itemId) {
                        return one;
                    }
                }
            }
        }
        throw new Fail(7, "商品不存在");
    }

    public JsonObject item(long owner, long itemId) throws Fail {
        for (JsonElement item : goodsOfItem(owner, itemId).getAsJsonArray("itemList")) {
            if (item.getAsJsonObject().get("id").getAsLong() == itemId) {
                return item.getAsJsonObject();
            }
        }
        throw new Fail(7, "商品不存在");
    }

    /** Stock of one colour item += change (negative: goods leave the shop). */
    public void moveStock(long owner, long itemId, long change) throws Fail {
        JsonObject item = item(owner, itemId);
        item.addProperty("quantity", item.get("quantity").getAsLong() + change);
        item.addProperty("realNum", item.get("quantity").getAsLong());
        JsonObject one = goodsOfItem(owner, itemId);
        move(one, item, change, "order");
        totals(one);
    }

    /** Sold count of one colour item += n. */
    public void sold(long owner, long itemId, long n) throws Fail {
        JsonObject item = item(owner, itemId);
        item.addProperty("salesQuantity", item.get("salesQuantity").getAsLong() + n);
    }

    /** Ordered-but-not-shipped count of one colour item += n. */
    public void reserve(long owner, long itemId, long n) throws Fail {
        JsonObject item = item(owner, itemId);
        item.addProperty("orderQuantity", item.get("orderQuantity").getAsLong() + n);
        totals(goodsOfItem(owner, itemId));
    }

    /** A shop's goods on sale, in display order. */
    public List<JsonObject> listed(long owner) {
        return withStatus(owner, ON_SALE);
    }

    // ---- endpoints ----------------------------------------------------------------------------

    private List<JsonObject> withStatus(long owner, int status) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject one : goods) {
            if (one.get("owner").getAsLong() == owner && one.get("status").getAsInt() == status) {
                result.add(one);
            }
        }
        return result;
    }

    /** listNew's type: 0 display order, 1 best sellers first, 2 largest stock first. */
    private static List<JsonObject> sorted(List<JsonObject> list, String type) {
        if ("1".equals(type)) {
            Collections.sort(list, Comparator.comparingLong((JsonObject g) -> -sales(g)));
        } else if ("2".equals(type)) {
            Collections.sort(list, Comparator.comparingLong((JsonObject g) -> -g.get("quantity").getAsLong()));
        }
        return list;
    }

    private static long sales(JsonObject one) {
        long sum = 0;
        for (JsonElement item : one.getAsJsonArray("itemList")) {
            sum += item.getAsJsonObject().get("salesQuantity").getAsLong();
        }
        return sum;
    }

    /** One page {goods: {total, rows}} of the list, filtered by name part and category (0 = all). */
    private static Object page(Call call, List<JsonObject> list, String name, long classId) throws Fail {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject one : list) {
            if (one.get("name").getAsString().contains(name.trim())
                    && (classId == 0 || one.get("classfy_id").getAsLong() == classId)) {
                matching.add(one);
            }
        }
        int size = (int) call.number("pageCount");
        int from = Math.max(0, ((int) call.number("pageNo") - 1) * size);
        List<JsonObject> rows = new ArrayList<>(matching.subList(Math.min(from, matching.size()), Math.min(from + size, matching.size())));
        return StubServer.record("goods", StubServer.record("total", matching.size(), "rows", rows));
    }

    private List<JsonObject> classesOf(long owner) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject one : classes) {
            if (one.get("user_id").getAsLong() == owner) {
                result.add(one);
            }
        }
        return result;
    }

    private JsonObject findClass(long owner, long classId) throws Fail {
        for (JsonObject one : classesOf(owner)) {
            if (one.get("id").getAsLong() == classId) {
                return one;
            }
        }
        throw new Fail(8, "分类不存在");
    }

    /** New rows (id 0) are added, known rows renamed. */
    private Object addClasses(Call call) throws Fail {
        Session session = call.session();
        JsonArray list = call.json("jsonClass", JsonArray.class);
        for (JsonElement element : list) {
            JsonObject sent = element.getAsJsonObject();
            String name = text(sent, "fl_name").trim();
            long id = sent.has("id") ? sent.get("id").getAsLong() : 0;
            for (JsonObject other : classesOf(session.user.id)) {
                if (other.get("id").getAsLong() != id && name.equals(text(other, "fl_name"))) {
                    throw new Fail(9, name + "分类已存在");
                }
            }
            if (name.isEmpty()) {
                throw new Fail(1, "分类名称不能为空");
            }
            JsonObject target = id == 0 ? new JsonObject() : findClass(session.user.id, id);
            if (id == 0) {
                target.addProperty("id", server.store.nextId());
                target.addProperty("user_id", session.user.id);
                target.addProperty("type", 0);
                classes.add(target);
            }
            target.addProperty("fl_name", name);
            for (JsonObject one : goods) {
                if (one.get("owner").getAsLong() == session.user.id && one.get("classfy_id").getAsLong() == target.get("id").getAsLong()) {
                    one.addProperty("className", name);
                }
            }
        }
        return null;
    }

    /** The category goes; its goods stay, without a category. */
    private Object deleteClass(Call call) throws Fail {
        Session session = call.session();
        JsonObject gone = findClass(session.user.id, call.number("classId"));
        classes.remove(gone);
        for (JsonObject one : goods) {
            if (one.get("owner").getAsLong() == session.user.id && one.get("classfy_id").getAsLong() == gone.get("id").getAsLong()) {
                one.addProperty("classfy_id", 0);
                one.addProperty("className", "");
            }
        }
        return null;
    }

    private Object addGoods(Call call) throws Fail {
        Session session = call.session();
        JsonObject sent = call.json("jsonGoods", JsonObject.class);
        String name = text(sent, "name").trim();
        if (name.isEmpty()) {
            throw new Fail(1, "请输入商品名称");
        }
        for (JsonObject other : goods) {
            if (other.get("owner").getAsLong() == session.user.id && other.get("status").getAsInt() != DELETED
                    && name.equals(other.get("name").getAsString())) {
                throw new Fail(11, "商品名称已存在");
            }
        }
        long id = server.store.nextId();
        JsonObject one = new JsonObject();
        one.addProperty("id", id);
        one.addProperty("owner", session.user.id);
        one.addProperty("userId", session.user.id);
        one.addProperty("goods_id", id);
        one.addProperty("relation_id", 0);
        one.addProperty("status", ON_SALE);
        one.addProperty("create_time", System.currentTimeMillis());
        one.addProperty("description", "");
        one.addProperty("accountSet_id", sent.has("accountSet_id") && !sent.get("accountSet_id").isJsonNull() ? sent.get("accountSet_id").getAsLong() : 0);
        one.add("itemList", new JsonArray());
        edit(session, one, sent);
        for (JsonElement element : sent.getAsJsonArray("itemList")) {
            JsonObject item = element.getAsJsonObject();
            addItem(one, text(item, "color"), item.has("quantity") ? item.get("quantity").getAsLong() : 0);
        }
        goods.add(0, one);
        totals(one);
        renumber(session.user.id);
        return null;
    }

    /** Changes the goods' fields; a known colour's quantity is a stock change, a new colour (id 0) starts with it. */
    private Object reorganize(Call call) throws Fail {
        Session session = call.session();
        JsonObject sent = call.json("jsonGoods", JsonObject.class);
        JsonObject one = find(session.user.id, sent.get("id").getAsLong());
        String name = text(sent, "name").trim();
        if (name.isEmpty()) {
            throw new Fail(1, "请输入商品名称");
        }
        for (JsonElement element : sent.getAsJsonArray("itemList")) {
            JsonObject change = element.getAsJsonObject();
            long itemId = change.has("id") ? change.get("id").getAsLong() : 0;
            long quantity = change.has("quantity") ? change.get("quantity").getAsLong() : 0;
            if (itemId != 0 && item(session.user.id, itemId).get("quantity").getAsLong() + quantity < 0) {
                throw new Fail(12, text(change, "color") + "库存不足");
            }
        }
        edit(session, one, sent);
        for (JsonElement element : sent.getAsJsonArray("itemList")) {
            JsonObject change = element.getAsJsonObject();
            long itemId = change.has("id") ? change.get("id").getAsLong() : 0;
            long quantity = change.has("quantity") ? change.get("quantity").getAsLong() : 0;
            if (itemId == 0) {
                addItem(one, text(change, "color"), quantity);
            } else if (quantity != 0) {
                JsonObject item = item(session.user.id, itemId);
                item.addProperty("quantity", item.get("quantity").getAsLong() + quantity);
                item.addProperty("realNum", item.get("quantity").getAsLong());
                move(one, item, quantity, "adjust");
                server.store.log(session, 4, name + " " + text(item, "color") + (quantity > 0 ? " +" : " ") + quantity);
            }
        }
        totals(one);
        return null;
    }

    private Object deleteItem(Call call) throws Fail {
        Session session = call.session();
        long itemId = call.number("item_id");
        JsonObject one = goodsOfItem(session.user.id, itemId);
        JsonObject item = item(session.user.id, itemId);
        if (item.get("quantity").getAsLong() != 0) {
            move(one, item, -item.get("quantity").getAsLong(), "adjust");
        }
        one.getAsJsonArray("itemList").remove(item);
        totals(one);
        server.store.log(session, 4, one.get("name").getAsString() + " 删除颜色");
        return null;
    }

    private Object setStatus(Session session, long goodsId, int status) throws Fail {
        JsonObject one = find(session.user.id, goodsId);
        one.addProperty("status", status);
        if (status == OFF_SALE) {
            server.store.log(session, 6, one.get("name").getAsString());
        } else if (status == DELETED) {
            server.store.log(session, 5, one.get("name").getAsString());
        }
        return null;
    }

    /** The sent goods take the places they held among the shop's goods, in the order sent. */
    private Object sort(Call call) throws Fail {
        Session session = call.session();
        List<JsonObject> sent = new ArrayList<>();
        for (JsonElement element : call.json("jsonGoods", JsonArray.class)) {
            sent.add(find(session.user.id, element.getAsJsonObject().get("id").getAsLong()));
        }
        List<Integer> places = new ArrayList<>();
        for (JsonObject one : sent) {
            places.add(goods.indexOf(one));
        }
        Collections.sort(places);
        for (int i = 0; i < places.size(); i++) {
            goods.set(places.get(i), sent.get(i));
        }
        renumber(session.user.id);
        return null;
    }

    /** The inventory header (StockFlowItem) of the shop's goods, or of one category. */
    private Object title(long owner, long classId) {
        long styles = 0, unshippedStyles = 0, quantity = 0, unshipped = 0, offSale = 0, deleted = 0, today = 0;
        double capital = 0, unshippedCapital = 0;
        for (JsonObject one : goods) {
            if (one.get("owner").getAsLong() != owner || (classId != 0 && one.get("classfy_id").getAsLong() != classId)) {
                continue;
            }
            int status = one.get("status").getAsInt();
            offSale += status == OFF_SALE ? 1 : 0;
            deleted += status == DELETED ? 1 : 0;
            if (status != ON_SALE) {
                continue;
            }
            styles++;
            long ordered = one.get("orderQuantity").getAsLong();
            unshippedStyles += ordered > 0 ? 1 : 0;
            unshipped += ordered;
            unshippedCapital += ordered * one.get("price").getAsDouble();
            quantity += one.get("quantity").getAsLong();
            capital += one.get("quantity").getAsLong() * one.get("costPrice").getAsDouble();
        }
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        for (JsonObject move : moves) {
            long change = move.get("change").getAsLong();
            if (move.get("owner").getAsLong() == owner && change > 0 && move.get("create_time").getAsLong() >= midnight.getTimeInMillis()
                    && (classId == 0 || classOf(move) == classId)) {
                today += change;
            }
        }
        return StubServer.record("shangpinkuanshi", String.valueOf(styles), "weifakuanshi", String.valueOf(unshippedStyles),
                "jinriruku", String.valueOf(today), "xiajiashangpin", String.valueOf(offSale),
                "kucunshuliang", String.valueOf(quantity), "kucunzijin", String.format("%.2f", capital),
                "weifazijin", String.format("%.2f", unshippedCapital), "weifashuliang", String.valueOf(unshipped),
                "shanchushangpin", String.valueOf(deleted));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private long classOf(JsonObject move) {
        for (JsonObject one : goods) {
            if (one.get("id").getAsLong() == move.get("goods_id").getAsLong()) {
                return one.get("classfy_id").getAsLong();
            }
        }
        return 0;
    }

    /** Name, prices, picture and category from the app's GoodsInfo. */
    private void edit(Session session, JsonObject one, JsonObject sent) throws Fail {
        one.addProperty("name", text(sent, "name").trim());
        one.addProperty("price", sent.has("price") ? sent.get("price").getAsDouble() : 0);
        one.addProperty("costPrice", sent.has("costPrice") ? sent.get("costPrice").getAsDouble() : 0);
        one.addProperty("picUrl", text(sent, "picUrl"));
        long classId = sent.has("classfy_id") ? sent.get("classfy_id").getAsLong() : 0;
        one.addProperty("classfy_id", classId);
        one.addProperty("className", classId == 0 ? "" : text(findClass(session.user.id, classId), "fl_name"));
    }

    private void addItem(JsonObject one, String color, long quantity) {
        JsonObject item = new JsonObject();
        item.addProperty("id", server.store.nextId());
        item.addProperty("inventoryId", one.get("id").getAsLong());
        item.addProperty("color", color);
        item.addProperty("quantity", quantity);
        item.addProperty("realNum", quantity);
        item.addProperty("orderQuantity", 0);
        item.addProperty("salesQuantity", 0);
        item.addProperty("datanum", 0);
        one.getAsJsonArray("itemList").add(item);
        if (quantity != 0) {
            move(one, item, quantity, "add");
        }
    }

    private void move(JsonObject one, JsonObject item, long change, String kind) {
        JsonObject move = new JsonObject();
        move.addProperty("id", server.store.nextId());
        move.addProperty("owner", one.get("owner").getAsLong());
        move.addProperty("goods_id", one.get("id").getAsLong());
        move.addProperty("item_id", item.get("id").getAsLong());
        move.addProperty("color", text(item, "color"));
        move.addProperty("change", change);
        move.addProperty("kind", kind);
        move.addProperty("create_time", System.currentTimeMillis());
        moves.add(move);
    }

    /** The goods' stock and ordered counts are the sums over its colours. */
    private static void totals(JsonObject one) {
        long quantity = 0, ordered = 0;
        for (JsonElement element : one.getAsJsonArray("itemList")) {
            quantity += element.getAsJsonObject().get("quantity").getAsLong();
            ordered += element.getAsJsonObject().get("orderQuantity").getAsLong();
        }
        one.addProperty("quantity", quantity);
        one.addProperty("orderQuantity", ordered);
    }

    private void renumber(long owner) {
        int n = 0;
        for (JsonObject one : goods) {
            if (one.get("owner").getAsLong() == owner) {
                one.addProperty("sort_num", String.valueOf(++n));
            }
        }
    }

    private static String text(JsonObject object, String name) {
        return StubServer.text(object, name, "");
    }
}
