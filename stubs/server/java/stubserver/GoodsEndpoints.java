package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods endpoints of the stand-in server. TEMPORARY copy on branch order (the goods helper owns
 * this file): only the API orders call, as server-data.md describes it; replaced by theirs at merge.
 */
public final class GoodsEndpoints {
    private final StubServer server;
    public final List<JsonObject> goods = new ArrayList<>();

    GoodsEndpoints(StubServer server) {
        this.server = server;
        server.on("inventory/listNew.do", call -> {
            List<Object> rows = new ArrayList<Object>(listed(call.session().user.id));
            int count = Integer.parseInt(call.opt("pageCount", "20"));
            int from = Math.min(rows.size(), (Integer.parseInt(call.opt("pageNo", "1")) - 1) * count);
            return StubServer.record("goods", StubServer.record("total", rows.size(), "rows", rows.subList(from, Math.min(rows.size(), from + count))));
        });
    }

    public JsonObject find(long owner, long goodsId) throws StubServer.Fail {
        for (JsonObject g : goods) {
            if (g.get("owner").getAsLong() == owner && g.get("id").getAsLong() == goodsId) {
                return g;
            }
        }
        throw new StubServer.Fail(7, "商品不存在");
    }

    public JsonObject item(long owner, long itemId) throws StubServer.Fail {
        for (JsonElement item : goodsOfItem(owner, itemId).getAsJsonArray("itemList")) {
            if (item.getAsJsonObject().get("id").getAsLong() == itemId) {
                return item.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(7, "商品不存在");
    }

    public JsonObject goodsOfItem(long owner, long itemId) throws StubServer.Fail {
        for (JsonObject g : goods) {
            for (JsonElement item : g.getAsJsonArray("itemList")) {
                if (g.get("owner").getAsLong() == owner && item.getAsJsonObject().get("id").getAsLong() == itemId) {
                    return g;
                }
            }
        }
        throw new StubServer.Fail(7, "商品不存在");
    }

    public void moveStock(long owner, long itemId, long change) throws StubServer.Fail {
        add(owner, itemId, "quantity", change);
    }

    public void sold(long owner, long itemId, long n) throws StubServer.Fail {
        add(owner, itemId, "salesQuantity", n);
    }

    public void reserve(long owner, long itemId, long n) throws StubServer.Fail {
        add(owner, itemId, "orderQuantity", n);
    }

    public List<JsonObject> listed(long owner) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject g : goods) {
            if (g.get("owner").getAsLong() == owner && g.get("status").getAsInt() == 0) {
                result.add(g);
            }
        }
        return result;
    }

    private void add(long owner, long itemId, String key, long n) throws StubServer.Fail {
        JsonObject item = item(owner, itemId);
        item.addProperty(key, item.get(key).getAsLong() + n);
        if (key.equals("quantity")) {
            item.addProperty("realNum", item.get(key).getAsLong());
        }
        JsonObject g = goodsOfItem(owner, itemId);
        long sum = 0;
        for (JsonElement i : g.getAsJsonArray("itemList")) {
            sum += i.getAsJsonObject().get(key).getAsLong();
        }
        if (!key.equals("salesQuantity")) {
            g.addProperty(key, sum);
        }
    }
}
