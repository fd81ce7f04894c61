/*
 * Registers every statistic route on the shared server in the constructor, so building one
 * instance is what makes these routes answer. Sales and profit figures come from saleLines, which
 * keeps only kind 1 and kind 2 orders marked moved, inside the date range and account set, and
 * prices each goods line at the goods' current costPrice. Money balances add up bill realMoney and
 * order totals, and open balances come from the bill helper. Production figures start from
 * entries(), which also gives any stock move without an id a fresh one, so history and delete can
 * address moves only after that first pass. List routes pass their sorted rows through page for
 * pageNo/pageCount slicing.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Statistic endpoints of the stand-in server: every figure is summed on each call from the stored
 * orders (server.orders), bills (server.bills) and goods with their stock moves (server.goods).
 * Production entries are the stock moves a shop makes itself (new goods, stock edits); the only
 * state kept here is which of them were voided.
 */
public final class StatisticEndpoints {
    private final StubServer server;
    /** Ids of production entries (stock moves) voided through statistic/product/delByInventoryId.do. */
    public final Set<Long> voided = new HashSet<>();

    StatisticEndpoints(StubServer server) {
        this.server = server;
        server.on("statistics/homePageForLR.do", call -> homeProfit(call.session().user.id));
        server.on("statistics/homePageForYS.do", call -> homeBalance(call.session().user.id, 1));
        server.on("statistics/homePageForYF.do", call -> homeBalance(call.session().user.id, 2));
        server.on("statistics/homePageForXS.do", call -> homeSales(call.session().user.id));
        server.on("statistics/homePageForSC.do", call -> homeProduction(call.session().user.id));
        server.on("statistics/homePageForKC.do", call -> homeStock(call.session().user.id));
        server.on("statistics/titleForLR.do", call -> profitTitle(call.session().user.id,
                call.opt("accountSet_id", ""), range(call.opt("dateType", "0"))));
        server.on("statistics/titleForXS.do", call -> salesTitle(call.session().user.id,
                call.opt("accountSet_id", ""), range(call.opt("dateType", "0"))));
        server.on("statistics/titleForSC.do", call -> productionTitle(call.session().user.id,
                call.opt("classfy_id", ""), range(call.opt("dateType", "0"))));
        server.on("statistic/sales/list.do", call -> page(call, salesRows(call.session().user.id,
                call.opt("accountSet_id", ""), range(call.opt("dateType", "0")), 0)));
        server.on("statistic/sales/getByInventoryId.do", call -> {
            long owner = call.session().user.id;
            return salesRow(owner, server.goods.find(owner, call.number("inventoryId")), "", ALL);
        });
        server.on("statistic/sales/regionList.do", call -> page(call, regionRows(call.session().user.id,
                call.number("inventoryId"), (int) call.number("sortType"))));
        server.on("statistic/sales/customerList.do", call -> page(call, customerRows(call.session().user.id,
                call.number("inventoryId"), null, (int) call.number("sortType"))));
        server.on("statistic/sales/cityList.do", call -> page(call, customerRows(call.session().user.id,
                call.number("inventoryId"), call.opt("city", ""), 2)));
        server.on("statistic/product/list.do", call -> page(call, productionRows(call.session().user.id,
                call.opt("classfy_id", ""), range(call.opt("dateType", "0")))));
        server.on("statistic/product/getByInventoryId.do", call -> {
            long owner = call.session().user.id;
            return productionRow(owner, server.goods.find(owner, call.number("inventoryId")), ALL);
        });
        server.on("statistic/product/history.do", call -> {
            long owner = call.session().user.id;
            long goodsId = call.number("inventoryId");
            List<Object> rows = new ArrayList<>();
            List<JsonObject> entries = entries(owner);
            for (int i = entries.size() - 1; i >= 0; i--) {
                JsonObject move = entries.get(i);
                if (num(move, "goods_id") == goodsId) {
                    rows.add(StubServer.record("id", num(move, "id"), "userId", owner, "inventoryId", goodsId,
                            "createTime", num(move, "create_time"), "number", num(move, "change"),
                            "state", voided.contains(num(move, "id")) ? 1 : 0));
                }
            }
            return page(call, rows);
        });
        server.on("statistic/product/delByInventoryId.do", call -> {
            Store.Session session = call.session();
            long id = call.number("irhId");
            for (JsonObject move : entries(session.user.id)) {
                if (num(move, "id") == id) {
                    if (!voided.add(id)) {
                        throw new StubServer.Fail(11, "该记录已作废");
                    }
                    return null;
                }
            }
            throw new StubServer.Fail(11, "记录不存在");
        });
        server.on("statistic/product/fitlist.do", call -> page(call, profitRows(call.session().user.id,
                call.opt("accountSet_id", ""), range(call.opt("dateType", "0")))));
    }

    private static final long[] ALL = {0, Long.MAX_VALUE};

    /** {from, to} in ms of a dateType "0".."6" (全部/今日/昨日/本月/上月/本年/近三年), as the bill screens filter. */
    private long[] range(String dateType) {
        return server.bills.range(dateType);
    }

    /** From the start of the calendar unit `field` shifted by `shift` units, up to the start of the next one. */
    private static long[] calendar(int field, int shift) {
        Calendar c = Calendar.getInstance();
        if (field == Calendar.YEAR) {
            c.set(Calendar.MONTH, 0);
        }
        if (field != Calendar.DAY_OF_MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(field, shift);
        long from = c.getTimeInMillis();
        c.add(field, 1);
        return new long[]{from, c.getTimeInMillis()};
    }

    private static boolean in(long time, long[] range) {
        return time >= range[0] && time < range[1];
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
    }

    private static double dec(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }

    private static String text(JsonObject object, String name) {
        return StubServer.text(object, name, "");
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static boolean accountSet(JsonObject record, String accountSetId) {
        return accountSetId.isEmpty() || "-1".equals(accountSetId) || accountSetId.equals(text(record, "accountSet_id"));
    }

    /** One page of rows as {total, rows}; pageNo counts from 1, a page past the end is empty. */
    private static Map<String, Object> page(StubServer.Call call, List<?> rows) throws StubServer.Fail {
        int size = (int) Math.max(1, Long.parseLong(call.opt("pageCount", "20")));
        int from = (int) Math.max(0, (Long.parseLong(call.opt("pageNo", "1")) - 1) * size);
        return StubServer.record("total", rows.size(),
                "rows", new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
    }

    // ---- sales: goods lines of the orders whose stock moved (kind 1 sale, 2 customer return) ----

    /** One goods line of a counted sale or customer return, with its sign, pieces, money and cost. */
    private static final class Line {
        JsonObject order;
        long goodsId;
        long pieces;
        double amount;
        double cost;
        boolean isReturn;
    }

    private List<Line> saleLines(long owner, String accountSetId, long[] range) {
        List<Line> lines = new ArrayList<>();
        for (JsonObject order : server.orders.of(owner)) {
            int kind = (int) num(order, order.has("kind") ? "kind" : "orderType");
            long time = num(order, "deliverTime") > 0 ? num(order, "deliverTime") : num(order, "createTime");
            if ((kind != 1 && kind != 2) || !order.has("moved") || !order.get("moved").getAsBoolean()
                    || !accountSet(order, accountSetId) || !in(time, range)) {
                continue;
            }
            for (JsonElement element : order.getAsJsonArray("listGoods")) {
                JsonObject goodsLine = element.getAsJsonObject();
                Line line = new Line();
                line.order = order;
                line.goodsId = num(goodsLine, "goodsId");
                line.isReturn = kind == 2;
                for (JsonElement item : goodsLine.getAsJsonArray("itemList")) {
                    line.pieces += num(item.getAsJsonObject(), "realNum");
                }
                line.amount = dec(goodsLine, "price") * line.pieces;
                line.cost = costPrice(owner, line.goodsId) * line.pieces;
                lines.add(line);
            }
        }
        return lines;
    }

    /** The goods' own unit cost (order lines carry the app's margin figures, not always a unit cost). */
    private double costPrice(long owner, long goodsId) {
        try {
            return dec(server.goods.find(owner, goodsId), "costPrice");
        } catch (StubServer.Fail gone) {
            return 0;
        }
    }

    /** Profit of the lines: sales minus their cost, customer returns taken back out. */
    private static double profit(List<Line> lines) {
        double profit = 0;
        for (Line line : lines) {
            profit += (line.isReturn ? -1 : 1) * (line.amount - line.cost);
        }
        return profit;
    }

    private static long soldPieces(List<Line> lines) {
        long pieces = 0;
        for (Line line : lines) {
            pieces += line.isReturn ? 0 : line.pieces;
        }
        return pieces;
    }

    private static double soldAmount(List<Line> lines) {
        double amount = 0;
        for (Line line : lines) {
            amount += line.isReturn ? 0 : line.amount;
        }
        return amount;
    }

    private Map<String, Object> homeProfit(long owner) {
        return StubServer.record(
                "jinriLR", profit(saleLines(owner, "", calendar(Calendar.DAY_OF_MONTH, 0))),
                "zuoriLR", profit(saleLines(owner, "", calendar(Calendar.DAY_OF_MONTH, -1))),
                "yueLR", profit(saleLines(owner, "", calendar(Calendar.MONTH, 0))),
                "nianLR", profit(saleLines(owner, "", calendar(Calendar.YEAR, 0))));
    }

    private Map<String, Object> homeSales(long owner) {
        long now = System.currentTimeMillis();
        Calendar threeMonths = Calendar.getInstance();
        threeMonths.add(Calendar.MONTH, -3);
        return StubServer.record(
                "xiaoshouzonge", soldAmount(saleLines(owner, "", ALL)),
                "yueXS", soldPieces(saleLines(owner, "", calendar(Calendar.MONTH, 0))),
                "nianXS", soldPieces(saleLines(owner, "", calendar(Calendar.YEAR, 0))),
                "qiansanyueXS", soldPieces(saleLines(owner, "", new long[]{threeMonths.getTimeInMillis(), now + 1})));
    }

    private Map<String, Object> salesTitle(long owner, String accountSetId, long[] range) {
        List<Line> lines = saleLines(owner, accountSetId, range);
        long returned = 0;
        double returnAmount = 0;
        for (Line line : lines) {
            if (line.isReturn) {
                returned += line.pieces;
                returnAmount += line.amount;
            }
        }
        long stock = 0;
        for (JsonObject goods : server.goods.goods) {
            if (num(goods, "owner") == owner && num(goods, "status") != 2) {
                stock += num(goods, "quantity");
            }
        }
        return StubServer.record("xiaoshoulirun", money(profit(lines)), "xiaoshoujianshu", "" + soldPieces(lines),
                "xiaoshoujine", money(soldAmount(lines)), "tuihuojianshu", "" + returned,
                "tuihuojine", money(returnAmount), "kucunshuliang", "" + stock);
    }

    /** One goods' sales (ProductProfitItem) over the lines of the filter. */
    private Map<String, Object> salesRow(long owner, JsonObject goods, String accountSetId, long[] range) {
        List<Line> lines = new ArrayList<>();
        for (Line line : saleLines(owner, accountSetId, range)) {
            if (line.goodsId == num(goods, "id")) {
                lines.add(line);
            }
        }
        double amount = soldAmount(lines);
        return StubServer.record("inventoryId", num(goods, "id"), "name", text(goods, "name"),
                "picUrl", text(goods, "picUrl"), "price", dec(goods, "price"), "salesQuantity", soldPieces(lines),
                "quantity", num(goods, "quantity"), "value", amount, "sales_totalprice", amount,
                "sale_lirun", profit(lines));
    }

    /** Goods sold under the filter, most pieces sold first. */
    private List<Map<String, Object>> salesRows(long owner, String accountSetId, long[] range, int sortType) throws StubServer.Fail {
        Set<Long> sold = new HashSet<>();
        for (Line line : saleLines(owner, accountSetId, range)) {
            sold.add(line.goodsId);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject goods : server.goods.goods) {
            if (num(goods, "owner") == owner && sold.contains(num(goods, "id"))) {
                rows.add(salesRow(owner, goods, accountSetId, range));
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> (Long) row.get("salesQuantity")).reversed());
        return rows;
    }

    /** The contact's city (its region); "" when the contact has none or is gone. */
    private String city(long owner, long userId) {
        try {
            return text(server.store.contact(owner, 1, userId), "city");
        } catch (StubServer.Fail gone) {
            return "";
        }
    }

    /** Pieces and money of one goods' net sales per key (customer or region); returns count against. */
    private Map<String, double[]> group(long owner, long goodsId, boolean byRegion, String city) {
        Map<String, double[]> groups = new LinkedHashMap<>();
        for (Line line : saleLines(owner, "", ALL)) {
            String region = city(owner, num(line.order, "toUserId"));
            if (line.goodsId != goodsId || (city != null && !city.equals(region))) {
                continue;
            }
            String key = byRegion ? region : text(line.order, "toUserName");
            double[] sums = groups.computeIfAbsent(key, k -> new double[2]);
            int sign = line.isReturn ? -1 : 1;
            sums[0] += sign * line.pieces;
            sums[1] += sign * line.amount;
        }
        return groups;
    }

    /** sortType 1 ascending, any other value descending by money. */
    private static void sort(List<Map<String, Object>> rows, String key, int sortType) {
        Comparator<Map<String, Object>> byValue = Comparator.comparing(row -> (Double) row.get(key));
        rows.sort(sortType == 1 ? byValue : byValue.reversed());
    }

    private List<Map<String, Object>> regionRows(long owner, long goodsId, int sortType) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : group(owner, goodsId, true, null).entrySet()) {
            rows.add(StubServer.record("region", e.getKey(), "totalValue", e.getValue()[1]));
        }
        sort(rows, "totalValue", sortType);
        return rows;
    }

    private List<Map<String, Object>> customerRows(long owner, long goodsId, String city, int sortType) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : group(owner, goodsId, false, city).entrySet()) {
            rows.add(StubServer.record("userName", e.getKey(), "quantity", (long) e.getValue()[0], "value", e.getValue()[1]));
        }
        sort(rows, "value", sortType);
        return rows;
    }

    /** Per customer: pieces sold, sales total and profit under the filter (UserSaleTextRecord rows). */
    private List<Map<String, Object>> profitRows(long owner, String accountSetId, long[] range) {
        Map<Long, List<Line>> byCustomer = new LinkedHashMap<>();
        for (Line line : saleLines(owner, accountSetId, range)) {
            byCustomer.computeIfAbsent(num(line.order, "toUserId"), k -> new ArrayList<>()).add(line);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Long, List<Line>> e : byCustomer.entrySet()) {
            List<Line> lines = e.getValue();
            JsonObject order = lines.get(lines.size() - 1).order;
            String gender = text(order, "gender");
            long last = 0;
            double amount = 0;
            long pieces = 0;
            for (Line line : lines) {
                last = Math.max(last, num(line.order, "deliverTime"));
                amount += (line.isReturn ? -1 : 1) * line.amount;
                pieces += (line.isReturn ? -1 : 1) * line.pieces;
            }
            rows.add(StubServer.record("user_Name", text(order, "toUserName"), "user_picUrl", text(order, "toUserHeadUrl"),
                    "user_sex", "女".equals(gender) ? 0 : 1,
                    "productTimes", last > 0 ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(last)) : "",
                    "saleQuantity", pieces, "productQuantity", amount, "profitCount", profit(lines)));
        }
        sort(rows, "profitCount", 2);
        return rows;
    }

    // ---- receivable / payable / profit: money that moved, and the bill helper's open balances ----

    /** Money of the owner's bills of these types (voided ones out, settled ones in: the money did move). */
    private double billMoney(long owner, String accountSetId, long[] range, int... types) {
        double sum = 0;
        for (JsonObject bill : server.bills.of(owner)) {
            for (int type : types) {
                if (num(bill, "type") == type && num(bill, "status") != 2 && accountSet(bill, accountSetId) && in(num(bill, "time"), range)) {
                    sum += dec(bill, "realMoney");
                }
            }
        }
        return sum;
    }

    /** Money of the owner's orders of one kind whose goods moved (1 sale, 2 customer return, 3 purchase, 4 return to supplier). */
    private double orderMoney(long owner, String accountSetId, long[] range, int kind) {
        double sum = 0;
        for (JsonObject order : server.orders.of(owner)) {
            long time = num(order, "deliverTime") > 0 ? num(order, "deliverTime") : num(order, "createTime");
            if (num(order, order.has("kind") ? "kind" : "orderType") == kind && order.has("moved") && order.get("moved").getAsBoolean()
                    && accountSet(order, accountSetId) && in(time, range)) {
                sum += OrderEndpoints.total(order);
            }
        }
        return sum;
    }

    private Map<String, Object> homeBalance(long owner, int kind) {
        long[][] ranges = {calendar(Calendar.MONTH, 0), calendar(Calendar.YEAR, 0), calendar(Calendar.YEAR, -1)};
        String[] done = kind == 1 ? new String[]{"yueSK", "nianSK", "qunianSK"} : new String[]{"yueFK", "nianFK", "qunianFK"};
        String[] open = kind == 1 ? new String[]{"yueweishou", "nianweishou", "qunianweishou"} : new String[]{"yueweifu", "nianweifu", "qunianweifu"};
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < ranges.length; i++) {
            result.put(done[i], billMoney(owner, "", ranges[i], kind == 1 ? 2 : 6));
            Map<String, Object> summary = server.bills.summary(owner, kind, 0, ranges[i][0], ranges[i][1], "");
            // what the period's own business left open; opening balances count only in the total
            result.put(open[i], (Double) summary.get("receivableAccount") - (Double) summary.get("initialAccount"));
        }
        result.put(kind == 1 ? "YShejileiqian" : "YFhejileiqian", server.bills.outstanding(owner, kind, ALL[0], ALL[1], ""));
        return result;
    }

    private Map<String, Object> profitTitle(long owner, String set, long[] range) {
        double receivable = orderMoney(owner, set, range, 1) - orderMoney(owner, set, range, 2);
        double payable = orderMoney(owner, set, range, 3) + billMoney(owner, set, range, 7)
                - orderMoney(owner, set, range, 4) - billMoney(owner, set, range, 8);
        double received = billMoney(owner, set, range, 2) - billMoney(owner, set, range, 4);
        double paid = billMoney(owner, set, range, 6) - billMoney(owner, set, range, 9);
        return StubServer.record("yingshou", money(receivable), "yingfu", money(payable),
                "yingfulirun", money(receivable - payable), "shoukuan", money(received), "fukuan", money(paid),
                "shijilirun", money(received - paid));
    }

    // ---- production: the shop's own stock entries (goods moves of kind add/adjust), voided ones left out ----

    private List<JsonObject> entries(long owner) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject move : server.goods.moves) {
            String kind = text(move, "kind");
            if (!move.has("id")) {
                move.addProperty("id", server.store.nextId());
            }
            if (num(move, "owner") == owner && ("add".equals(kind) || "adjust".equals(kind))) {
                entries.add(move);
            }
        }
        return entries;
    }

    /** Counted entries of the range (and of one category when classId is neither "" nor "0"). */
    private List<JsonObject> counted(long owner, String classId, long[] range) {
        List<JsonObject> counted = new ArrayList<>();
        for (JsonObject move : entries(owner)) {
            if (voided.contains(num(move, "id")) || !in(num(move, "create_time"), range)) {
                continue;
            }
            if (!classId.isEmpty() && !"0".equals(classId)) {
                try {
                    if (!classId.equals(text(server.goods.find(owner, num(move, "goods_id")), "classfy_id"))) {
                        continue;
                    }
                } catch (StubServer.Fail gone) {
                    continue;
                }
            }
            counted.add(move);
        }
        return counted;
    }

    private Map<String, Object> homeProduction(long owner) {
        return StubServer.record(
                "jinriSC", pieces(counted(owner, "", calendar(Calendar.DAY_OF_MONTH, 0))),
                "zuoriSC", pieces(counted(owner, "", calendar(Calendar.DAY_OF_MONTH, -1))),
                "yueSC", pieces(counted(owner, "", calendar(Calendar.MONTH, 0))),
                "nianSC", pieces(counted(owner, "", calendar(Calendar.YEAR, 0))));
    }

    private static long pieces(List<JsonObject> moves) {
        long pieces = 0;
        for (JsonObject move : moves) {
            pieces += num(move, "change");
        }
        return pieces;
    }

    /** Stock on sale and taken off sale: pieces and their cost (deleted goods count nowhere). */
    private Map<String, Object> homeStock(long owner) {
        long[] pieces = new long[2];
        double[] cost = new double[2];
        for (JsonObject goods : server.goods.goods) {
            int status = (int) num(goods, "status");
            if (num(goods, "owner") == owner && status < 2) {
                pieces[status] += num(goods, "quantity");
                cost[status] += num(goods, "quantity") * dec(goods, "costPrice");
            }
        }
        return StubServer.record("kucunchengben", cost[0], "xiajiachengben", cost[1], "kucunliang", pieces[0], "xiajialiang", pieces[1]);
    }

    private Map<String, Object> productionTitle(long owner, String classId, long[] range) {
        Set<Long> styles = new HashSet<>();
        double capital = 0;
        List<JsonObject> moves = counted(owner, classId, range);
        for (JsonObject move : moves) {
            styles.add(num(move, "goods_id"));
            capital += num(move, "change") * costPrice(owner, num(move, "goods_id"));
        }
        return StubServer.record("ruku", "" + pieces(moves), "kuanshi", "" + styles.size(), "shengchanzijin", money(capital));
    }

    /** One goods' production (ProductSalesItem): its stock, pieces entered and number of entries. */
    private Map<String, Object> productionRow(long owner, JsonObject goods, long[] range) {
        List<JsonObject> moves = new ArrayList<>();
        for (JsonObject move : counted(owner, "", range)) {
            if (num(move, "goods_id") == num(goods, "id")) {
                moves.add(move);
            }
        }
        return StubServer.record("inventoryId", num(goods, "id"), "name", text(goods, "name"),
                "picUrl", text(goods, "picUrl"), "quantity", num(goods, "quantity"),
                "productQuantity", pieces(moves), "productTimes", moves.size());
    }

    /** Goods with entries under the filter, most pieces entered first. */
    private List<Map<String, Object>> productionRows(long owner, String classId, long[] range) throws StubServer.Fail {
        Set<Long> produced = new HashSet<>();
        for (JsonObject move : counted(owner, classId, range)) {
            produced.add(num(move, "goods_id"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject goods : server.goods.goods) {
            if (num(goods, "owner") == owner && produced.contains(num(goods, "id"))) {
                rows.add(productionRow(owner, goods, range));
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> (Long) row.get("productQuantity")).reversed());
        return rows;
    }
}
