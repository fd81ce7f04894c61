package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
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

    private final StubServer server;
    /** Users by userId: userId, name, mobilePhone, password (as the app encrypts it), headPicture, areaId, deliveryAddress, industryTypes [{id,name}], isAuthenticated. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** The last verification code sent to a mobile number. */
    public final Map<String, String> codes = new HashMap<>();
    /** The industry dictionary: {id, name}. */
    public final List<Map<String, Object>> industries = new ArrayList<>();
    private final Random random = new Random();
    private int nextUserId = 10001;

    OldTreeEndpoints(StubServer server) {
        this.server = server;
        String[] names = {"服装", "鞋帽", "箱包", "家纺", "五金", "电子"};
        for (int i = 0; i < names.length; i++) {
            industries.add(StubServer.record("id", String.valueOf(i + 1), "name", names[i]));
        }
        registerUser();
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
                json.addProperty("returnValue", 1);
                json.addProperty("error", "");
                json.add("data", StubServer.GSON.toJsonTree(handler.handle(call)));
            } catch (StubServer.Fail fail) {
                json.addProperty("returnValue", fail.code == 1 ? 0 : fail.code);
                json.addProperty("error", fail.getMessage());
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
                if (other == me) {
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
}
