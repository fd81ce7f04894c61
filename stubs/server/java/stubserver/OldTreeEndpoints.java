/*
 * Holds the older tree's whole backend in memory: the constructor seeds six industries, loads area
 * names from the app's area file when it is found, and registers each endpoint group, and all
 * groups read and change the same public maps and lists. Every handler runs inside on(), which
 * checks the hash before calling it and turns its result into the reply: a Said becomes the error
 * text with null data, a Fail with code 1 becomes returnValue 0, and any other RuntimeException
 * becomes 500. Goods, order, item and object-name ids all draw from one counter, while user ids
 * count up from 10001.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The older tree's API (com.pelrono.*): its own users, codes, industries and friend relations.
 * Replies are {returnValue: 1 | error code, error, data}, as its fastjson beans (BaseBean) read
 * them. Every call carries the request hash: MD5 of the signed parameters' values in the order the
 * model signs them (no salt is in the tree); a call whose hash doesn't match is refused.
 */
public final class OldTreeEndpoints {
    /** The whole reply as the older tree parses it (StubServer writes it as it is). */
    public static final class Reply {
        final JsonObject json;

        Reply(JsonObject json) {
            this.json = json;
        }
    }

    /** A success that carries a message: the app toasts the reply's error field after some calls. */
    static final class Said {
        final String message;

        Said(String message) {
            this.message = message;
        }
    }

    public final StubServer server;
    /** Users by userId: userId, name, mobilePhone, password (as the app encrypts it), headPicture, areaId, deliveryAddress, industryTypes [{id,name}], isAuthenticated. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** ID verifications by userId: status (1 processing, 2 failed, 3 passed), realName, idCardNumber, idCardFront, idCardBack, peopleHoldingIdCard, businessCard, failedCause. */
    public final Map<String, Map<String, Object>> realNames = new HashMap<>();
    /** The last verification code sent to a mobile number. */
    public final Map<String, String> codes = new HashMap<>();
    /** The industry dictionary: {id, name}. */
    public final List<Map<String, Object>> industries = new ArrayList<>();
    /** Friend relations, one per side: owner, friendId, friendType (0: the friend is the owner's supplier, 1: customer), noteName, canSeeSupplies (on the supplier's side: may this customer see the owner's supplies, 1/0). */
    public final List<Map<String, Object>> friends = new ArrayList<>();
    /** Goods: id, userId, goodsType (0 尾货, 1 求购, 2 供应), industryTypeId, industryTypeName, name, specification, price (cents), count, contactPhone, contact, comments, pictures [{objectName,width,height}], status (0 waiting, 1 published, 2 off the shelf, 9 deleted), createTime. */
    public final List<Map<String, Object>> goods = new ArrayList<>();
    /** Cart lines: userId, supplierId, supplierDisplayName, goodsId, count. */
    public final List<Map<String, Object>> cart = new ArrayList<>();
    /** Orders: orderId, orderBatchId, buyerId, supplierId, supplierDisplayName, createTime, status (0 preview, 1 not shipped, 2 part shipped, 3 shipped), orderItems [{orderItemId, goodsId, name, specification, industryTypeName, price, count, money, picture{objectName,width,height}, audio, audioLength, comments}]; totals are summed from the items. */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Banner ads: picture, url, adType (0 supplier, 1 customer, 2 other), adUserId. */
    public final List<Map<String, Object>> banners = new ArrayList<>();
    /** Area names by area number, from the app's own area data. */
    public final Map<String, String[]> areas = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId = 10001;
    private int nextId = 1;

    OldTreeEndpoints(StubServer server) {
        this.server = server;
        String[] names = {"服装", "鞋帽", "箱包", "家纺", "五金", "电子"};
        for (int i = 0; i < names.length; i++) {
            industries.add(StubServer.record("id", String.valueOf(i + 1), "name", names[i]));
        }
        try {
            for (String line : Files.readAllLines(Paths.get("src/main/assets/area.txt"), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split(",");
                if (f.length == 3) {
                    areas.put(f[0], f);
                }
            }
        } catch (IOException e) {
            // run outside the project: area names fall back to their numbers
        }
        banners.add(StubServer.record("picture", "", "url", "file:///android_asset/user_protocol.html", "adType", 2, "adUserId", ""));
        registerUser();
        registerGoods();
        registerCartAndOrders();
        registerFriends();
    }

    /** The full name of an area ("province city district"), as the app's DBHelper.getAreaFullName builds it. */
    public String areaName(String areaNo) {
        StringBuilder name = new StringBuilder();
        for (String[] area = areas.get(areaNo); area != null; area = areas.get(area[2])) {
            name.insert(0, name.length() == 0 ? area[1] : area[1] + " ");
        }
        return name.length() == 0 ? String.valueOf(areaNo) : name.toString();
    }

    private interface Handler {
        Object handle(StubServer.Call call) throws StubServer.Fail;
    }

    /** Registers an endpoint whose params named in signed (in signing order) carry the hash. */
    private void on(String path, String signed, final Handler handler) {
        final String[] keys = signed.isEmpty() ? new String[0] : signed.split(",");
        server.on(path, call -> {
            JsonObject json = new JsonObject();
            try {
                StringBuilder values = new StringBuilder();
                for (String key : keys) {
                    String value = call.params.get(key);
                    values.append(value == null ? "" : value);
                }
                if (!md5(values.toString()).equals(call.params.get("hash"))) {
                    throw new StubServer.Fail(2, "签名错误");
                }
                Object data = handler.handle(call);
                json.addProperty("returnValue", 1);
                json.addProperty("error", data instanceof Said ? ((Said) data).message : "");
                json.add("data", data instanceof Said ? null : StubServer.GSON.toJsonTree(data));
            } catch (StubServer.Fail fail) {
                json.addProperty("returnValue", fail.code == 1 ? 0 : fail.code);
                json.addProperty("error", fail.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                json = new JsonObject();
                json.addProperty("returnValue", 500);
                json.addProperty("error", "服务器错误");
            }
            return new Reply(json);
        });
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A registered user with this number and plain password (stored as the app encrypts it). */
    public Map<String, Object> createUser(String mobilePhone, String password, String name, String areaId) {
        String userId = String.valueOf(nextUserId++);
        Map<String, Object> user = StubServer.record("userId", userId, "name", name, "mobilePhone", mobilePhone,
                "password", md5(mobilePhone + password), "headPicture", "", "areaId", areaId,
                "deliveryAddress", "", "industryTypes", new ArrayList<Map<String, Object>>(), "isAuthenticated", 0);
        users.put(userId, user);
        return user;
    }

    public Map<String, Object> userByPhone(String mobilePhone) {
        for (Map<String, Object> user : users.values()) {
            if (mobilePhone.equals(user.get("mobilePhone"))) {
                return user;
            }
        }
        return null;
    }

    /** The user named by the call's userId param; refuses an unknown one. */
    public Map<String, Object> user(StubServer.Call call, String param) throws StubServer.Fail {
        Map<String, Object> user = users.get(call.param(param));
        if (user == null) {
            throw new StubServer.Fail(3, "用户不存在");
        }
        return user;
    }

    /** The user record as the app sees it (no password). */
    static Map<String, Object> open(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
    }

    /** The review of a submitted ID verification (done by staff): passed, or failed with a cause. */
    public void reviewRealName(String userId, boolean passed, String cause) {
        Map<String, Object> info = realNames.get(userId);
        info.put("status", passed ? 3 : 2);
        info.put("failedCause", passed ? "" : cause);
        users.get(userId).put("isAuthenticated", passed ? 1 : 0);
    }

    /** An 18-digit resident ID number with its check character. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weight[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private void checkCode(StubServer.Call call) throws StubServer.Fail {
        String code = codes.get(call.param("mobilePhone"));
        if (code == null || !code.equals(call.param("verificationCode"))) {
            throw new StubServer.Fail(4, "验证码错误");
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> industryTypes(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.get("industryTypes");
    }

    private void registerUser() {
        on("sms/sendVerificationCode", "use,mobilePhone,vcType", call -> {
            String phone = call.param("mobilePhone");
            boolean registered = userByPhone(phone) != null;
            if ("0".equals(call.param("use")) && registered) {
                throw new StubServer.Fail(5, "该手机号已注册");
            }
            if ("1".equals(call.param("use")) && !registered) {
                throw new StubServer.Fail(6, "该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            return StubServer.record("vcId", String.valueOf(codes.size()));
        });
        on("sms/checkVerificationCode", "mobilePhone,verificationCode", call -> {
            checkCode(call);
            return null;
        });
        on("user/register", "mobilePhone,password,verificationCode,areaId", call -> {
            checkCode(call);
            String phone = call.param("mobilePhone");
            if (userByPhone(phone) != null) {
                throw new StubServer.Fail(5, "该手机号已注册");
            }
            Map<String, Object> user = createUser(phone, "", call.opt("name", phone), call.param("areaId"));
            user.put("password", call.param("password"));
            user.put("deliveryAddress", call.opt("deliveryAddress", ""));
            codes.remove(phone);
            return StubServer.record("userId", user.get("userId"));
        });
        on("user/login", "mobilePhone,password,token,deviceType", call -> {
            Map<String, Object> user = userByPhone(call.param("mobilePhone"));
            if (user == null || !user.get("password").equals(call.param("password"))) {
                throw new StubServer.Fail(7, "手机号或密码错误");
            }
            return open(user);
        });
        on("user/logout", "userId", call -> {
            user(call, "userId");
            return null;
        });
        on("user/getUserInfo", "userId", call -> open(user(call, "userId")));
        on("user/setNewPassword", "mobilePhone,verificationCode,newPassword", call -> {
            checkCode(call);
            Map<String, Object> user = userByPhone(call.param("mobilePhone"));
            if (user == null) {
                throw new StubServer.Fail(6, "该手机号未注册");
            }
            user.put("password", call.param("newPassword"));
            codes.remove(call.param("mobilePhone"));
            return null;
        });
        on("user/modifyPassword", "userId,oldPassword,newPassword", call -> {
            Map<String, Object> user = user(call, "userId");
            if (!user.get("password").equals(call.param("oldPassword"))) {
                throw new StubServer.Fail(8, "原密码错误");
            }
            user.put("password", call.param("newPassword"));
            return null;
        });
        on("user/modifyUserInfo", "userId,headPicture,areaId", call -> {
            Map<String, Object> user = user(call, "userId");
            user.put("headPicture", call.opt("headPicture", ""));
            user.put("areaId", call.opt("areaId", (String) user.get("areaId")));
            user.put("name", call.opt("name", (String) user.get("name")));
            user.put("deliveryAddress", call.opt("deliveryAddress", ""));
            return null;
        });
        on("user/getRealNameAuthenticationInfo", "userId", call -> {
            Map<String, Object> info = realNames.get(user(call, "userId").get("userId"));
            return info != null ? info : StubServer.record("status", 0);
        });
        on("user/realNameAuthentication", "userId,idCardFront,idCardBack,peopleHoldingIdCard,businessCard,idCardNumber", call -> {
            String me = (String) user(call, "userId").get("userId");
            Map<String, Object> info = realNames.get(me);
            if (info != null && (integer(info.get("status")) == 1 || integer(info.get("status")) == 3)) {
                throw new StubServer.Fail(10, "实名认证已提交");
            }
            if (!validIdNumber(call.param("idCardNumber"))) {
                throw new StubServer.Fail(11, "身份证号码错误");
            }
            realNames.put(me, StubServer.record("status", 1, "realName", call.param("realName"), "idCardNumber", call.param("idCardNumber"),
                    "idCardFront", call.param("idCardFront"), "idCardBack", call.param("idCardBack"),
                    "peopleHoldingIdCard", call.param("peopleHoldingIdCard"), "businessCard", call.opt("businessCard", ""), "failedCause", ""));
            return null;
        });
        on("industry/getIndustryTypeDict", "", call -> StubServer.record("industryTypes", industries));
        on("industry/selectIndustryTypes", "userId,industryTypeIds", call -> {
            Map<String, Object> user = user(call, "userId");
            JsonArray ids = call.json("industryTypeIds", JsonArray.class);
            List<Map<String, Object>> chosen = new ArrayList<>();
            for (JsonElement id : ids) {
                for (Map<String, Object> industry : industries) {
                    if (industry.get("id").equals(id.getAsString())) {
                        chosen.add(industry);
                    }
                }
            }
            if (chosen.isEmpty()) {
                throw new StubServer.Fail(9, "请选择行业");
            }
            user.put("industryTypes", chosen);
            return null;
        });
        on("user/getRecommendedSuppliers", "userId", call -> {
            Map<String, Object> me = user(call, "userId");
            List<Map<String, Object>> suppliers = new ArrayList<>();
            for (Map<String, Object> other : users.values()) {
                if (other == me || relation((String) me.get("userId"), (String) other.get("userId")) != null) {
                    continue;
                }
                boolean shared = false;
                for (Map<String, Object> industry : industryTypes(other)) {
                    shared |= industryTypes(me).contains(industry);
                }
                if (shared) {
                    suppliers.add(StubServer.record("supplierId", other.get("userId"), "name", other.get("name"),
                            "headPicture", other.get("headPicture")));
                }
            }
            return StubServer.record("suppliers", suppliers);
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int integer(Object value) {
        return ((Number) value).intValue();
    }

    /** One page (1-based) of a list, with the isLastPage flag the app's PageBean reads. */
    private static Map<String, Object> page(String key, List<?> all, StubServer.Call call) throws StubServer.Fail {
        int size = (int) call.number("countPerPage");
        int index = (int) call.number("pageIndex");
        int from = Math.min(all.size(), Math.max(0, (index - 1) * size));
        int to = Math.min(all.size(), from + size);
        return StubServer.record(key, new ArrayList<>(all.subList(from, to)), "isLastPage", to >= all.size() ? 1 : 0);
    }

    public Map<String, Object> goods(String id) throws StubServer.Fail {
        for (Map<String, Object> g : goods) {
            if (String.valueOf(g.get("id")).equals(id) && integer(g.get("status")) != 9) {
                return g;
            }
        }
        throw new StubServer.Fail(20, "商品不存在");
    }

    private Map<String, Object> ownGoods(StubServer.Call call) throws StubServer.Fail {
        Map<String, Object> g = goods(call.param("id"));
        if (!g.get("userId").equals(user(call, "userId").get("userId"))) {
            throw new StubServer.Fail(21, "不是您的商品");
        }
        return g;
    }

    private static String firstPicture(Map<String, Object> g) {
        List<?> pictures = (List<?>) g.get("pictures");
        return pictures.isEmpty() ? "" : (String) ((Map<?, ?>) pictures.get(0)).get("objectName");
    }

    private static Map<String, Object> listItem(Map<String, Object> g) {
        List<?> pictures = (List<?>) g.get("pictures");
        Map<?, ?> first = pictures.isEmpty() ? new HashMap<>() : (Map<?, ?>) pictures.get(0);
        return StubServer.record("id", g.get("id"), "name", g.get("name"), "specification", g.get("specification"),
                "picture", firstPicture(g), "price", g.get("price"),
                "width", first.containsKey("width") ? first.get("width") : 0, "height", first.containsKey("height") ? first.get("height") : 0);
    }

    /** Goods of one type, optionally by owner, status and search text, sorted by time (1, newest first) or price (2). */
    private List<Map<String, Object>> findGoods(String userId, int type, int status, String search, int orderBy) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            if (integer(g.get("goodsType")) == type && integer(g.get("status")) != 9
                    && (userId == null || userId.equals(g.get("userId"))) && (status < 0 || integer(g.get("status")) == status)
                    && (search == null || ((String) g.get("name")).contains(search) || ((String) g.get("specification")).contains(search))) {
                found.add(g);
            }
        }
        Comparator<Map<String, Object>> byId = Comparator.comparing(g -> -integer(g.get("id")));
        found.sort(orderBy == 2 ? Comparator.<Map<String, Object>>comparingInt(g -> integer(g.get("price"))).thenComparing(byId) : byId);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> g : found) {
            items.add(listItem(g));
        }
        return items;
    }

    /** Published goods of a user, as the publish screen leaves them after "立即发布" (one picture). */
    public Map<String, Object> addGoods(String userId, int type, String name, int price, int count) {
        Map<String, Object> g = StubServer.record("id", nextId++, "userId", userId, "goodsType", type, "status", 1,
                "createTime", now(), "industryTypeId", "1", "industryTypeName", industries.get(0).get("name"), "name", name,
                "specification", "规格" + name, "price", price, "count", count, "contactPhone", users.get(userId).get("mobilePhone"),
                "contact", "", "comments", "", "pictures", new ArrayList<>(Collections.singletonList(
                        StubServer.record("objectName", "image/" + userId + "/" + name + ".jpg", "width", 800, "height", 600))));
        goods.add(g);
        return g;
    }

    /** A paid order (status 1) of one goods line, as confirming and paying leave it. */
    public Map<String, Object> addOrder(String buyerId, Map<String, Object> g, int count) {
        List<?> pictures = (List<?>) g.get("pictures");
        Map<String, Object> item = StubServer.record("orderItemId", nextId++, "goodsId", g.get("id"), "name", g.get("name"),
                "specification", g.get("specification"), "industryTypeName", g.get("industryTypeName"), "price", g.get("price"),
                "count", count, "money", (long) integer(g.get("price")) * count, "picture", pictures.isEmpty() ? null : pictures.get(0),
                "audio", "", "audioLength", 0, "comments", "");
        Map<String, Object> o = StubServer.record("orderId", "O" + (nextId++), "orderBatchId", "B" + (nextId++), "buyerId", buyerId,
                "supplierId", g.get("userId"), "supplierDisplayName", users.get(g.get("userId")).get("name"), "createTime", now(),
                "status", 1, "operationType", 0, "orderItems", new ArrayList<>(Collections.singletonList(item)));
        orders.add(o);
        return o;
    }

    private void putGoodsFields(Map<String, Object> g, StubServer.Call call) throws StubServer.Fail {
        String industryId = call.param("industryTypeId");
        String industryName = null;
        for (Map<String, Object> industry : industries) {
            if (industry.get("id").equals(industryId)) {
                industryName = (String) industry.get("name");
            }
        }
        if (industryName == null) {
            throw new StubServer.Fail(22, "类目不存在");
        }
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (JsonElement p : call.json("pictures", JsonArray.class)) {
            JsonObject o = p.getAsJsonObject();
            pictures.add(StubServer.record("objectName", o.get("objectName").getAsString(),
                    "width", o.has("width") ? o.get("width").getAsInt() : 0, "height", o.has("height") ? o.get("height").getAsInt() : 0));
        }
        if (pictures.isEmpty() || pictures.size() > 5) {
            throw new StubServer.Fail(23, "请添加1到5张商品图片");
        }
        g.put("industryTypeId", industryId);
        g.put("industryTypeName", industryName);
        g.put("name", call.param("name"));
        g.put("specification", call.param("specification"));
        g.put("price", Integer.parseInt(call.opt("price", "0")));
        g.put("count", Integer.parseInt(call.opt("count", "0")));
        g.put("contactPhone", call.opt("contactPhone", ""));
        g.put("contact", call.opt("contact", ""));
        g.put("comments", call.opt("comments", ""));
        g.put("pictures", pictures);
    }

    private int maxPublishedId(int type) {
        int max = 0;
        for (Map<String, Object> g : goods) {
            if (integer(g.get("goodsType")) == type && integer(g.get("status")) == 1) {
                max = Math.max(max, integer(g.get("id")));
            }
        }
        return max;
    }

    private void registerGoods() {
        on("sys/createObjectName", "userId,objectType,fileType", call -> {
            user(call, "userId");
            String folder = "0".equals(call.param("objectType")) ? "image" : "audio";
            return StubServer.record("objectName", folder + "/" + call.param("userId") + "/" + (nextId++) + "." + call.param("fileType"));
        });
        on("sys/getBannerAds", "localVersion", call -> StubServer.record("lastestVersion", banners.size(), "ads", banners));
        on("product/getStockedGoodsHeadlines", "userId", call -> {
            List<Map<String, Object>> ads = new ArrayList<>();
            for (Map<String, Object> item : findGoods(null, 0, 1, null, 1)) {
                Map<String, Object> g = goods(String.valueOf(item.get("id")));
                ads.add(StubServer.record("goodsId", g.get("id"), "description", users.get(g.get("userId")).get("name") + "发布了尾货：" + g.get("name")));
            }
            return StubServer.record("ads", ads.subList(0, Math.min(ads.size(), 10)));
        });
        on("product/haveNewGoods", "userId,maxStockedGoodsHeadlineId,maxPurchaseId", call -> {
            user(call, "userId");
            int stock = maxPublishedId(0);
            int purchase = maxPublishedId(1);
            return StubServer.record("haveNewStockedGoodsHeadlines", stock > call.number("maxStockedGoodsHeadlineId") ? 1 : 0,
                    "haveNewPurchases", purchase > call.number("maxPurchaseId") ? 1 : 0,
                    "maxStockedGoodsHeadlineId", stock, "maxPurchaseId", purchase);
        });
        on("product/newGoods", "userId,goodsType,industryTypeId,price,contactPhone,count", call -> {
            Map<String, Object> g = StubServer.record("id", nextId++, "userId", user(call, "userId").get("userId"),
                    "goodsType", (int) call.number("goodsType"), "status", 0, "createTime", now());
            putGoodsFields(g, call);
            goods.add(g);
            return StubServer.record("id", g.get("id"));
        });
        on("product/modifyGoods", "userId,goodsType,industryTypeId,price,contactPhone,count,id", call -> {
            putGoodsFields(ownGoods(call), call);
            return null;
        });
        on("product/shelveeOnOff", "userId,goodsType,id,onOff", call -> {
            boolean on = "1".equals(call.param("onOff"));
            ownGoods(call).put("status", on ? 1 : 2);
            return new Said(on ? "上架成功" : "下架成功");
        });
        on("product/deleteGoods", "userId,goodsType,id", call -> {
            Map<String, Object> g = ownGoods(call);
            g.put("status", 9);
            cart.removeIf(line -> line.get("goodsId").equals(g.get("id")));
            return new Said("删除成功");
        });
        on("product/getGoodsInfo", "userId,goodsType,id", call -> {
            Map<String, Object> g = goods(call.param("id"));
            Map<String, Object> info = new LinkedHashMap<>(g);
            info.put("area", areaName((String) users.get(g.get("userId")).get("areaId")));
            return info;
        });
        on("product/getGoodsList", "userId,goodsType,countPerPage,pageIndex", call -> page("goodsList",
                findGoods(user(call, "userId").get("userId").toString(), (int) call.number("goodsType"),
                        Integer.parseInt(call.opt("status", "-1")), call.opt("search", null), Integer.parseInt(call.opt("orderBy", "1"))), call));
        on("product/getExhibitingGoodsList", "userId,goodsType,orderBy,countPerPage,pageIndex", call -> page("goodsList",
                findGoods(null, (int) call.number("goodsType"), 1, call.opt("search", null), (int) call.number("orderBy")), call));
    }

    private Map<String, Object> order(StubServer.Call call) throws StubServer.Fail {
        String me = (String) user(call, "userId").get("userId");
        for (Map<String, Object> o : orders) {
            if (o.get("orderId").equals(call.param("orderId")) && (me.equals(o.get("buyerId")) || me.equals(o.get("supplierId")))) {
                return o;
            }
        }
        throw new StubServer.Fail(30, "订单不存在");
    }

    /** An order as one side sees it: the other side as friend (with this side's note name), totals summed. */
    private Map<String, Object> orderView(Map<String, Object> o, String me) {
        boolean buyer = me.equals(o.get("buyerId"));
        String friendId = (String) (buyer ? o.get("supplierId") : o.get("buyerId"));
        Map<String, Object> friend = users.get(friendId);
        Map<String, Object> relation = relation(me, friendId);
        long money = 0;
        int count = 0;
        for (Object item : (List<?>) o.get("orderItems")) {
            money += ((Number) ((Map<?, ?>) item).get("money")).longValue();
            count += integer(((Map<?, ?>) item).get("count"));
        }
        return StubServer.record("orderId", o.get("orderId"), "friendId", friendId, "friendType", buyer ? 0 : 1,
                "friendName", friend.get("name"), "friendNoteName", relation == null ? "" : relation.get("noteName"),
                "mobilePhone", friend.get("mobilePhone"), "createTime", o.get("createTime"), "totalMoney", money,
                "totalCount", count, "status", o.get("status"), "orderItems", o.get("orderItems"));
    }

    private void registerCartAndOrders() {
        on("product/cart", "userId,goodsId,count,supplierId", call -> {
            String me = (String) user(call, "userId").get("userId");
            Map<String, Object> g = goods(call.param("goodsId"));
            if (integer(g.get("status")) != 1 || !g.get("userId").equals(call.param("supplierId"))) {
                throw new StubServer.Fail(24, "商品已下架");
            }
            int count = (int) call.number("count");
            if (count <= 0) {
                throw new StubServer.Fail(25, "数量错误");
            }
            for (Map<String, Object> line : cart) {
                if (line.get("userId").equals(me) && line.get("goodsId").equals(g.get("id"))) {
                    line.put("count", integer(line.get("count")) + count);
                    return new Said("已加入购物车");
                }
            }
            cart.add(StubServer.record("userId", me, "supplierId", g.get("userId"),
                    "supplierDisplayName", call.opt("supplierDisplayName", (String) users.get(g.get("userId")).get("name")),
                    "goodsId", g.get("id"), "count", count));
            return new Said("已加入购物车");
        });
        on("product/getCart", "userId", call -> {
            String me = (String) user(call, "userId").get("userId");
            Map<String, Map<String, Object>> bySupplier = new LinkedHashMap<>();
            for (Map<String, Object> line : cart) {
                if (!line.get("userId").equals(me)) {
                    continue;
                }
                Map<String, Object> supplier = bySupplier.computeIfAbsent((String) line.get("supplierId"), id -> StubServer.record(
                        "supplierId", id, "supplierDisplayName", line.get("supplierDisplayName"), "cartItemList", new ArrayList<>()));
                Map<String, Object> g = goods(String.valueOf(line.get("goodsId")));
                @SuppressWarnings("unchecked")
                List<Object> items = (List<Object>) supplier.get("cartItemList");
                items.add(StubServer.record("goodsId", g.get("id"), "name", g.get("name"), "specification", g.get("specification"),
                        "price", g.get("price"), "count", line.get("count"), "picture", firstPicture(g), "supplierId", g.get("userId")));
            }
            return StubServer.record("suppliers", new ArrayList<>(bySupplier.values()));
        });
        on("product/deleteFromCart", "userId,supplierId,goodsId", call -> {
            String me = (String) user(call, "userId").get("userId");
            if (!cart.removeIf(line -> line.get("userId").equals(me) && line.get("supplierId").equals(call.params.get("supplierId"))
                    && String.valueOf(line.get("goodsId")).equals(call.params.get("goodsId")))) {
                throw new StubServer.Fail(26, "购物车中没有该商品");
            }
            return null;
        });
        on("product/createOrders", "userId,operationType", call -> {
            String me = (String) user(call, "userId").get("userId");
            String batch = "B" + (nextId++);
            List<Map<String, Object>> created = new ArrayList<>();
            for (JsonElement e : call.json("buyItems", JsonArray.class)) {
                JsonObject buy = e.getAsJsonObject();
                if (!buy.has("goodsList") || buy.getAsJsonArray("goodsList").size() == 0) {
                    throw new StubServer.Fail(28, "请选择商品");
                }
                List<Map<String, Object>> items = new ArrayList<>();
                long total = 0;
                int totalCount = 0;
                for (JsonElement ge : buy.getAsJsonArray("goodsList")) {
                    Map<String, Object> g = goods(ge.getAsJsonObject().get("goodsId").getAsString());
                    int count = ge.getAsJsonObject().get("count").getAsInt();
                    if (integer(g.get("status")) != 1 || !g.get("userId").equals(buy.get("supplierId").getAsString()) || count <= 0) {
                        throw new StubServer.Fail(27, "商品" + g.get("name") + "无法下单");
                    }
                    long money = (long) integer(g.get("price")) * count;
                    List<?> pictures = (List<?>) g.get("pictures");
                    items.add(StubServer.record("orderItemId", nextId++, "goodsId", g.get("id"), "name", g.get("name"),
                            "specification", g.get("specification"), "industryTypeName", g.get("industryTypeName"),
                            "price", g.get("price"), "count", count, "money", money,
                            "picture", pictures.isEmpty() ? null : pictures.get(0), "audio", "", "audioLength", 0, "comments", ""));
                    total += money;
                    totalCount += count;
                }
                Map<String, Object> o = StubServer.record("orderId", "O" + (nextId++), "orderBatchId", batch, "buyerId", me,
                        "supplierId", buy.get("supplierId").getAsString(),
                        "supplierDisplayName", buy.has("supplierDisplayName") ? buy.get("supplierDisplayName").getAsString() : "",
                        "createTime", now(), "status", 0, "operationType", (int) call.number("operationType"), "orderItems", items);
                orders.add(o);
                Map<String, Object> view = new LinkedHashMap<>(o);
                view.put("totalMoney", total);
                view.put("totalCount", totalCount);
                created.add(view);
            }
            if (created.isEmpty()) {
                throw new StubServer.Fail(28, "请选择商品");
            }
            return StubServer.record("orderBatchId", batch, "orders", created);
        });
        on("product/addAudioAndCommentsForOrderItem", "userId", call -> {
            String me = (String) user(call, "userId").get("userId");
            for (JsonElement e : call.json("audioAndComments", JsonArray.class)) {
                JsonObject a = e.getAsJsonObject();
                boolean found = false;
                for (Map<String, Object> o : orders) {
                    for (Object item : (List<?>) o.get("orderItems")) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> i = (Map<String, Object>) item;
                        if (me.equals(o.get("buyerId")) && i.get("orderItemId").equals(a.get("orderItemId").getAsInt())) {
                            i.put("audio", StubServer.text(a, "audio", ""));
                            i.put("audioLength", a.has("audioLength") ? a.get("audioLength").getAsInt() : 0);
                            i.put("comments", StubServer.text(a, "comments", ""));
                            found = true;
                        }
                    }
                }
                if (!found) {
                    throw new StubServer.Fail(29, "订单商品不存在");
                }
            }
            return null;
        });
        on("product/payOrders", "userId,orderBatchId", call -> {
            String me = (String) user(call, "userId").get("userId");
            boolean found = false;
            for (Map<String, Object> o : orders) {
                if (o.get("orderBatchId").equals(call.param("orderBatchId")) && me.equals(o.get("buyerId")) && integer(o.get("status")) == 0) {
                    o.put("status", 1);
                    found = true;
                    if (integer(o.get("operationType")) == 1) {
                        for (Object item : (List<?>) o.get("orderItems")) {
                            Object goodsId = ((Map<?, ?>) item).get("goodsId");
                            cart.removeIf(line -> line.get("userId").equals(me) && line.get("goodsId").equals(goodsId));
                        }
                    }
                }
            }
            if (!found) {
                throw new StubServer.Fail(30, "订单不存在");
            }
            return new Said("支付成功");
        });
        on("product/getOrdersList", "userId,friendType,status,countPerPage,pageIndex", call -> {
            String me = (String) user(call, "userId").get("userId");
            boolean asBuyer = call.number("friendType") == 0;
            String friendId = call.opt("friendId", null);
            List<Map<String, Object>> found = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Map<String, Object> o = orders.get(i);
                String mine = (String) (asBuyer ? o.get("buyerId") : o.get("supplierId"));
                String other = (String) (asBuyer ? o.get("supplierId") : o.get("buyerId"));
                if (me.equals(mine) && integer(o.get("status")) == call.number("status") && (friendId == null || friendId.equals(other))) {
                    found.add(orderView(o, me));
                }
            }
            return page("ordersList", found, call);
        });
        on("product/getOrder", "userId,orderId", call -> orderView(order(call), call.param("userId")));
        on("product/setOrderStatus", "userId,orderId,status", call -> {
            Map<String, Object> o = order(call);
            int status = (int) call.number("status");
            if (!call.param("userId").equals(o.get("supplierId")) || integer(o.get("status")) == 0 || status < 2 || status > 3) {
                throw new StubServer.Fail(31, "不能修改该订单状态");
            }
            o.put("status", status);
            return null;
        });
    }

    /** The owner's relation to a friend, or null. */
    public Map<String, Object> relation(String owner, String friendId) {
        for (Map<String, Object> f : friends) {
            if (f.get("owner").equals(owner) && f.get("friendId").equals(friendId)) {
                return f;
            }
        }
        return null;
    }

    /** Makes two users friends: friendId becomes the owner's supplier (type 0) or customer (1), and the other way round. */
    public void befriend(String owner, String friendId, int friendType) {
        for (String[] side : new String[][]{{owner, friendId}, {friendId, owner}}) {
            Map<String, Object> f = relation(side[0], side[1]);
            if (f == null) {
                f = StubServer.record("owner", side[0], "friendId", side[1], "noteName", "", "canSeeSupplies", 1);
                friends.add(f);
            }
            f.put("friendType", side[0].equals(owner) ? friendType : 1 - friendType);
        }
    }

    /** A friend as the owner sees them (FriendBean); canSeeSupplies is the supplier side's switch (for a supplier: may I see theirs). */
    public Map<String, Object> friendView(Map<String, Object> f) {
        Map<String, Object> u = users.get(f.get("friendId"));
        Map<String, Object> back = relation((String) f.get("friendId"), (String) f.get("owner"));
        Object canSee = integer(f.get("friendType")) == 0 && back != null ? back.get("canSeeSupplies") : f.get("canSeeSupplies");
        String areaId = (String) u.get("areaId");
        String cityId = areaId != null && areaId.length() == 6 ? areaId.substring(0, 4) + "00" : "0";
        return StubServer.record("friendId", u.get("userId"), "name", u.get("name"), "noteName", f.get("noteName"),
                "headPicture", u.get("headPicture"), "mobilePhone", u.get("mobilePhone"), "friendType", f.get("friendType"),
                "cityId", Integer.parseInt(cityId), "cityName", areas.containsKey(cityId) ? areas.get(cityId)[1] : areaName(areaId),
                "canSeeSupplies", canSee, "deliveryAddress", u.get("deliveryAddress"),
                "industryTypes", u.get("industryTypes"), "areaId", areaId, "isAuthenticated", u.get("isAuthenticated"));
    }

    private Map<String, Object> friendOf(StubServer.Call call) throws StubServer.Fail {
        Map<String, Object> f = relation((String) user(call, "userId").get("userId"), call.param("friendId"));
        if (f == null) {
            throw new StubServer.Fail(40, "对方不是您的好友");
        }
        return f;
    }

    private List<Map<String, Object>> friendsOf(String owner, long type, String search) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> f : friends) {
            if (f.get("owner").equals(owner) && integer(f.get("friendType")) == type) {
                Map<String, Object> view = friendView(f);
                if (search == null || ((String) view.get("name")).contains(search) || ((String) view.get("noteName")).contains(search)
                        || ((String) view.get("mobilePhone")).contains(search)) {
                    found.add(view);
                }
            }
        }
        found.sort(Comparator.comparingInt(v -> integer(v.get("cityId"))));
        return found;
    }

    private void registerFriends() {
        on("friend/getFriendsList", "userId,friendType,countPerPage,pageIndex", call -> page("friends",
                friendsOf((String) user(call, "userId").get("userId"), call.number("friendType"), null), call));
        on("friend/searchFriend", "userId,friendType,countPerPage,pageIndex", call -> page("friends",
                friendsOf((String) user(call, "userId").get("userId"), call.number("friendType"), call.param("searchName")), call));
        on("friend/getFriendInfo", "userId,friendType,friendId", call -> friendView(friendOf(call)));
        on("friend/addAsFriend", "userId,friendType,friendId", call -> {
            String me = (String) user(call, "userId").get("userId");
            user(call, "friendId");
            if (me.equals(call.param("friendId"))) {
                throw new StubServer.Fail(41, "不能添加自己为好友");
            }
            befriend(me, call.param("friendId"), (int) call.number("friendType"));
            return null;
        });
        on("friend/setFriendCanSeeMySupplies", "userId,friendType,friendId,canSeeSupplies", call -> {
            friendOf(call).put("canSeeSupplies", "1".equals(call.param("canSeeSupplies")) ? 1 : 0);
            return null;
        });
        on("friend/setFriendNoteName", "userId,friendType,friendId", call -> {
            friendOf(call).put("noteName", call.opt("noteName", ""));
            return null;
        });
        on("friend/deleteFriend", "userId,friendType,friendId", call -> {
            Map<String, Object> f = friendOf(call);
            friends.remove(f);
            friends.remove(relation((String) f.get("friendId"), (String) f.get("owner")));
            return null;
        });
        on("friend/checkFriends", "userId,friendType,mobilePhones", call -> {
            String me = (String) user(call, "userId").get("userId");
            List<Map<String, Object>> checked = new ArrayList<>();
            for (JsonElement e : call.json("mobilePhones", JsonArray.class)) {
                String phone = e.getAsString();
                Map<String, Object> u = userByPhone(phone);
                Map<String, Object> f = u == null ? null : relation(me, (String) u.get("userId"));
                Map<String, Object> info = null;
                if (u != null) {
                    info = friendView(f != null ? f : StubServer.record("friendId", u.get("userId"), "noteName", "", "friendType", -1, "canSeeSupplies", 0));
                }
                checked.add(StubServer.record("mobilePhone", phone, "hasRegistered", u == null ? 0 : 1, "friendInfo", info,
                        "isMySupplier", f != null && integer(f.get("friendType")) == 0 ? 1 : 0,
                        "isMyCustomer", f != null && integer(f.get("friendType")) == 1 ? 1 : 0));
            }
            return StubServer.record("friends", checked);
        });
    }
}
