/*
 * Registers request handlers on the server for bills, per-partner flows, settlement periods and
 * account sets, keeping bills as JSON objects in store.bills and keeping account sets, settlement
 * periods and settled order ids in this object's own lists and map. No balance is stored: every
 * query rebuilds the owner's lines through rows(), which merges the stored non-opening bills with
 * the orders whose stock moved (orderRows) and sorts them newest first. summary() then filters
 * those lines by side, partner, time range and account set, skips voided and settled lines, and
 * adds the opening balances only when no single account set is chosen. Settling stamps the
 * matching bills with a new settle id, or records the matching orders in settledOrders, which
 * orderRows reads back. It then writes the carried amount as the partner's opening balance, so
 * every later summary starts from that amount.
 */
package stubserver;

import static stubserver.StubServer.text;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Session;
import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

/**
 * Bills (receipts, refunds, payments, purchases, supplier returns and refunds), account sets and
 * settlements. Balances are summed on each call from the stored bills, the opening balances and
 * the orders (read through {@code server.orders}). Bills live in {@code store.bills}.
 */
public final class BillEndpoints {
    /** bill/create.do's billType text → {kind, type}. */
    private static final Map<String, int[]> TYPES = new HashMap<>();

    static {
        TYPES.put("收款单", new int[]{1, 2});
        TYPES.put("退款单", new int[]{1, 4});
        TYPES.put("付款单", new int[]{2, 6});
        TYPES.put("进货单", new int[]{2, 7});
        TYPES.put("供应商退货单", new int[]{2, 8});
        TYPES.put("供应商退款单", new int[]{2, 9});
    }

    /** The walk-in customer (散客) the contact pickers offer: no stored contact behind it. */
    static final long WALK_IN = -999;

    private final StubServer server;
    private final Store store;
    /** Account sets {id, owner, user_id, name, status, create_time}. */
    public final List<JsonObject> accountSets = new ArrayList<>();
    /** Settlement periods (BillPeriodRecord fields plus owner). */
    public final List<Map<String, Object>> settlements = new ArrayList<>();
    /** Orders settled into a period: order id → period id. */
    public final Map<Long, Long> settledOrders = new HashMap<>();

    /** One line of a flow: a bill or an order that counts in the balances. */
    static final class Row {
        long billId;
        long orderId;
        int kind;
        int type;
        String typeName;
        long relateUserId;
        String name;
        String gender;
        String headUrl;
        long time;
        double money;
        double discount;
        String accountSetId;
        boolean voided;
        long settleId;
        int goodsNum;
        int goodsSaleNum;
        boolean fromOrder;
        /** Paid off in the same line (an order paid in full when it moved). */
        double paid;
    }

    BillEndpoints(StubServer server) {
        this.server = server;
        this.store = server.store;
        server.on("bill/pic/upload.do", server.imageUpload);
        server.on("bill/create.do", this::create);
        server.on("bill/billInfo.do", call -> info(find(call.session(), call.number("billId"))));
        server.on("bill/discard.do", call -> {
            Session session = call.session();
            long billId = call.number("billId");
            if (settledOrders.containsKey(billId)) {
                throw new Fail(8, "已结账的账单不能作废");
            }
            if (!isBill(session.user.id, billId)) {
                // an order's line in a flow: the order is voided
                server.orders.voidOrder(session, billId);
                return null;
            }
            JsonObject bill = find(session, billId);
            if (bill.get("settle_id").getAsLong() != 0) {
                throw new Fail(8, "已结账的账单不能作废");
            }
            bill.addProperty("status", 2);
            store.log(session, 9, bill.get("typeName").getAsString() + " " + bill.get("relatedUserName").getAsString());
            return null;
        });
        server.on("bill/updateAccountSet.do", call -> {
            Session session = call.session();
            JsonObject bill = find(session, call.number("bill_id"));
            String setId = call.opt("accountSet_id", "");
            bill.addProperty("accountSet_id", setId);
            bill.addProperty("accountSet_name", setName(session.user.id, setId));
            return null;
        });
        server.on("bill/updatePrinterRemark.do", call -> {
            call.session().user.profile.addProperty("printer_remark", call.opt("printer_remark", ""));
            return null;
        });
        server.on("bill/queryInitialAccount.do", call -> {
            Session session = call.session();
            int kind = (int) call.number("type");
            Map<String, Object> sum = summary(session.user.id, kind, call.number("relateUserId"), 0, Long.MAX_VALUE, call.opt("accountSet_id", ""));
            return StubServer.record("relatedUserId", call.number("relateUserId"), "realMoney", sum.get("receivableAccount"),
                    "needMoney", sum.get("receivableAccount"));
        });

        // flows
        for (final int kind : new int[]{1, 2}) {
            final String pay = kind == 1 ? "" : "Pay";
            server.on("bill/detail/search" + pay + "ByCondition.do", call -> page(call, flow(call, kind, 0, true)));
            server.on("bill/detailByCus/search" + pay + "ByCondition.do", call -> page(call, flow(call, kind, call.number("relateUserId"), false)));
            server.on("bill/detailByCus/search" + pay + "AllByCondition.do", call -> {
                List<Object> rows = new ArrayList<>();
                for (Row row : flow(call, kind, call.number("relateUserId"), false)) {
                    rows.add(item(row));
                }
                return StubServer.record("rows", rows, "total", rows.size());
            });
            server.on("bill/sum" + pay + "Data.do", call -> {
                long[] range = range(call.opt("dateType", "0"));
                return summary(call.session().user.id, kind, 0, range[0], range[1], call.opt("accountSet_id", ""));
            });
            server.on("bill/sumOf" + pay + "Cus.do", call -> customerSum(call, kind));
            server.on("bill/sumOf" + pay + "CusNew.do", call -> customerSum(call, kind));
            server.on("bill/sumByCus/search" + pay + "ByCusName.do", call -> {
                long[] range = range(call.opt("dateType", "0"));
                return partners(call, kind, call.opt("cusName", ""), range, call.opt("accountSet_id", ""));
            });
        }
        server.on("bill/detail.do", call -> {
            List<Row> rows = rows(call.session().user.id);
            return page(call, rows);
        });
        server.on("bill/detailByCus.do", call -> {
            long userId = call.number("relateUserId");
            List<Row> rows = new ArrayList<>();
            for (Row row : rows(call.session().user.id)) {
                if (row.relateUserId == userId && row.settleId == 0) {
                    rows.add(row);
                }
            }
            return page(call, rows);
        });
        server.on("bill/sumByCus.do", call -> partners(call, 1, "", new long[]{0, Long.MAX_VALUE}, ""));
        server.on("bill/share/detailByCus.do", call -> {
            long owner = shareOwner(call);
            long userId = call.number("relateUserId");
            List<Row> rows = new ArrayList<>();
            for (Row row : rows(owner)) {
                if (row.kind == 1 && row.relateUserId == userId && row.settleId == 0) {
                    rows.add(row);
                }
            }
            return page(call, rows);
        });
        server.on("bill/share/sumOfCus.do", call -> summary(shareOwner(call), 1, call.number("relateUserId"), 0, Long.MAX_VALUE, ""));
        server.on("bill/getBillInfoForHome.do", call -> {
            Session session = call.session();
            long[] range = range(call.opt("dateType", "1"));
            String type = call.opt("type", "0");
            String setId = call.opt("accountSet_id", "");
            List<Row> rows = new ArrayList<>();
            for (Row row : rows(session.user.id)) {
                if (row.time >= range[0] && row.time < range[1] && inSet(row, setId) && homeType(type, row.type)) {
                    rows.add(row);
                }
            }
            return page(call, rows);
        });
        server.on("bill/lastdayStatistic.do", call -> {
            long[] range = range("2");
            double collected = 0;
            int delivered = 0;
            int purchased = 0;
            for (Row row : rows(call.session().user.id)) {
                if (row.voided || row.time < range[0] || row.time >= range[1]) {
                    continue;
                }
                if (row.type == 2) {
                    collected += row.money;
                } else if (row.type == 1) {
                    delivered++;
                } else if (row.type == 7) {
                    purchased++;
                }
            }
            return StubServer.record("collectionPrice", collected, "deliverNum", delivered, "purchaseNum", purchased);
        });

        // settling
        server.on("bill/settleBill.do", call -> {
            Session session = call.session();
            long userId = call.number("friend_id");
            int kind = settleKind(session, userId, call.opt("bill_num", ""));
            return settle(session, kind, userId, call.opt("accountSet_id", ""), (int) call.number("status"),
                    call.opt("begin_time", "2015-01-01"), call.opt("end_time", day(System.currentTimeMillis())));
        });
        server.on("bill/selectBillSettle.do", call -> {
            Session session = call.session();
            long userId = call.number("friend_id");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> period : settlements) {
                if ((Long) period.get("owner") == session.user.id && (Long) period.get("friend_id") == userId) {
                    rows.add(0, period);
                }
            }
            return StubServer.record("rows", rows, "total", rows.size());
        });
        server.on("bill/selectBillSettleDetails.do", call -> {
            long owner = call.session().user.id;
            long id = call.number("id");
            List<Row> rows = new ArrayList<>();
            for (Row row : rows(owner)) {
                if (row.settleId == id) {
                    rows.add(row);
                }
            }
            return page(call, rows);
        });

        // account sets
        server.on("accountSet/list.do", call -> sets(call.session().user.id));
        server.on("accountSet/create.do", call -> {
            Session session = call.session();
            String name = call.param("name").trim();
            for (JsonObject set : sets(session.user.id)) {
                if (name.equals(set.get("name").getAsString())) {
                    throw new Fail(3, "账套名称已存在");
                }
            }
            JsonObject set = new JsonObject();
            set.addProperty("id", String.valueOf(store.nextId()));
            set.addProperty("owner", session.user.id);
            set.addProperty("user_id", session.user.id);
            set.addProperty("name", name);
            set.addProperty("status", 1);
            set.addProperty("create_time", System.currentTimeMillis());
            accountSets.add(set);
            return set;
        });
        server.on("accountSet/update.do", call -> {
            JsonObject set = set(call.session().user.id, call.param("id"));
            set.addProperty("name", call.param("name").trim());
            for (JsonObject bill : store.bills) {
                if (set.get("id").getAsString().equals(text(bill, "accountSet_id"))) {
                    bill.addProperty("accountSet_name", set.get("name").getAsString());
                }
            }
            return null;
        });
        server.on("accountSet/delete.do", call -> {
            long owner = call.session().user.id;
            JsonObject set = set(owner, call.param("id"));
            for (Row row : rows(owner)) {
                if (set.get("id").getAsString().equals(row.accountSetId) && !row.voided) {
                    throw new Fail(8, "账套中还有账单，不能删除");
                }
            }
            accountSets.remove(set);
            return set;
        });
        server.on("accountSet/detailList.do", call -> {
            long owner = call.session().user.id;
            List<Object> groups = new ArrayList<>();
            for (JsonObject set : sets(owner)) {
                String id = set.get("id").getAsString();
                Map<String, Object> group = totals(owner, id, 0, 0);
                group.put("id", id);
                group.put("name", set.get("name").getAsString());
                group.put("user_id", owner);
                group.put("create_time", set.get("create_time").getAsLong());
                group.put("list", null);
                groups.add(group);
            }
            return groups;
        });
        server.on("accountSet/accountDetail.do", call -> {
            long owner = call.session().user.id;
            JsonObject set = set(owner, call.param("id"));
            String id = set.get("id").getAsString();
            Map<String, Object[]> partners = new LinkedHashMap<>();
            for (Row row : rows(owner)) {
                if (id.equals(row.accountSetId)) {
                    partners.put(row.kind + "/" + row.relateUserId, new Object[]{row.kind, row.relateUserId, row.name, row.headUrl, row.gender});
                }
            }
            List<Object> list = new ArrayList<>();
            for (Object[] partner : partners.values()) {
                int kind = (Integer) partner[0];
                Map<String, Object> summary = totals(owner, id, kind, (Long) partner[1]);
                summary.put("id", id);
                summary.put("name", set.get("name").getAsString());
                summary.put("user_id", owner);
                summary.put("friend_id", partner[1]);
                summary.put("friend_type", kind);
                summary.put("friend_name", partner[2]);
                summary.put("friend_head_url", partner[3]);
                summary.put("friend_gender", partner[4]);
                summary.put("yingshouhuokuan", summary.get("yifahuokuan"));
                list.add(summary);
            }
            return list;
        });
        server.on("accountSet/details.do", call -> {
            long owner = call.session().user.id;
            String id = set(owner, call.param("id")).get("id").getAsString();
            long userId = call.number("friend_id");
            List<Row> rows = new ArrayList<>();
            for (Row row : rows(owner)) {
                if (id.equals(row.accountSetId) && row.relateUserId == userId) {
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            double balance = 0;
            List<Object> details = new ArrayList<>();
            for (Row row : rows) {
                double change = row.voided ? 0 : effect(row);
                balance += change;
                Map<String, Object> detail = item(row);
                detail.put("cusId", row.relateUserId);
                detail.put("cusGender", row.gender != null && row.gender.matches("\\d+") ? Integer.parseInt(row.gender) : 0);
                detail.put("billYingfu", Math.max(change, 0));
                detail.put("billYifu", Math.max(-change, 0));
                detail.put("billDaifu", balance);
                detail.put("status", row.voided ? 2 : row.settleId != 0 ? 3 : 1);
                details.add(0, detail);
            }
            return details;
        });
        server.on("accountSet/settle.do", call -> {
            Session session = call.session();
            String id = set(session.user.id, call.param("id")).get("id").getAsString();
            int kind = (int) call.number("friend_type") == 1 ? 1 : 2;
            return settle(session, kind, call.number("friend_id"), id, (int) call.number("status"), "2015-01-01", day(System.currentTimeMillis()));
        });
    }

    // ---- public API for the other areas (server-data.md) ----

    /** The owner's bills (not the opening balances), newest first. */
    public List<JsonObject> of(long owner) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject bill : store.bills) {
            if (bill.get("owner").getAsLong() == owner && !bill.get("opening").getAsBoolean()) {
                list.add(bill);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return list;
    }

    /** AccountSummary of one side (kind 1 customers, 2 suppliers), one partner or all (0). */
    public Map<String, Object> summary(long owner, int kind, long relateUserId, long fromMs, long toMs, String accountSetId) {
        double order = 0;
        double received = 0;
        double returnGoods = 0;
        double returnMoney = 0;
        double discounts = 0;
        for (Row row : rows(owner)) {
            if (row.kind != kind || row.voided || row.settleId != 0 || (relateUserId != 0 && row.relateUserId != relateUserId)
                    || row.time < fromMs || row.time >= toMs || !inSet(row, accountSetId)) {
                continue;
            }
            received += row.paid;
            switch (row.type) {
                case 1:
                case 7:
                    order += row.money;
                    break;
                case 2:
                case 6:
                    received += row.money;
                    discounts += row.discount;
                    break;
                case 3:
                case 8:
                    returnGoods += row.money;
                    break;
                default:
                    returnMoney += row.money;
                    break;
            }
        }
        double initial = allSets(accountSetId) ? opening(owner, kind, relateUserId) : 0;
        double receivable = initial + order - returnGoods - received - discounts + returnMoney;
        return StubServer.record("orderAccount", order, "receivedAccount", received, "returnGoods", returnGoods,
                "returnMoney", returnMoney, "discounts", discounts, "initialAccount", initial,
                "receivableAccount", receivable, "lastReceivableAccount", receivable);
    }

    /** Outstanding receivable (kind 1) or payable (kind 2) of the owner's partners. */
    public double outstanding(long owner, int kind, long fromMs, long toMs, String accountSetId) {
        return (Double) summary(owner, kind, 0, fromMs, toMs, accountSetId).get("receivableAccount");
    }

    /** {fromMs, toMs} of a dateType: 0 全部, 1 今日, 2 昨日, 3 本月, 4 上月, 5 本年, 6 近三年. */
    public static long[] range(String dateType) {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = (Calendar) from.clone();
        switch (dateType.trim()) {
            case "1":
                to.add(Calendar.DATE, 1);
                break;
            case "2":
                from.add(Calendar.DATE, -1);
                break;
            case "3":
                from.set(Calendar.DATE, 1);
                to = (Calendar) from.clone();
                to.add(Calendar.MONTH, 1);
                break;
            case "4":
                from.set(Calendar.DATE, 1);
                to = (Calendar) from.clone();
                from.add(Calendar.MONTH, -1);
                break;
            case "5":
                from.set(Calendar.DAY_OF_YEAR, 1);
                to = (Calendar) from.clone();
                to.add(Calendar.YEAR, 1);
                break;
            case "6":
                from.set(Calendar.DAY_OF_YEAR, 1);
                to = (Calendar) from.clone();
                to.add(Calendar.YEAR, 1);
                from.add(Calendar.YEAR, -2);
                break;
            default:
                return new long[]{0, Long.MAX_VALUE};
        }
        return new long[]{from.getTimeInMillis(), to.getTimeInMillis()};
    }

    // ---- handlers ----

    private Object create(Call call) throws Fail {
        Session session = call.session();
        JsonObject form = call.json("jsonBill", JsonObject.class);
        String typeName = text(form, "billType");
        int[] type = TYPES.get(typeName);
        if (type == null) {
            throw new Fail(1, "账单类型错误");
        }
        double money = number(form, "realMoney");
        if (money <= 0) {
            throw new Fail(1, "请填写金额");
        }
        long relatedUserId = (long) number(form, "relatedUserId");
        JsonObject contact = relatedUserId == WALK_IN ? walkIn() : store.contact(session.user.id, type[0], relatedUserId);
        long now = System.currentTimeMillis();
        long id = store.nextId();
        JsonObject bill = new JsonObject();
        bill.addProperty("id", id);
        bill.addProperty("owner", session.user.id);
        bill.addProperty("opening", false);
        bill.addProperty("kind", type[0]);
        bill.addProperty("type", type[1]);
        bill.addProperty("typeName", typeName);
        bill.addProperty("relate_user_id", contact.get("userId").getAsLong());
        bill.addProperty("relatedUserName", text(contact, "name"));
        bill.addProperty("phone", text(contact, "phone"));
        bill.addProperty("gender", text(contact, "gender"));
        bill.addProperty("headUrl", text(contact, "headUrl"));
        // the partner the app sums by (print: loadCustomerSum(1, bill.friendId, ...)), as orders keep it
        bill.addProperty("friend_id", contact.get("userId").getAsLong());
        bill.addProperty("time", number(form, "time") > 0 ? (long) number(form, "time") : now);
        bill.addProperty("create_time", now);
        bill.addProperty("realMoney", money);
        bill.addProperty("discount", number(form, "discount"));
        bill.addProperty("needMoney", number(form, "needMoney"));
        for (String key : new String[]{"payWay", "remarks", "picUrl", "reGoodsMarks"}) {
            bill.addProperty(key, text(form, key) == null ? "" : text(form, key));
        }
        String setId = text(form, "accountSet_id") == null ? "" : text(form, "accountSet_id");
        bill.addProperty("accountSet_id", setId);
        bill.addProperty("accountSet_name", setName(session.user.id, setId));
        bill.addProperty("billNumber", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id);
        bill.addProperty("status", 1);
        bill.addProperty("settle_id", 0);
        store.bills.add(bill);
        store.log(session, 7, typeName + " " + text(contact, "name"));
        return null;
    }

    private Map<String, Object> info(JsonObject bill) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (String key : new String[]{"billNumber", "relatedUserName", "gender", "phone", "friend_id", "time", "needMoney",
                "discount", "realMoney", "payWay", "remarks", "picUrl", "reGoodsMarks", "accountSet_id", "accountSet_name"}) {
            JsonElement value = bill.get(key);
            record.put(key, value == null || value.isJsonNull() ? null : value.getAsJsonPrimitive().isNumber() ? value.getAsNumber() : value.getAsString());
        }
        record.put("relatedUserId", bill.get("relate_user_id").getAsLong());
        record.put("billType", bill.get("typeName").getAsString());
        record.put("status", bill.get("settle_id").getAsLong() != 0 ? 3 : bill.get("status").getAsInt());
        return record;
    }

    private Object customerSum(Call call, int kind) throws Fail {
        long owner = call.session().user.id;
        long userId = call.number("relateUserId");
        String begin = call.opt("begin_time", null);
        if (begin != null) {
            long from = parseDay(begin);
            long to = parseDay(call.opt("end_time", day(System.currentTimeMillis()))) + Store.DAY;
            Map<String, Object> sum = summary(owner, kind, userId, from, to, "");
            // 上期累欠: what was owed before this period began
            sum.put("lastReceivableAccount", summary(owner, kind, userId, 0, from, "").get("receivableAccount"));
            return sum;
        }
        long[] range = range(call.opt("dateType", "0"));
        Map<String, Object> sum = summary(owner, kind, userId, range[0], range[1], call.opt("accountSet_id", ""));
        long orderId = Long.parseLong(call.opt("order_id", "0"));
        for (Row row : rows(owner)) {
            if (orderId != 0 && row.fromOrder && row.orderId == orderId && !row.voided && row.settleId == 0) {
                // 上期累欠: what was owed before this order
                sum.put("lastReceivableAccount", (Double) sum.get("receivableAccount") - effect(row));
            }
        }
        return sum;
    }

    /** Per-partner totals of one side, filtered by name, period and account set, paged. */
    private Object partners(Call call, int kind, String name, long[] range, String setId) throws Fail {
        long owner = call.session().user.id;
        List<Object> rows = new ArrayList<>();
        List<JsonObject> contacts = new ArrayList<>(store.contacts(owner, kind));
        for (Row row : rows(owner)) {
            if (row.kind == kind && row.relateUserId == WALK_IN) {
                contacts.add(0, walkIn());
                break;
            }
        }
        for (JsonObject contact : contacts) {
            String contactName = text(contact, "name") == null ? "" : text(contact, "name");
            if (!contactName.contains(name.trim())) {
                continue;
            }
            long userId = contact.get("userId").getAsLong();
            Map<String, Object> sum = summary(owner, kind, userId, range[0], range[1], setId);
            rows.add(StubServer.record("cusName", contactName, "userId", userId, "gender", text(contact, "gender"),
                    "headUrl", text(contact, "headUrl"), "status", 1, "receivableAccount", sum.get("receivableAccount"),
                    "orderAccount", sum.get("orderAccount"), "receivedAccount", sum.get("receivedAccount"),
                    "initialAccount", sum.get("initialAccount")));
        }
        return paged(call, rows);
    }

    private Object settle(Session session, int kind, long userId, String setId, int status, String begin, String end) throws Fail {
        long owner = session.user.id;
        double outstanding = (Double) summary(owner, kind, userId, 0, Long.MAX_VALUE, setId).get("receivableAccount");
        double opening = opening(owner, kind, userId);
        long id = store.nextId();
        int settled = 0;
        for (Row row : rows(owner)) {
            if (row.kind != kind || row.relateUserId != userId || row.voided || row.settleId != 0 || !inSet(row, setId)) {
                continue;
            }
            settled++;
            if (row.fromOrder) {
                settledOrders.put(row.orderId, id);
            } else {
                find(session, row.billId).addProperty("settle_id", id);
            }
        }
        if (settled == 0 && (!allSets(setId) || opening == 0)) {
            throw new Fail(8, "没有需要结账的账单");
        }
        // 结清 (0) clears what was owed; 转期初余额 (1) carries it into the opening balance.
        double carried = (allSets(setId) ? 0 : opening) + (status == 1 ? outstanding : 0);
        store.openingBalance(session, kind, userId, carried);
        JsonObject contact = null;
        for (JsonObject friend : store.contacts(owner, kind)) {
            if (friend.get("userId").getAsLong() == userId) {
                contact = friend;
                friend.addProperty("initialAccount", carried);
                store.changed(owner, kind);
            }
        }
        long phone = 0;
        try {
            phone = Long.parseLong(contact == null ? "" : text(contact, "phone"));
        } catch (NumberFormatException | NullPointerException e) {
            phone = 0;
        }
        settlements.add(StubServer.record("id", id, "owner", owner, "user_id", owner, "friend_id", userId,
                "friend_name", contact == null ? "" : text(contact, "name"), "friend_phone", phone, "friend_type", kind,
                "begin_time", begin, "end_time", end, "status", status, "create_time", System.currentTimeMillis(),
                "bill_num", String.format("%.2f", outstanding), "accountSet_id", setId));
        return null;
    }

    /** bill/settleBill.do names no side: the partner's side whose outstanding is the amount settled. */
    private int settleKind(Session session, long userId, String amount) throws Fail {
        boolean customer = userId == WALK_IN || has(session.user.id, 1, userId);
        boolean supplier = has(session.user.id, 2, userId);
        if (customer && supplier) {
            double payable = (Double) summary(session.user.id, 2, userId, 0, Long.MAX_VALUE, "").get("receivableAccount");
            try {
                return Math.abs(Double.parseDouble(amount) - payable) < 0.005 ? 2 : 1;
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        if (!customer && !supplier) {
            throw new Fail(6, "联系人不存在");
        }
        return customer ? 1 : 2;
    }

    // ---- rows ----

    /** All lines of the owner, bills and orders, newest first. */
    List<Row> rows(long owner) {
        List<Row> rows = new ArrayList<>();
        for (JsonObject bill : store.bills) {
            if (bill.get("owner").getAsLong() != owner || bill.get("opening").getAsBoolean()) {
                continue;
            }
            Row row = new Row();
            row.billId = bill.get("id").getAsLong();
            row.kind = bill.get("kind").getAsInt();
            row.type = bill.get("type").getAsInt();
            row.typeName = bill.get("typeName").getAsString();
            row.relateUserId = bill.get("relate_user_id").getAsLong();
            row.name = text(bill, "relatedUserName");
            row.gender = text(bill, "gender");
            row.headUrl = text(bill, "headUrl");
            row.time = bill.get("time").getAsLong();
            row.money = bill.get("realMoney").getAsDouble();
            row.discount = bill.get("discount").getAsDouble();
            row.accountSetId = text(bill, "accountSet_id");
            row.voided = bill.get("status").getAsInt() == 2;
            row.settleId = bill.get("settle_id").getAsLong();
            rows.add(row);
        }
        rows.addAll(orderRows(owner));
        rows.sort((a, b) -> Long.compare(b.time, a.time));
        return rows;
    }

    /**
     * The orders that count in the balances, as flow lines (order's records: server-data.md):
     * orders whose stock moved, and voided ones that had moved (shown voided). An order paid in
     * full when it moved (payWay "1") is paid off in the same line.
     */
    private List<Row> orderRows(long owner) {
        List<Row> rows = new ArrayList<>();
        for (JsonObject order : server.orders.of(owner)) {
            boolean moved = order.get("moved").getAsBoolean();
            long delivered = order.has("deliverTime") ? order.get("deliverTime").getAsLong() : 0;
            if (!moved && !(order.get("status").getAsInt() == 5 && delivered > 0)) {
                continue;
            }
            int orderType = order.get("orderType").getAsInt();
            Row row = new Row();
            row.fromOrder = true;
            row.orderId = order.get("orderId").getAsLong();
            row.billId = row.orderId;
            row.kind = orderType <= 2 ? 1 : 2;
            row.type = new int[]{0, 1, 3, 7, 8}[orderType];
            row.typeName = new String[]{"", "发货", "退货", "进货", "退货"}[orderType];
            row.relateUserId = order.get("toUserId").getAsLong();
            row.name = text(order, "toUserName");
            row.gender = text(order, "gender");
            row.headUrl = text(order, "toUserHeadUrl");
            row.time = delivered > 0 ? delivered : order.get("createTime").getAsLong();
            row.money = OrderEndpoints.total(order);
            row.paid = "1".equals(text(order, "payWay")) ? row.money : 0;
            row.accountSetId = text(order, "accountSet_id");
            row.voided = !moved;
            row.settleId = settledOrders.containsKey(row.orderId) ? settledOrders.get(row.orderId) : 0;
            row.goodsNum = order.getAsJsonArray("listGoods").size();
            row.goodsSaleNum = (int) OrderEndpoints.quantity(order);
            rows.add(row);
        }
        return rows;
    }

    /** The flow of one side for a list screen: filters dateType, accountSet_id, startTime/endTime. */
    private List<Row> flow(Call call, int kind, long relateUserId, boolean withSettled) throws Fail {
        long owner = call.session().user.id;
        long[] range = range(call.opt("dateType", "0"));
        long from = Math.max(range[0], Long.parseLong(call.opt("startTime", "0")));
        long end = Long.parseLong(call.opt("endTime", "-1"));
        long to = Math.min(range[1], end < 0 ? Long.MAX_VALUE : end + 1);
        String setId = call.opt("accountSet_id", "");
        List<Row> rows = new ArrayList<>();
        for (Row row : rows(owner)) {
            if (row.kind == kind && (relateUserId == 0 || row.relateUserId == relateUserId) && row.time >= from && row.time < to
                    && inSet(row, setId) && (withSettled || row.settleId == 0)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private Object page(Call call, List<Row> rows) {
        List<Object> items = new ArrayList<>();
        for (Row row : rows) {
            items.add(item(row));
        }
        return paged(call, items);
    }

    private static Object paged(Call call, List<Object> rows) {
        int pageNo = Integer.parseInt(call.opt("pageNo", "1"));
        int pageCount = Integer.parseInt(call.opt("pageCount", "20"));
        int from = Math.min(rows.size(), Math.max(0, (pageNo - 1) * pageCount));
        int to = Math.min(rows.size(), from + pageCount);
        return StubServer.record("rows", new ArrayList<>(rows.subList(from, to)), "total", rows.size());
    }

    /** A BillItem. */
    private static Map<String, Object> item(Row row) {
        return StubServer.record("billId", row.billId, "orderId", row.orderId, "billTime", row.time, "typeName", row.typeName,
                "type", row.type, "cusName", row.name, "gender", row.gender, "headUrl", row.headUrl,
                "friend_status", row.fromOrder ? 4 : 0, "realMoney", row.money, "status", row.voided || row.settleId != 0 ? 2 : 1,
                "goodsNum", row.goodsNum, "goodsSaleNum", row.goodsSaleNum, "accountSet_id", row.accountSetId);
    }

    /** What a line adds to what the partner owes (receivable or payable). */
    private static double effect(Row row) {
        switch (row.type) {
            case 1:
            case 7:
                return row.money - row.paid;
            case 2:
            case 6:
                return -row.money - row.discount;
            case 3:
            case 8:
                return -row.money;
            default:
                return row.money;
        }
    }

    /** Account-set totals (BillGroup / BillSummary fields) over one side and partner, or all (0). */
    private Map<String, Object> totals(long owner, String setId, int kind, long userId) {
        Map<String, Object> sum = new LinkedHashMap<>();
        boolean finished = true;
        boolean any = false;
        for (Row row : rows(owner)) {
            if (setId.equals(row.accountSetId) && (kind == 0 || row.kind == kind) && (userId == 0 || row.relateUserId == userId) && !row.voided) {
                any = true;
                finished &= row.settleId != 0;
            }
        }
        Map<String, Object> customers = kind == 2 ? null : summaryOfSet(owner, 1, userId, setId);
        Map<String, Object> suppliers = kind == 1 ? null : summaryOfSet(owner, 2, userId, setId);
        sum.put("status", any && finished ? 3 : 1);
        sum.put("yifahuokuan", kind == 2 ? suppliers.get("orderAccount") : customers.get("orderAccount"));
        sum.put("yishouhuokuan", customers == null ? 0.0 : customers.get("receivedAccount"));
        sum.put("yingshou", customers == null ? 0.0 : customers.get("receivableAccount"));
        sum.put("yingfufuokuan", suppliers == null ? 0.0 : suppliers.get("orderAccount"));
        sum.put("yifufuokuan", suppliers == null ? 0.0 : suppliers.get("receivedAccount"));
        sum.put("yingfu", suppliers == null ? 0.0 : suppliers.get("receivableAccount"));
        return sum;
    }

    private Map<String, Object> summaryOfSet(long owner, int kind, long userId, String setId) {
        return summary(owner, kind, userId, 0, Long.MAX_VALUE, setId);
    }

    private static boolean homeType(String type, int rowType) {
        switch (type.trim()) {
            case "1":
                return rowType == 1 || rowType == 3;
            case "2":
                return rowType == 2 || rowType == 4;
            case "3":
                return rowType == 7 || rowType == 8;
            case "4":
                return rowType == 6 || rowType == 9;
            default:
                return true;
        }
    }

    // ---- helpers ----

    private JsonObject find(Session session, long billId) throws Fail {
        for (JsonObject bill : store.bills) {
            if (bill.get("id").getAsLong() == billId && bill.get("owner").getAsLong() == session.user.id && !bill.get("opening").getAsBoolean()) {
                return bill;
            }
        }
        throw new Fail(7, "账单不存在");
    }

    private static JsonObject walkIn() {
        JsonObject contact = new JsonObject();
        contact.addProperty("userId", WALK_IN);
        contact.addProperty("name", "散客");
        contact.addProperty("phone", "");
        return contact;
    }

    private boolean isBill(long owner, long id) {
        for (JsonObject bill : store.bills) {
            if (bill.get("id").getAsLong() == id && bill.get("owner").getAsLong() == owner) {
                return true;
            }
        }
        return false;
    }

    private double opening(long owner, int kind, long relateUserId) {
        double total = 0;
        for (JsonObject bill : store.bills) {
            if (bill.get("owner").getAsLong() == owner && bill.get("opening").getAsBoolean() && bill.get("kind").getAsInt() == kind
                    && (relateUserId == 0 || bill.get("relate_user_id").getAsLong() == relateUserId)) {
                total += bill.get("amount").getAsDouble();
            }
        }
        return total;
    }

    private boolean has(long owner, int kind, long userId) {
        for (JsonObject friend : store.contacts(owner, kind)) {
            if (friend.get("userId").getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> sets(long owner) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject set : accountSets) {
            if (set.get("owner").getAsLong() == owner) {
                list.add(set);
            }
        }
        return list;
    }

    private JsonObject set(long owner, String id) throws Fail {
        for (JsonObject set : sets(owner)) {
            if (set.get("id").getAsString().equals(id.trim())) {
                return set;
            }
        }
        throw new Fail(7, "账套不存在");
    }

    private String setName(long owner, String id) {
        for (JsonObject set : sets(owner)) {
            if (set.get("id").getAsString().equals(id)) {
                return set.get("name").getAsString();
            }
        }
        return "";
    }

    private long shareOwner(Call call) throws Fail {
        Store.User user = store.users.get(call.param("ownerPhone"));
        if (user == null) {
            throw new Fail(6, "账单不存在");
        }
        return user.id;
    }

    private static boolean allSets(String setId) {
        return setId == null || setId.isEmpty() || "-1".equals(setId) || "0".equals(setId);
    }

    private static boolean inSet(Row row, String setId) {
        return allSets(setId) || setId.equals(row.accountSetId);
    }

    private static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    private static long parseDay(String text) throws Fail {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()).getTime();
        } catch (ParseException e) {
            throw new Fail(1, "日期格式错误");
        }
    }

    private static double number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
